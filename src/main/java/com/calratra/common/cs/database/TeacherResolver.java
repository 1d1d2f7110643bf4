/*
 * Stores and reads teacher records through an Android content provider, using the teacher URI for
 * single rows and batches. teacherToContentValues is the one place that maps an ITeacher onto the
 * column names. Every save, query and delete path goes through it or through the same constants.
 * Queries are limited to the account id returned by Utils.getLoginUserId(). A teacher counts as
 * deleted in two ways: deleteTeachers only sets operType to 3, which queryAllTeachers then hides,
 * while deleteByIds removes the rows outright. Every provider call catches and logs its own
 * exceptions, so callers get a default result instead of an exception.
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.ITeacher;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

public class TeacherResolver {
	
	/**
	 * The authority in this URI is repeated as a literal in each applyBatch call below, and the
	 * two must stay identical or batches go to a different provider than single inserts and
	 * queries.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/teacher");
	
    /**表名*/
    public static final String TB_NAME = "teacher";
    /**教师ID*/
    private static final String TEACHERID = "_id"; 
    private static final String TEACHERUSERID = "teacherUserId";
    private static final String TEACHERNAME = "teacherName";
    private static final String TEACHERDESC = "teacherDesc";
    private static final String PICURL = "picUrl";
    private static final String ACCOUNT_ID = "accountId";
    private static final String OPTIONID = "optionId";
    private static final String RATING = "rating";
    private static final String UPDATETIME = "updateTime";
    private static final String OPERTYPE = "operType";
    private static final String CREATETIME = "createTime";
    private static final String SORTRANK = "sortrank";
    private static final String TAG = "tag";
    
    /** 创建教师表 */
    public static final StringBuffer SQL_NAME = new StringBuffer()
            .append("CREATE TABLE IF NOT EXISTS ")
            .append(TB_NAME).append("( ")
            .append(TEACHERID).append(" text primary key, ")
            .append(TEACHERUSERID).append(" text, ")
            .append(TEACHERNAME).append(" text, ")
            .append(TEACHERDESC).append(" text, ")
            .append(PICURL).append(" text, ")
            .append(RATING).append(" integer, ")
            .append(OPTIONID).append(" text, ")
            .append(OPERTYPE).append(" text, ")
            .append(UPDATETIME).append(" text, ")
            .append(ACCOUNT_ID).append(" text, ")
            .append(TAG).append(" text, ")
            .append(SORTRANK).append(" integer, ")       
            .append(CREATETIME).append(" text );");
    
    /**
     * Fetched once in the constructor and shared by every instance method; the static mapper below
     * does not need it.
     */
    private ContentResolver resolver = null;

	public TeacherResolver(Context cxt) {
		resolver = cxt.getContentResolver();
	}
	
	/**
	 * Static so it can build values without a resolver; the account column is filled from
	 * f.getUserId(), not from the logged-in user, and a null f throws before anything is stored.
	 */
	public static ContentValues teacherToContentValues(ITeacher f) {
		ContentValues initValues = new ContentValues();
		initValues.put(TEACHERID, f.getTeacherId());
		initValues.put(TEACHERUSERID, f.getTeacherUserId());
		initValues.put(TEACHERNAME, f.getTeacherName());
		initValues.put(TEACHERDESC, f.getTeacherDesc());
		initValues.put(PICURL, f.getPicUrl()); 
		initValues.put(RATING, f.getRating());
		initValues.put(ACCOUNT_ID, f.getUserId());
		initValues.put(SORTRANK, f.getSortrank());		
		initValues.put(OPTIONID, f.getOptionId());
		initValues.put(OPERTYPE, f.getOperType());
		initValues.put(UPDATETIME, f.getUpdateTime());
		initValues.put(CREATETIME, f.getCreateTime());
		initValues.put(TAG, f.getTag());
		return initValues;
	}

	public Uri saveTeacher(ITeacher item) {
		Uri id = null;
		try {
			// Any provider exception is logged and the method returns null, so a null result
			// covers both failure and a provider that returns no URI.
			id = resolver.insert(CONTENT_URI, teacherToContentValues(item));
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}
    
    /**
	 * 批量保存教师信息
	 * 
	 * @param list
	 *            教师信息集合
	 * @return 始终为null
	 */
	public Uri saveTeacher(List<ITeacher> list) {
		Uri id = null;
		if (list == null || list.size() == 0) {
			return id;
		}

		// Null entries are skipped, so the batch can hold fewer operations than the list has
		// elements.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		for (ITeacher item : list) {
			if (item == null) {
				continue;
			}
			ops.add(ContentProviderOperation
					.newInsert(CONTENT_URI)
					.withValues(
							teacherToContentValues(item))
					.build());
		}
		try {
			// The whole list goes to the provider in one call; an exception from the batch is only
			// logged and not passed to the caller.
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}
	
	/**
	 * 查询当前用户在该选项下的最新更新时间
	 * 
	 * @param optionId
	 * @return
	 */
	public String queryMaxTime(String optionId) {
		String startTime = null;
		try {
			// Unlike the rank query, this one does not filter on operType, so rows marked deleted
			// still count toward the latest update time.
			Cursor c = resolver.query(
					CONTENT_URI,
					new String[] { "max(" + UPDATETIME + ") as max" },
                    ACCOUNT_ID + " = ? and " + OPTIONID + " = ?",
					new String[] { Utils.getLoginUserId(), optionId },
					null);
			// max() with no GROUP BY gives back one row even when nothing matches, and its value
			// is then NULL, so startTime can stay null while getCount() is 1.
			c.moveToFirst();
			if (c.getCount() > 0) {
				startTime = c.getString(0);
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return startTime;
	}
	
	/**查询当前最大的排序值，没有时返回Integer.MAX_VALUE*/
	public int queryMaxRank(String optionId) {
		// Starts at 0 so that a failed query and an empty result both fall into the MAX_VALUE
		// branch below.
		int maxRank = 0;
		try {
			Cursor c = resolver.query(CONTENT_URI,
					new String[] { "max(" + SORTRANK + ") as max" },
					ACCOUNT_ID + " = ? and " + OPERTYPE + " = 1  and " + OPTIONID + " = ?",
					new String[] { Utils.getLoginUserId(), optionId }, null);
			c.moveToFirst();
			if (c.getCount() > 0) {
				maxRank = c.getInt(0);
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		// Any 0, whether from no matching row or from a real largest sortrank of 0, comes back as
		// Integer.MAX_VALUE; a largest rank of 7 comes back as 7.
		if (maxRank == 0) {
			maxRank = Integer.MAX_VALUE;
		}
		return maxRank;
	}
	
	/**查询所有未删除的ITeacher，optionId为"0"或空时不按选项过滤*/
	public List<ITeacher> queryAllTeachers(String optionId) {
		List<ITeacher> list = new ArrayList<ITeacher>();
		try {
			String account_id = Utils.getLoginUserId();
			String[] columns = new String[] { TEACHERID, TEACHERUSERID, TEACHERNAME, TEACHERDESC,
					PICURL, RATING, OPERTYPE, UPDATETIME, CREATETIME, SORTRANK, OPTIONID, TAG };
			String where = ACCOUNT_ID + " = ?"
            +" and " + OPERTYPE + " <> 3 ";
			String[] whereArgs = new String[] { account_id };
			// The argument array is rebuilt together with the extra clause so the number of ?
			// placeholders always matches; for optionId "5" the args become {account, "5"}, for
			// "0" they stay {account}.
			if( !("0".equals(optionId)) && !(StringUtil.isNull(optionId)) ){
				where  += " and " + OPTIONID + " = ?";
				whereArgs = new String[] { account_id, optionId };
			}
			// Ascending sortrank order is the order of the returned list.
			Cursor c = resolver.query(CONTENT_URI, columns, where, whereArgs, SORTRANK + " ASC");
			c.moveToFirst();
			if (c.getCount() > 0) {
				do {
					ITeacher f = new ITeacher();
					// Each index follows the position of its column in the columns array above, so
					// adding or reordering a column means shifting these reads too.
					f.setTeacherId(c.getString(0));
					f.setTeacherUserId(c.getString(1));
					f.setTeacherName(c.getString(2));
					f.setTeacherDesc(c.getString(3));
					f.setPicUrl(c.getString(4));
					f.setRating(c.getInt(5));
					f.setOperType(c.getString(6));
					f.setUpdateTime(c.getString(7));
					f.setCreateTime(c.getString(8));
					f.setSortrank(c.getInt(9));
					f.setOptionId(c.getString(10));
					f.setTag(c.getString(11));
					list.add(f);
					// move(1) past the last row sets isAfterLast, which ends the do-while; the
					// getCount() guard keeps an empty cursor out of the loop.
					c.move(1);
				} while (!c.isAfterLast());
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return list;
	}
	
	/**
	 * 批量将教师标记为已删除（operType = 3）
	 * @param list
	 * @return 始终为null
	 */
	public Uri deleteTeachers(List<ITeacher> list) {
		Uri id = null;
		if (list == null || list.size() == 0) {
			return id;
		}

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		for (ITeacher item : list) {
			if (item == null) {
				continue;
			}
			// Marks the row with operType 3 rather than deleting it, which is the value
			// queryAllTeachers excludes; the match is by primary key only, with no account filter.
			ops.add(ContentProviderOperation
					.newUpdate(CONTENT_URI).withValue(OPERTYPE, 3)
					.withSelection(TEACHERID + " = ?",
							new String[] { String.valueOf(item.getTeacherId()) }).build());
		}
		try {
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}
	
	/**
	 * 根据主键批量删除Teacher
	 * 
	 * @param ids
	 * @return
	 */
	public boolean deleteByIds(List<String> ids) {
		boolean flag = false;
		if (ids == null || ids.size() == 0) {
			return flag;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (String item : ids) {
			if (item == null) {
				continue;
			}
			// A real delete by primary key, with no account filter, so it also removes rows that
			// deleteTeachers had only marked.
			ops.add(ContentProviderOperation
					.newDelete(CONTENT_URI)
					.withSelection(TEACHERID + " = ?",
							new String[] { item }).build());
		}
		try {
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
		} catch (Exception e) {
			logger.e(e);
		}
		return true;
	}
}
