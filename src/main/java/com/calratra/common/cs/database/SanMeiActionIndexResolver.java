/*
 * Stores and reads SanMeiActionBean records in the action_sanmei table through a content provider,
 * using the ContentResolver taken from the Context given to the constructor.
 * actionBeanToContentValues is the one mapping used by both the single and the batch insert. Every
 * public method catches any exception, logs it and returns a neutral value (null, 0 or the rows
 * read so far) instead of throwing.
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.SanMeiActionBean;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

public class SanMeiActionIndexResolver {
	public static final String TB_NAME = "action_sanmei";

	/**
	 * The batch insert passes this same authority string to applyBatch, so the two must change
	 * together.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/"
			+ TB_NAME);

	private static final String ID = "_id",TITLE = "title", DESC = "desc", SORTRANK = "sortrank";
	private static final String TYPE ="type";
	private static final String PICURL = "picurl";

	/**
	 * IF NOT EXISTS lets this statement run again without error; every column, including the _id
	 * primary key, is text.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ")
			.append(ID).append(" text primary key, ")
			.append(TITLE).append(" text , ")
			.append(DESC).append(" text , ")
			.append(SORTRANK).append(" text , ")
			.append(TYPE).append(" text , ")
			.append(PICURL).append(" text );");

	private ContentResolver resolver = null;

	
	public SanMeiActionIndexResolver(Context cxt) {
		resolver = cxt.getContentResolver();
	}

	/**
	 * Column names match SQL_NAME, so a new column needs an entry here and a matching read in
	 * queryAllActionBean.
	 */
	public static ContentValues actionBeanToContentValues(SanMeiActionBean myBean) {
		ContentValues initValues = new ContentValues();	
		initValues.put(ID, myBean.getId());
		initValues.put(TITLE, myBean.getTitle());
		initValues.put(DESC, myBean.getDesc());
		initValues.put(SORTRANK, myBean.getSortrank());
		initValues.put(TYPE, myBean.getType());
		initValues.put(PICURL, myBean.getPicUrl());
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
	public Uri saveCatalogBean(SanMeiActionBean item) {
		// Stays null if the insert throws, so callers should read null as a failed save.
		Uri id = null;
		try {
			id = resolver
					.insert(CONTENT_URI, actionBeanToContentValues(item));
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}
	/**
	 * 获得数据库中所有的
	 */
	public List<SanMeiActionBean> queryAllActionBean() {
		List<SanMeiActionBean> list = new ArrayList<SanMeiActionBean>();
		// No selection and no sort order, so all rows come back in the provider's default order;
		// beans are added one by one, so an exception still leaves the rows read so far in the
		// list.
		try {
			// 利用游标遍历所有数据对象
			Cursor cursor = resolver.query(CONTENT_URI, null, null, null,
					null);
			cursor.moveToFirst();
			if (cursor != null && cursor.getCount()>0) {
				do {
					SanMeiActionBean index = new SanMeiActionBean();
					index.setId(cursor.getString(cursor.getColumnIndex(ID)));
					index.setDesc(cursor.getString(cursor.getColumnIndex(DESC)));
					index.setPicUrl(cursor.getString(cursor.getColumnIndex(PICURL)));
					index.setSortrank(cursor.getString(cursor.getColumnIndex(SORTRANK)));
					index.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
					index.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
					list.add(index);
					// Moves one row forward until the cursor is past the last row, giving exactly
					// one bean per row.
					cursor.move(1);
				} while (cursor.isAfterLast() == false);
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return list;
	}


	/**
	 * 删除数据库数据
	 * 
	 * @return 删除的行数
	 */
	public int deleteCatalogBeans() {
		int delete = 0;
		try {
			// A null selection removes every row; the result is the deleted count, or 0 if the
			// delete threw.
			delete = resolver.delete(CONTENT_URI, null, null);
		} catch (Exception e) {
			logger.e(e);
		}
		return delete;
	}
	
	/**
	 * 将存储所有 CatalogBean的数组，依次传给存储数据库的方法。
	 * 
	 * @param list
	 */
	public Uri saveCatalogBean(List<SanMeiActionBean> list) {
		Uri id = null;
		if (list == null || list.size() == 0) {
			return id;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (SanMeiActionBean item : list) {
			// Null entries are skipped, so a list of only nulls sends an empty batch.
			if(item==null)
				continue;
			ops.add(ContentProviderOperation
					.newInsert(CONTENT_URI).withValues(
							actionBeanToContentValues(item)).build());
		}
		try {
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);// 插入数据
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}

	
}
