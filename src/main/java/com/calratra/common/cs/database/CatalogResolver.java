/*
 * Maps CatalogBean objects to rows of the catalog_square table and back, reaching the table only
 * through a ContentResolver at CONTENT_URI rather than through a database handle. SQL_NAME holds
 * the CREATE TABLE statement, and that statement must run elsewhere before any call here can find
 * the table. Writes convert each bean with catalogBeanToContentValues and then insert one row, or
 * many rows in a single applyBatch call. Reads rebuild beans column by column in sortrank order.
 * Each public method catches exceptions and passes them to logger.e, then returns null, 0 or the
 * list built so far.
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.CatalogBean;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

public class CatalogResolver {
  
	//表名
	public static final String TB_NAME = "catalog_square";
	//内容提供者地址
	 public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/" + TB_NAME);
	 //数据库中的字段，对应CatalogBean的属性
	 private static final String TYPE_ID = "_id";
	 /**
	  * These names, and TYPE_ID above, are shared by SQL_NAME, the ContentValues mapping and every
	  * getColumnIndex call, so a rename here changes all three together.
	  */
	 private static final String PARENT_ID = "parent_id";
	 private static final String DISPLAY = "display";
	 private static final String PREDPICURL = "predPicUrl";
	 private static final String USERUPLOADFLAG = "useruploadflag";
	 private static final String SORTRANK = "sortrank";

	 //创建CatalogResolver表的sql语句
	 public static final StringBuffer SQL_NAME = new StringBuffer()
		.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ")
		.append(TYPE_ID + " integer primary key,")
		.append(DISPLAY + " text, ").append(PARENT_ID + " text, ")
		.append(PREDPICURL + " text, ").append(SORTRANK + " long, ")
		.append(USERUPLOADFLAG + " text );");
	 
	 /**
	  * Set once from the Context in the constructor; every insert, query, delete and batch in this
	  * class goes through it.
	  */
	 private ContentResolver resolver = null;

	public CatalogResolver(Context cxt) {
		this.resolver = cxt.getContentResolver();
	}
	
	/**
	 * 将CatalogBean转换为ContentValues，进行持久化操作
	 * @param myBean
	 * @return
	 */
	public static ContentValues catalogBeanToContentValues(CatalogBean myBean){
		ContentValues initValues = new ContentValues();
		initValues.put(PARENT_ID,myBean.getParentid());
		initValues.put(DISPLAY,myBean.getDisplay());
		// TYPE_ID is the table's integer primary key; queryAllCatalogBean reads it back with
		// getString.
		initValues.put(TYPE_ID,myBean.getTypeid());
		initValues.put(PREDPICURL,myBean.getPredPicUrl());
		initValues.put(USERUPLOADFLAG,myBean.getUseruploadflag());
		initValues.put(SORTRANK, myBean.getSortrank());
		return initValues;
	}
	
	/**
	 * 保存一条分类记录
	 * 
	 * @param item
	 * @return
	 */
	public Uri saveCatalogBean(CatalogBean item) {
		Uri uri = null;
		try {
			// If insert throws, uri stays null, so callers see the same result as when the
			// provider itself returns null.
			uri = this.resolver.insert(CONTENT_URI, catalogBeanToContentValues(item));
		} catch (Exception e) {
			logger.e(e);
		}
		return uri;
	}
	
	/**
	 * 查询CatalogResolver里面的所有数据
	 * 
	 * @return
	 */
	public List<CatalogBean> queryAllCatalogBean() {
		Cursor c = null;
		List<CatalogBean> list = new ArrayList<CatalogBean>();
		try {
				// A null projection returns every column, and the returned list keeps this
				// ascending sortrank order.
				c = this.resolver.query(CONTENT_URI, null, null, null, SORTRANK + " ASC");
			c.moveToFirst();
			// An empty cursor has no first row, so the count check keeps the do-while from reading
			// one.
			if (c.getCount() > 0) {
				do {
					CatalogBean index = new CatalogBean();
					
					index.setParentid(c.getString(c.getColumnIndex(PARENT_ID)));
					index.setDisplay(c.getString(c.getColumnIndex(DISPLAY)));
					index.setTypeid(c.getString(c.getColumnIndex(TYPE_ID)));
					index.setPredPicUrl(c.getString(c.getColumnIndex(PREDPICURL)));
					index.setUseruploadflag(c.getString(c.getColumnIndex(USERUPLOADFLAG)));
					index.setSortrank(c.getLong(c.getColumnIndex(SORTRANK)));
					// 向list中添加数据
					list.add(index);
					// move(1) steps one row ahead; with 3 rows it reads positions 0, 1 and 2, and
					// then position 3 is after the last row and ends the loop.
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
	 * 返回表中记录条数
	 */
	public int getCategoryCount() {
		int count = 0;
		try {
			// A single count(*) column gives a one-row cursor with the total at index 0; on
			// failure the method returns 0.
			Cursor c = this.resolver.query(CONTENT_URI,
					new String[] { "count(*) AS count" }, null, null, null);
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 删除CatalogResolver表里面所有记录
	 * 
	 * @return 删除的记录条数
	 */
	public int deleteCatalogBeans() {
		int count = 0;
		try {
			// A null selection deletes every row; the result is the provider's reported count, or
			// 0 if the call throws.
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
	public Uri saveCatalogBean(List<CatalogBean> list) {
		Uri uri = null;
		// A null or empty list returns at once without contacting the provider.
		if (null == list || list.size() == 0) {
			return uri;
		}
		ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();
		for (CatalogBean item : list) {
			// Null entries are skipped, so the batch can hold fewer operations than the list has
			// items.
			if (item != null) {
				cpo.add(ContentProviderOperation
						.newInsert(CONTENT_URI)
						.withValues(catalogBeanToContentValues(item)).build());
			}
		}
		try {
			// The authority passed here must match the one in CONTENT_URI so the batch reaches the
			// same provider; the batch results are not kept, and the method returns null on every
			// path.
			this.resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", cpo);
		} catch (Exception e) {
			logger.e(e);
		}
		return uri;
	}

}
