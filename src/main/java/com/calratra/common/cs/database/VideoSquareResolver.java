/*
 * Stores and reads video records in a table reached through an Android content provider,
 * converting between IVideo objects and ContentValues or cursor rows. Writes are built by
 * videoToContentValues, which stamps each row with the logged-in account id. Most readers filter
 * on that same account id, so rows saved under one login stay out of queries made under another;
 * queryVideoById is the exception and takes the account id as an argument. Batch writes go through
 * applyBatch with the same authority that CONTENT_URI uses. Most methods catch and log any
 * exception and return a default value, but queryVideoById lets exceptions reach its caller.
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
 * SQL_NAME builds a CREATE TABLE statement from the same column constants the queries use, so
 * renaming a constant changes both the schema text and every query that refers to it.
 */
public class VideoSquareResolver {

    /**
     * Table name, reused as the last path segment of CONTENT_URI and inside SQL_NAME.
     */
    public static final String TB_NAME = "video_square";
    /**
     * Every read and write in this class targets this URI. Its authority part is the same string
     * passed to applyBatch in the batch methods, and the two must stay in step.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/"
            + TB_NAME);
    /**
     * Declared as the integer primary key in SQL_NAME, so at most one row exists per id and every
     * id-based query matches at most one row.
     */
    private static final String VIDEOID = "_id"; // 视频ID
    private static final String ACCOUNT_ID = "account_id";
    private static final String VIDEODESC = "videoDesc"; // 视频描述
    private static final String VIDEOTITLE = "videoTitle"; // 视频标题
    private static final String PICURL = "picUrl"; // 视频封面地址
    private static final String UPLOADERID = "uploaderId"; // 上传人ID
    private static final String UPLOADERNAME = "uploaderName"; // 上传人姓名
    private static final String PERIOD = "period"; // 辅导科目
    private static final String PUBLISHTIME = "publishTime"; // 发布时间
    private static final String USERLOCALVIDEOURL = "userLocalVideoUrl"; // 上传的视频地址
    private static final String CHECKFLAG = "checkFlag"; // 审核状态
    private static final String OPENFLAG = "openFlag"; // 公开状态
    private static final String PREDID = "predId"; // 专业ID
    private static final String PREDNAME = "predName"; // 专业名称
    private static final String MEDIASIZE = "mediaSize"; // 视频的大小
    private static final String UPLOADERPICURL = "uploaderPicUrl"; // 上传人头像
    private static final String RATING = "rating"; // 服务评分
    private static final String KNOWLEDGEPOINTS = "knowledgePoints"; // 知识点(用；分开)
    private static final String OPTIONID = "packageid"; // 套餐ID
    private static final String EXAMPLE = "example"; // 举例子
    private static final String PAYSTATUS = "payStatus"; // 付费状态
    private static final String TEACHERNAME = "teacherName"; // 老师姓名
    private static final String TEACHERID = "teacherId"; // 老师ID
    private static final String VIDEOTIME = "videoTime"; // 视频时长
    private static final String TOP = "top"; // 支持次数
    private static final String STEP = "step"; // 不支持次数
    private static final String TEACHERPICURL = "teacherPicUrl"; // 老师头像
    private static final String PLAYURL = "playUrl"; // 播放链接
    private static final String OPTIONNAME = "optionName"; // 套餐名称
    private static final String UPDATETIME = "updateTime"; // 修改时间
    private static final String CATEGORY = "category"; // 分类
    /**
     * Unlike the other columns, this name is upper case. SQLite column names are case-insensitive,
     * so it is still matched however it is spelled.
     */
    private static final String READER = "READER";
    private static final String OPERTYPE = "operType"; // 操作类型
    private static final String PLAYURLLIST = "playurllist"; // 播放链接集合
    private static final String HTMLURL = "htmlurl"; // H5播放地址
    private static final String CREATETIME = "createtime"; // 创建时间
    private static final String COMMITHITS = "commithits"; // 评论次数
    private static final String SHAREHITS = "sharehits"; //分享次数
    private static final String SHARECONTENT = "shareContent"; //分享内容
    private static final String SHARETITLE = "shareTitle"; //分享标题
    /**
     * Declared as text in SQL_NAME, so the queries cast it to integer wherever they compare or
     * order by it.
     */
    private static final String SORTRANK = "sortrank"; // 视频排序
    private static final String M3U8URL = "m3u8url"; //M3U8播放地址
    private static final String DOWNLOADURL = "download"; //MP4下载地址



    /**
     * database sql
     */
    public static final StringBuffer SQL_NAME = new StringBuffer().append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ")
            .append(VIDEOID).append(" integer primary key,").append(ACCOUNT_ID).append(" text, ").append(VIDEODESC).append(" text, ")
            .append(VIDEOTITLE).append(" text, ").append(PICURL).append(" text, ").append(UPLOADERID).append(" text, ")
            .append(UPLOADERNAME).append(" text, ").append(PERIOD).append(" text, ").append(PUBLISHTIME).append(" text, ")
            .append(USERLOCALVIDEOURL).append(" text, ").append(CHECKFLAG).append(" integer, ").append(OPENFLAG).append(" integer, ")
            .append(PREDID).append(" text, ").append(PREDNAME).append(" text, ").append(MEDIASIZE).append(" text, ")
            .append(UPLOADERPICURL).append(" text, ").append(RATING).append(" integer, ").append(KNOWLEDGEPOINTS).append(" text, ")
            .append(OPTIONID).append(" text,").append(EXAMPLE).append(" text, ").append(PAYSTATUS).append(" integer, ")
            .append(TEACHERNAME).append(" text, ").append(TEACHERID).append(" text, ").append(VIDEOTIME).append(" text, ")
            .append(SORTRANK).append(" text,").append(DOWNLOADURL).append(" text, ").append(M3U8URL).append(" text,")
            .append(CATEGORY).append(" integer, ").append(TOP).append(" integer, ").append(STEP).append(" integer, ").append(TEACHERPICURL)
            .append(" text, ").append(UPDATETIME).append(" text, ").append(PLAYURL).append(" text, ").append(OPERTYPE)
            .append(" text, ").append(PLAYURLLIST).append(" text, ").append(HTMLURL).append(" text, ").append(CREATETIME)
            .append(" text, ").append(READER).append(" integer, ").append(COMMITHITS).append(" integer, ")
            .append(SHAREHITS).append(" integer, ").append(SHARETITLE).append(" text, ").append(SHARECONTENT).append(" text, ")
            .append(OPTIONNAME).append(" text );");

    /**
     * Set once in the constructor and shared by every instance method.
     */
    private ContentResolver resolver = null;

    /**
     * Only the resolver is kept; the Context itself is not stored.
     */
    public VideoSquareResolver(Context cxt) {
        resolver = cxt.getContentResolver();
    }

    /**
     * Builds the full set of column values for one video, for both saveVideo and saveVideos. The
     * account id comes from the current login, not from the video, so a video saved while another
     * user is logged in is filed under that user. A null video throws at the first getter, before
     * any value is put.
     */
    public static ContentValues videoToContentValues(IVideo f) {
        // The publish-time and create-time columns both receive getCreateTime(). No value is put
        // for the download column, so it is left unset on insert.
        ContentValues initValues = new ContentValues();
        // _id
        initValues.put(VIDEOID, f.getVideoId());
        // 用户ID
        initValues.put(ACCOUNT_ID, Utils.getLoginUserId());
        // 视频描述
        initValues.put(VIDEODESC, f.getVideoDesc());
        // 视频标题
        initValues.put(VIDEOTITLE, f.getVideoTitle());
        // 视频封面地址
        initValues.put(PICURL, f.getPicUrl());
        // 上传人ID
        initValues.put(UPLOADERID, f.getUploaderId());
        // 上传人姓名
        initValues.put(UPLOADERNAME, f.getUploaderName());
        // 辅导科目
        initValues.put(PERIOD, f.getPeriod());
        // 发布时间
        initValues.put(PUBLISHTIME, f.getCreateTime());
        // 上传的视频地址
        initValues.put(USERLOCALVIDEOURL, f.getUserLocalVideoUrl());
        // 审核状态
        initValues.put(CHECKFLAG, f.getCheckFlag());
        // 公开状态
        initValues.put(OPENFLAG, f.getOpenFlag());
        // 专业ID
        initValues.put(PREDID, f.getPredId());
        // 专业名称
        initValues.put(PREDNAME, f.getPredName());
        // 视频的大小
        initValues.put(MEDIASIZE, f.getMediaSize());
        // 上传人头像
        initValues.put(UPLOADERPICURL, f.getUploaderPicUrl());
        // 服务评分
        initValues.put(RATING, f.getRating());
        // 知识点(用；分开)
        initValues.put(KNOWLEDGEPOINTS, f.getKnowledgePoints());
        // 举例子
        initValues.put(EXAMPLE, f.getExample());
        // 付款状态
        initValues.put(PAYSTATUS, f.getPayStatus());
        // 老师姓名
        initValues.put(TEACHERNAME, f.getTeacherName());
        // 套餐ID
        initValues.put(OPTIONID, f.getOptionId());
        // 老师ID
        initValues.put(TEACHERID, f.getTeacherId());
        // 视频时长
        initValues.put(VIDEOTIME, f.getVideoTime());
        // 支持次数
        initValues.put(TOP, f.getTop());
        // 不支持次数
        initValues.put(STEP, f.getStep());
        // 老师头像
        initValues.put(TEACHERPICURL, f.getTeacherPicUrl());
        // 播放链接
        initValues.put(PLAYURL, f.getPlayUrl());
        // 套餐名称
        initValues.put(OPTIONNAME, f.getOptionName());
        // 修改时间
        initValues.put(UPDATETIME, f.getUpdateTime());
        // 分类
        initValues.put(CATEGORY, f.getCategory());
        // 操作类型
        initValues.put(OPERTYPE, f.getOperType());
        // 播放链接集合
        initValues.put(PLAYURLLIST, f.getPlayUrlList());
        // H5播放地址
        initValues.put(HTMLURL, f.getHtmlUrl());
        // 创建时间
        initValues.put(CREATETIME, f.getCreateTime());
        // The reader value goes into the upper-case READER column declared in SQL_NAME.
        initValues.put(READER, f.getReader());
        // 评论次数
        initValues.put(COMMITHITS, f.getCommentHits());
        // 分享次数
        initValues.put(SHAREHITS, f.getShareHits());
        // 分享内容
        initValues.put(SHARECONTENT, f.getShareContent());
        // 分享标题
        initValues.put(SHARETITLE, f.getShareTitle());
        // 视频排序
        initValues.put(SORTRANK, f.getSortrank());
        // M3U8播放地址
        initValues.put(M3U8URL, f.getM3u8Url());
        return initValues;
    }

    /**
     * Sets payStatus to 3 on the row with the given video id, through a one-operation batch. The
     * selection has no account condition, so the row is matched by id alone. An id that
     * StringUtil.isNull rejects skips the update entirely.
     */
    public boolean updateOrderByVideoId(String videoId) {
        boolean flag = false;
        if (!StringUtil.isNull(videoId)) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // The text "3" is written into an integer column; SQLite's integer affinity stores it
            // as the number 3.
            ops.add(ContentProviderOperation.newUpdate(CONTENT_URI).withValue(PAYSTATUS, "3")
                    .withSelection(VIDEOID + " = ?", new String[] { videoId }).build());
            try {
                resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
            } catch (Exception e) {
                logger.e(e);
            }
        }
        return flag;
    }

    /**
     * Moves every row whose payStatus is 2 to 3, across all accounts, in one batch; rows in any
     * other state are untouched. Example: rows with statuses 1, 2, 2, 3 end as 1, 3, 3, 3.
     */
    public boolean updateOrderAll() {
        boolean flag = false;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newUpdate(CONTENT_URI).withValue(PAYSTATUS, "3")
                .withSelection(PAYSTATUS + " = '2'", null).build());
        try {
            resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
        } catch (Exception e) {
            logger.e(e);
        }
        return flag;
    }

    /**
     * Inserts one video and returns the provider's URI for the new row, or null if the insert
     * threw.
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
     * Queues one insert per usable video and sends them all in a single applyBatch call. Items
     * that are null, or whose id StringUtil.isNull rejects, are dropped; for example, three videos
     * with one null among them yield two inserts. A null or empty list sends nothing.
     */
    public Uri saveVideos(List<IVideo> list) {
        Uri id = null;
        if (list != null && list.size() != 0) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (IVideo item : list) {
                if (item != null && !StringUtil.isNull(item.getVideoId()))
                ops.add(ContentProviderOperation.newInsert(CONTENT_URI).withValues(videoToContentValues(item)).build());
            }
            try {
                // An exception from the batch is logged and not rethrown, so the caller cannot
                // tell from this method whether the rows were written.
                resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
            } catch (Exception e) {
                logger.e(e);
            }
        }
        return id;
    }

    /**
     * Deletes each listed id with its own delete operation, all in one batch, matching by id only
     * and not by account. Null entries are skipped. The result is true whenever the list was
     * non-empty, even if the batch threw, and false only for a null or empty list.
     */
    public boolean deleteByIds(List<String> ids) {
        boolean flag = false;
        if (ids != null && ids.size() != 0) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (String item : ids) {
                if (item != null)
                    ops.add(ContentProviderOperation.newDelete(CONTENT_URI).withSelection(VIDEOID + " = ?", new String[] { item }).build());
            }
            try {
                resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
            } catch (Exception e) {
                logger.e(e);
            }
            flag = true;
        }
        return flag;
    }
    
    /**
     * Returns the largest sortrank among the logged-in account's rows with operType 1 for the
     * given package, compared as integers. Example: ranks "3" and "12" give 12, where a text
     * comparison would pick "3".
     */
    public int queryMaxRank(String optionId) {
    	int maxRank = 0;
    	try {
    		// String.valueOf turns a null package id into the text "null", which is then bound as
    		// an ordinary value.
    		Cursor c = resolver.query(CONTENT_URI, new String[] {"max(cast(" + SORTRANK + " as integer)) as max"}, ACCOUNT_ID + " = ? and " + OPERTYPE + " = 1  and " + OPTIONID + " = ?",
    				new String[] { String.valueOf(Utils.getLoginUserId()), String.valueOf(optionId) }, null);
	        c.moveToFirst();
			// An aggregate without GROUP BY yields one row even when no row matches, so this check
			// mainly guards against an entirely empty cursor.
			if (c.getCount() > 0) {
				maxRank = c.getInt(0);
			}
			c.close();
    	} catch (Exception e) {
    		logger.e(e);
    	}
    	// A result of 0, which also covers a caught exception, is turned into Integer.MAX_VALUE,
    	// so callers cannot tell these cases apart from the return value.
    	if (maxRank == 0) maxRank = Integer.MAX_VALUE;
    	return maxRank;
    }
    
    /**
     * Returns the greatest updateTime among the same rows queryMaxRank looks at, or null on error.
     * The column is text, so the maximum is chosen by string order, which matches time order only
     * when all values share one fixed-width format.
     */
    public String queryMaxTime(String optionId) {
    	String startTime = null;
    	try {
    		Cursor c = resolver.query(CONTENT_URI, new String[] {"max(" + UPDATETIME + ") as max"}, ACCOUNT_ID + " = ? and " + OPERTYPE + " == 1  and " + OPTIONID + " = ?",
    				new String[] { String.valueOf(Utils.getLoginUserId()), String.valueOf(optionId) }, null);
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
     * 查找数据库所有视频
     */
    public List<IVideo> queryAllSquareVideo(String packageId, String like) {
    	// Returns every row of the logged-in account except those with operType 3, each mapped to
    	// a new IVideo, in numeric sortrank order. The list is empty when nothing matches or the
    	// query throws before any row is mapped.
    	logger.e(packageId);
        List<IVideo> list = new ArrayList<IVideo>();
        try {
            String account_id = Utils.getLoginUserId();
            // The cursor is read by position, so each index in the mapping loop must match this
            // array's order; inserting a column here shifts every later index.
            String[] columns = new String[] { VIDEOID, VIDEODESC, VIDEOTITLE, PICURL, UPLOADERID, UPLOADERNAME, PERIOD,
                    PUBLISHTIME, USERLOCALVIDEOURL, CHECKFLAG, OPENFLAG, PREDID, PREDNAME, MEDIASIZE, UPLOADERPICURL,
                    RATING, KNOWLEDGEPOINTS, EXAMPLE, PAYSTATUS, TEACHERNAME, TEACHERID, VIDEOTIME, TOP, STEP, TEACHERPICURL,
                    PLAYURL, OPTIONNAME, UPDATETIME, CATEGORY, OPERTYPE, PLAYURLLIST, OPTIONID, HTMLURL, CREATETIME, READER, COMMITHITS, SHAREHITS, SHARECONTENT, SHARETITLE, SORTRANK,
                    DOWNLOADURL,M3U8URL};
            String where = "";
            String filter = null;
            // A packageId of "0" means no package filter. Any other value, including null (which
            // becomes the text "null"), adds the package condition.
            if (!"0".equals(packageId)) {
            	where = " and " + OPTIONID + " = ?";
            	filter = String.valueOf(packageId);
            }
            // Non-blank search text replaces the package condition rather than adding to it, so at
            // most one extra argument is bound. Example: packageId "7" and like "math" give the
            // condition title like ? with arguments [account, "%math%"], and the package is not
            // checked.
            if (like != null && like.trim().length() > 0) {
            	where = " and " + VIDEOTITLE + " like ?";
            	filter = "%" + like + "%";
            }
            // The account id is bound first because the account condition comes first in the
            // selection.
            List<String> args = new ArrayList<String>();
            args.add(String.valueOf(account_id));
            if (filter != null) {
            	args.add(filter);
            }
            // Only rows of the logged-in account are returned, and rows with operType 3 are always
            // excluded. Rows are ordered by sortrank ascending, compared as numbers although the
            // column is declared as text.
            Cursor c = resolver.query(CONTENT_URI, columns, ACCOUNT_ID + " = ? and " + OPERTYPE + " <> 3 " + where,
                    args.toArray(new String[args.size()]), "cast(" + SORTRANK + " as integer) ASC");
            // Rows are walked with moveToFirst and move(1) until isAfterLast; the count check
            // keeps the do-while from running on an empty cursor.
            c.moveToFirst();
            if (c.getCount() > 0) {
                do {
                    IVideo v = new IVideo();
                    v.setVideoId(c.getString(0));
                    v.setVideoDesc(c.getString(1));
                    v.setVideoTitle(c.getString(2));
                    v.setPicUrl(c.getString(3));
                    v.setUploaderId(c.getString(4));
                    v.setUploaderName(c.getString(5));
                    v.setPeriod(c.getString(6));
                    // Index 7 is the publish-time column. Index 33 below sets the create time
                    // again from the create-time column, and that later value is the one kept.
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
                    v.setOptionId(c.getString(31));
                    v.setHtmlUrl(c.getString(32));
                    v.setCreateTime(c.getString(33));
                    v.setReader(c.getInt(34));
                    v.setCommentHits(c.getInt(35));
                    v.setShareHits(c.getInt(36));
                    v.setShareContent(c.getString(37));
                    v.setShareTitle(c.getString(38));
                    // The text sortrank is read with getInt, so SQLite converts it to an integer.
                    v.setSortrank(c.getInt(39));
                    // Index 41 is the M3U8 column; the download column at index 40 is fetched but
                    // not copied into the video.
                    v.setM3u8Url(c.getString(41));
                    list.add(v);
                    c.move(1);
                } while (!c.isAfterLast());
            }
            // If mapping throws partway, the exception is logged and the rows mapped so far are
            // still returned.
            c.close();
        } catch (Exception e) {
            logger.e(e);
        }
        return list;
    }

    /**
     * 查找视频
     */
    public IVideo querySquareVideo(String videoId) {
        // Looks up one video of the logged-in account by id, skipping operType 3, and returns null
        // when there is none or the query throws. Because the id is the primary key, the loop runs
        // at most once and the title ordering has no effect.
        IVideo v = null;
        try {
            String account_id = Utils.getLoginUserId();
            String[] columns = new String[] { VIDEOID, VIDEODESC, VIDEOTITLE, PICURL, UPLOADERID, UPLOADERNAME, PERIOD,
                    PUBLISHTIME, USERLOCALVIDEOURL, CHECKFLAG, OPENFLAG, PREDID, PREDNAME, MEDIASIZE, UPLOADERPICURL,
                    RATING, KNOWLEDGEPOINTS, EXAMPLE, PAYSTATUS, TEACHERNAME, TEACHERID, VIDEOTIME, TOP, STEP, TEACHERPICURL,
                    PLAYURL, OPTIONNAME, UPDATETIME, CATEGORY, OPERTYPE, PLAYURLLIST, OPTIONID, HTMLURL, CREATETIME, READER, COMMITHITS, SHAREHITS, SHARECONTENT, SHARETITLE, SORTRANK,
                    DOWNLOADURL,M3U8URL};
            String where = " and " + VIDEOID + " = ? and " + OPERTYPE + " <> 3 ";
            Cursor c = resolver.query(CONTENT_URI, columns, ACCOUNT_ID + " = ?" + where,
                    new String[] { String.valueOf(account_id), String.valueOf(videoId) }, VIDEOTITLE + " ASC");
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
                    v.setOptionId(c.getString(31));
                    v.setHtmlUrl(c.getString(32));
                    v.setCreateTime(c.getString(33));
                    v.setReader(c.getInt(34));
                    v.setCommentHits(c.getInt(35));
                    v.setShareHits(c.getInt(36));
                    v.setShareContent(c.getString(37));
                    v.setShareTitle(c.getString(38));
                    v.setSortrank(c.getInt(39));
                    v.setM3u8Url(c.getString(41));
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
     * 修改视频播放地址
     */
    public int updateVideo(IVideo video) {
        // Updates only the four playback-address columns of the logged-in account's row with this
        // id. Returns the number of rows changed: 1 on a match, and 0 when there is none or an
        // exception was caught, including a null video.
        int i = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put(HTMLURL, video.getHtmlUrl()); // H5播放地址
            cv.put(PLAYURLLIST, video.getPlayUrlList()); // 播放链接集合
            cv.put(PLAYURL, video.getPlayUrl()); // 播放链接
            cv.put(M3U8URL, video.getM3u8Url()); // M3U8播放地址
            String where = ACCOUNT_ID + "=? and " + VIDEOID + "=?";
            String[] str = new String[] { Utils.getLoginUserId(), video.getVideoId() };
            i = resolver.update(CONTENT_URI, cv, where, str);
        } catch (Exception e) {
            logger.e(e);
        }
        return i;

    }
    
	/**
	 * Same lookup as querySquareVideo but with a shorter column list, so the indexes differ:
	 * sortrank is at 31 and the M3U8 address at 33. Option id, HTML address, create time and the
	 * count fields are not set on the result.
	 */
	public IVideo queryVideoId(String videoId) {
		IVideo result = null;
		try {
			String account_id = Utils.getLoginUserId();
			String[] columns = new String[] { VIDEOID, VIDEODESC, VIDEOTITLE, PICURL, UPLOADERID, UPLOADERNAME, PERIOD,
					PUBLISHTIME, USERLOCALVIDEOURL, CHECKFLAG, OPENFLAG, PREDID, PREDNAME, MEDIASIZE, UPLOADERPICURL,
					RATING, KNOWLEDGEPOINTS, EXAMPLE, PAYSTATUS, TEACHERNAME, TEACHERID, VIDEOTIME, TOP, STEP, TEACHERPICURL,
					PLAYURL, OPTIONNAME, UPDATETIME, CATEGORY, OPERTYPE, PLAYURLLIST,SORTRANK,DOWNLOADURL,M3U8URL };
			// Ordering by the text sortrank cannot change the result, since the id condition
			// matches at most one row.
			Cursor c = resolver.query(CONTENT_URI, columns, ACCOUNT_ID + " = ? and " + OPERTYPE + " <> 3 and " + VIDEOID + " = ?",
					new String[] { String.valueOf(account_id), String.valueOf(videoId) }, SORTRANK + " ASC");
			c.moveToFirst();
			if (c.getCount() > 0) {
				do {
					IVideo v = new IVideo();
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
					v.setM3u8Url(c.getString(33));
					result = v;
					c.move(1);
				} while (!c.isAfterLast());
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return result;
	}
	/**
	 * 根据视频ID查询视频信息
	 */
	public IVideo queryVideoById(String videoId,String userId){
		// Fetches a video by id for the account passed in, not the logged-in one, and without the
		// operType filter, so rows hidden from the other queries can be returned. Exceptions are
		// not caught here and reach the caller.
		IVideo v = null;
		 // Column order differs from the other queries: option id is at 31, sortrank at 32 and the
		 // HTML address at 33, and the download column at 34 is not read.
		 String[] columns = new String[] { VIDEOID, VIDEODESC, VIDEOTITLE, PICURL, UPLOADERID, UPLOADERNAME, PERIOD,
                 PUBLISHTIME, USERLOCALVIDEOURL, CHECKFLAG, OPENFLAG, PREDID, PREDNAME, MEDIASIZE, UPLOADERPICURL,
                 RATING, KNOWLEDGEPOINTS, EXAMPLE, PAYSTATUS, TEACHERNAME, TEACHERID, VIDEOTIME, TOP, STEP, TEACHERPICURL,
                 PLAYURL, OPTIONNAME, UPDATETIME, CATEGORY, OPERTYPE, PLAYURLLIST, OPTIONID,SORTRANK,HTMLURL,DOWNLOADURL };
         String where = VIDEOID + " = ? and " + ACCOUNT_ID + " = ?";
         Cursor c = resolver.query(CONTENT_URI, columns, where,
                 new String[] { String.valueOf(videoId), String.valueOf(userId) }, null);
         c.moveToFirst();
         // Only the first row is mapped. The id is the primary key, so no other row can match.
         if (c.getCount() > 0) {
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
             v.setOptionId(c.getString(31));
             v.setSortrank(c.getInt(32));
             v.setHtmlUrl(c.getString(33));
         }
         c.close();
		return v;
	}
}
