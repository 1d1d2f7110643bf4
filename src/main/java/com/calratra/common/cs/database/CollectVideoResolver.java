/*
 * Stores each account's collected videos through the content provider at CONTENT_URI.
 * toContentValues turns a video into a row tagged with the logged-in user id and the collect time,
 * and toVideo reads a row back in PROJECTION order. Saves, deletes, status checks, play-address
 * updates and the full list all filter on Utils.getLoginUserId(); queryVideoById takes its user id
 * from the caller instead. The two order updates select by video id or pay status only, so they
 * change the rows of every account. SQL_NAME holds the table definition that the provider's unique
 * pair relies on.
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：收藏视频数据操作类. Keeps the videos each user has collected in the "collect_video"
 * table, one row per video and account.
 */
public class CollectVideoResolver {
	/**
	 * Also the last path segment of CONTENT_URI, so renaming it changes the address every call
	 * here uses.
	 */
	public static final String TB_NAME = "collect_video";

	private static final String ID = "_id";
	private static final String VIDEOID = "videoId";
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
	private static final String OPTIONNAME = "optionName";
	private static final String UPDATETIME = "updateTime";
	private static final String CATEGORY = "category";
	private static final String OPERTYPE = "operType";
	private static final String PLAYURLLIST = "playurllist";
	/**
	 * The constant named OPTIONID maps to the column packageid, so the option id of a video is
	 * stored and read under that column name.
	 */
	private static final String OPTIONID = "packageid";
	private static final String SORTRANK = "sortrank";
	private static final String PRICE = "price";
	private static final String HTMLURL = "htmlurl";
	private static final String M3U8URL = "m3u8Url";
	// 收藏时间
	private static final String COLLECTTIME = "collectTime";

	/**
	 * Filled from Utils.getLoginUserId() on each insert; it is half of the unique key, which keeps
	 * different users' records of one video apart.
	 */
	private static final String ACCOUNT_ID = "account_id";

	/**
	 * The same string forms CONTENT_URI and is passed to applyBatch, so both must name the
	 * provider that owns the table; ContentValidResolver uses the identical authority.
	 */
	private static final String AUTHORITY = "com.calratra.common.content.provider.com.calratra.edu.haitian2";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TB_NAME);

	/**
	 * The read order of every query; the cursor getters in toVideo use these positions.
	 */
	private static final String[] PROJECTION = { VIDEOID, VIDEODESC, VIDEOTITLE, PICURL,
			UPLOADERID, UPLOADERNAME, PERIOD, PUBLISHTIME, USERLOCALVIDEOURL,
			CHECKFLAG, OPENFLAG, PREDID, PREDNAME,
			MEDIASIZE, UPLOADERPICURL, RATING, KNOWLEDGEPOINTS, EXAMPLE, PAYSTATUS, TEACHERNAME, TEACHERID, VIDEOTIME,
			TOP, STEP, TEACHERPICURL,
			PLAYURL, OPTIONNAME, UPDATETIME, CATEGORY, OPERTYPE, PLAYURLLIST, OPTIONID, SORTRANK, PRICE,
			HTMLURL, M3U8URL
	};

	/**
	 * A video is collected once per account: the unique pair (videoId, account_id) lets the
	 * provider's replacing insert overwrite an earlier record of the same video.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer();

	static {
		// Column order here differs from PROJECTION without harm, because queries name their
		// columns; _id and collectTime are stored but never read back, and collectTime is used
		// only for sorting.
		SQL_NAME.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ")
				.append(ID).append(" integer primary key autoincrement,")
				.append(VIDEOID).append(" text, ")
				.append(ACCOUNT_ID).append(" text, ")
				.append(VIDEODESC).append(" text, ")
				.append(VIDEOTITLE).append(" text, ")
				.append(PICURL).append(" text, ")
				.append(UPLOADERID).append(" text, ")
				.append(UPLOADERNAME).append(" text, ")
				.append(PERIOD).append(" text, ")
				.append(PUBLISHTIME).append(" text, ")
				.append(USERLOCALVIDEOURL).append(" text, ")
				.append(CHECKFLAG).append(" integer, ")
				.append(OPENFLAG).append(" integer, ")
				.append(PREDID).append(" text, ")
				.append(PREDNAME).append(" text, ")
				.append(MEDIASIZE).append(" text, ")
				.append(UPLOADERPICURL).append(" text, ")
				.append(RATING).append(" integer, ")
				.append(KNOWLEDGEPOINTS).append(" text, ")
				.append(OPTIONID).append(" text,")
				.append(EXAMPLE).append(" text, ")
				.append(PAYSTATUS).append(" integer, ")
				.append(TEACHERNAME).append(" text, ")
				.append(TEACHERID).append(" text, ")
				.append(VIDEOTIME).append(" text, ")
				.append(PRICE).append(" text, ")
				.append(HTMLURL).append(" text, ")
				.append(M3U8URL).append(" text, ")
				.append(CATEGORY).append(" integer, ")
				.append(TOP).append(" integer, ")
				.append(STEP).append(" integer, ")
				.append(TEACHERPICURL).append(" text, ")
				.append(UPDATETIME).append(" text, ")
				.append(PLAYURL).append(" text, ")
				.append(OPERTYPE).append(" text, ")
				.append(PLAYURLLIST).append(" text, ")
				.append(SORTRANK).append(" integer, ")
				.append(OPTIONNAME).append(" text, ")
				.append(COLLECTTIME).append(" integer, ")
				.append("unique(").append(VIDEOID).append(", ").append(ACCOUNT_ID).append(")")
				.append(");");
	}

	/**
	 * Taken from the context once; every later call goes through it, so the class holds no rows of
	 * its own.
	 */
	private ContentResolver resolver = null;

	public CollectVideoResolver(Context cxt) {
		resolver = cxt.getContentResolver();
	}

	/**
	 * 将IVideo to ContentValues; the row is tagged with the logged-in user and the current time.
	 */
	private static ContentValues toContentValues(IVideo video) {
		ContentValues initValues = new ContentValues();
		initValues.put(VIDEOID, video.getVideoId());
		// The account comes from the current login, not from the video, so saving while logged out
		// tags the row with whatever id Utils returns then.
		initValues.put(ACCOUNT_ID, Utils.getLoginUserId());
		initValues.put(VIDEODESC, video.getVideoDesc());
		initValues.put(VIDEOTITLE, video.getVideoTitle());
		initValues.put(PICURL, video.getPicUrl());
		initValues.put(UPLOADERID, video.getUploaderId());
		initValues.put(UPLOADERNAME, video.getUploaderName());
		initValues.put(PERIOD, video.getPeriod());
		// Written from getCreateTime and read back at index 7 with setCreateTime, so the column
		// name publishTime holds the create time.
		initValues.put(PUBLISHTIME, video.getCreateTime());
		initValues.put(USERLOCALVIDEOURL, video.getUserLocalVideoUrl());
		initValues.put(CHECKFLAG, video.getCheckFlag());
		initValues.put(OPENFLAG, video.getOpenFlag());
		initValues.put(PREDID, video.getPredId());
		initValues.put(PREDNAME, video.getPredName());
		initValues.put(MEDIASIZE, video.getMediaSize());
		initValues.put(UPLOADERPICURL, video.getUploaderPicUrl());
		initValues.put(RATING, video.getRating());
		initValues.put(KNOWLEDGEPOINTS, video.getKnowledgePoints());
		initValues.put(EXAMPLE, video.getExample());
		initValues.put(PAYSTATUS, video.getPayStatus());
		initValues.put(TEACHERNAME, video.getTeacherName());
		initValues.put(OPTIONID, video.getOptionId());
		initValues.put(PRICE, video.getPrice());
		initValues.put(M3U8URL, video.getM3u8Url());
		initValues.put(TEACHERID, video.getTeacherId());
		initValues.put(VIDEOTIME, video.getVideoTime());
		initValues.put(TOP, video.getTop());
		initValues.put(STEP, video.getStep());
		initValues.put(TEACHERPICURL, video.getTeacherPicUrl());
		initValues.put(PLAYURL, video.getPlayUrl());
		initValues.put(OPTIONNAME, video.getOptionName());
		initValues.put(CATEGORY, video.getCategory());
		initValues.put(UPDATETIME, video.getUpdateTime());
		initValues.put(OPERTYPE, video.getOperType());
		initValues.put(PLAYURLLIST, video.getPlayUrlList());
		initValues.put(SORTRANK, video.getSortrank());
		initValues.put(HTMLURL, video.getHtmlUrl());
		// Set anew on each save, so collecting a video again replaces the row and moves it to the
		// top of queryAllSquareVideo.
		initValues.put(COLLECTTIME, System.currentTimeMillis());
		return initValues;
	}

	/**
	 * Reads one row laid out as PROJECTION into a video marked as collected.
	 */
	private static IVideo toVideo(Cursor cursor) {
		// Indices 0 to 35 follow PROJECTION one for one; adding or moving a column means changing
		// PROJECTION and this method together, or fields shift silently.
		IVideo v = new IVideo();
		v.setVideoId(cursor.getString(0));
		v.setVideoDesc(cursor.getString(1));
		v.setVideoTitle(cursor.getString(2));
		v.setPicUrl(cursor.getString(3));
		v.setUploaderId(cursor.getString(4));
		v.setUploaderName(cursor.getString(5));
		v.setPeriod(cursor.getString(6));
		v.setCreateTime(cursor.getString(7));
		v.setUserLocalVideoUrl(cursor.getString(8));
		// Integer columns such as checkFlag, rating, payStatus, top, step, category and sortrank
		// are read with getInt; the rest are text.
		v.setCheckFlag(cursor.getInt(9));
		v.setOpenFlag(cursor.getInt(10));
		v.setPredId(cursor.getString(11));
		v.setPredName(cursor.getString(12));
		v.setMediaSize(cursor.getString(13));
		v.setUploaderPicUrl(cursor.getString(14));
		v.setRating(cursor.getInt(15));
		v.setKnowledgePoints(cursor.getString(16));
		v.setExample(cursor.getString(17));
		v.setPayStatus(cursor.getInt(18));
		v.setTeacherName(cursor.getString(19));
		v.setTeacherId(cursor.getString(20));
		v.setVideoTime(cursor.getString(21));
		v.setTop(cursor.getInt(22));
		v.setStep(cursor.getInt(23));
		v.setTeacherPicUrl(cursor.getString(24));
		v.setPlayUrl(cursor.getString(25));
		v.setOptionName(cursor.getString(26));
		v.setUpdateTime(cursor.getString(27));
		v.setCategory(cursor.getInt(28));
		v.setOperType(cursor.getString(29));
		v.setPlayUrlList(cursor.getString(30));
		v.setOptionId(cursor.getString(31));
		v.setSortrank(cursor.getInt(32));
		v.setPrice(cursor.getString(33));
		v.setHtmlUrl(cursor.getString(34));
		v.setM3u8Url(cursor.getString(35));
		// Every row in this table is a collected video, so the flag is set here rather than
		// stored.
		v.setIsCollected(IVideo.COLLECTED);
		return v;
	}

	/**
	 * 收藏视频: stores the video for the logged-in user, replacing an earlier record of it.
	 * Returns null when the insert fails.
	 */
	public Uri saveCollectRecord(IVideo video) {
		Uri id = null;
		try {
			// Exceptions from the provider are logged and swallowed, so callers learn of failure
			// only from the null result.
			id = resolver.insert(CONTENT_URI, toContentValues(video));
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}

	/**
	 * 取消收藏: removes the logged-in user's record of the video; returns the rows deleted.
	 */
	public int deleteCollectRecord(String videoId) {
		int count = 0;
		try {
			// String.valueOf turns a null videoId into the text "null", which then matches only a
			// row stored with that literal id.
			count = resolver.delete(CONTENT_URI, ACCOUNT_ID + " = ? and " + VIDEOID + " = ?",
					new String[] { String.valueOf(Utils.getLoginUserId()), String.valueOf(videoId) });
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * Whether the logged-in user has collected this video; false on failure.
	 */
	public boolean queryCollectStatus(String videoId) {
		boolean collected = false;
		try {
			// Only videoId is projected, because only the row count matters.
			Cursor cursor = resolver.query(CONTENT_URI, new String[] { VIDEOID },
					ACCOUNT_ID + " = ? and " + VIDEOID + " = ?",
					new String[] { String.valueOf(Utils.getLoginUserId()), String.valueOf(videoId) }, null);
			// A null cursor throws here and lands in the catch, so the answer is false rather than
			// a crash.
			collected = cursor.getCount() > 0;
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return collected;
	}

	/**
	 * All videos the logged-in user has collected, the latest collected first. Returns an empty
	 * list when there are none or the query fails.
	 */
	public List<IVideo> queryAllSquareVideo() {
		List<IVideo> list = new ArrayList<IVideo>();
		try {
			// Sorting on collectTime DESC puts the most recently saved first, e.g. rows saved at
			// 1000 and 2000 ms come back as 2000 then 1000.
			Cursor cursor = resolver.query(CONTENT_URI, PROJECTION, ACCOUNT_ID + " = ?",
					new String[] { String.valueOf(Utils.getLoginUserId()) }, COLLECTTIME + " DESC");
			// A fresh cursor sits before the first row, so moveToNext visits every row and adds
			// none when the result is empty.
			while (cursor.moveToNext()) {
				list.add(toVideo(cursor));
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return list;
	}

	/**
	 * The collected video with this id of the given user, or null when there is none.
	 */
	public IVideo queryVideoById(String videoId, String userId) {
		IVideo v = null;
		try {
			// Unlike the other queries, the user comes from the caller, so records of an account
			// other than the logged-in one can be read.
			Cursor cursor = resolver.query(CONTENT_URI, PROJECTION,
					VIDEOID + " = ? and " + ACCOUNT_ID + " = ?",
					new String[] { String.valueOf(videoId), String.valueOf(userId) }, null);
			// The unique (videoId, account_id) pair allows at most one match, so reading only the
			// first row loses nothing.
			if (cursor.moveToFirst()) {
				v = toVideo(cursor);
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return v;
	}

	/**
	 * Overwrites the play addresses of the logged-in user's record of the video; returns the rows
	 * changed, 0 on no match or failure.
	 */
	public int updateVideo(IVideo video) {
		int count = 0;
		try {
			// Only these four columns are written; every other stored field, including
			// collectTime, keeps its value.
			ContentValues cv = new ContentValues();
			cv.put(HTMLURL, video.getHtmlUrl());
			cv.put(PLAYURLLIST, video.getPlayUrlList());
			cv.put(PLAYURL, video.getPlayUrl());
			cv.put(M3U8URL, video.getM3u8Url());
			// A user who has not collected the video has no matching row, so nothing is inserted
			// and 0 is returned.
			count = resolver.update(CONTENT_URI, cv, ACCOUNT_ID + " = ? and " + VIDEOID + " = ?",
					new String[] { String.valueOf(Utils.getLoginUserId()), String.valueOf(video.getVideoId()) });
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * Marks the video as ordered (payStatus 3) in every record of it.
	 */
	public void updateOrderByVideoId(String videoId) {
		// Returns early when StringUtil.isNull holds for the id, so no update runs with an empty
		// selection argument.
		if (StringUtil.isNull(videoId)) {
			return;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// The selection has no account_id condition, so the record of every account that collected
		// this video is marked.
		ops.add(ContentProviderOperation.newUpdate(CONTENT_URI)
				.withValue(PAYSTATUS, IVideo.PAY_STATUS_ORDERED)
				.withSelection(VIDEOID + " = ?", new String[] { videoId }).build());
		try {
			// applyBatch failures are only logged; the method returns nothing, so callers cannot
			// tell whether the mark was stored.
			resolver.applyBatch(AUTHORITY, ops);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * Moves every not-ordered record (payStatus 2) to ordered (payStatus 3), as after paying the
	 * whole package.
	 */
	public void updateOrderAll() {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// The pay status is matched as a string argument against an integer column, and with no
		// account condition every user's not-ordered records move to ordered in one operation.
		ops.add(ContentProviderOperation.newUpdate(CONTENT_URI)
				.withValue(PAYSTATUS, IVideo.PAY_STATUS_ORDERED)
				.withSelection(PAYSTATUS + " = ?", new String[] { IVideo.PAY_STATUS_NOT_ORDER }).build());
		try {
			resolver.applyBatch(AUTHORITY, ops);
		} catch (Exception e) {
			logger.e(e);
		}
	}
}
