/*
 * Keeps EduOptionBean records in the catalog_test table through a ContentResolver at CONTENT_URI.
 * Code elsewhere must run SQL_NAME to create the table first. Each row points to its parent
 * through parentId, and hasSon marks whether it has children. queryCatalogBeanByPid uses both
 * columns to build a nested tree by calling itself. The other methods do flat inserts, reads,
 * counts and deletes, all converted through catalogBeanToContentValues or the matching cursor
 * reads. Exceptions are caught and logged, so they never reach the caller.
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

public class CatalogTestResolver {

	// 表名
	public static final String TB_NAME = "catalog_test";
	// 内容提供者地址
	public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/" + TB_NAME);
	// 数据库中的字段，对应EduOptionBean的属性

	private static final String OPTIONID = "_id";
	private static final String OPTIONNAME = "optionName";
	private static final String SORTRANK = "sortrank";
	/**
	 * HASSON holds the bean's flag; a stored value of 1 makes queryCatalogBeanByPid load that
	 * row's children.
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

	public CatalogTestResolver(Context cxt) {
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
		// The bean's flag is written into the hasSon column.
		initValues.put(HASSON, myBean.getFlag());

		return initValues;
	}

	// =======================================================================//
	// 下面是操作函数
	// =======================================================================//

	/**
	 * 保存一条记录
	 * 
	 * @param item
	 * @return
	 */
	public Uri saveCatalogBean(EduOptionBean item) {
		Uri uri = null;
		try {
			// On an exception the insert is logged and null is returned.
			uri = this.resolver.insert(CONTENT_URI,
					catalogBeanToContentValues(item));
		} catch (Exception e) {
			logger.e(e);
		}
		return uri;
	}

	/**
	 * 查询表里面的所有数据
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
			// Guards the do-while so an empty table gives an empty list.
			if (c.getCount() > 0) {
				do {
					EduOptionBean index = new EduOptionBean();

					index.setOptionId(c.getString(c.getColumnIndex(OPTIONID)));
					index.setOptionName(c.getString(c
							.getColumnIndex(OPTIONNAME)));
					index.setSortrank(c.getInt(c.getColumnIndex(SORTRANK)));
					index.setParentId(c.getString(c.getColumnIndex(PARENTID)));
					index.setFlag(c.getInt(c.getColumnIndex(HASSON)));

					// 向list中添加数据
					list.add(index);
					// move(1) goes to the next row until the cursor passes the last one.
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
			// The count(*) projection returns one aggregate row, so the sortrank order has no
			// effect. A null parentId is bound as the text "null".
			c = resolver.query(CONTENT_URI, new String[] { "count(*)" },
					PARENTID + "=?", new String[] { String.valueOf(parentId) }, SORTRANK + " ASC");
			c.moveToFirst();

			// Column 0 holds the number of rows under parentId; a failure leaves the result at 0.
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
			// Fetches the direct children of parentId in ascending sortrank order.
			c = resolver.query(CONTENT_URI, null, PARENTID + "=?", new String[] { String.valueOf(parentId) },
					SORTRANK + " ASC");
			c.moveToFirst();

			// The loop runs getCount times and calls move(1) after each row, so each row is read
			// once and an empty cursor skips the loop.
			for (int i = 0; i < c.getCount(); i++) {

				EduOptionBean index = new EduOptionBean();
				String id = c.getString(c.getColumnIndex(OPTIONID));
				index.setOptionId(id);
				index.setOptionName(c.getString(c.getColumnIndex(OPTIONNAME)));
				index.setSortrank(c.getInt(c.getColumnIndex(SORTRANK)));
				index.setParentId(c.getString(c.getColumnIndex(PARENTID)));
				int son = c.getInt(c.getColumnIndex(HASSON));
				index.setFlag(son);
				
				// Example: a query for P returns row A with hasSon 1, so A's sons are loaded by
				// querying parentId = A's _id; if that yields B with hasSon 0, the recursion stops
				// at B. The recursion ends only where it reaches rows whose hasSon is not 1.
				if (son == 1) // 如果包含子项，递归得到子项。
				{
					List<EduOptionBean> sons = this.queryCatalogBeanByPid(id);
					index.setSons(sons);
				}

				// 向list中添加数据
				list.add(index);
				c.move(1);
			}
			// This cursor is closed only after all nested calls return, so one cursor stays open
			// for each level of depth.
			c.close();
		} catch (Exception e) {
			logger.e(e);
			// Here a failure returns null, not a partial list. When a nested call fails, that call
			// catches its own exception, so the parent row gets null sons while the outer list is
			// still returned.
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
			// Deletes every row; the result is the provider's count, or 0 on failure.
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
		// Returns null at once for a null or empty list.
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
			// Uses the same authority as CONTENT_URI; the batch results are dropped and null is
			// returned.
			this.resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", cpo);
		} catch (Exception e) {
			logger.e(e);
		}
		return uri;
	}

}
