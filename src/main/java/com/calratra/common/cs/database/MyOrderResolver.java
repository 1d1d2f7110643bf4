/*
 * Stores video order records in the myorder table behind a content provider and reads them back as
 * IVideo objects. SQL_NAME holds the table's CREATE statement, and the static block finishes it.
 * videoToContentValues turns an IVideo into one row, and both the single insert and the batch
 * insert use it. Every query filters on the account returned by Utils.getLoginUserId() at call
 * time, and every row written through videoToContentValues is stamped with that account, while the
 * update and delete methods match on _id alone or on no condition at all. Most methods log
 * provider exceptions and swallow them instead of throwing.
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

public class MyOrderResolver {

	private static final String VIDEOID = "_id";
	private static final String ACCOUNT_ID = "account_id";
	private static final String VIDEODESC = "videoDesc";
	private static final String VIDEOTITLE = "videoTitle";
	private static final String PICURL = "picUrl";
	private static final String UPLOADERID = "uploaderId";
	private static final String UPLOADERNAME = "uploaderName";
	private static final String PERIOD = "period";
	private static final String PUBLISHTIME = "publishTime";
	private static final String USERLOCALVIDEOURL = "userLocalVideoUrl";
	private static final String CHECKFLAG = "checkFlag";
	private static final String OPENFLAG = "openFlag";
	private static final String PREDID = "predId";
	private static final String PREDNAME = "predName";
	private static final String MEDIASIZE = "mediaSize";
	private static final String UPLOADERPICURL = "uploaderPicUrl";
	private static final String RATING = "rating";
	private static final String KNOWLEDGEPOINTS = "knowledgePoints";
	private static final String EXAMPLE = "example";
	private static final String PAYSTATUS = "payStatus";
	private static final String TEACHERNAME = "teacherName";
	private static final String TEACHERID = "teacherId";
	private static final String VIDEOTIME = "videoTime";
	private static final String TOP = "top";
	private static final String STEP = "step";
	private static final String TEACHERPICURL = "teacherPicUrl";
	private static final String PLAYURL = "playUrl";
	private static final String DOWNLOADURL = "downloadUrl";
	private static final String M3U8URL = "m3u8Url";
	private static final String OPTIONNAME = "optionName";
	private static final String UPDATETIME = "updateTime";
	private static final String CATEGORY = "category";
	private static final String OPERTYPE = "operType";
	private static final String PLAYURLLIST = "playurllist";
	private static final String PLAYURLLISTSIZE = "playurllistSize";
	private static final String SORTRANK = "sortrank";
	private static final String PRICE = "price";
	private static final String HTMLURL = "HTMLURL";
	private static final String OFFLINE = "offline";
	private static final String OPTIONID = "optionid";
	public static final String TB_NAME = "myorder";
	/**
	 * The authority in this URI is repeated as a literal in every applyBatch call below, so the
	 * two must stay identical or batches would go to a different provider than single inserts and
	 * queries.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/" + TB_NAME);

	/**
	 * Static initializers run in textual order, so this field builds the opening of the statement
	 * before the static block below appends the rest; _id is declared integer primary key, so one
	 * video id maps to at most one row.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME)
			.append("( ").append(VIDEOID).append(" integer primary key,")
			.append(ACCOUNT_ID).append(" text, ").append(VIDEODESC);
	static {
		// Integer columns hold flags, ratings, ranks, category and the 0/1 offline value. Column
		// order here does not matter to the queries, because each query names its columns in its
		// own projection.
		SQL_NAME.append(" text, ").append(VIDEOTITLE).append(" text, ")
				.append(PICURL).append(" text, ").append(UPLOADERID)
				.append(" text, ").append(UPLOADERNAME).append(" text, ")
				.append(PERIOD).append(" text, ").append(PUBLISHTIME)
				.append(" text, ").append(USERLOCALVIDEOURL).append(" text, ")
				.append(CHECKFLAG).append(" integer, ").append(OPENFLAG)
				.append(" integer, ").append(PREDID).append(" text, ")
				.append(PREDNAME).append(" text, ").append(MEDIASIZE)
				.append(" text, ").append(UPLOADERPICURL).append(" text, ")
				.append(RATING).append(" integer, ").append(KNOWLEDGEPOINTS)
				.append(" text, ").append(M3U8URL).append(" text, ")
				.append(EXAMPLE).append(" text, ").append(PAYSTATUS)
				.append(" integer, ").append(TEACHERNAME).append(" text, ")
				.append(TEACHERID).append(" text, ").append(VIDEOTIME)
				.append(" text, ").append(OFFLINE).append(" integer, ")
				.append(CATEGORY).append(" integer, ").append(TOP)
				.append(" integer, ").append(STEP).append(" integer, ")
				.append(TEACHERPICURL).append(" text, ").append(UPDATETIME)
				.append(" text, ").append(PLAYURL).append(" text, ")
				.append(DOWNLOADURL).append(" text, ").append(OPERTYPE)
				.append(" text, ").append(PLAYURLLIST).append(" text, ")
				.append(PLAYURLLISTSIZE).append(" text, ").append(SORTRANK)
				.append(" integer, ").append(PRICE).append(" text, ")
				.append(OPTIONID).append(" text, ").append(HTMLURL)
				.append(" text, ").append(OPTIONNAME).append(" text );");
	}

	private ContentResolver resolver = null;
	@SuppressWarnings("unused")
	private Context cxt;

	/**
	 * Takes the resolver once from the given context, and every later call reuses it.
	 */
	public MyOrderResolver(Context cxt) {
		this.cxt = cxt;
		resolver = cxt.getContentResolver();
	}

	/**
	 * The account column is filled from the current login when this runs, not from the item, so
	 * the row belongs to whichever user is logged in at save time.
	 */
	public static ContentValues videoToContentValues(IVideo f) {
		ContentValues initValues = new ContentValues();
		initValues.put(VIDEOID, f.getVideoId());
		initValues.put(ACCOUNT_ID, Utils.getLoginUserId());
		initValues.put(VIDEODESC, f.getVideoDesc());
		initValues.put(VIDEOTITLE, f.getVideoTitle());
		initValues.put(PICURL, f.getPicUrl());
		initValues.put(UPLOADERID, f.getUploaderId());
		initValues.put(UPLOADERNAME, f.getUploaderName());
		initValues.put(PERIOD, f.getPeriod());
		initValues.put(PUBLISHTIME, f.getCreateTime());
		initValues.put(USERLOCALVIDEOURL, f.getUserLocalVideoUrl());
		initValues.put(CHECKFLAG, f.getCheckFlag());
		initValues.put(OPENFLAG, f.getOpenFlag());
		initValues.put(PREDID, f.getPredId());
		initValues.put(PREDNAME, f.getPredName());
		initValues.put(MEDIASIZE, f.getMediaSize());
		initValues.put(UPLOADERPICURL, f.getUploaderPicUrl());
		initValues.put(RATING, f.getRating());
		initValues.put(KNOWLEDGEPOINTS, f.getKnowledgePoints());
		initValues.put(EXAMPLE, f.getExample());
		initValues.put(PAYSTATUS, f.getPayStatus());
		initValues.put(TEACHERNAME, f.getTeacherName());
		// The boolean is stored as 1 or 0, and the list and single-record queries turn 0 back into
		// false and any other value into true.
		initValues.put(OFFLINE, f.isOffline() ? 1 : 0);
		initValues.put(TEACHERID, f.getTeacherId());
		initValues.put(VIDEOTIME, f.getVideoTime());
		initValues.put(TOP, f.getTop());
		initValues.put(STEP, f.getStep());
		initValues.put(TEACHERPICURL, f.getTeacherPicUrl());
		initValues.put(PLAYURL, f.getPlayUrl());
		initValues.put(M3U8URL, f.getM3u8Url());
		initValues.put(OPTIONNAME, f.getOptionName());
		initValues.put(OPTIONID, f.getOptionId());
		initValues.put(CATEGORY, f.getCategory());
		initValues.put(UPDATETIME, f.getUpdateTime());
		initValues.put(OPERTYPE, f.getOperType());
		initValues.put(PLAYURLLIST, f.getPlayUrlList());
		initValues.put(PLAYURLLISTSIZE, f.getPlayUrlListSize());
		initValues.put(SORTRANK, f.getSortrank());
		initValues.put(HTMLURL, f.getHtmlUrl());
		initValues.put(PRICE, f.getPrice());
		return initValues;
	}

	/**
	 * Returns the URI the provider gives for the new row, or null when the insert throws and the
	 * error is logged.
	 */
	public Uri saveVideo(IVideo item) {
		Uri id = null;
		try {
			id = resolver.insert(CONTENT_URI, videoToContentValues(item));
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}

	/**
	 * A null or empty list returns at once without touching the provider, and null items are
	 * skipped. All inserts go through a single applyBatch call, and the returned value stays null
	 * on every path.
	 */
	public Uri saveVideos(List<IVideo> list) {
		Uri id = null;
		if (list == null || list.size() == 0) {
			return id;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (IVideo item : list) {
			if (item == null) {
				continue;
			}
			ops.add(ContentProviderOperation.newInsert(CONTENT_URI)
					.withValues(videoToContentValues(item)).build());
		}
		try {
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}

	/**
	 * Returns the current account's rows with operType other than 3, ordered by sortrank
	 * ascending, optionally narrowed by title substring and option id; an empty list comes back
	 * when nothing matches or any step throws, including a null cursor.
	 */
	public List<IVideo> queryAllOrderVideo(String querystr, String optionId) {
		List<IVideo> list = new ArrayList<IVideo>();
		try {
			String account_id = Utils.getLoginUserId();
			String[] columns = new String[] { VIDEOID, VIDEODESC, VIDEOTITLE,
					PICURL, UPLOADERID, UPLOADERNAME, PERIOD, PUBLISHTIME,
					USERLOCALVIDEOURL, CHECKFLAG, OPENFLAG, PREDID, PREDNAME,
					MEDIASIZE, UPLOADERPICURL, RATING, KNOWLEDGEPOINTS,
					EXAMPLE, PAYSTATUS, TEACHERNAME, TEACHERID, VIDEOTIME, TOP,
					STEP, TEACHERPICURL, PLAYURL, OPTIONNAME, UPDATETIME,
					CATEGORY, OPERTYPE, PLAYURLLIST, SORTRANK, PRICE,
					DOWNLOADURL, M3U8URL, PLAYURLLISTSIZE, OFFLINE, HTMLURL };
			String where = "";
			List<String> args = new ArrayList<String>();
			args.add(String.valueOf(account_id));
			// The search text is wrapped in % and quoted with sqlEscapeString rather than bound as
			// an argument, so % or _ typed by the user still act as LIKE wildcards.
			if (!StringUtil.isNull(querystr)) {
				where += " and " + VIDEOTITLE + " like "
						+ DatabaseUtils.sqlEscapeString("%" + querystr + "%");
			}
			if (!StringUtil.isNull(optionId)) {
				where += " and " + OPTIONID + " = ?";
				args.add(optionId);
			}
			// Example: querystr "abc" and optionId "7" give the selection "account_id = ? and
			// operType <> 3  and videoTitle like '%abc%' and optionid = ?" with arguments [login
			// id, "7"].
			Cursor c = resolver.query(
					CONTENT_URI,
					columns,
					ACCOUNT_ID + " = ? and " + OPERTYPE
							+ " <> 3 " + where,
					args.toArray(new String[args.size()]), SORTRANK + " ASC");
			// The count check comes before any read because moveToFirst on an empty cursor leaves
			// it on no row; the loop then steps one row at a time until the cursor passes the last
			// row.
			c.moveToFirst();
			IVideo v = null;
			if (c.getCount() > 0) {
				do {
					v = new IVideo();
					v.setVideoId(c.getString(0));
					v.setVideoDesc(c.getString(1));
					v.setVideoTitle(c.getString(2));
					v.setPicUrl(c.getString(3));
					v.setUploaderId(c.getString(4));
					v.setUploaderName(c.getString(5));
					v.setPeriod(c.getString(6));
					v.setCreateTime(c.getString(7));
					v.setUserLocalVideoUrl(c.getString(8));
					v.setCheckFlag(c.getInt(9));
					v.setOpenFlag(c.getInt(10));
					v.setPredId(c.getString(11));
					v.setPredName(c.getString(12));
					v.setMediaSize(c.getString(13));
					v.setUploaderPicUrl(c.getString(14));
					v.setRating(c.getInt(15));
					v.setKnowledgePoints(c.getString(16));
					v.setExample(c.getString(17));
					v.setPayStatus(c.getInt(18));
					v.setTeacherName(c.getString(19));
					v.setTeacherId(c.getString(20));
					v.setVideoTime(c.getString(21));
					v.setTop(c.getInt(22));
					v.setStep(c.getInt(23));
					v.setTeacherPicUrl(c.getString(24));
					v.setPlayUrl(c.getString(25));
					v.setOptionName(c.getString(26));
					v.setUpdateTime(c.getString(27));
					v.setCategory(c.getInt(28));
					v.setOperType(c.getString(29));
					v.setPlayUrlList(c.getString(30));
					v.setSortrank(c.getInt(31));
					v.setPrice(c.getString(32));
					// Index 33 is the downloadUrl column, which is not read; the reads at 34 to 37
					// follow this query's projection, which has no optionid column.
					v.setM3u8Url(c.getString(34));
					v.setPlayUrlListSize(c.getString(35));
					v.setOffline(c.getInt(36) == 0 ? false : true);
					v.setHtmlUrl(c.getString(37));
					list.add(v);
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
	 * Looks up one record by _id within the current account, excluding operType 3. Returns null
	 * when nothing matches or an error is logged; if several rows came back, the loop would keep
	 * the last one.
	 */
	public IVideo queryVideoId(String id) {
		IVideo v = null;
		try {
			String account_id = Utils.getLoginUserId();
			String[] columns = new String[] { VIDEOID, VIDEODESC, VIDEOTITLE,
					PICURL, UPLOADERID, UPLOADERNAME, PERIOD, PUBLISHTIME,
					USERLOCALVIDEOURL, CHECKFLAG, OPENFLAG, PREDID, PREDNAME,
					MEDIASIZE, UPLOADERPICURL, RATING, KNOWLEDGEPOINTS,
					EXAMPLE, PAYSTATUS, TEACHERNAME, TEACHERID, VIDEOTIME, TOP,
					STEP, TEACHERPICURL, PLAYURL, OPTIONNAME, UPDATETIME,
					CATEGORY, OPERTYPE, PLAYURLLIST, SORTRANK, PRICE,
					DOWNLOADURL, M3U8URL, OPTIONID, PLAYURLLISTSIZE, OFFLINE,
					HTMLURL };
			Cursor c = resolver.query(CONTENT_URI, columns, ACCOUNT_ID
					+ " = ? and " + OPERTYPE + " <> 3 and "
					+ VIDEOID + " = ?", new String[] {
					String.valueOf(account_id), String.valueOf(id) },
					SORTRANK + " ASC");
			c.moveToFirst();
			if (c.getCount() > 0) {
				do {
					v = new IVideo();
					v.setVideoId(c.getString(0));
					v.setVideoDesc(c.getString(1));
					v.setVideoTitle(c.getString(2));
					v.setPicUrl(c.getString(3));
					v.setUploaderId(c.getString(4));
					v.setUploaderName(c.getString(5));
					v.setPeriod(c.getString(6));
					v.setCreateTime(c.getString(7));
					v.setUserLocalVideoUrl(c.getString(8));
					v.setCheckFlag(c.getInt(9));
					v.setOpenFlag(c.getInt(10));
					v.setPredId(c.getString(11));
					v.setPredName(c.getString(12));
					v.setMediaSize(c.getString(13));
					v.setUploaderPicUrl(c.getString(14));
					v.setRating(c.getInt(15));
					v.setKnowledgePoints(c.getString(16));
					v.setExample(c.getString(17));
					v.setPayStatus(c.getInt(18));
					v.setTeacherName(c.getString(19));
					v.setTeacherId(c.getString(20));
					v.setVideoTime(c.getString(21));
					v.setTop(c.getInt(22));
					v.setStep(c.getInt(23));
					v.setTeacherPicUrl(c.getString(24));
					v.setPlayUrl(c.getString(25));
					v.setOptionName(c.getString(26));
					v.setUpdateTime(c.getString(27));
					v.setCategory(c.getInt(28));
					v.setOperType(c.getString(29));
					v.setPlayUrlList(c.getString(30));
					v.setSortrank(c.getInt(31));
					v.setPrice(c.getString(32));
					// This projection puts optionid at index 35, so playurllistSize, offline and
					// HTMLURL sit one place later than in queryAllOrderVideo.
					v.setM3u8Url(c.getString(34));
					v.setOptionId(c.getString(35));
					v.setPlayUrlListSize(c.getString(36));
					v.setOffline(c.getInt(37) == 0 ? false : true);
					v.setHtmlUrl(c.getString(38));
					c.move(1);
				} while (!c.isAfterLast());
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return v;
	}

	/**
	 * Matches on _id only, so the row is updated whatever account owns it; provider exceptions are
	 * not caught here and reach the caller.
	 */
	public void updateOfflineById(String id, boolean offline) {
		ContentValues cv = new ContentValues();
		cv.put(OFFLINE, offline ? 1 : 0);
		resolver.update(CONTENT_URI, cv, VIDEOID + " = ?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * Writes 0 to the offline column of every row of every account.
	 */
	public void clearOfflineAll() {
		ContentValues cv = new ContentValues();
		cv.put(OFFLINE, 0);
		resolver.update(CONTENT_URI, cv, null, null);
	}

	/**
	 * Returns false only for a null or empty list. Any other list gives true, even when applyBatch
	 * throws and the error is only logged; null ids are skipped and each remaining id becomes its
	 * own delete.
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
			ops.add(ContentProviderOperation.newDelete(CONTENT_URI)
					.withSelection(VIDEOID + " = ?", new String[] { item })
					.build());
		}
		try {
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
		} catch (Exception e) {
			logger.e(e);
		}
		flag = true;
		return flag;
	}

	/**
	 * Reads the largest sortrank among the current account's operType 1 rows for the given option.
	 * Example: stored ranks 4 and 9 return 9.
	 */
	public int queryMaxRank(String optionid) {
		int max = 0;
		try {
			Cursor c = resolver.query(CONTENT_URI, new String[] { "max("
					+ SORTRANK + ") as max" }, ACCOUNT_ID + " = ? and "
					+ OPERTYPE + " = " + 1 + "  and " + OPTIONID + " = ?",
					new String[] { String.valueOf(Utils.getLoginUserId()),
							String.valueOf(optionid) }, null);
			c.moveToFirst();
			if (c.getCount() > 0) {
				max = c.getInt(0);
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		// A result of 0 covers three cases, which are no matching rows, a highest rank of 0, or a
		// logged failure, and all of them return Integer.MAX_VALUE.
		if (max == 0) {
			max = Integer.MAX_VALUE;
		}
		return max;
	}

	/**
	 * Returns the largest updateTime among the current account's operType 1 rows for the option,
	 * or null when no row matches or the query fails. The column is text, so SQLite compares the
	 * values as strings.
	 */
	public String queryMaxTime(String optionid) {
		String starttime = null;
		try {
			String where = " and " + OPTIONID + " = ?";
			Cursor c = resolver.query(CONTENT_URI, new String[] { "max("
					+ UPDATETIME + ") as max" }, ACCOUNT_ID + " = ? and "
					+ OPERTYPE + " == " + 1 + " " + where,
					new String[] { String.valueOf(Utils.getLoginUserId()),
							String.valueOf(optionid) }, null);
			c.moveToFirst();
			if (c.getCount() > 0) {
				starttime = c.getString(0);
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return starttime;
	}

	/**
	 * With no selection, this deletes every row of every account, not just the logged-in one.
	 */
	public void deleteAll() {
		try {
			resolver.delete(CONTENT_URI, null, null);
		} catch (Exception e) {
			logger.e(e);
		}
	}

}
