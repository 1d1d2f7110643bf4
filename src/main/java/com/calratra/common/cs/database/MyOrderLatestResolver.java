/*
 * Stores video records for the signed-in account in the myorder_latest table through a content
 * provider, and reads them back. videoToContentValues turns an IVideo into a row tagged with the
 * current login id. saveVideo and saveVideos insert those rows. The query methods filter by that
 * same id and by operType, then rebuild IVideo objects column by column from the cursor. Other
 * methods change the offline flag or remove rows by id or all at once. Most methods catch and log
 * exceptions and return null, an empty list or a default value instead of throwing.
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

public class MyOrderLatestResolver {

	/**
	 * Obtained once in the constructor; every insert, query, update and delete below goes through
	 * this resolver.
	 */
	private ContentResolver resolver = null;
	private Context cxt = null;

	public MyOrderLatestResolver(Context cxt) {
		this.cxt = cxt;
		this.resolver = cxt.getContentResolver();
	}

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
	private static final String UPDATETIME = "updateTime";
	private static final String CATEGORY = "category";
	private static final String OPERTYPE = "operType";
	private static final String M3U8URL = "m3u8Url";
	private static final String OFFLINE = "offline";
	private static final String DOWNLOADURL = "downloadUrl";
	private static final String PLAYURLLIST = "playurllist";
	private static final String PLAYURLLISTSIZE = "playurllistSize";
	private static final String SORTRANK = "sortrank";
	private static final String PRICE = "price";
	private static final String OPTIONID = "optionid";
	
	private static final String HTMLURL = "HTMLURL";
	private static final String OPTIONNAME = "optionName";

	public static final String TB_NAME = "myorder_latest";
	/**
	 * The authority in this Uri is repeated as a literal in the applyBatch calls of saveVideos and
	 * deleteByIds, so any change must be made in all three places.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/" + TB_NAME);
	/**
	 * DDL for the table. _id is the integer primary key, so a video id can appear only once in the
	 * table whatever its account_id. Flags and counters are integer columns; times and prices are
	 * text, so max() and ORDER BY on them compare strings.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer().append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME)
			.append("( ").append(VIDEOID).append(" integer primary key,").append(ACCOUNT_ID).append(" text, ")
			.append(VIDEODESC).append(" text, ").append(VIDEOTITLE).append(" text, ").append(PICURL).append(" text, ")
			.append(UPLOADERID).append(" text, ").append(UPLOADERNAME).append(" text, ").append(PERIOD).append(" text, ")
			.append(PUBLISHTIME).append(" text, ").append(USERLOCALVIDEOURL).append(" text, ").append(CHECKFLAG)
			.append(" integer, ").append(OPENFLAG).append(" integer, ").append(PREDID).append(" text, ").append(PREDNAME)
			.append(" text, ").append(MEDIASIZE).append(" text, ").append(UPLOADERPICURL).append(" text, ").append(RATING)
			.append(" integer, ").append(KNOWLEDGEPOINTS).append(" text, ").append(M3U8URL).append(" text, ")
			.append(EXAMPLE).append(" text, ").append(PAYSTATUS).append(" integer, ").append(TEACHERNAME).append(" text, ")
			.append(TEACHERID).append(" text, ").append(VIDEOTIME).append(" text, ").append(OFFLINE).append(" integer, ")
			.append(CATEGORY).append(" integer, ").append(TOP).append(" integer, ").append(STEP).append(" integer, ")
			.append(TEACHERPICURL).append(" text, ").append(UPDATETIME).append(" text, ").append(PLAYURL).append(" text, ")
			.append(DOWNLOADURL).append(" text, ").append(OPERTYPE).append(" text, ").append(PLAYURLLIST).append(" text, ")
			.append(PLAYURLLISTSIZE).append(" text, ").append(SORTRANK).append(" integer, ").append(PRICE).append(" text, ").append(OPTIONID).append(" text, ").append(HTMLURL).append(" text, ")
			.append(OPTIONNAME).append(" text );");
	

	/**
	 * Copies each IVideo getter into the column named by the matching constant. The account is not
	 * taken from the video: Utils.getLoginUserId() is read at call time, so a row belongs to
	 * whoever is logged in when it is converted.
	 */
	public static ContentValues videoToContentValues(IVideo video) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(VIDEOID, video.getVideoId());
		initialValues.put(ACCOUNT_ID, Utils.getLoginUserId());
		initialValues.put(VIDEODESC, video.getVideoDesc());
		initialValues.put(VIDEOTITLE, video.getVideoTitle());
		initialValues.put(PICURL, video.getPicUrl());
		initialValues.put(UPLOADERID, video.getUploaderId());
		initialValues.put(UPLOADERNAME, video.getUploaderName());
		initialValues.put(PERIOD, video.getPeriod());
		initialValues.put(PUBLISHTIME, video.getCreateTime());
		initialValues.put(USERLOCALVIDEOURL, video.getUserLocalVideoUrl());
		initialValues.put(CHECKFLAG, video.getCheckFlag());
		initialValues.put(OPENFLAG, video.getOpenFlag());
		initialValues.put(PREDID, video.getPredId());
		initialValues.put(PREDNAME, video.getPredName());
		initialValues.put(MEDIASIZE, video.getMediaSize());
		initialValues.put(UPLOADERPICURL,video.getUploaderPicUrl());
		initialValues.put(RATING, video.getRating());
		initialValues.put(KNOWLEDGEPOINTS, video.getKnowledgePoints());
		initialValues.put(EXAMPLE, video.getExample());
		initialValues.put(PAYSTATUS, video.getPayStatus());
		initialValues.put(TEACHERNAME, video.getTeacherName());
		// The boolean is stored as 1 or 0 in the integer column; the query methods turn it back
		// with != 0.
		initialValues.put(OFFLINE, video.isOffline() ? 1 : 0);
		initialValues.put(TEACHERID, video.getTeacherId());
		initialValues.put(VIDEOTIME, video.getVideoTime());
		initialValues.put(TOP, video.getTop());
		initialValues.put(STEP, video.getStep());
		initialValues.put(TEACHERPICURL, video.getTeacherPicUrl());
		initialValues.put(PLAYURL, video.getPlayUrl());
		initialValues.put(M3U8URL, video.getM3u8Url());
		initialValues.put(OPTIONNAME, video.getOptionName());
		initialValues.put(OPTIONID, video.getOptionId());
		initialValues.put(CATEGORY, video.getCategory());
		initialValues.put(UPDATETIME, video.getUpdateTime());
		initialValues.put(OPERTYPE, video.getOperType());
		initialValues.put(PLAYURLLIST,video.getPlayUrlList());
		initialValues.put(PLAYURLLISTSIZE,video.getPlayUrlListSize());
		initialValues.put(SORTRANK,video.getSortrank());
		initialValues.put(PRICE,video.getPrice());
		initialValues.put(HTMLURL, video.getHtmlUrl());    //插入自定义HTML页面URL
		return initialValues;
	}

	/**
	 * Inserts one converted row and returns the Uri the resolver gives back. If conversion or
	 * insert throws, the exception is logged and null is returned.
	 */
	public Uri saveVideo(IVideo item) {
		Uri uri = null;
		try {
			ContentValues init = videoToContentValues(item);
			uri = resolver.insert(CONTENT_URI, init);
		} catch (Exception e) {
			logger.e(e);
		}
		return uri;
	}

	// save videos
	public Uri saveVideos(List<IVideo> videos) {
		// Builds one insert operation per non-null item and applies them as a single batch. A null
		// or empty list returns before any batch is built. The returned Uri stays null on every
		// path, so success or failure shows only in the log.
		Uri uri = null;
		if (null == videos || videos.size() == 0) {
			return uri;
		}
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (IVideo item : videos) {
			if (null == item) {
				continue;
			}
			ContentValues values = videoToContentValues(item);
			operations.add(ContentProviderOperation.newInsert(CONTENT_URI).withValues(values).build());
		}
		try {
			// The authority string must match CONTENT_URI's authority or the batch goes to a
			// different provider.
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", operations);
		} catch (Exception e) {
			logger.e(e);
		}
		return uri;
	}

	/**
	 * Returns the current account's rows whose operType is not 3, newest updateTime first. If
	 * nothing matches or any step throws, the list is empty; rows read before a failure are kept.
	 */
	public List<IVideo> queryAllOrderVideo() {
		List<IVideo> videos = new ArrayList<IVideo>();
		try {
			String loginId = Utils.getLoginUserId();
			// The getters below read by position in this array, so inserting or reordering a
			// column shifts every later index. This projection has no OPTIONID, so from
			// PLAYURLLISTSIZE on its indexes are one lower than in queryVideoId.
			String[] selectionField = { VIDEOID, VIDEODESC, VIDEOTITLE, PICURL, UPLOADERID, UPLOADERNAME, PERIOD, PUBLISHTIME,
					USERLOCALVIDEOURL, CHECKFLAG, OPENFLAG, PREDID, PREDNAME, MEDIASIZE, UPLOADERPICURL, RATING, KNOWLEDGEPOINTS,
					EXAMPLE, PAYSTATUS, TEACHERNAME, TEACHERID, VIDEOTIME, TOP, STEP, TEACHERPICURL, PLAYURL, OPTIONNAME,UPDATETIME, CATEGORY, OPERTYPE,
					PLAYURLLIST,SORTRANK,PRICE,DOWNLOADURL,M3U8URL,PLAYURLLISTSIZE,OFFLINE,HTMLURL };
			Cursor cursor = resolver.query(CONTENT_URI, // 使用默认地址
					selectionField, // 查询字段
					ACCOUNT_ID + " = ? and " + OPERTYPE + " <> 3 ", // 查询条件
					new String[] { String.valueOf(loginId) }, // 查询条件参数
					UPDATETIME + " DESC"); // 结果按更新时间倒序

			// moveToFirst runs before the count check. With zero rows the do-while is skipped, so
			// an empty cursor is never read.
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {
				do {
					IVideo item = new IVideo();
					item.setVideoId(cursor.getString(0));
					item.setVideoDesc(cursor.getString(1));
					item.setVideoTitle(cursor.getString(2));
					item.setPicUrl(cursor.getString(3));
					item.setUploaderId(cursor.getString(4));
					item.setUploaderName(cursor.getString(5));
					item.setPeriod(cursor.getString(6));
					item.setCreateTime(cursor.getString(7));
					item.setUserLocalVideoUrl(cursor.getString(8));
					item.setCheckFlag(cursor.getInt(9));
					item.setOpenFlag(cursor.getInt(10));
					item.setPredId(cursor.getString(11));
					item.setPredName(cursor.getString(12));
					item.setMediaSize(cursor.getString(13));
					item.setUploaderPicUrl(cursor.getString(14));
					item.setRating(cursor.getInt(15));
					item.setKnowledgePoints(cursor.getString(16));
					item.setExample(cursor.getString(17));
					item.setPayStatus(cursor.getInt(18));
					item.setTeacherName(cursor.getString(19));
					item.setTeacherId(cursor.getString(20));
					item.setVideoTime(cursor.getString(21));
					item.setTop(cursor.getInt(22));
					item.setStep(cursor.getInt(23));
					item.setTeacherPicUrl(cursor.getString(24));
					item.setPlayUrl(cursor.getString(25));
					item.setOptionName(cursor.getString(26));
					item.setUpdateTime(cursor.getString(27));
					item.setCategory(cursor.getInt(28));
					item.setOperType(cursor.getString(29));
					item.setPlayUrlList(cursor.getString(30));
					item.setSortrank(cursor.getInt(31));
					item.setPrice(cursor.getString(32));
					item.setM3u8Url(cursor.getString(34));
					item.setPlayUrlListSize(cursor.getString(35));
					item.setOffline(cursor.getInt(36) != 0);
					item.setHtmlUrl(cursor.getString(37));	
					videos.add(item);
					// Advances one row; the loop stops once the cursor is past the last row.
					// Example: with 2 rows it reads row 0, moves, reads row 1, moves, and
					// isAfterLast ends the loop.
					cursor.move(1);
				} while (!cursor.isAfterLast());
			}
			cursor.close();
		} catch (Exception ex) {
			logger.e(ex);
		}
		return videos;
	}

	/**
	 * Looks up one video by id for the current account, excluding operType 3. Returns null if no
	 * row matches or on error. Because _id is the primary key, at most one row can match; the loop
	 * would otherwise leave the last row in item.
	 */
	public IVideo queryVideoId(String videoId) {
		IVideo item = null;
		try {
			String loginId = Utils.getLoginUserId();
			String[] selectionField = { VIDEOID, VIDEODESC, VIDEOTITLE, PICURL, UPLOADERID, UPLOADERNAME, PERIOD, PUBLISHTIME,
					USERLOCALVIDEOURL, CHECKFLAG, OPENFLAG, PREDID, PREDNAME, MEDIASIZE, UPLOADERPICURL, RATING, KNOWLEDGEPOINTS,
					EXAMPLE, PAYSTATUS, TEACHERNAME, TEACHERID, VIDEOTIME, TOP, STEP, TEACHERPICURL, PLAYURL, OPTIONNAME,UPDATETIME, CATEGORY, OPERTYPE,
					PLAYURLLIST,SORTRANK,PRICE,DOWNLOADURL,M3U8URL,OPTIONID,PLAYURLLISTSIZE,OFFLINE,HTMLURL };
			Cursor cursor = resolver.query(CONTENT_URI, // 使用默认地址
					selectionField, // 查询字段
					ACCOUNT_ID + " = ? and " + OPERTYPE + " <> 3 and "+VIDEOID+" = ?", // 查询条件
					new String[] { String.valueOf(loginId), String.valueOf(videoId) }, // 查询条件参数
					SORTRANK + " ASC"); // 结果按排序值升序

			cursor.moveToFirst();

			if (cursor.getCount() > 0) {
				do {
					item = new IVideo();
					item.setVideoId(cursor.getString(0));
					item.setVideoDesc(cursor.getString(1));
					item.setVideoTitle(cursor.getString(2));
					item.setPicUrl(cursor.getString(3));
					item.setUploaderId(cursor.getString(4));
					item.setUploaderName(cursor.getString(5));
					item.setPeriod(cursor.getString(6));
					item.setCreateTime(cursor.getString(7));
					item.setUserLocalVideoUrl(cursor.getString(8));
					item.setCheckFlag(cursor.getInt(9));
					item.setOpenFlag(cursor.getInt(10));
					item.setPredId(cursor.getString(11));
					item.setPredName(cursor.getString(12));
					item.setMediaSize(cursor.getString(13));
					item.setUploaderPicUrl(cursor.getString(14));
					item.setRating(cursor.getInt(15));
					item.setKnowledgePoints(cursor.getString(16));
					item.setExample(cursor.getString(17));
					item.setPayStatus(cursor.getInt(18));
					item.setTeacherName(cursor.getString(19));
					item.setTeacherId(cursor.getString(20));
					item.setVideoTime(cursor.getString(21));
					item.setTop(cursor.getInt(22));
					item.setStep(cursor.getInt(23));
					item.setTeacherPicUrl(cursor.getString(24));
					item.setPlayUrl(cursor.getString(25));
					item.setOptionName(cursor.getString(26));
					item.setUpdateTime(cursor.getString(27));
					item.setCategory(cursor.getInt(28));
					item.setOperType(cursor.getString(29));
					item.setPlayUrlList(cursor.getString(30));
					item.setSortrank(cursor.getInt(31));
					item.setPrice(cursor.getString(32));

					// Index 35 is OPTIONID here, so PLAYURLLISTSIZE, OFFLINE and HTMLURL sit one
					// position later than in queryAllOrderVideo.
					item.setM3u8Url(cursor.getString(34));  
					item.setOptionId(cursor.getString(35));
					item.setPlayUrlListSize(cursor.getString(36));
					item.setOffline(cursor.getInt(37) != 0);
					item.setHtmlUrl(cursor.getString(38));				
					cursor.move(1);
				} while (!cursor.isAfterLast());
			}
			cursor.close();
		} catch (Exception ex) {
			logger.e(ex);
		}
		return item;
	}

	/**
	 * Sets the offline flag for the row with this _id. The selection does not filter by account.
	 * There is no try/catch here, so resolver exceptions reach the caller.
	 */
	public void updateOfflineById(String videoId, boolean offline) {
		ContentValues cv = new ContentValues();
		cv.put(OFFLINE,offline?1:0);
		resolver.update(CONTENT_URI, cv,VIDEOID+" = ?", new String[] { String.valueOf(videoId) });
	}

	/**
	 * Null selection and arguments update every row in the table, across all accounts, setting
	 * offline to 0.
	 */
	public void clearOfflineAll() {
		ContentValues cv = new ContentValues();
		cv.put(OFFLINE,0);
		resolver.update(CONTENT_URI, cv, null, null);
	}
	
	
	
	/**
	 * Builds one delete per non-null id and applies them as a single batch. Returns false only for
	 * a null or empty list. Otherwise it returns true, even when the batch threw and was only
	 * logged.
	 */
	public boolean deleteByIds(List<String> ids) {
		if (null == ids || ids.size() == 0) {
			return false;
		}
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (String item : ids) {
			if (null == item) {
				continue;
			}
			operations.add(ContentProviderOperation.newDelete(CONTENT_URI).withSelection(VIDEOID + " = ?", new String[] { item }).build());
		}
		try {
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", operations);
		} catch (Exception e) {
			logger.e(e);
		}
		return true;
	}

	/**
	 * Finds the highest sortrank among the current account's rows with operType 1. An aggregate
	 * query returns one row even when nothing matches; its value is then NULL, which getInt reads
	 * as 0.
	 */
	public int queryMaxRank() {
		int maxRank = 0;
		try {
			Cursor cursor = resolver.query(CONTENT_URI, // 使用默认地址
					new String[] { "max(" + SORTRANK + ") as max" }, // 查询字段
					ACCOUNT_ID + " = ? and " + OPERTYPE + " = 1 ", // 查询条件
					new String[] { String.valueOf(Utils.getLoginUserId()) }, // 查询条件参数
					null);
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {

				maxRank = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception ex) {
			logger.e(ex);
		}
		// A zero result is replaced by Integer.MAX_VALUE. Example: ranks 4 and 9 give 9; no
		// matching rows give 0 and so MAX_VALUE. A real maximum of 0 is mapped the same way.
		return maxRank == 0 ? Integer.MAX_VALUE:maxRank;
	}

	/**
	 * Returns the largest updateTime among the current account's operType 1 rows. The column is
	 * text, so max compares strings. The result is null when no row matches, because the aggregate
	 * yields NULL, and also on error.
	 */
	public String queryMaxTime() {
		String maxTime = null;
		try {
			Cursor cursor = resolver.query(CONTENT_URI, // 使用默认地址
					new String[] { "max(" + UPDATETIME + ") as max" }, // 查询字段
					ACCOUNT_ID + " = ? and " + OPERTYPE + " == 1 ", // 查询条件
					new String[] { String.valueOf(Utils.getLoginUserId()) }, // 查询条件参数
					null);
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {

				maxTime = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception ex) {
			logger.e(ex);
		}
		return maxTime;
	}

	/**
	 * Null selection removes every row in the table, whatever the account; failures are logged,
	 * not thrown.
	 */
	public void deleteAll() {
		try {
			resolver.delete(CONTENT_URI, null, null);
		} catch (Exception e) {
			logger.e(e);
		}
	}

}
