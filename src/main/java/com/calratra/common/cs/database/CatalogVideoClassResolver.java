/*
 * Manages EduOptionBean records in the catalog_classroom table, reaching it only through a
 * ContentResolver at CONTENT_URI. The table must first be created from SQL_NAME by code elsewhere.
 * Rows link upward through parentId, and hasSon flags rows that have children.
 * queryCatalogBeanByPid follows those links recursively to return a tree of beans. The other
 * methods save, list, count and delete rows without nesting. Each method logs and absorbs
 * exceptions instead of throwing them.
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.EduOptionBean;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

public class CatalogVideoClassResolver {

	// 视频表名
	public static final String TB_NAME = "catalog_classroom";
	// 内容提供者地址
	public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/" + TB_NAME);
	// 数据库中的字段，对应EduOptionBean的属性

	private static final String OPTIONID = "_id";
	private static final String OPTIONNAME = "optionName";
	private static final String SORTRANK = "sortrank";
	/**
	 * These names are shared by the CREATE TABLE text, the ContentValues mapping and the cursor
	 * reads; HASSON stores the bean's flag, and the value 1 triggers child loading.
	 */
	private static final String PARENTID = "parentId";
	private static final String HASSON = "hasSon";

	// 创建表的sql语句
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ")
			.append(TB_NAME)
			.append("( ")
			.append(OPTIONID + " text primary key, ")
			.append(SORTRANK + " integer , ")
			.append(OPTIONNAME + " text , ")
			.append(PARENTID + " text , ")
			.append(HASSON + " integer);");

	private ContentResolver resolver = null;

	public CatalogVideoClassResolver(Context cxt) {
		this.resolver = cxt.getContentResolver();
	}

	/**
	 * 将EduOptionBean转换为ContentValues，进行持久化操作
	 * 
	 * @param myBean
	 * @return
	 */
	public static ContentValues catalogBeanToContentValues(EduOptionBean myBean)
	{
		ContentValues initValues = new ContentValues();
		initValues.put(OPTIONID, myBean.getOptionId());
		initValues.put(OPTIONNAME, myBean.getOptionName());
		initValues.put(SORTRANK, myBean.getSortrank());
		initValues.put(PARENTID, myBean.getParentId());
		// getFlag becomes the hasSon column, which queryCatalogBeanByPid checks against 1.
		initValues.put(HASSON, myBean.getFlag());

		return initValues;
	}

	// =======================================================================//
	// 下面是操作函数
	// =======================================================================//

	/**
	 * 保存视频大类表
	 * 
	 * @param item
	 * @return
	 */
	public Uri saveCatalogBean(EduOptionBean item) {
		Uri uri = null;
		try {
			// Returns the new row's Uri, or null if the insert throws.
			uri = this.resolver.insert(CONTENT_URI,
					catalogBeanToContentValues(item));
		} catch (Exception e) {
			logger.e(e);
		}
		return uri;
	}

	/**
	 * 查询表视频大类里面的所有数据
	 * 
	 * @return
	 */
	public List<EduOptionBean> queryAllCatalogBean() {
		Cursor c = null;
		List<EduOptionBean> list = new ArrayList<EduOptionBean>();
		try {
			c = this.resolver.query(CONTENT_URI, null, null, null,
				                    SORTRANK + " ASC");
			c.moveToFirst();
			// Skips reading when the result is empty, because the do-while would otherwise read a
			// row that is not there.
			if (c.getCount() > 0) {
				do {
					EduOptionBean index = new EduOptionBean();

					index.setOptionId(c.getString(c.getColumnIndex(OPTIONID)));
					index.setOptionName(c.getString(c.getColumnIndex(OPTIONNAME)));
					index.setSortrank(c.getInt(c.getColumnIndex(SORTRANK)));
					index.setParentId(c.getString(c.getColumnIndex(PARENTID)));
					index.setFlag(c.getInt(c.getColumnIndex(HASSON)));
					// 向list中添加数据
					list.add(index);
					// Each move(1) advances one row; passing the last row ends the loop.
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
	 * 查询数据库中某个pid下一共有多少数据
	 * 
	 * @return
	 */
	public int queryCatalogCountByPid(String parentId) {
		Cursor c = null;
		int count = 0;
		try {
			// A single count(*) row comes back, so the ordering argument has no effect.
			// String.valueOf binds a null parentId as "null".
			c = resolver.query(CONTENT_URI, new String[] { "count(*)" },
					PARENTID + "=?", new String[] { String.valueOf(parentId) }, SORTRANK + " ASC");
			c.moveToFirst();

			// The total sits at column 0; an exception leaves count at 0.
			count = c.getInt(0);
			c.close();
		} catch (Exception e) {
			logger.e(e);

		}
		return count;
	}

	/**
	 * 查询某个pid下的所有数据，包含子项
	 * 
	 * @return
	 */
	public List<EduOptionBean> queryCatalogBeanByPid(String parentId) {
		Cursor c = null;
		List<EduOptionBean> list = new ArrayList<EduOptionBean>();

		try {
			// Selects the rows directly under parentId, sorted by ascending sortrank.
			c = resolver.query(CONTENT_URI, null, PARENTID + "=?", new String[] { String.valueOf(parentId) },
					SORTRANK + " ASC");
			c.moveToFirst();

			// getCount sets the number of passes, and move(1) at the end of each pass moves to the
			// next row.
			for (int i = 0; i < c.getCount(); i++) {

				EduOptionBean index = new EduOptionBean();
				String id = c.getString(c.getColumnIndex(OPTIONID));
				index.setOptionId(id);
				index.setOptionName(c.getString(c.getColumnIndex(OPTIONNAME)));
				index.setSortrank(c.getInt(c.getColumnIndex(SORTRANK)));
				index.setParentId(c.getString(c.getColumnIndex(PARENTID)));
				int son = c.getInt(c.getColumnIndex(HASSON));
				index.setFlag(son);
				// A row with hasSon 1 has its children fetched by a recursive query on its own _id
				// and attached with setSons. Rows with any other value keep no sons list, so a
				// tree ends at rows whose hasSon is not 1.
				if (son == 1) // 如果包含子项，递归得到子项。
				{
					List<EduOptionBean> sons = this.queryCatalogBeanByPid(id);
					index.setSons(sons);
				}

				// 向list中添加数据
				list.add(index);
				c.move(1);
			}
			// Closed only after every recursive call for its rows has finished, so nested calls
			// each hold an open cursor.
			c.close();
		} catch (Exception e) {
			logger.e(e);
			// The outer caller receives null on failure. A failure inside a nested call returns
			// null only to that call, which leaves a null sons list in an otherwise complete tree.
			list = null;

		}
		return list;
	}

	/**
	 * 删除表里面所有记录
	 * 
	 * @return 删除的记录条数
	 */
	public int deleteCatalogBeans() {
		int count = 0;
		try {
			// Removes all rows in catalog_classroom and returns how many, or 0 on failure.
			count = this.resolver.delete(CONTENT_URI, null, null);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 批量插入表目录
	 * 
	 * @param list
	 * @return uri
	 */
	public Uri saveCatalogBean(List<EduOptionBean> list) {
		Uri uri = null;
		// Nothing is sent for a null or empty list.
		if (null == list || list.size() == 0) {
			return uri;
		}
		ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();
		for (EduOptionBean item : list) {
			if (item != null) {
				cpo.add(ContentProviderOperation
						.newInsert(CONTENT_URI)
						.withValues(catalogBeanToContentValues(item))
						.build());
			}
		}
		try {
			// The authority must equal the one inside CONTENT_URI; the result is discarded and the
			// method returns null.
			this.resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", cpo);
		} catch (Exception e) {
			logger.e(e);
		}
		return uri;
	}

}
