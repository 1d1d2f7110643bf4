/*
 * Keeps a per-account list of teachers in the latest_teacher table, reached through a content
 * provider, and reads it back. Rows are inserted singly or in batches from ITeacher objects. Reads
 * are scoped to the logged-in account from Utils.getLoginUserId() and optionally to an option id,
 * and are sorted by sortrank. deleteTeachers hides rows by setting operType to 3, which the list
 * queries filter out, while deleteByIds removes rows outright. Provider exceptions are logged
 * rather than thrown, so callers see default results instead of errors.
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

public class LatestTeacherResolver {
	/**
	 * Table name, also used as the last path segment of CONTENT_URI.
	 */
	public final static String TB_NAME = "latest_teacher";

	/**
	 * Holds the teacher id, the text primary key; both delete methods select rows by this column.
	 */
	private final static String TEACHERID = "_id";
	private final static String TEACHERUSERID = "teacherUserId";
	private final static String ACCOUNT_ID = "accountId";
	private final static String TEACHERNAME = "teacherName";
	private final static String TEACHERDESC = "teacherDesc";
	private final static String PICURL = "picUrl";

	private final static String RATING = "rating";
	/**
	 * The value 3 marks a row as deleted, and the list queries skip it; queryMaxRank counts only
	 * rows whose value is 1.
	 */
	private final static String OPERTYPE = "operType";

	private final static String TAG = "tag";
	private final static String UPDATETIME = "updateTime";
	private final static String CREATETIME = "createTime";
	private final static String SORTRANK = "sortrank";
	private final static String OPTIONID = "optionId";

	/**
	 * The authority in this URI must match the authority string passed to applyBatch in the batch
	 * methods, or batches go to a different provider.
	 */
	public final static Uri CONTENT_URI = Uri.parse("content://"
			+ "com.calratra.common.content.provider.com.calratra.edu.haitian2" + "/" + TB_NAME);

	/**
	 * Table DDL: rating and sortrank are integers and every other column is text, so
	 * max(updateTime) compares strings rather than numbers.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer().append(
			"CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ").append(
			TEACHERID).append(" text primary key,").append(TEACHERUSERID).append(
			" text, ").append(ACCOUNT_ID).append(" text, ").append(TEACHERNAME)
			.append(" text, ").append(TEACHERDESC).append(" text, ").append(
					PICURL).append(" text, ").append(OPTIONID).append(" text, ")
			.append(TAG).append(" text, ").append(RATING).append(
					" integer, ").append(SORTRANK).append(" integer, ").append(
					OPERTYPE).append(" text, ").append(UPDATETIME).append(" text, ").append(CREATETIME).append(
					" text );");

	private ContentResolver resolver = null;

	/**
	 * @methodName:LatestTeacherResolver
	 * @param cxt
	 */
	public LatestTeacherResolver(Context cxt) {
		// The resolver is fetched once here and reused by every query and batch.
		resolver = cxt.getContentResolver();
	}

	/**
	 * @methodName:teacherToContentValues
	 * @description:将ITeacher转换为ContentValues
	 * @param f
	 * @return
	 */
	public static ContentValues teacherToContentValues(ITeacher f) {
		// Fills all 13 table columns; accountId comes from getUserId, which must equal the login
		// user id for the queries below to see the row.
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

	/**
	 * @methodName:saveTeacher
	 * @description:保存教师
	 * @param item
	 * @return
	 */
	public Uri saveTeacher(ITeacher item) {
		Uri id = null;
		try {
			// On failure the exception is logged and null is returned.
			id = resolver.insert(CONTENT_URI, teacherToContentValues(item));
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}

	/**
	 * @methodName:saveTeacher
	 * @description:保存教师
	 * @param list
	 * @return
	 */
	public Uri saveTeacher(List<ITeacher> list) {
		Uri id = null;
		// A null or empty list returns at once without contacting the provider.
		if (list == null || list.size() == 0)
			return id;

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (ITeacher item : list) {
			if (null != item) {
				// Null entries are skipped; each remaining teacher becomes its own insert
				// operation in one batch.
				ops.add(ContentProviderOperation.newInsert(CONTENT_URI).withValues(teacherToContentValues(item)).build());

			}
		}

		try {
			// If the batch throws, the exception is only logged.
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}

	/**
	 * @methodName:queryMaxTime
	 * @description:获取最大时间
	 * @return
	 */
	public String queryMaxTime(String optionId) {
		Cursor c = null;
		String startTime = null;
		try {
			// Single aggregate column bound to the current account and option; a null optionId is
			// bound as the text "null" by String.valueOf.
			c = resolver.query(CONTENT_URI, new String[] { "max(" + UPDATETIME + ") as max" }, ACCOUNT_ID + " = ?" + " and "+OPTIONID
							+ " = ?", new String[] { String.valueOf(Utils.getLoginUserId()), String.valueOf(optionId) }, null);
			c.moveToFirst();
			// An aggregate query returns one row even when nothing matches, in which case max is
			// SQL NULL and getString yields null.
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
	 * @methodName:queryMaxRank
	 * @description:获取最大排序值，没有时返回Integer.MAX_VALUE
	 * @return
	 */
	public int queryMaxRank(String optionId) {
		Cursor c = null;
		// Starts at 0 so that a failed query also falls through to the MAX_VALUE substitution
		// below.
		int maxRank = 0;
		try {
			// Only rows with operType 1 count toward the maximum rank.
			c = resolver.query(CONTENT_URI, new String[] { "max(" + SORTRANK + ") as max" }, ACCOUNT_ID + " = ?"+" and "+OPERTYPE+" = 1 "
					+ " and "+OPTIONID+" = ?", new String[] { String.valueOf(Utils.getLoginUserId()), String.valueOf(optionId) }, null);
			c.moveToFirst();
			if (c.getCount() > 0) {
				maxRank = c.getInt(0);
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}

		// getInt reads a NULL max as 0, so "no rows" and "highest rank is 0" both become
		// Integer.MAX_VALUE; ranks 2 and 5 return 5.
		if (maxRank == 0)
			maxRank = Integer.MAX_VALUE;

		return maxRank;
	}

	/**
	 * @methodName:queryAllTeachers
	 * @description:查询未删除的教师，可按教师名模糊匹配
	 * @return
	 */
	public List<ITeacher> queryAllTeachers(String optionId, String like) {
		Cursor c = null;
		List<ITeacher> list = new ArrayList<ITeacher>();
		try {
			String account_id = Utils.getLoginUserId();
			String[] columns = new String[] { TEACHERID, TEACHERUSERID, TEACHERNAME, TEACHERDESC, PICURL, RATING, OPERTYPE,
					UPDATETIME, CREATETIME, SORTRANK, OPTIONID, TAG };
			List<String> args = new ArrayList<String>();
			// Hides rows soft-deleted by deleteTeachers.
			String where = ACCOUNT_ID + " = ? and " + OPERTYPE + " <> 3 ";
			args.add(String.valueOf(account_id));

			// An optionId of "0", or one that StringUtil.isNull accepts, leaves out the option
			// filter, so teachers from every option are returned.
			if (!"0".equals(optionId) && !StringUtil.isNull(optionId)) {
				where += " and " + OPTIONID + " = ?";
				args.add(optionId);
			}

			if (like != null && like.trim().length() > 0) {
				// 按教师名模糊匹配
				where += " and " + TEACHERNAME + " like ?";
				// The term is wrapped in % for a substring match, so "ab" matches "xaby"; any % or
				// _ typed by the user also acts as a wildcard.
				args.add("%" + like + "%");
			}

			// Ascending sortrank gives the display order.
			c = resolver.query(CONTENT_URI, columns, where, args.toArray(new String[args.size()]), SORTRANK + " ASC");
			c.moveToFirst();

			if (c.getCount() > 0) {
				do {
					ITeacher f = new ITeacher();

					// Indices 0 to 11 follow the order of the columns array; change both together.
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
					// Steps forward one row; the loop ends once the cursor passes the last row.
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
	 * @methodName:queryAllTeachers
	 * @description:查询未删除的教师
	 * @param optionId
	 * @return
	 */
	public List<ITeacher> queryAllTeachers(String optionId) {
		Cursor c = null;
		List<ITeacher> list = new ArrayList<ITeacher>();
		try {
			String account_id = Utils.getLoginUserId();
			String[] columns = new String[] { TEACHERID, TEACHERUSERID, TEACHERNAME, TEACHERDESC, PICURL, RATING, OPERTYPE,
					UPDATETIME, CREATETIME, SORTRANK, OPTIONID, TAG };
			List<String> args = new ArrayList<String>();
			// Same account and deletion filter as the overload above, without a name match.
			String where = ACCOUNT_ID + " = ? and " + OPERTYPE + " <> 3 ";
			args.add(String.valueOf(account_id));

			if (!"0".equals(optionId) && !StringUtil.isNull(optionId)) {
				where += " and " + OPTIONID + " = ?";
				args.add(optionId);
			}

			c = resolver.query(CONTENT_URI, columns, where, args.toArray(new String[args.size()]), SORTRANK + " ASC");
			c.moveToFirst();

			if (c.getCount() > 0) {
				do {
					ITeacher f = new ITeacher();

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
	 * @methodName:deleteTeachers
	 * @description:删除教师
	 * @param list
	 * @return
	 */
	public Uri deleteTeachers(List<ITeacher> list) {
		Uri id = null;
		if (list == null || list.size() == 0)
			return id;

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (ITeacher item : list) {
			if (null != item) {
				// Soft delete: sets operType to 3 on the row with this teacher's id, so the row
				// stays in the table but the list queries exclude it.
				ops.add(ContentProviderOperation.newUpdate(CONTENT_URI).withValue(OPERTYPE,
						Integer.valueOf(3)).withSelection(TEACHERID
						+ " = ?", new String[] { String.valueOf(item.getTeacherId()) }).build());
			}
		}

		try {
			// All updates go in one batch; an exception is logged and the method still returns.
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}

	/**
	 * @methodName:deleteByIds
	 * @description:通过ids删除记录
	 * @param ids
	 * @return
	 */
	public boolean deleteByIds(List<String> ids) {
		boolean flag = false;

		if (ids == null || ids.size() == 0)
			return flag;

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (String item : ids) {
			if (null != item) {
				// Hard delete: each non-null id becomes a delete of the row with that _id.
				ops.add(ContentProviderOperation.newDelete(CONTENT_URI).withSelection(TEACHERID
						+ " = ?", new String[] { item }).build());
			}
		}

		try {
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
		} catch (Exception e) {
			logger.e(e);
		}
		// Set after the batch call, including when the batch threw and was logged.
		flag = true;

		return flag;
	}
}
