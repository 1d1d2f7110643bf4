/*
 * Keeps a per-user local table of video records behind a content provider and maps its rows to and
 * from IVideo objects. The static videoToContentValues turns a video into a row tagged with the
 * login user id, and both the single and batch inserts use it. queryAllSquareVideo and
 * queryVideoById read a shared column projection back by position into new IVideo objects.
 * queryMaxRank and queryMaxTime report the highest sortrank and the latest updateTime among
 * operType 1 rows in a category. updateVideo, updateOrderByVideoId and deleteByIds change or
 * remove rows by video id. Provider exceptions are logged and swallowed everywhere except in
 * queryVideoById.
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
 * 视频数据库操作类
 */
public class SanMVideoResolver {
	public static final String TB_NAME = "video_3m";
	public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/"
			+ TB_NAME);
	/**
	 * Unlike the test paper table, _id is an integer primary key here.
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
	private static final String VIDEOTIME = "videoTime";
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
	private static final String PRICE = "price";
	private static final String PLAYURL = "playUrl";
	private static final String PLAYURLLIST = "playurllist";
	private static final String TOP = "top";
	private static final String STEP = "step";
	private static final String TEACHERPICURL = "teacherPicUrl";
	private static final String OPTIONNAME = "optionName";
	private static final String UPDATETIME = "updateTime";
	private static final String CATEGORY = "category";
	private static final String OPERTYPE = "operType";
	/**
	 * The constant is named OPTIONID but the column is "packageid". Every category filter in this
	 * class therefore compares against packageid.
	 */
	private static final String OPTIONID = "packageid";
	private static final String SORTRANK = "sortrank";
	private static final String HTMLURL = "htmlurl";
	private static final String DOWNLOADURL = "downloadurl";
	/**
	 * DOWNLOADURL is created here but never written by videoToContentValues, so it stays NULL
	 * unless another writer sets it.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ")// -- 创建表SQL前缀
			.append(TB_NAME)// -- 表名
			.append("( ")// -- 表字段
			.append(VIDEOID).append(" integer primary key,")// -- 主键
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
			.append(EXAMPLE ).append(" text, ")
			.append(PAYSTATUS).append(" integer, ")
			.append(TEACHERNAME).append(" text, ")
			.append(TEACHERID).append(" text, ")
			.append(VIDEOTIME).append(" text, ")
			.append(PRICE).append(" text, ")
			.append(HTMLURL).append(" text, ")
			.append(DOWNLOADURL).append(" text, ")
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
	private ContentResolver resolver = null;

	public SanMVideoResolver(Context cxt) {
		resolver = cxt.getContentResolver();
	}
	/**
	 * 获取ContentValues对象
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
		// The video's create time is stored in the publishTime column and read back from index 7
		// into setCreateTime.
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
		initValues.put(EXAMPLE,f.getExample());
		initValues.put(PAYSTATUS, f.getPayStatus());
		initValues.put(TEACHERNAME, f.getTeacherName());
		initValues.put(OPTIONID, f.getOptionId());
		initValues.put(PRICE, f.getPrice());
		initValues.put(TEACHERID, f.getTeacherId());
		initValues.put(VIDEOTIME, f.getVideoTime());
		initValues.put(TOP, f.getTop());
		initValues.put(STEP, f.getStep());
		initValues.put(TEACHERPICURL, f.getTeacherPicUrl());
		initValues.put(PLAYURL, f.getPlayUrl());
		initValues.put(OPTIONNAME, f.getOptionName());
		initValues.put(CATEGORY, f.getCategory());
		initValues.put(UPDATETIME,f.getUpdateTime());
		initValues.put(OPERTYPE,f.getOperType());
		initValues.put(PLAYURLLIST,f.getPlayUrlList());
		initValues.put(SORTRANK,f.getSortrank());
		initValues.put(HTMLURL,f.getHtmlUrl());
		return initValues;
	}
	
	/**
	 * Sets payStatus to "3" through a one-operation batch. The selection matches on the video id
	 * alone, so a row with that id is updated whichever account owns it. Ids that
	 * StringUtil.isNull rejects are skipped without any provider call.
	 */
	public boolean updateOrderByVideoId(String videoId){
		boolean rlt = false;
		if (!StringUtil.isNull(videoId)) {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			operations.add(ContentProviderOperation
					.newUpdate(CONTENT_URI)
					.withValue(PAYSTATUS,"3").withSelection(
							VIDEOID + " = ?", new String[] { videoId })
					.build());
			try {
				resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2",
						operations);
			} catch (Exception e) {
				logger.e(e);
			}
		}
		return rlt;
	}
	public Uri saveVideo(IVideo item) {
		Uri id = null;
		try {
			// A provider exception is logged and the method returns null.
			id = resolver.insert(CONTENT_URI, videoToContentValues(item));
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}
	/**
	 * 插入所有数据集合
	 * 
	 * @param videos
	 */
	public Uri saveVideos(List<IVideo> videos) {
		Uri id = null;
		// A null or empty list does nothing, and null entries are skipped. All inserts go to the
		// provider in one applyBatch call, and an exception from it is logged.
		if (videos != null && videos.size() != 0) {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (IVideo item : videos) {
				if (item != null) {
					operations.add(ContentProviderOperation
							.newInsert(CONTENT_URI)
							.withValues(videoToContentValues(item))
							.build());

				}
			}
			try {
				resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2",
						operations);
			} catch (Exception e) {
				logger.e(e);
			}
		}
		return id;
	}
	
	/**
	 * Deletes by video id only, with no account filter. Null ids are skipped, and any non-empty
	 * list returns true.
	 */
	public boolean deleteByIds(List<String> ids) {
		boolean rlt = false;
		if (ids != null && ids.size() != 0) {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (String item : ids) {
				if (item != null) {
					operations.add(ContentProviderOperation
							.newDelete(CONTENT_URI)
							.withSelection(
									VIDEOID + " = ?", new String[] { item })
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
	
	public int queryMaxRank(String optionId) {
		int rank = 0;
		try {
			// Takes the highest sortrank among this user's rows with operType 1 and the given
			// packageid.
			Cursor c = resolver
					.query(CONTENT_URI,
							new String[] { "max(" + SORTRANK + ") as max" },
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
				// max() over no matching rows yields one NULL row, which getInt reads as 0.
				rank = c.getInt(0);
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		// A 0 from no matches, a NULL maximum or a logged exception is returned as
		// Integer.MAX_VALUE. A real maximum of 0 is returned as Integer.MAX_VALUE too.
		if(rank == 0){
			rank = Integer.MAX_VALUE;
		}
		return rank;
	}
	
	public String queryMaxTime(String optionId) {
		String time = null;
		try {
			// Unlike the test paper version, there is no type filter. SQLite treats == the same as
			// =, so the filter matches operType 1. updateTime is text, so max() picks the value
			// that sorts last as a string.
			Cursor c = resolver
					.query(CONTENT_URI, new String[] { "max(" + UPDATETIME + ") as max" },
							ACCOUNT_ID + " = ?"
							+ " and "
							+ OPERTYPE
							+ " == 1 "
							+ " and "
							+ OPTIONID
							+ " = ?",
							new String[] { String.valueOf(Utils.getLoginUserId()), String.valueOf(optionId) }, null);
			c.moveToFirst();
			if (c.getCount() > 0) {
				time = c.getString(0);
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return time;
	}
	
	/**
	 * @param optionId 分类ID
	 * @param titleLike  名称近似匹配
	 * @return
	 */
	public List<IVideo> queryAllSquareVideo(String optionId,String titleLike) {
		logger.e(optionId);
		List<IVideo> videos = new ArrayList<IVideo>();
		try {
			String account_id = Utils.getLoginUserId();
			// The setters below read cursor columns by their position in this array. Index 35,
			// DOWNLOADURL, is fetched but not copied into the video.
			String[] columns = { VIDEOID, VIDEODESC, VIDEOTITLE, PICURL,
					UPLOADERID, UPLOADERNAME, PERIOD, PUBLISHTIME,
					USERLOCALVIDEOURL, CHECKFLAG, OPENFLAG, PREDID, PREDNAME,
					MEDIASIZE, UPLOADERPICURL, RATING, KNOWLEDGEPOINTS,EXAMPLE,PAYSTATUS,TEACHERNAME,
					TEACHERID,VIDEOTIME,TOP,STEP,TEACHERPICURL,PLAYURL,OPTIONNAME,UPDATETIME,CATEGORY,OPERTYPE,PLAYURLLIST,OPTIONID,SORTRANK,PRICE,HTMLURL,DOWNLOADURL};
			// The extra selection is built as a suffix, and whereArgs must list values in
			// placeholder order: account id, then the optional category, then the title pattern.
			String where = "";
			String[] whereArgs = new String[] { String.valueOf(account_id) };
			// An optionId of "0" means no category filter. With "5" the suffix becomes " and
			// packageid = ?" and the args become {userId, "5"}.
			if(!"0".equals(optionId)){
				where = " and "+OPTIONID +" = ?";
				whereArgs = new String[] { String.valueOf(account_id), String.valueOf(optionId) };
			}
			// The args array is rebuilt in full rather than appended, so the pattern lands in the
			// last slot. For example, optionId "0" with titleLike "abc" gives the args {userId,
			// "%abc%"}. A blank or whitespace-only title adds no filter.
			if(titleLike !=null && titleLike.trim().length() >0){
				// 搜索文本作为参数传入
				where += " and " +VIDEOTITLE+ " like ?";
				whereArgs = "0".equals(optionId)
						? new String[] { String.valueOf(account_id), "%" + titleLike + "%" }
						: new String[] { String.valueOf(account_id), String.valueOf(optionId), "%" + titleLike + "%" };
			}
			// The base clause always restricts to the login user and excludes rows whose operType
			// is 3. For the "0"/"abc" example, the full selection is "account_id = ? and operType
			// <> 3  and videoTitle like ?".
			Cursor c = resolver.query(CONTENT_URI, columns,
					ACCOUNT_ID + " = ?"+" and " +OPERTYPE+ " <> 3 "+where,
					whereArgs, SORTRANK+" ASC");
			// moveToFirst and the count check guard the do-while. An empty result returns an empty
			// list, and otherwise the loop steps one row at a time until the cursor is after the
			// last row.
			c.moveToFirst();
			if (c.getCount() > 0) {
				do {
					IVideo video = new IVideo();
					video.setVideoId(c.getString(0));
					video.setVideoDesc(c.getString(1));
					video.setVideoTitle(c.getString(2));
					video.setPicUrl(c.getString(3));
					video.setUploaderId(c.getString(4));
					video.setUploaderName(c.getString(5));
					video.setPeriod(c.getString(6));
					video.setCreateTime(c.getString(7));
					video.setUserLocalVideoUrl(c.getString(8));
					video.setCheckFlag(c.getInt(9));
					video.setOpenFlag(c.getInt(10));
					video.setPredId(c.getString(11));
					video.setPredName(c.getString(12));
					video.setMediaSize(c.getString(13));
					video.setUploaderPicUrl(c.getString(14));
					video.setRating(c.getInt(15));
					video.setKnowledgePoints(c.getString(16));
					video.setExample(c.getString(17));
					video.setPayStatus(c.getInt(18));
					video.setTeacherName(c.getString(19));
					video.setTeacherId(c.getString(20));
					video.setVideoTime(c.getString(21));
					video.setTop(c.getInt(22));
					video.setStep(c.getInt(23));
					video.setTeacherPicUrl(c.getString(24));
					video.setPlayUrl(c.getString(25));
					video.setOptionName(c.getString(26));
					video.setUpdateTime(c.getString(27));
					video.setCategory(c.getInt(28));
					video.setOperType(c.getString(29));
					video.setPlayUrlList(c.getString(30));
					video.setOptionId(c.getString(31));
					video.setSortrank(c.getInt(32));
					video.setPrice(c.getString(33));
					video.setHtmlUrl(c.getString(34));
					videos.add(video);
					c.move(1);
				} while (!c.isAfterLast());
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		// If an exception occurs mid-loop, the videos already added are still returned.
		return videos;
	}

	/**
	 * 根据视频ID和用户ID查询视频
	 * 
	 */
	public IVideo queryVideoById(String videoId, String account_id) {
		// Returns null when no row matches this video id and account. This method has no
		// try/catch, so a provider exception reaches the caller.
		IVideo video = null;
		String[] columns = { VIDEOID, VIDEODESC, VIDEOTITLE, PICURL,
				UPLOADERID, UPLOADERNAME, PERIOD, PUBLISHTIME,
				USERLOCALVIDEOURL, CHECKFLAG, OPENFLAG, PREDID, PREDNAME,
				MEDIASIZE, UPLOADERPICURL, RATING, KNOWLEDGEPOINTS,EXAMPLE,PAYSTATUS,TEACHERNAME,
				TEACHERID,VIDEOTIME,TOP,STEP,TEACHERPICURL,PLAYURL,OPTIONNAME,UPDATETIME,CATEGORY,OPERTYPE,PLAYURLLIST,OPTIONID,SORTRANK,PRICE,HTMLURL,DOWNLOADURL};
		String where = VIDEOID + " = ?" + " and "
				+ ACCOUNT_ID + " = ?";
		String[] whereArgs = { String.valueOf(videoId), String.valueOf(account_id) };
		Cursor c = resolver.query(CONTENT_URI, columns, where, whereArgs, null);
		// The count test is evaluated once before the body, and the break ends the loop after the
		// first row. At most one video is built, even if several rows matched.
		for (c.moveToFirst(); c.getCount() > 0; c.move(1)) {
			video = new IVideo();
			video.setVideoId(c.getString(0));
			video.setVideoDesc(c.getString(1));
			video.setVideoTitle(c.getString(2));
			video.setPicUrl(c.getString(3));
			video.setUploaderId(c.getString(4));
			video.setUploaderName(c.getString(5));
			video.setPeriod(c.getString(6));
			video.setCreateTime(c.getString(7));
			video.setUserLocalVideoUrl(c.getString(8));
			video.setCheckFlag(c.getInt(9));
			video.setOpenFlag(c.getInt(10));
			video.setPredId(c.getString(11));
			video.setPredName(c.getString(12));
			video.setMediaSize(c.getString(13));
			video.setUploaderPicUrl(c.getString(14));
			video.setRating(c.getInt(15));
			video.setKnowledgePoints(c.getString(16));
			video.setExample(c.getString(17));
			video.setPayStatus(c.getInt(18));
			video.setTeacherName(c.getString(19));
			video.setTeacherId(c.getString(20));
			video.setVideoTime(c.getString(21));
			video.setTop(c.getInt(22));
			video.setStep(c.getInt(23));
			video.setTeacherPicUrl(c.getString(24));
			video.setPlayUrl(c.getString(25));
			video.setOptionName(c.getString(26));
			video.setUpdateTime(c.getString(27));
			video.setCategory(c.getInt(28));
			video.setOperType(c.getString(29));
			video.setPlayUrlList(c.getString(30));
			video.setOptionId(c.getString(31));
			video.setSortrank(c.getInt(32));
			video.setPrice(c.getString(33));
			video.setHtmlUrl(c.getString(34));
			break;
		}
		c.close();
		return video;
	}
	
	/**
	 * Changes only the HTML URL, play URL list and play URL, on the row matching the login user
	 * and the video's id. Returns the number of rows the provider reports updated, or 0 when an
	 * exception was logged.
	 */
	public int updateVideo(IVideo video){
		int row = 0;
		try{
			 ContentValues cv = new ContentValues();        
			 cv.put(HTMLURL, video.getHtmlUrl());  
			 cv.put(PLAYURLLIST, video.getPlayUrlList()); 
			 cv.put(PLAYURL, video.getPlayUrl());
          //修改条件
          String whereClause = ACCOUNT_ID + "=? and "+VIDEOID+"=?";
          //修改条件的参数
          String[] whereArgs = {Utils.getLoginUserId(), video.getVideoId()};
          
          row = resolver.update(CONTENT_URI, cv, whereClause, whereArgs);
		}catch(Exception e){
			logger.e(e);
		}
		return row;
	}

}
