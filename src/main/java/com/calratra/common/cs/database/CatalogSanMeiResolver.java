/*
 * Stores EduOptionBean records in the catalog_sanmei table through a ContentResolver at
 * CONTENT_URI. SQL_NAME holds the CREATE TABLE statement, which must run elsewhere first. Rows are
 * grouped by their parentid value, and both lookups use it: queryCatalogBeanByParentId lists the
 * rows under one parent, and queryCatalogBeanBySonId lists every row that shares the parent of a
 * given row. Writes pass through catalogBeanToContentValues, either singly or in one applyBatch.
 * Failures are caught and passed to logger.e, so callers receive null, 0 or a list that may be
 * empty or cut short, never an exception.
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

public class CatalogSanMeiResolver {

	// 表名
	public static final String TB_NAME = "catalog_sanmei";
	// 内容提供者地址
	public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/" + TB_NAME);
	// 数据库中的字段，对应EduOptionBean的属性
	private static final String OPTIONID = "_id";
	/**
	 * Column names used by SQL_NAME, the ContentValues mapping and the cursor reads. SON names the
	 * column flag, which holds the bean's flag value.
	 */
	private static final String OPTIONNAME = "optionName";
	private static final String SORTRANK = "sortrank";
	private static final String PARENTID = "parentid";
	private static final String SON = "flag";

	// 创建表的sql语句
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ")
			.append(TB_NAME)
			.append("( ")
			.append(OPTIONID + " text primary key, ")
			.append(SORTRANK + " integer , ")		
			.append(SON + " integer , ")
			.append(PARENTID + " text , ")
			.append(OPTIONNAME + " text );");

	/**
	 * Taken from the Context once; every method below queries or writes through it.
	 */
	private ContentResolver resolver = null;

	public CatalogSanMeiResolver(Context cxt) {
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
		// The flag is written from getFlag and read back with getInt into setFlag.
		initValues.put(SON, myBean.getFlag());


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
			// A failed insert is logged and yields null.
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
			// The count check stops the do-while from reading a row in an empty result.
			if (c.getCount() > 0) {
				do {
					EduOptionBean index = new EduOptionBean();

					index.setOptionId(c.getString(c.getColumnIndex(OPTIONID)));
					index.setOptionName(c.getString(c
							.getColumnIndex(OPTIONNAME)));
					index.setSortrank(c.getInt(c.getColumnIndex(SORTRANK)));
					index.setParentId(c.getString(c.getColumnIndex(PARENTID)));
					index.setFlag(c.getInt(c.getColumnIndex(SON)));
				
					// 向list中添加数据
					list.add(index);
					// Advancing past the last row makes isAfterLast true and ends the loop.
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
	 * 删除表里面所有记录
	 * 
	 * @return 删除的记录条数
	 */
	public int deleteCatalogBeans() {
		int count = 0;
		try {
			// No selection, so every row in catalog_sanmei is removed; the result is the count, or
			// 0 on failure.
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
		// A null or empty list returns null before any batch is built.
		if (null == list || list.size() == 0) {
			return uri;
		}
		ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();
		for (EduOptionBean item : list) {
			// Null items are left out of the batch.
			if (item != null) {
				cpo.add(ContentProviderOperation
						.newInsert(CONTENT_URI)
						.withValues(catalogBeanToContentValues(item))
						.build());
			}
		}
		try {
			// This authority string matches the one in CONTENT_URI, so the batch reaches the same
			// provider as the other calls; the method returns null whatever the batch does.
			this.resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", cpo);
		} catch (Exception e) {
			logger.e(e);
		}
		return uri;
	}

	/**
	 * 根据parentId查询所有子项
	 * @param parentId
	 * @return 查询到的数据列表
	 */
	public List<EduOptionBean> queryCatalogBeanByParentId(String parentId) {
		Cursor c = null;
		List<EduOptionBean> list = new ArrayList<EduOptionBean>();
		try {
			// parentId is bound as a selection argument. String.valueOf turns a null parentId into
			// the text "null", so such a call matches rows whose parentid is that string, not rows
			// where it is SQL NULL.
			c = this.resolver.query(CONTENT_URI, null, PARENTID + " = ?", new String[] { String.valueOf(parentId) },
					   SORTRANK + " ASC");
			c.moveToFirst();
			// No matching rows gives an empty list; otherwise the list keeps sortrank order.
			if (c.getCount() > 0) {
				do {
					EduOptionBean index =  new EduOptionBean();
					index.setOptionId(c.getString(c.getColumnIndex(OPTIONID)));
					index.setOptionName(c.getString(c
							.getColumnIndex(OPTIONNAME)));
					index.setSortrank(c.getInt(c.getColumnIndex(SORTRANK)));
					index.setParentId(c.getString(c.getColumnIndex(PARENTID)));
					index.setFlag(c.getInt(c.getColumnIndex(SON)));
				
					// 向list中添加数据
					list.add(index);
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
	 * 查询与sonId同一父项下的所有数据
	 * @param sonId
	 * @return 查询到的数据列表
	 */
	public List<EduOptionBean> queryCatalogBeanBySonId(String sonId) {
		Cursor c = null;
		List<EduOptionBean> list = new ArrayList<EduOptionBean>();
		try {
			// The first query only finds the row whose _id equals sonId and takes its parentid. If
			// no row matches, reading from that cursor fails, the exception is logged, and the
			// result is an empty list.
			c = this.resolver.query(CONTENT_URI, null, OPTIONID + " = ?", new String[] { String.valueOf(sonId) }, null);
			c.moveToFirst();
			// temp only carries the parentid from the first query to the second.
			EduOptionBean temp = new EduOptionBean();
			temp.setParentId(c.getString(c.getColumnIndex(PARENTID)));
			
			// The first cursor is closed before c is reassigned to the second query.
			c.close();
			// The second query returns every row with that parentid, including the sonId row
			// itself. No sort order is given, so the list follows whatever order the provider
			// returns.
			c = this.resolver.query(CONTENT_URI, null, PARENTID + " = ?",
									new String[] { String.valueOf(temp.getParentId()) }, null);
			c.moveToFirst();
			if (c.getCount() > 0) {
				do {
					EduOptionBean index =  new EduOptionBean();
					index.setOptionId(c.getString(c.getColumnIndex(OPTIONID)));
					index.setOptionName(c.getString(c
							.getColumnIndex(OPTIONNAME)));
					index.setSortrank(c.getInt(c.getColumnIndex(SORTRANK)));
					index.setParentId(c.getString(c.getColumnIndex(PARENTID)));
					index.setFlag(c.getInt(c.getColumnIndex(SON)));
				
					// 向list中添加数据
					list.add(index);
					c.move(1);
				} while (!c.isAfterLast());
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		} finally {
			// When an exception interrupts the try, this closes whichever cursor c holds at that
			// moment.
			if (c != null) {
				c.close();
			}
		}

		return list;
	}
}
