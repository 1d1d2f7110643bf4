/*
 * Stores TestPaper rows in the order_testpaper_new table through the content provider, each
 * instance bound to one testPaperType given at construction. That type is written into every
 * insert and narrows both list and single-paper queries, queryMaxTime and the batch delete.
 * queryMaxRank and the two pay-status updates filter by account only. Every insert takes accountId
 * from the current login, and query results are read by fixed column position from an explicit
 * projection. Most methods log any exception and return null, an empty list, a blank TestPaper or
 * 0.
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.TestPaper;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

public class OrderTestPaperNewResolver {

	/**
	 * Name of the table created by SQL_NAME and final segment of CONTENT_URI.
	 */
	public static final String TB_NAME = "order_testpaper_new";

	private static final String TESTPAPER_ID = "_id";

	private static final String TESTPAPERTITLE = "testpapertitle";

	private static final String TESTTIME = "testtime";

	private static final String ACCOUNT_ID = "accountId";

	private static final String OPTIONID = "optionId";

	private static final String SORTRANK = "sortrank";

	private static final String UPDATETIME = "updateTime";

	private static final String OPERTYPE = "operType";
	
	private static final String TESTPAPERTYPE = "testPaperType";
	
	private static final String PRICE = "price";
	
	private static final String PAYSTATUS = "paystatus";
	
	/**
	 * The "2" default is always overwritten by the constructor, the only one defined. The field
	 * supplies the testPaperType value on insert and as a selection argument.
	 */
	private String testPaperType = "2";

	/**
	 * The authority here must match the literal passed to applyBatch in saveTestPapers and
	 * deleteByIds.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/" + TB_NAME);
	/**
	 * _id is a text primary key. testtime, paystatus, sortrank and testPaperType are integers,
	 * while price, optionId, operType and updateTime are text.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME)
			.append("( ").append(TESTPAPER_ID).append(" text primary key, ")
			.append(TESTPAPERTITLE).append(" text, ").append(ACCOUNT_ID)
			.append(" text, ").append(OPTIONID).append(" text, ")
			.append(OPERTYPE).append(" text, ").append(PAYSTATUS)
			.append(" integer, ").append(PRICE).append(" text, ")
			.append(SORTRANK).append(" integer, ").append(TESTPAPERTYPE)
			.append(" integer, ").append(UPDATETIME).append(" text, ")
			.append(TESTTIME).append(" integer );");

	/**
	 * Obtained from the constructor's Context and reused for every call.
	 */
	private ContentResolver resolver = null;

	public OrderTestPaperNewResolver(Context cxt, String testPaperType) {
		this.testPaperType = testPaperType;
		this.resolver = cxt.getContentResolver();
	}

	/**
	 * accountId comes from the current login and testPaperType from this instance, not from the
	 * TestPaper, so a paper takes the type of the resolver that saves it.
	 */
	public ContentValues testPaperToContentValues(TestPaper testPaper) {
		ContentValues initValues = new ContentValues();
		initValues.put(TESTPAPER_ID, testPaper.getTestPaperId());
		initValues.put(TESTPAPERTITLE, testPaper.getTestPaperTitle());
		initValues.put(TESTTIME, testPaper.getTestTime());
		initValues.put(ACCOUNT_ID, Utils.getLoginUserId());
		initValues.put(OPTIONID, testPaper.getOptionId());
		initValues.put(SORTRANK, testPaper.getSortrank());
		initValues.put(UPDATETIME, testPaper.getUpdateTime());
		initValues.put(OPERTYPE, testPaper.getOperType());
		initValues.put(PAYSTATUS, testPaper.getPayStatus());
		initValues.put(PRICE, testPaper.getPrice());
		initValues.put(TESTPAPERTYPE,testPaperType);
		return initValues;
	}

	public Uri saveTestPaper(TestPaper testPaper) {
		Uri uri = null;
		try {
			// A thrown insert is logged and null returned.
			uri = resolver.insert(CONTENT_URI, testPaperToContentValues(testPaper));
		} catch (Exception e) {
			logger.e(e);
		}
		return uri;
	}

	/**
	 * 批量插入
	 * @param testPaperArray
	 * @return 始终返回null
	 */
	public Uri saveTestPapers(List<TestPaper> testPaperArray, int type) {
		Uri uri = null;
		// Null or empty input returns before a batch is built.
		if (testPaperArray == null || testPaperArray.size() == 0) {
			return uri;
		}
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (TestPaper testPaper : testPaperArray) {
			// Null papers are skipped; if all are null, an empty batch is still applied.
			if (testPaper == null) {
				continue;
			}
			operations
					.add(ContentProviderOperation
							.newInsert(CONTENT_URI)
							.withValues(testPaperToContentValues(testPaper))
							.build());
		}
		try {
			// Every insert is sent in one applyBatch call; an exception is logged only.
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", operations);
		} catch (Exception e) {
			logger.e(e);
		}

		return uri;
	}

	/**
	 * 获取所有试卷
	 * @return 试卷列表
	 */
	public List<TestPaper> queryAllTestPapers() {
		List<TestPaper> list = new ArrayList<TestPaper>();
		try {
			String account_id = Utils.getLoginUserId();
			// Restricts rows to the logged-in account and this instance's paper type.
			String selection = ACCOUNT_ID
					+ " = ? and " + TESTPAPERTYPE + " = ?";
			String[] selectionArgs = new String[] { account_id, testPaperType };
			// This order fixes the indexes read below: 0 id, 1 title, 2 testtime, 3 optionId, 4
			// sortrank, 5 updateTime, 6 operType, 7 accountId, 8 type, 9 price, 10 paystatus.
			// Index 7 is fetched but not copied.
			final String[] projection = new String[] { TESTPAPER_ID, TESTPAPERTITLE,
					TESTTIME, OPTIONID, SORTRANK, UPDATETIME,
					OPERTYPE, ACCOUNT_ID, TESTPAPERTYPE, PRICE, PAYSTATUS };
			Cursor cursor = resolver.query(CONTENT_URI, projection, selection, selectionArgs,
					UPDATETIME + " DESC ");
			// A null cursor throws here and the list is returned empty; the count check keeps an
			// empty cursor out of the loop.
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				do {
					TestPaper testPaper = new TestPaper();
					testPaper.setTestPaperId(cursor.getString(0));
					testPaper.setTestPaperTitle(cursor.getString(1));
					testPaper.setTestTime(cursor.getInt(2));
					testPaper.setOptionId(cursor.getString(3));
					testPaper.setSortrank(cursor.getInt(4));
					testPaper.setUpdateTime(cursor.getString(5));
					testPaper.setOperType(cursor.getString(6));
					// The type, stored from the string field, is read back with getInt, so "2"
					// arrives as 2.
					testPaper.setTestPaperType(cursor.getInt(8));
					testPaper.setPrice(cursor.getString(9));
					testPaper.setPayStatus(cursor.getInt(10));
					list.add(testPaper);
					// Moves one row forward until the cursor passes the end, adding one paper per
					// row.
					cursor.move(1);
				} while (!cursor.isAfterLast());
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return list;
	}
	
	/**
	 * 根据试卷id获取试卷
	 * @return 试卷，未找到时为空对象
	 */
	public TestPaper queryTestPaperByPaperId(String paperId) {
		// Created before the query, so a blank TestPaper rather than null comes back when nothing
		// matches or the query throws.
		TestPaper testPaper = new TestPaper();
		try {
			String account_id = Utils.getLoginUserId();
			String selection = ACCOUNT_ID
					+ " = ? and " + TESTPAPERTYPE + " = ? and "+TESTPAPER_ID+" =?";
			// Arguments follow the selection order: account, type, then paper id.
			String[] selectionArgs = new String[] { account_id, testPaperType, paperId };
			final String[] projection = new String[] { TESTPAPER_ID, TESTPAPERTITLE,
					TESTTIME, OPTIONID, SORTRANK, UPDATETIME,
					OPERTYPE, ACCOUNT_ID, TESTPAPERTYPE, PRICE, PAYSTATUS };
			Cursor cursor = resolver.query(CONTENT_URI, projection, selection, selectionArgs,
					UPDATETIME + " DESC ");
			cursor.moveToFirst();
			// _id is the table's primary key, so normally one row matches. If several did, each
			// would overwrite the same object and the last one, the oldest by updateTime, would
			// remain.
			if (cursor.getCount() > 0) {
				do {
					testPaper.setTestPaperId(cursor.getString(0));
					testPaper.setTestPaperTitle(cursor.getString(1));
					testPaper.setTestTime(cursor.getInt(2));
					testPaper.setOptionId(cursor.getString(3));
					testPaper.setSortrank(cursor.getInt(4));
					testPaper.setUpdateTime(cursor.getString(5));
					testPaper.setOperType(cursor.getString(6));
					testPaper.setTestPaperType(cursor.getInt(8));
					testPaper.setPrice(cursor.getString(9));
					testPaper.setPayStatus(cursor.getInt(10));
					cursor.move(1);
				} while (!cursor.isAfterLast());
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return testPaper;
	}

	public int queryMaxRank() {
		int max = 0;
		try {
			// One-row aggregate whose column 0 holds max(sortrank).
			String[] rankArray = new String[] { "max(" + SORTRANK + ") as max" };
			// Filters by account and operType 1 only, so ranks of every paper type count, whereas
			// queryMaxTime narrows to this instance's type.
			String selection = ACCOUNT_ID + " = ? and "+OPERTYPE+" = 1 ";
			String[] selectionArgs = new String[] { Utils.getLoginUserId() };
			Cursor cursor = resolver.query(CONTENT_URI, rankArray, selection,
					selectionArgs, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				// For ranks 1, 6 and 3, this reads 6.
				max = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		// 如果没有排名信息，就直接设置为int型最大数
		if (max == 0) {
			// A stored maximum of 0 or a failed query also gives Integer.MAX_VALUE.
			max = Integer.MAX_VALUE;
		}
		return max;
	}
	
	
	public String queryMaxTime() {
		String max = null;
		try {
			// Same aggregate pattern over updateTime, with the type filter added; max stays null
			// if the query throws.
			String[] rankArray = new String[] { "max(" + UPDATETIME + ") as max" };
			String selection = ACCOUNT_ID + " = ? and "+OPERTYPE+" = 1 "+" and "+TESTPAPERTYPE+" =  ?";
			String[] selectionArgs = new String[] { Utils.getLoginUserId(), testPaperType };
			Cursor cursor = resolver.query(CONTENT_URI, rankArray, selection,
					selectionArgs, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				max = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return max;
	}

	

	/**
	 * 批量删除
	 * 
	 * @param ids 试卷id列表
	 * @return 列表非空时返回true，否则返回false
	 */
	public boolean deleteByIds(List<String> ids) {
		boolean result = false;
		if (ids == null || ids.size() == 0) {
			return result;
		}
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (String id : ids) {
			if (id == null) {
				continue;
			}
			// Each delete needs both the id and this instance's type, so a paper saved under
			// another type is untouched; no account condition is applied.
			operations.add(ContentProviderOperation.newDelete(CONTENT_URI)
					.withSelection(TESTPAPER_ID + " = ? and "+TESTPAPERTYPE+" =  ?",
							new String[] { id, testPaperType })
					.build());
		}
		try {
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", operations);
		} catch (Exception e) {
			logger.e(e);
		}
		// True as soon as the batch has been attempted, including when applyBatch threw.
		result = true;
		return result;
	}

	/**
	 * 更新支付状态
	 * @param testpaperId
	 * @return 更新的行数
	 */
	public int updateTestPaper(String testpaperId) {
		int count = 0;
		try {
			ContentValues values = new ContentValues();
			// Writes the fixed paystatus value 3 to one paper of the current account.
			values.put(PAYSTATUS, 3);
			// Matches by account and paper id without a type filter; returns 0 when the paper is
			// absent or owned by another account.
			String whereClause = ACCOUNT_ID+"=? and " + TESTPAPER_ID +"=?";
			String[] whereArgs = new String[] { Utils.getLoginUserId(),testpaperId};
			count = resolver.update(CONTENT_URI, values, whereClause, whereArgs);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}
	
	/**
	 * 更新当前用户所有试卷的支付状态
	 * @return 更新的行数
	 */
	public int updateAllTestPaper() {
		int count = 0;
		try {
			ContentValues values = new ContentValues();
			values.put(PAYSTATUS, 3);
			// Only the account filter applies, so papers of every testPaperType belonging to this
			// user get paystatus 3, and the count covers them all.
			String whereClause = ACCOUNT_ID+"=?";
			String[] whereArgs = new String[] { Utils.getLoginUserId()};
			count = resolver.update(CONTENT_URI, values, whereClause, whereArgs);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}


}
