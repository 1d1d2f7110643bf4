/*
 * Keeps a per-account local copy of video records in the "latest_video" table, reached through a
 * ContentResolver bound to a content provider rather than through SQLite directly. IVideo objects
 * become ContentValues in videoToContentValues for single or batched inserts, and query results
 * are read back into new IVideo objects by column position. Most rows carry the id of the
 * logged-in user from Utils.getLoginUserId(), and most reads filter on it. Every method except
 * queryVideoById catches exceptions, logs them and returns a default. updateVideos replaces the
 * whole table by deleting and then inserting, in two separate batches.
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
 * 类描述：视频数据操作类
 */
public class LatestVideoResolver {
	public static final String	TB_NAME	= "latest_video";

	private static final String VIDEOID = "_id";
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
	private static final String OPTIONID = "packageid";
	private static final String SORTRANK = "sortrank";
	private static final String PRICE = "price";
	private static final String HTMLURL = "htmlurl";
	private static final String DOWNLOADURL = "downloadurl";
	private static final String M3U8URL = "m3u8Url";

	private static final String	ACCOUNT_ID		= "account_id";
	
	/**
	 * applyBatch calls below name the same authority as a literal string, so a change to this
	 * URI's authority must also be made in each of those calls.
	 */
	public static final Uri		CONTENT_URI		= Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/" + TB_NAME);

	/**
	 * Filled exactly once by the static block when the class loads; appending to it afterwards
	 * would change the statement every reader sees.
	 */
	public static final StringBuffer	SQL_NAME		= new StringBuffer();

	static {
		// Column names come from the constants above, so the key passed to a ContentValues or
		// projection must be the constant and not the field name; for example OPTIONID is stored
		// under the column "packageid".
		SQL_NAME.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ")
				.append(VIDEOID).append(" integer primary key,")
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
				.append(DOWNLOADURL).append(" text, ")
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
				.append(OPTIONNAME).append(" text ")
				.append(");");
	}
	
	/**
	 * Set once in the constructor; every instance method depends on it.
	 */
	private ContentResolver resolver = null;
	
	public LatestVideoResolver(Context cxt){
		resolver = cxt.getContentResolver();
	}
	
	/**
	 * 将IVideo to ContentValues
	 * 
	 * @param video
	 * @return
	 */
	public static ContentValues videoToContentValues(IVideo video) {

		// account_id is taken from the current login, not from the video, so the same video saved
		// under two logins yields rows with different owners. No value is put for the downloadurl
		// column.
		ContentValues initValues = new ContentValues();
		initValues.put(VIDEOID, video.getVideoId());
		initValues.put(ACCOUNT_ID, Utils.getLoginUserId());
		initValues.put(VIDEODESC, video.getVideoDesc());
		initValues.put(VIDEOTITLE, video.getVideoTitle());
		initValues.put(PICURL, video.getPicUrl());
		initValues.put(UPLOADERID, video.getUploaderId());
		initValues.put(UPLOADERNAME, video.getUploaderName());
		initValues.put(PERIOD, video.getPeriod());
		// The video's create time is stored in the publishTime column, and queries map that column
		// back through setCreateTime.
		initValues.put(PUBLISHTIME, video.getCreateTime());
		initValues.put(USERLOCALVIDEOURL, video.getUserLocalVideoUrl());
		initValues.put(CHECKFLAG, video.getCheckFlag());
		initValues.put(OPENFLAG, video.getOpenFlag());
		
		initValues.put(PREDID, video.getPredId());
		initValues.put(PREDNAME, video.getPredName());
		initValues.put(MEDIASIZE, video.getMediaSize());
		initValues.put(UPLOADERPICURL, video.getUploaderPicUrl());
		initValues.put(RATING,video.getRating());
		initValues.put(KNOWLEDGEPOINTS,video.getKnowledgePoints());
		initValues.put(EXAMPLE,video.getExample());
		initValues.put(PAYSTATUS, video.getPayStatus());
		initValues.put(TEACHERNAME,video.getTeacherName());
		initValues.put(OPTIONID,video.getOptionId());
		initValues.put(PRICE,video.getPrice());
		
		initValues.put(M3U8URL,video.getM3u8Url());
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
		
		return initValues;
	}
	
	public boolean updateOrderByVideoId(String videoId) {
		boolean flag = false;
		// When StringUtil.isNull rejects the id, no provider call is made and false is returned.
		if (!StringUtil.isNull(videoId)) {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// Marks the row with this _id as payStatus 3 whatever its account; the string "3" goes
			// into an integer column, where SQLite's integer affinity stores it as a number.
			ops.add(ContentProviderOperation.newUpdate(
						LatestVideoResolver.CONTENT_URI).withValue(PAYSTATUS, "3")
							.withSelection(
									VIDEOID + " = ?", new String[] { String.valueOf(videoId) })
									.build());
			try {
				resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
			} catch (Exception e) {
				logger.e(e);
			}
		}
		// flag is never reassigned, so false is returned on every path; an applyBatch failure
		// shows only in the log.
		return flag;
	}
	
	public boolean updateOrderAll() {
		boolean flag = false;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Moves every row with payStatus 2 to 3 across all accounts; for example rows with
		// statuses 1, 2, 2 become 1, 3, 3. Rows already at 3 or any other value are untouched.
		ops.add(ContentProviderOperation.newUpdate(
				LatestVideoResolver.CONTENT_URI).withValue(PAYSTATUS, "3")
					.withSelection(
							PAYSTATUS + " = '2'", null)
							.build());
		try {
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
		} catch (Exception e) {
			logger.e(e);
		}
		return flag;
	}
	
	public Uri saveVideo(IVideo item) {

		Uri id = null;
		try {
			// Returns the URI the provider gives for the new row, or null when insert throws.
			id = resolver.insert(CONTENT_URI, videoToContentValues(item));
		} catch (Exception e) {
			logger.e(e);
		}
	
		return id;
	}
	
	public Uri saveVideos(List<IVideo> list) {

		Uri id = null;

		// A null or empty list returns before any provider call.
		if (list == null || list.size() == 0) {
			return id;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (IVideo item : list) {
			// Null entries are skipped, so a list holding only nulls sends an empty batch.
			if (item != null) {
				ops.add(ContentProviderOperation
						.newInsert(LatestVideoResolver.CONTENT_URI)
						.withValues(videoToContentValues(item)).build());
			}
		}
		try {
			// All inserts go in one applyBatch call; a thrown exception is logged and the method
			// still returns.
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
		} catch (Exception e) {
			logger.e(e);
		}
	
		// id is never assigned after its declaration, so this returns null on every path.
		return id;
	}
	
	public boolean deleteByIds(List<String> ids) {
		boolean flag = false;
		// false comes back only for a null or empty list.
		if (ids == null || ids.size() == 0) {
			return flag;
		}

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (String item : ids) {
			if (item != null) {
				// One delete per non-null id, matched by _id alone, so rows of every account with
				// that id are removed.
				ops.add(ContentProviderOperation.newDelete(CONTENT_URI).withSelection(VIDEOID + " = ?", new String[] { item }).build());
			}
		}

		try {
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
		} catch (Exception e) {
			logger.e(e);
		}
		// Set to true even when applyBatch threw, since the exception is only logged.
		flag = true;
		return flag;
	}
	
	public int queryMaxRank() {
		int maxRank = 0;
		Cursor cursor;
		try {
			// Takes the largest sortrank among the current account's rows whose operType is 1; the
			// user id is joined into the selection text rather than passed as an argument.
			cursor = resolver.query(LatestVideoResolver.CONTENT_URI, new String[] { "max("
					+ LatestVideoResolver.SORTRANK + ") as max" },LatestVideoResolver.ACCOUNT_ID
					+ " = '" + Utils.getLoginUserId() + "' and "+LatestVideoResolver.OPERTYPE+" = 1 ", null, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				// An aggregate over no matching rows still yields one row holding NULL, which
				// getInt reads as 0 and the check below turns into Integer.MAX_VALUE.
				maxRank = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		// 0 means no usable rank, so it becomes Integer.MAX_VALUE; ranks 5 and 9 give 9, no
		// matching rows give 2147483647. A query exception also ends here, leaving 0 and thus
		// MAX_VALUE.
		if (maxRank == 0) {
			maxRank = Integer.MAX_VALUE;
		}
		return maxRank;
	}
	
	public String queryMaxTime() {
		String startTime = null;
		Cursor cursor;
		try {
			// updateTime is a text column, so max compares strings character by character; the
			// result follows time order only if every stored time shares one fixed-width format.
			cursor = resolver.query(LatestVideoResolver.CONTENT_URI, new String[] { "max(updateTime) as max" },LatestVideoResolver.ACCOUNT_ID
					+ " = '" + Utils.getLoginUserId() + "' and "+LatestVideoResolver.OPERTYPE+" == 1 ", null, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				// With no matching rows max yields NULL and getString returns null, which is also
				// the result when the query throws.
				startTime = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return startTime;

	}
	/**
	 * Returns the current account's rows whose operType is not 3, newest updateTime first, or an
	 * empty list when none match or the query throws.
	 */
	public List<IVideo> queryAllSquareVideo() {

		List<IVideo> list = new ArrayList<IVideo>();

		Cursor cursor;
		try {
			String account_id = Utils.getLoginUserId();
			// Each setter below reads by position in this array, so inserting or reordering a
			// column here needs every getString or getInt index below to move with it.
			String[] projection = { VIDEOID, VIDEODESC, VIDEOTITLE, PICURL,
					UPLOADERID, UPLOADERNAME, PERIOD, PUBLISHTIME,
					USERLOCALVIDEOURL, CHECKFLAG, OPENFLAG,PREDID, PREDNAME,
					MEDIASIZE,UPLOADERPICURL,RATING,KNOWLEDGEPOINTS,EXAMPLE,PAYSTATUS,TEACHERNAME,TEACHERID,VIDEOTIME,
					TOP,STEP,TEACHERPICURL,
					PLAYURL,OPTIONNAME,UPDATETIME,CATEGORY,OPERTYPE,PLAYURLLIST ,OPTIONID,SORTRANK,PRICE,
					HTMLURL,DOWNLOADURL,M3U8URL
			};
			// Appended after the operType filter; an empty string leaves the selection unchanged.
			String where = "";
			cursor = resolver.query(LatestVideoResolver.CONTENT_URI, projection, LatestVideoResolver.ACCOUNT_ID + " = '"
					+ account_id + "' and "+LatestVideoResolver.OPERTYPE+" <> 3 "+where, null, LatestVideoResolver.UPDATETIME+" DESC");
			cursor.moveToFirst();
			// getCount guards the empty case, where moveToFirst leaves the cursor with no row to
			// read.
			if (cursor.getCount() > 0) {
				do {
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
					
					v.setM3u8Url(cursor.getString(36));
					
					list.add(v);
					// Steps one row forward; after the last row isAfterLast becomes true and ends
					// the loop.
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
	 * Looks up one row by _id and the given userId, which need not be the logged-in user; returns
	 * null when no row matches. Unlike the other methods, exceptions from the query propagate to
	 * the caller.
	 */
	public IVideo queryVideoById(String videoId,String userId) {

		IVideo v = null;
		Cursor cursor ;
		String[] projection = { VIDEOID, VIDEODESC, VIDEOTITLE, PICURL,
				UPLOADERID, UPLOADERNAME, PERIOD, PUBLISHTIME, USERLOCALVIDEOURL,
				CHECKFLAG, OPENFLAG ,PREDID, PREDNAME,
				MEDIASIZE,UPLOADERPICURL,RATING,KNOWLEDGEPOINTS,EXAMPLE,PAYSTATUS,TEACHERNAME,TEACHERID,VIDEOTIME,TOP
				,STEP,TEACHERPICURL,
				PLAYURL,OPTIONNAME,UPDATETIME,CATEGORY,OPERTYPE,PLAYURLLIST ,OPTIONID,SORTRANK,PRICE,
				HTMLURL,DOWNLOADURL
		};
		// Both values go in as selection arguments, so they are bound rather than spliced into the
		// SQL text.
		String where =  VIDEOID + " = ? and " + ACCOUNT_ID
				+ " = ?";
		String[] selectionArgs = { String.valueOf(videoId), String.valueOf(userId) };
		cursor = resolver.query(LatestVideoResolver.CONTENT_URI, projection, where, selectionArgs, null);
		cursor.moveToFirst();
		// Only the first row is read; a second row with the same _id and account would be ignored.
		if (cursor.getCount() > 0) {
			v = new IVideo();
			v.setVideoId(cursor.getString(0));
			v.setVideoDesc(cursor.getString(1));
			v.setVideoTitle(cursor.getString(2));
			v.setPicUrl(cursor.getString(3));
			v.setUploaderId(cursor.getString(4));
			v.setUploaderName(cursor.getString(5));
			v.setPeriod(cursor.getString(6));
			v.setCreateTime(cursor.getString(7));
			v.setUserLocalVideoUrl(cursor.getString(8));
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
			
		}
		cursor.close();

		return v;
	}
	
	public int updateVideo(IVideo video) {
		int count = 0;

		try {
			// Only the four URL columns change; every other column of the row keeps its stored
			// value.
			ContentValues cv = new ContentValues();
			cv.put(HTMLURL, video.getHtmlUrl());
			cv.put(PLAYURLLIST, video.getPlayUrlList());
			cv.put(PLAYURL, video.getPlayUrl());
			
			cv.put(M3U8URL, video.getM3u8Url());
			
			// Matches the logged-in account and the video's id, so a row saved under another login
			// is not updated and the returned count is 0.
			String where = ACCOUNT_ID + "=? and " + VIDEOID + "=?";
			String[] selectionArgs = { Utils.getLoginUserId(),video.getVideoId() };
			count = resolver.update(CONTENT_URI, cv, where,
					selectionArgs);
		} catch (Exception e) {
			logger.e(e);
		}

		// Number of rows the provider reports as updated, or 0 when update throws.
		return count;
	}
	
	public void deleteAllVideos() {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// A null selection matches every row, so this clears the table for all accounts, not only
		// the logged-in one.
		ops.add(ContentProviderOperation.newDelete(CONTENT_URI)
				.withSelection(null, null).build());
		try {
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
		} catch (Exception e) {
			logger.e(e);
		}
	}
	
	
	/**
	 * Delete and insert run as two separate batches, so if the insert batch fails the table stays
	 * empty; a null or empty list also leaves it empty.
	 */
	public void updateVideos(List<IVideo> temps){
		deleteAllVideos();
		saveVideos(temps);
	}
}
