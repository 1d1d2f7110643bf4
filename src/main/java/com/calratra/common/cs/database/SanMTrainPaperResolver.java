/*
 * Stores and reads test papers for the logged-in user through a content provider table, with each
 * instance bound to one paper type. The constructor fixes that type and obtains a ContentResolver.
 * Every insert, single or batch, goes through testPaperToContentValues, which stamps the type and
 * the current login user id onto the row. The listing and max-time queries filter on both values,
 * deletes filter on the type, and the max-rank query filters on the user only. SQL_NAME holds the
 * CREATE TABLE statement for the table behind CONTENT_URI, and its column names are the private
 * constants below.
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

public class SanMTrainPaperResolver {
	public static final String TB_NAME = "sanmtrainpaper";
	/**
	 * The path segment is TB_NAME, so the URI and the table created by SQL_NAME name the same
	 * table.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/"
			+ TB_NAME);
	private static final String TESTPAPER_ID = "_id";
	private static final String TESTPAPERTITLE = "testpapertitle";
	private static final String TESTTIME = "testtime";
	private static final String ACCOUNT_ID = "accountId";
	private static final String OPTIONID = "optionId";
	private static final String SORTRANK = "sortrank";
	private static final String UPDATETIME = "updateTime";
	private static final String OPERTYPE = "operType";
	private static final String CREATETIME = "createtime";
	private static final String TESTPAPERTYPE = "testPaperType";
	/**
	 * The _id column is text here, so paper ids are stored and matched as strings. The column
	 * names must match the keys written by testPaperToContentValues.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ")// -- 创建表SQL前缀
			.append(TB_NAME)// -- 表名
			.append("( ")// -- 表字段
			.append(TESTPAPER_ID).append(" text primary key, ")// -- 主键
			.append(TESTPAPERTITLE).append(" text, ")
			.append(ACCOUNT_ID).append(" text, ")
			.append(OPTIONID).append(" text, ")
			.append(OPERTYPE).append(" text, ")
			.append(SORTRANK).append(" integer, ")
			.append(TESTPAPERTYPE).append(" integer, ")
			.append(UPDATETIME).append(" text, ")
			.append(CREATETIME).append(" text, ")
			.append(TESTTIME).append(" integer ")
			.append(");");
	/**
	 * Set by the constructor and passed as a selection argument, so two instances built with
	 * different types insert and list separate rows.
	 */
	private String testPaperType = "1";
	private ContentResolver resolver = null;
	public SanMTrainPaperResolver(Context cxt,String testPaperType){
		this.testPaperType = testPaperType;
		resolver = cxt.getContentResolver();
	}

	/**
	 * The account id comes from the current login, not from the paper, and the type comes from
	 * this instance. A paper saved while another user is logged in is therefore filed under that
	 * user.
	 */
	public ContentValues testPaperToContentValues(TestPaper f) {
		ContentValues initValues = new ContentValues();
		initValues.put(TESTPAPER_ID, f.getTestPaperId());
		initValues.put(TESTPAPERTITLE, f.getTestPaperTitle());
		initValues.put(TESTTIME, f.getTestTime());
		initValues.put(ACCOUNT_ID, Utils.getLoginUserId());
		initValues.put(OPTIONID, f.getOptionId());
		initValues.put(SORTRANK, f.getSortrank());
		initValues.put(UPDATETIME,f.getUpdateTime());
		initValues.put(OPERTYPE,f.getOperType());
		initValues.put(CREATETIME,f.getCreateTime());
		initValues.put(TESTPAPERTYPE,testPaperType);
		return initValues;
	}

	public Uri saveTestPaper(TestPaper f) {
		Uri id = null;
		try {
			// Provider exceptions are logged and swallowed, so the caller gets a null Uri instead
			// of an exception.
			id = resolver.insert(CONTENT_URI, testPaperToContentValues(f));
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}
	
	public Uri saveTestPapers(List<TestPaper> testPapers) {
		Uri id = null;
		// A null or empty list does nothing, and null entries are skipped when the operations are
		// built.
		if (testPapers != null && testPapers.size() != 0) {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (TestPaper item : testPapers) {
				if (item != null) {
					operations.add(ContentProviderOperation
							.newInsert(CONTENT_URI)
							.withValues(testPaperToContentValues(item))
							.build());
				}
			}
			try {
				// All inserts are sent in one applyBatch call to the authority that CONTENT_URI
				// uses. An exception from the batch is logged and not rethrown.
				resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2",operations);
			} catch (Exception e) {
				logger.e(e);
			}
		}
		return id;
	}
	
	/**
	 * 查询当前用户在指定分类下的所有试卷
	 * 
	 * @param optionId
	 *            分类ID
	 * @param titleLike
	 *            未使用
	 * @return
	 */
	public List<TestPaper> queryAllTestPapers(String optionId,
			String titleLike) {
		List<TestPaper> testPapers = new ArrayList<TestPaper>();
		try {
			String account_id = Utils.getLoginUserId();
			// The cursor reads below go by position in this array. For example, index 9 is
			// CREATETIME, and indexes 7 and 8 are fetched but not copied. Reordering this array
			// without changing the indexes would put values into the wrong setters.
			String[] columns = { TESTPAPER_ID, TESTPAPERTITLE, TESTTIME,OPTIONID,SORTRANK, UPDATETIME,OPERTYPE,ACCOUNT_ID,TESTPAPERTYPE,CREATETIME};
			String where = ACCOUNT_ID + " = ?" + " and " + OPTIONID + " = ?" + " and " + TESTPAPERTYPE + " = ?";
			String[] whereArgs = { String.valueOf(account_id), String.valueOf(optionId), String.valueOf(testPaperType) };
			// The selection arguments fill the placeholders in order: the user id, then optionId,
			// then this instance's type. Rows come back in ascending sortrank.
			Cursor c = resolver.query(CONTENT_URI, columns, where,
					whereArgs, SORTRANK + " ASC ");
			// moveToFirst and the count check guard the do-while. An empty result returns an empty
			// list, and otherwise the loop advances one row at a time until the cursor passes the
			// last row.
			c.moveToFirst();
			if (c.getCount() > 0) {
				do {
					TestPaper testPaper = new TestPaper();
					testPaper.setTestPaperId(c.getString(0));
					testPaper.setTestPaperTitle(c.getString(1));
					testPaper.setTestTime(c.getInt(2));
					testPaper.setOptionId(c.getString(3));
					testPaper.setSortrank(c.getInt(4));
					testPaper.setUpdateTime(c.getString(5));
					testPaper.setOperType(c.getString(6));
					testPaper.setCreateTime(c.getString(9));
					testPapers.add(testPaper);
					c.move(1);
				} while (!c.isAfterLast());
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return testPapers;
	}
	
	public int queryMaxRank(String optionId) {
		int rank = 0;
		try {
			// Takes the highest sortrank among this user's rows with operType 1 in the given
			// category, across every paper type.
			Cursor c = resolver
					.query(CONTENT_URI, new String[] { "max(" + SORTRANK + ") as max" },
							ACCOUNT_ID + " = ?"
									+ " and "
									+ OPERTYPE
									+ " = 1 "
									+ " and "
									+ OPTIONID
									+ " = ?",
							new String[] { String.valueOf(Utils.getLoginUserId()), String.valueOf(optionId) }, null);
			c.moveToFirst();
			if (c.getCount() > 0) {
				// max() over no matching rows still returns one row holding NULL, which getInt
				// reads as 0.
				rank = c.getInt(0);
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		// A 0 from an empty match, a NULL maximum or a caught exception all become
		// Integer.MAX_VALUE. A real maximum of 0 becomes Integer.MAX_VALUE as well.
		if(rank == 0){
			rank = Integer.MAX_VALUE;
		}
		return rank;
	}
	
	public String queryMaxTime(String optionId) {
		String time = null;
		try {
			// Same filter as queryMaxRank plus this instance's type. updateTime is a text column,
			// so max() compares the values as strings.
			Cursor c = resolver
					.query(CONTENT_URI, new String[] { "max(" + UPDATETIME + ") as max" },
							ACCOUNT_ID + " = ?"
							+ " and "
							+ OPERTYPE
							+ " = 1 "
							+ " and "
							+ OPTIONID
							+ " = ?"
							+ " and "
							+ TESTPAPERTYPE
							+ " = ?",
							new String[] { String.valueOf(Utils.getLoginUserId()), String.valueOf(optionId), String.valueOf(testPaperType) }, null);
			c.moveToFirst();
			if (c.getCount() > 0) {
				time = c.getString(0);
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		// Null when nothing matched, or when the query threw and the exception was logged.
		return time;
	}
	
	/**
	 * Builds one delete per non-null id, matching both the id and this instance's type, with no
	 * filter on the account. Returns true for any non-empty list, even when every entry is null.
	 */
	public boolean deleteByIds(List<String> ids) {
		boolean rlt = false;
		if (ids != null && ids.size() != 0) {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (String item : ids) {
				if (item != null) {
					operations
							.add(ContentProviderOperation
									.newDelete(CONTENT_URI)
									.withSelection(
											TESTPAPER_ID + " = ?"
												+ " and "
												+ TESTPAPERTYPE + " = ?",
											new String[] { item, String.valueOf(testPaperType) })
									.build());

				}
			}
			try {
				resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2",
						operations);
			} catch (Exception e) {
				logger.e(e);
			}
			rlt = true;
		}
		return rlt;
	}
	
}
