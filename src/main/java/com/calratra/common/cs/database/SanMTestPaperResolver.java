/*
 * Caches test papers in the sanmtestpaper table, keyed by paper id and divided by account, option
 * id and a paper type that the constructor fixes per instance. Papers are inserted one at a time
 * or in one batch, listed in sortrank order, and deleted in a batch by id. queryMaxRank and
 * queryMaxTime read the largest sortrank and updateTime among rows with operType 1. Each stored
 * row takes this instance's type and the logged-in user's id, so instances with different types
 * share the table without matching each other's rows in the type-filtered queries. Failures are
 * logged and turned into default return values.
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

public class SanMTestPaperResolver {

	public static final String TB_NAME = "sanmtestpaper";

	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ "com.calratra.common.content.provider.com.calratra.edu.haitian2" + "/" + TB_NAME);

	// 试卷编号
	private static final String TESTPAPER_ID = "_id";

	// 试卷标题
	private static final String TESTPAPERTITLE = "testpapertitle";

	// 考试时间
	private static final String TESTTIME = "testtime";

	private static final String ACCOUNT_ID = "accountId";

	private static final String OPTIONID = "optionId";

	private static final String SORTRANK = "sortrank";

	private static final String UPDATETIME = "updateTime";

	private static final String OPERTYPE = "operType";

	// 试卷类型
	private static final String TESTPAPERTYPE = "testPaperType";

	private static final String CREATETIME = "createtime";

	/**
	 * 创建实体的SQL语句
	 * 
	 * create table IF NOT EXISTS sanmtestpaper ( _id text primary key
	 * , testpapertitle text, accountId text, optionId text, operType text,
	 * sortrank integer, testPaperType integer, updateTime text, createtime
	 * text, testtime integer );
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME)
			.append("( ").append(TESTPAPER_ID).append(" text primary key, ")
			.append(TESTPAPERTITLE).append(" text, ").append(ACCOUNT_ID)
			.append(" text, ").append(OPTIONID).append(" text, ")
			.append(OPERTYPE).append(" text, ").append(SORTRANK)
			.append(" integer, ").append(TESTPAPERTYPE).append(" integer, ")
			.append(UPDATETIME).append(" text, ").append(CREATETIME)
			.append(" text, ").append(TESTTIME).append(" integer );");

	private ContentResolver resolver = null;

	/**
	 * The default is replaced by the constructor argument, so each instance writes papers of the
	 * type it was created with and filters by it everywhere except queryMaxRank.
	 */
	private String testPaperType = "2";

	public SanMTestPaperResolver(Context cxt, String testPaperType) {
		this.testPaperType = testPaperType;
		resolver = cxt.getContentResolver();
	}

	/**
	 * The type written comes from this resolver instance, not from the TestPaper, and the account
	 * id comes from the current login.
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
		initValues.put(CREATETIME, testPaper.getCreateTime());
		initValues.put(TESTPAPERTYPE, testPaperType);
		return initValues;
	}

	public Uri saveTestPaper(TestPaper testPaper) {
		Uri id = null;
		try {
			id = resolver.insert(CONTENT_URI, testPaperToContentValues(testPaper));
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}

	/**
	 * Null or empty input returns null at once; null items are skipped, and the remaining inserts
	 * go to the provider in one applyBatch call.
	 */
	public Uri saveTestPapers(List<TestPaper> list) {
		Uri id = null;
		if (list == null || list.size() == 0)
			return id;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (TestPaper item : list) {
			if (item != null) {
				ops.add(ContentProviderOperation.newInsert(CONTENT_URI)
						.withValues(testPaperToContentValues(item)).build());
			}
		}
		try {
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
		} catch (Exception e) {
			logger.e(e);
		}

		return id;
	}

	public List<TestPaper> queryAllTestPapers(String optionId, String like) {
		List<TestPaper> list = new ArrayList<TestPaper>();
		TestPaper testPaper = null;
		try {
			String account_id = Utils.getLoginUserId();
			String[] proj = { TESTPAPER_ID, TESTPAPERTITLE, TESTTIME, OPTIONID,
					SORTRANK, UPDATETIME, OPERTYPE, ACCOUNT_ID,
					TESTPAPERTYPE, CREATETIME };
			// Filtered by current account, the given option and this instance's type, and sorted
			// by sortrank ascending.
			Cursor c = resolver.query(CONTENT_URI, proj, ACCOUNT_ID
					+ " = ? and " + OPTIONID + " = ? and " + TESTPAPERTYPE
					+ " = ?", new String[] { account_id, optionId, testPaperType },
					SORTRANK + " ASC ");
			c.moveToFirst();
			if (c.getCount() > 0) {
				do {
					testPaper = new TestPaper();
					// Values are read by position in proj, so index 9 is createtime; positions 7
					// and 8 (account and type) are selected but not copied into the TestPaper.
					testPaper.setTestPaperId(c.getString(0));
					testPaper.setTestPaperTitle(c.getString(1));
					testPaper.setTestTime(c.getInt(2));
					testPaper.setOptionId(c.getString(3));
					testPaper.setSortrank(c.getInt(4));
					testPaper.setUpdateTime(c.getString(5));
					testPaper.setOperType(c.getString(6));
					testPaper.setCreateTime(c.getString(9));
					list.add(testPaper);
					c.move(1);
				} while (!c.isAfterLast());
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return list;
	}

	public int queryMaxRank(String optionId) {
		int maxRank = 0;
		try {
			// An aggregate with no grouping yields one row even when nothing matches, so the count
			// check passes and the maximum is read from that row.
			String[] proj = { "max(sortrank) as max" };
			Cursor c = resolver.query(CONTENT_URI, proj, ACCOUNT_ID
					+ " = ? and operType = 1  and optionId =  ?", new String[] {
					Utils.getLoginUserId(), optionId }, null);
			c.moveToFirst();
			if (c.getCount() > 0) {
				maxRank = c.getInt(0);
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		// A maximum of 0, including an empty match whose null maximum reads as 0, is reported as
		// Integer.MAX_VALUE. Example: no operType 1 rows for the option gives Integer.MAX_VALUE,
		// while ranks 3 and 7 give 7.
		if (maxRank == 0)
			return Integer.MAX_VALUE;
		return maxRank;
	}

	/**
	 * Unlike queryMaxRank, this also filters by the instance type. updateTime is text, so the
	 * maximum is the greatest string; null comes back when no row matches or the query throws.
	 */
	public String queryMaxTime(String optionId) {
		String startTime = null;
		try {
			String[] proj = { "max(updateTime) as max" };
			Cursor c = resolver.query(CONTENT_URI, proj, ACCOUNT_ID
					+ " = ? and operType = 1  and optionId =  ? and " + TESTPAPERTYPE
					+ " =  ?", new String[] { Utils.getLoginUserId(), optionId,
					testPaperType }, null);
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

	/**
	 * Each id becomes a delete limited to this instance's type, so rows of other types with the
	 * same id remain. The result is false only for null or empty input; otherwise it is true once
	 * applyBatch returns or its exception has been logged.
	 */
	public boolean deleteByIds(List<String> ids) {
		boolean flag = false;
		if (ids == null || ids.size() == 0)
			return flag;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (String item : ids) {
			if (item != null) {
				ops.add(ContentProviderOperation.newDelete(CONTENT_URI)
						.withSelection(TESTPAPER_ID + " = ? and " + TESTPAPERTYPE + " =  ?",
								new String[] { item, testPaperType }).build());
			}
		}
		try {
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
		} catch (Exception e) {
			logger.e(e);
		}
		flag = true;
		return flag;
	}

}
