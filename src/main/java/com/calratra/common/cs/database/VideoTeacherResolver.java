/*
 * Maps IVideo objects onto rows of the video_teacher table behind a content provider, and reads
 * them back. videoToContentValues turns one video into a full row stamped with the current login's
 * id. saveVideo and saveVideos insert such rows, and the update, delete and query methods all
 * address the same CONTENT_URI through the ContentResolver taken from the Context at construction.
 * The per-teacher queries filter on the current login's id, while queryVideoById filters on a
 * caller-given user id. Most methods catch exceptions, log them and return a default such as 0,
 * null or an empty list.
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

public class VideoTeacherResolver {
	/**
	 * Column names of video_teacher, shared by SQL_NAME, videoToContentValues, the update
	 * selections and the query projections, so each name must match in all of them.
	 */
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
	private static final String OPTIONNAME = "optionName";	
	private static final String UPDATETIME = "updateTime";	
	private static final String CATEGORY = "category";
	private static final String OPERTYPE = "operType";	
	private static final String PLAYURLLIST = "playurllist";	
	private static final String SORTRANK = "sortrank";
	private static final String OPTIONID = "packageid";
	private static final String PRICE = "price";
	private static final String HTMLURL = "htmlurl";
	private static final String DOWNLOADURL = "downloadurl";
	private static final String M3U8URL = "m3u8Url";
	
	/**
	 * TB_NAME and CONTENT_URI name the same table: SQL_NAME creates it by name, while every read
	 * and write in this class goes through the provider URI whose last path segment is that table
	 * name.
	 */
	public static final String TB_NAME = "video_teacher";
	public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/video_teacher");

	/**
	 * CREATE TABLE statement for the table, with the video id stored in _id as the integer primary
	 * key. Because of IF NOT EXISTS it does nothing when the table is already there, so a column
	 * added to this text does not appear in a database created earlier.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME)
			.append("( ").append(VIDEOID).append(" integer primary key,")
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
			.append(PRICE).append(" text, ")
			.append(HTMLURL).append(" text, ")
			.append(DOWNLOADURL).append(" text, ")
			.append(M3U8URL).append(" text, ")
			.append(OPTIONID).append(" text,")
			.append(EXAMPLE).append(" text, ")
			.append(PAYSTATUS).append(" integer, ")
			.append(TEACHERNAME).append(" text, ")
			.append(TEACHERID).append(" text, ")
			.append(VIDEOTIME).append(" text, ")
			.append(CATEGORY).append(" integer, ")
			.append(TOP).append(" integer, ")
			.append(STEP).append(" integer, ")
			.append(TEACHERPICURL).append(" text, ")
			.append(UPDATETIME).append(" text, ")
			.append(PLAYURL).append(" text, ")
			.append(OPERTYPE).append(" text, ")			
			.append(PLAYURLLIST).append(" text, ")	
			.append(SORTRANK).append(" integer, ")
			.append(OPTIONNAME).append(" text );");

	/**
	 * Set once by the constructor; every instance method reaches the provider through it.
	 */
	private ContentResolver resolver = null;
	
	public VideoTeacherResolver(Context cxt) {
		resolver = cxt.getContentResolver();
	
	}
	/**
	 * Builds the insert row for one video, one put per column. A key not put here stays out of the
	 * values, and so gets the column's default on insert.
	 */
	public static ContentValues videoToContentValues(IVideo video) {
		ContentValues initValues = new ContentValues();
	
		initValues.put(VIDEOID, video.getVideoId());
		// account_id is taken from the login at call time, not from the video; this is the value
		// the account filters in updateVideo and the per-teacher queries later match.
		initValues.put(ACCOUNT_ID, Utils.getLoginUserId());
		initValues.put(VIDEODESC, video.getVideoDesc());
		initValues.put(VIDEOTITLE, video.getVideoTitle());
		initValues.put(PICURL, video.getPicUrl());
		initValues.put(UPLOADERID, video.getUploaderId());
		initValues.put(UPLOADERNAME, video.getUploaderName());
		initValues.put(PERIOD, video.getPeriod());
		// The publishTime column receives the video's create time.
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
		
		return initValues;
	}

	/**
	 * 更新
	 */
	public boolean updateOrderByVideoId(String videoId) {

		boolean flag = false;
		// When StringUtil.isNull reports the id as missing, no operation is built and the provider
		// is not called.
		if (!StringUtil.isNull(videoId)){
			ArrayList<ContentProviderOperation> operations = new ArrayList< ContentProviderOperation>();
			// One update that sets payStatus on the row whose _id equals videoId, with no
			// account_id condition; the string "3" is stored as the number 3 because the column
			// has integer affinity in SQLite.
			operations.add(ContentProviderOperation.newUpdate(CONTENT_URI)
					.withValue(PAYSTATUS,"3")
					.withSelection(VIDEOID + " = ?", new String[]{videoId})
					.build());
			try {
				// The authority passed here is the one CONTENT_URI points to; an exception from
				// the batch is logged and not rethrown.
				resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", operations);
			} catch (Exception e) {
				logger.e(e);
			}
			
		}

		return flag;
	}
	/**
	 * 更新
	 */
	public boolean updateOrderAll() {

		boolean flag = false;
		ArrayList<ContentProviderOperation> operations = new ArrayList< ContentProviderOperation>();
		// Moves every row with payStatus 2 to payStatus 3 in one batched update. The selection
		// tests payStatus alone, so rows of every account_id change; rows holding 1, 2, 2 end up
		// as 1, 3, 3.
		operations.add(ContentProviderOperation.newUpdate(CONTENT_URI)
						.withValue(PAYSTATUS,"3")
						.withSelection(PAYSTATUS + " = '2'", null)
						.build());
			try {
				resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", operations);
			} catch (Exception e) {
				logger.e(e);
			}
			return flag;
		}
	
	/**
	 * Refreshes only the four playback URL columns (htmlurl, playurllist, playUrl, m3u8Url) of a
	 * stored row matched on both the current login and the video id, leaving the other columns
	 * untouched. Returns the row count the provider reports, or 0 when an exception was logged.
	 */
	public int updateVideo(IVideo video) {
		int rowsUpdated = 0;
		try {		
			ContentValues cv = new ContentValues();
			cv.put(HTMLURL, video.getHtmlUrl());
			cv.put(PLAYURLLIST, video.getPlayUrlList());
			cv.put(PLAYURL, video.getPlayUrl());
			cv.put(M3U8URL, video.getM3u8Url());
			String where = "account_id=? and _id=?";
			String[] whereArgs = {Utils.getLoginUserId(),video.getVideoId()};
			rowsUpdated = resolver.update(CONTENT_URI, cv, where, whereArgs);
		} catch (Exception e) {
			logger.e(e);
		}
		return rowsUpdated;
	}
	
	/**
	 * 保存一个章节
	 * @param item
	 * @return
	 */
	public Uri saveVideo(IVideo item) {
		Uri id = null;
		try {
			// The values carry _id, so the row is keyed by the video id. The returned Uri is what
			// the provider's insert reports, or null when an exception was logged.
			id = resolver.insert(CONTENT_URI, videoToContentValues(item));
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}	
	
	/**
	 * 保存章节
	 * @param list
	 * @return
	 */
	public Uri saveVideos(List<IVideo> list) {
		Uri id = null;
		// A null or empty list skips the provider entirely.
		if (list != null && list.size() != 0) {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (IVideo item : list) {
				// Null entries are dropped, and each remaining video becomes its own insert; all
				// of them are sent together in one applyBatch call after the loop.
				if (item != null) {
					operations.add(ContentProviderOperation
							.newInsert(CONTENT_URI)
							.withValues(videoToContentValues(item))
							.build());
				}
			}
			try {
			 // An exception from the batch is only logged, so the caller is not told which
			 // inserts, if any, failed.
			 resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", operations);
			} catch (Exception e) {
				logger.e(e);
			}
		}

		return id;
	}

	/**
	 * 批量删除
	 * @param messageIdList
	 * @return
	 */
	public boolean deleteByIds(List<String> messageIdList) {
		boolean flag = false;
		// A null or empty id list returns false without building a batch.
		if (messageIdList == null || messageIdList.size() == 0) {
			return flag;
		}
		ArrayList<ContentProviderOperation> operations = 
			new ArrayList<ContentProviderOperation>();
		for (String item : messageIdList) {
			// Each non-null id becomes a separate delete on _id alone, with no account condition.
			// Three ids therefore send three operations in a single batch.
			if (item != null){
				operations.add(
						ContentProviderOperation
							.newDelete(CONTENT_URI)	
							.withSelection(VIDEOID + " = ?", new String[]{item})
							.build());
			}
		}
		try{
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", operations);
		} catch (Exception e){
			logger.e(e);
		}
		return !flag;
	}
	
	/**
	 * 查找视频的最大rank
	 * @param teacherId
	 * @return
	 */
	public int queryMaxRank(String teacherId) {
		int count = 0;
		try {
			// Asks SQLite for max(sortrank) over this login's rows with operType 1 for the given
			// teacher. An aggregate like this returns one row even when nothing matches, so the
			// getCount test does not separate the empty case.
			Cursor cursor = resolver.query(CONTENT_URI, 
											new String[] {"max(" + SORTRANK + ") as max"}, 
											ACCOUNT_ID + " = ? and " + OPERTYPE + " == 1 " + " and " + TEACHERID + " = ?",
											new String[] {String.valueOf(Utils.getLoginUserId()), String.valueOf(teacherId)}, 
											null);
			// Moves onto the single result row so that column 0 can be read.
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				count = cursor.getInt(0);
			}
			cursor.close();

		} catch (Exception e) {
			logger.e(e);
		}
		// A read value of 0 becomes Integer.MAX_VALUE, and so does the case where an exception
		// left count unset. Stored ranks 3, 7 and 5 give 7, while a stored max of 0 gives
		// Integer.MAX_VALUE.
		if (count == 0){
			count = Integer.MAX_VALUE;
		}
		return count;
	}
	
	/**
	 * Uses the same filter as queryMaxRank but returns max(updateTime) as a string, or null when
	 * an exception was logged. updateTime is a text column, so SQLite compares values as text: "9"
	 * ranks above "10".
	 */
	public String queryMaxTime(String teacherId) {
		String count = null;
		try {
			Cursor cursor = resolver.query(CONTENT_URI, 
											new String[] {"max(" + UPDATETIME + ") as max"}, 
											ACCOUNT_ID + " = ? and " + OPERTYPE + " == 1 " + " and " + TEACHERID + " = ?",
											new String[] {String.valueOf(Utils.getLoginUserId()), String.valueOf(teacherId)}, 
											null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				count = cursor.getString(0);
			}
			cursor.close();

		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}
	
	/**
	 * 查询该老师下所有视频
	 * @param teacherId
	 * @return
	 */
	public List<IVideo> queryAllVideoByTeacherId(String teacherId){
		// Collects this login's videos for one teacher, skipping rows whose operType is 3, in
		// ascending sortrank order. The list comes back empty when nothing matches or an exception
		// was logged.
		List<IVideo> vioedList = new ArrayList<IVideo>();
		try {
			String account_id = Utils.getLoginUserId();	
			// The order of this projection fixes the indexes read below: 0 is _id, 32 sortrank, 35
			// downloadurl and 36 m3u8Url. Inserting or moving a name here shifts every later
			// getString and getInt.
			String[] REQUEST_ARRAY = new String[] {
					VIDEOID, VIDEODESC, VIDEOTITLE, PICURL,
					UPLOADERID, UPLOADERNAME, PERIOD, PUBLISHTIME,
					USERLOCALVIDEOURL, CHECKFLAG, OPENFLAG,
					PREDID, PREDNAME, MEDIASIZE, UPLOADERPICURL,
					RATING, KNOWLEDGEPOINTS, EXAMPLE, PAYSTATUS,
					TEACHERNAME, TEACHERID, VIDEOTIME, TOP, STEP, TEACHERPICURL,
					PLAYURL, OPTIONNAME, UPDATETIME, CATEGORY, OPERTYPE, PLAYURLLIST, OPTIONID, SORTRANK,
					PRICE, HTMLURL,
					DOWNLOADURL,M3U8URL};
			String condition = " and " + TEACHERID + " = ?";
			Cursor cursor = resolver.query(CONTENT_URI, REQUEST_ARRAY,
					ACCOUNT_ID + " = ? and " + OPERTYPE + " <> 3 " + condition,
					new String[] {String.valueOf(account_id), String.valueOf(teacherId)}, SORTRANK+" ASC");

			// On an empty cursor moveToFirst leaves no current row, so getCount is checked before
			// the do-while reads. The loop then steps with move(1) until isAfterLast.
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				do {
					IVideo video = new IVideo();
					
					video.setVideoId(cursor.getString(0));
					video.setVideoDesc(cursor.getString(1));
					video.setVideoTitle(cursor.getString(2));
					video.setPicUrl(cursor.getString(3));
					video.setUploaderId(cursor.getString(4));
					video.setUploaderName(cursor.getString(5));
					video.setPeriod(cursor.getString(6));
					video.setCreateTime(cursor.getString(7));
					video.setUserLocalVideoUrl(cursor.getString(8));
					video.setCheckFlag(cursor.getInt(9));
					video.setOpenFlag(cursor.getInt(10));
				
					video.setPredId(cursor.getString(11));
					video.setPredName(cursor.getString(12));
					video.setMediaSize(cursor.getString(13));
					video.setUploaderPicUrl(cursor.getString(14));
					video.setRating(cursor.getInt(15));
					video.setKnowledgePoints(cursor.getString(16));
					video.setExample(cursor.getString(17));
					video.setPayStatus(cursor.getInt(18));
					
					video.setTeacherName(cursor.getString(19));
					video.setTeacherId(cursor.getString(20));
					video.setVideoTime(cursor.getString(21));
					video.setTop(cursor.getInt(22));
					video.setStep(cursor.getInt(23));
					video.setTeacherPicUrl(cursor.getString(24));
					video.setPlayUrl(cursor.getString(25));
					video.setOptionName(cursor.getString(26));		
					video.setUpdateTime(cursor.getString(27));
					video.setCategory(cursor.getInt(28));
					video.setOperType(cursor.getString(29));
					video.setPlayUrlList(cursor.getString(30));
					video.setOptionId(cursor.getString(31));
					video.setSortrank(cursor.getInt(32));
					video.setPrice(cursor.getString(33));
					video.setHtmlUrl(cursor.getString(34));
					// Index 36 is m3u8Url, the last entry of REQUEST_ARRAY.
					video.setM3u8Url(cursor.getString(36));
					vioedList.add(video);
					cursor.move(1);
				} while (!cursor.isAfterLast());
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return vioedList;
	}
	
	/**
	 * 查询该视频的具体信息
	 * @param videoId
	 * @param userId
	 * @return
	 */
	public IVideo queryVideoById(String videoId, String userId) {
		// Looks up one row by video id and an explicit user id rather than the current login, and
		// stays null when no row matches.
		IVideo video = null;	
		// The same column order as in queryAllVideoByTeacherId through index 35, so the
		// index-based reads below follow the same mapping.
		String[] REQUEST_ARRAY = new String[] {
				VIDEOID, VIDEODESC, VIDEOTITLE, PICURL,
				UPLOADERID, UPLOADERNAME, PERIOD, PUBLISHTIME,
				USERLOCALVIDEOURL, CHECKFLAG, OPENFLAG,
				PREDID, PREDNAME, MEDIASIZE, UPLOADERPICURL,
				RATING, KNOWLEDGEPOINTS, EXAMPLE, PAYSTATUS,
				TEACHERNAME, TEACHERID, VIDEOTIME, TOP, STEP, TEACHERPICURL,
				PLAYURL, OPTIONNAME, UPDATETIME, CATEGORY, OPERTYPE,//29 
				PLAYURLLIST, OPTIONID, SORTRANK,PRICE, HTMLURL,DOWNLOADURL};
		String selection = VIDEOID + " = ? and " +ACCOUNT_ID + " = ?";
		String[] selectionArgs = {String.valueOf(videoId), String.valueOf(userId)};
		// This query and the reads after it sit outside any try block, so an exception from the
		// provider or the cursor reaches the caller instead of being logged.
		Cursor cursor = resolver.query(CONTENT_URI, REQUEST_ARRAY, selection,selectionArgs, null);

		cursor.moveToFirst();
		// Only the first row is read; because _id is the primary key, a given id matches at most
		// one row.
		if (cursor.getCount() > 0) {
					video = new IVideo();			
					video.setVideoId(cursor.getString(0));
					video.setVideoDesc(cursor.getString(1));
					video.setVideoTitle(cursor.getString(2));
					video.setPicUrl(cursor.getString(3));
					video.setUploaderId(cursor.getString(4));
					video.setUploaderName(cursor.getString(5));
					video.setPeriod(cursor.getString(6));
					video.setCreateTime(cursor.getString(7));
					video.setUserLocalVideoUrl(cursor.getString(8));
					video.setCheckFlag(cursor.getInt(9));
					video.setOpenFlag(cursor.getInt(10));
				
					video.setPredId(cursor.getString(11));
					video.setPredName(cursor.getString(12));
					video.setMediaSize(cursor.getString(13));
					video.setUploaderPicUrl(cursor.getString(14));
					video.setRating(cursor.getInt(15));
					video.setKnowledgePoints(cursor.getString(16));
					video.setExample(cursor.getString(17));
					video.setPayStatus(cursor.getInt(18));
					
					video.setTeacherName(cursor.getString(19));
					video.setTeacherId(cursor.getString(20));
					video.setVideoTime(cursor.getString(21));
					video.setTop(cursor.getInt(22));
					video.setStep(cursor.getInt(23));
					video.setTeacherPicUrl(cursor.getString(24));
					video.setPlayUrl(cursor.getString(25));
					video.setOptionName(cursor.getString(26));		
					video.setUpdateTime(cursor.getString(27));
					video.setCategory(cursor.getInt(28));
					video.setOperType(cursor.getString(29));
					video.setPlayUrlList(cursor.getString(30));
					video.setOptionId(cursor.getString(31));
					video.setSortrank(cursor.getInt(32));
					video.setPrice(cursor.getString(33));
					video.setHtmlUrl(cursor.getString(34));
					
		}
		cursor.close();
		return video;
	}
}
