/*
 * Saves and reads teacher profiles in the teacher_detail table through a content provider. Each
 * saved row is stamped with the logged-in user's id from Utils.getLoginUserId(), and
 * queryTeacherDetail finds a teacher only among rows stamped with the current user. Failed saves
 * return null, and lookups return null when nothing is found or an error occurs.
 */
package com.calratra.common.cs.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.TeacherDetail;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

public class TeacherDetailResolver {


	public static final String TB_NAME = "teacher_detail";

	public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/"
			+ TB_NAME);

	private static final String TEACHERID = "_ID", TEACHERNAME = "teacherName", SEX = "sex", PEOPLE = "people";
	private static final String SPECIALTY = "specialty", TITLE = "title", BIRTHDAY = "birthday",PHONE = "phone";
	private static final String RESEARCH = "research", EMAIL = "email", COMPANY = "company",ADDRESS = "address";
	private static final String HTMLURL = "htmlurl", ACCOUNT_ID = "accountId";

	/**
	 * The primary key is the teacher id alone, while ACCOUNT_ID is a plain column that lookups
	 * filter on.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ")
			.append(TEACHERID).append(" text primary key,")
			.append(ACCOUNT_ID).append(" text, ")
			.append(TEACHERNAME).append(" text, ")
			.append(SEX).append(" text, ")
			.append(PEOPLE).append(" text, ")
			.append(SPECIALTY).append(" text, ")
			.append(TITLE).append(" text, ")
			.append(BIRTHDAY).append(" text, ")
			.append(PHONE).append(" text, ")
			.append(RESEARCH).append(" text, ")
			.append(EMAIL).append(" text, ")
			.append(COMPANY).append(" text, ")
			.append(ADDRESS).append(" text, ")
			.append(HTMLURL).append(" text );");
	
	private ContentResolver resolver = null;
	
	public TeacherDetailResolver(Context cxt) {
		resolver = cxt.getContentResolver();
	}
	
	public static ContentValues detailToContentValues(TeacherDetail detail) {
		ContentValues initValues = new ContentValues();	
		initValues.put(TEACHERID, detail.getTeacherId());
		initValues.put(TEACHERNAME, detail.getTeacherName());
		initValues.put(SEX, detail.getSex());
		initValues.put(PEOPLE, detail.getPeople());
		initValues.put(SPECIALTY, detail.getSpecialty());
		initValues.put(TITLE, detail.getTitle());
		initValues.put(BIRTHDAY, detail.getBirthday());
		initValues.put(PHONE, detail.getPhone());
		initValues.put(RESEARCH, detail.getResearch());
		initValues.put(EMAIL, detail.getEmail());
		initValues.put(COMPANY, detail.getCompany());
		initValues.put(ADDRESS, detail.getAddress());
		initValues.put(HTMLURL, detail.getHtmlUrl());
		// The account column comes from the current login, not from the TeacherDetail object.
		initValues.put(ACCOUNT_ID, Utils.getLoginUserId());
		return initValues;
	}

	/**
	 * 
	 * @param item
	 *            <br>
	 *            1. 安卓基础功能之一，调用插入数据库的方法，对数据类进行封装。<br>
	 *            2. 在上面ContentValues的基础上，结合本地数据库，利用API insert()进行插入数据库。<br>
	 *            3. 插入后返回值是数据库种数据的存储位置的URI。
	 */
	public Uri saveTeacherDetail(TeacherDetail item) {
		// Holds the new row's Uri, or null when the insert throws.
		Uri id = null;
		try {
			id = resolver
					.insert(CONTENT_URI, detailToContentValues(item));
		} catch (Exception e) {
			logger.e(e);
		}
		return id;// 返回ID
	}
	/**
	 * 按老师ID查询当前用户保存的老师详情，没有时返回null
	 */
	public TeacherDetail queryTeacherDetail(String teacherId) {
		TeacherDetail detail = new TeacherDetail();
		Cursor c = null;
		try {
			String account_id = Utils.getLoginUserId();
			// The order of this projection fixes the numeric indexes 0 to 12 read below, so
			// columns must be added or moved in both places together.
			String[] columns = {TEACHERID,TEACHERNAME,SEX,PEOPLE,SPECIALTY,TITLE,BIRTHDAY,PHONE,RESEARCH,EMAIL,COMPANY,ADDRESS,HTMLURL};
			// Both the current account and the teacher id must match; with a null teacherId the
			// binding fails and the catch returns null.
			String where = ACCOUNT_ID + " = ?"
					+" and " + TEACHERID+ " = ?";
			c = resolver.query(CONTENT_URI, 
					columns, 
					where, 
					new String[]{account_id, teacherId}, 
					null);
			c.moveToFirst();
			if (c != null && c.getCount()>0) {
				// Every matching row overwrites the same object, so with several matches the last
				// row read wins.
				do {
					detail.setTeacherId(c.getString(0));
					detail.setTeacherName(c.getString(1));
					detail.setSex(c.getString(2));
					detail.setPeople(c.getString(3));
					detail.setSpecialty(c.getString(4));
					detail.setTitle(c.getString(5));
					detail.setBirthday(c.getString(6));
					detail.setPhone(c.getString(7));
					detail.setResearch(c.getString(8));
					detail.setEmail(c.getString(9));
					detail.setCompany(c.getString(10));
					detail.setAddress(c.getString(11));
					detail.setHtmlUrl(c.getString(12));
					c.move(1);
				} while (c.isAfterLast() == false);
			}else{
				// No matching row gives null rather than an empty TeacherDetail; the finally block
				// still closes the cursor.
				return null;
			}
		} catch (Exception e) {
			
			logger.e(e);
			return null;
		}finally{
			// The cursor is closed on every path, including the early null returns, and a failing
			// close is only logged.
			if(c != null){
				try {
					c.close();
				} catch (Exception e) {
					logger.e(e);
				}
				
			}
		}
		return detail;
	}
}
