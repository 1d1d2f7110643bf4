/*
 * Maps IVideo objects to rows of the latest_model table, reached through a content provider at
 * CONTENT_URI, and maps rows back into new IVideo objects. Writes go either through single
 * ContentResolver calls or through applyBatch lists of ContentProviderOperation built against the
 * same URI. Reads request a fixed column array and copy cursor values by position into IVideo
 * setters. Rows are tagged with the logged-in user's id when inserted, and most queries and
 * updates filter on it. Database calls other than in queryVideoById are wrapped in try/catch
 * blocks that log through logger, so failures surface as default return values rather than
 * exceptions.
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
 * 处理视频(IVideo)操作的方法类
 */

public class LatestModelResolver {

    /**
     * Used both in the CREATE statement and as the last path segment of CONTENT_URI.
     */
    public final static String TB_NAME = "latest_model";
    /**
     * The authority here must match the literal authority string passed to every applyBatch call
     * below; changing one without the others would send batch operations to a different provider
     * than insert, update and query.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider."
            + "com.calratra.edu.haitian2/"
            + TB_NAME);

    /**
     * "_id" is the table's only primary key and has no account_id in it, so the table holds at
     * most one row per video id across all accounts.
     */
    private static final String VIDEOID = "_id";
    /**
     * Filled from Utils.getLoginUserId() at insert time, never from the IVideo itself.
     */
    private static final String ACCOUNT_ID = "account_id";  // 登录用户的ID
    private static final String VIDEODESC = "videoDesc";
    private static final String VIDEOTITLE = "videoTitle";
    private static final String PICURL = "picUrl"; // 视频封图
    private static final String UPLOADERID = "uploaderId";
    private static final String USERLOCALVIDEOURL = "userLocalVideoUrl"; // 本地视频路径(为全路径)
    private static final String PUBLISHTIME = "publishTime"; // 发表时间
    private static final String CHECKFLAG = "checkFlag";
    private static final String OPENFLAG = "openFlag";
    private static final String PREDID = "predId";
    private static final String PREDNAME = "predName";
    private static final String MEDIASIZE = "mediaSize";
    private static final String UPLOADERNAME = "uploaderName";
    private static final String UPLOADERPICURL = "uploaderPicUrl";
    private static final String PERIOD = "period";
    private static final String RATING = "rating";
    private static final String KNOWLEDGEPOINTS = "knowledgePoints";
    private static final String EXAMPLE = "example";
    private static final String PAYSTATUS = "payStatus";
    private static final String TEACHERNAME = "teacherName";
    /**
     * The constant is named OPTIONID but the column is "packageid"; IVideo's optionId is stored in
     * and read from that column.
     */
    private static final String OPTIONID = "packageid";
    private static final String PRICE = "price";
    private static final String TEACHERID = "teacherId";
    private static final String VIDEOTIME = "videoTime";    //课程时间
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
    private static final String HTMLURL = "htmlurl";
    private static final String DOWNLOADURL = "downloadurl";
    private static final String M3U8URL = "m3u8Url";

    /**
     * Column order in this statement differs from the projection arrays used by the queries, so
     * the cursor indexes in the read methods follow those arrays, not this table layout. Because
     * of IF NOT EXISTS, running it against an existing table leaves that table's columns
     * unchanged.
     */
    public static final StringBuffer SQL_NAME = new StringBuffer()
            .append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ")
            .append(VIDEOID + " integer primary key,")
            .append(ACCOUNT_ID + " text, ")
            .append(VIDEODESC + " text, ")
            .append(VIDEOTITLE + " text, ")
            .append(PICURL + " text, ")
            .append(UPLOADERID + " text, ")
            .append(UPLOADERNAME + " text, ")
            .append(PERIOD + " text, ")
            .append(PUBLISHTIME + " text, ")
            .append(USERLOCALVIDEOURL + " text, ")
            .append(CHECKFLAG + " integer, ")
            .append(OPENFLAG + " integer, ")
            .append(PREDID + " text, ")
            .append(PREDNAME + " text, ")
            .append(MEDIASIZE + " text, ")
            .append(UPLOADERPICURL + " text, ")
            .append(RATING + " integer, ")
            .append(KNOWLEDGEPOINTS + " text, ")
            .append(OPTIONID + " text,")
            .append(EXAMPLE + " text, ")
            .append(PAYSTATUS + " integer, ")
            .append(TEACHERNAME + " text, ")
            .append(TEACHERID + " text, ")
            .append(VIDEOTIME + " text, ")
            .append(PRICE + " text, ")
            .append(HTMLURL + " text, ")
            .append(DOWNLOADURL + " text, ")
            .append(M3U8URL + " text, ")
            .append(CATEGORY + " integer, ")
            .append(TOP + " integer, ")
            .append(STEP + " integer, ")
            .append(TEACHERPICURL + " text, ")
            .append(UPDATETIME + " text, ")
            .append(PLAYURL + " text, ")
            .append(OPERTYPE + " text, ")
            .append(PLAYURLLIST + " text, ")
            .append(SORTRANK + " integer, ")
            .append(OPTIONNAME + " text )")
            .append(";");

    /**
     * Set once in the constructor and shared by every instance method.
     */
    private ContentResolver resolver = null;

    /**
     * Only the Context's ContentResolver is kept; the Context itself is not stored.
     */
    public LatestModelResolver(Context cxt) {
        this.resolver = cxt.getContentResolver();
    }

    /**
     * Static so that both single and batch inserts can build the same row. The account id comes
     * from the current login, so the same IVideo saved under two logins gets two different
     * account_id values, though both would use the same _id.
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
        // The video's createTime is stored in the publishTime column, and the read methods put it
        // back through setCreateTime.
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
        initValues.put(OPTIONID, f.getOptionId());
        initValues.put(PRICE, f.getPrice());
        initValues.put(M3U8URL, f.getM3u8Url());
        initValues.put(TEACHERID, f.getTeacherId());
        initValues.put(VIDEOTIME, f.getVideoTime());
        initValues.put(TOP, f.getTop());
        initValues.put(STEP, f.getStep());
        initValues.put(TEACHERPICURL, f.getTeacherPicUrl());
        initValues.put(PLAYURL, f.getPlayUrl());
        initValues.put(OPTIONNAME, f.getOptionName());
        initValues.put(CATEGORY, f.getCategory());
        initValues.put(UPDATETIME, f.getUpdateTime());
        initValues.put(OPERTYPE, f.getOperType());
        initValues.put(PLAYURLLIST, f.getPlayUrlList());
        initValues.put(SORTRANK, f.getSortrank());
        initValues.put(HTMLURL, f.getHtmlUrl());

        return initValues;
    }

    /**
     * 根据ID更新订单的状态
     */
    public boolean updateOrderByVideoId(String videoId) {
        boolean flag = false;
        // When StringUtil.isNull reports the id as absent, no operation is built and nothing is
        // written.
        if (!StringUtil.isNull(videoId)) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // Sets payStatus to "3" on the row whose _id equals videoId. Because the column is
            // declared integer, SQLite's type affinity stores the value as the number 3.
            ops.add(ContentProviderOperation
                    .newUpdate(CONTENT_URI)
                    .withValue(PAYSTATUS, "3")
                    .withSelection(
                            VIDEOID + " = ?", new String[]{videoId}).build());
            try {
                // The batch holds a single update; any exception from the provider is logged and
                // not rethrown.
                resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
            } catch (Exception e) {
                logger.e(e);
            }
        }
        return flag;
    }

    /**
     * 更新所有的订单状态
     */
    public boolean updateOrderAll() {
        boolean flag = false;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Moves every row whose payStatus is 2 to 3. The selection has no account_id term, so rows
        // of all accounts are changed.
        ops.add(ContentProviderOperation
                .newUpdate(CONTENT_URI)
                .withValue(PAYSTATUS, "3")
                .withSelection(
                        PAYSTATUS + " = '2'", null).build());
        try {
            resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
        } catch (Exception e) {
            logger.e(e);
        }
        return flag;
    }

    /**
     * 插入一条视频
     *
     * @param item
     * @return
     */
    public Uri saveVideo(IVideo item) {
        // Stays null when insert throws.
        Uri id = null;
        try {
            // The returned Uri is whatever the provider's insert reports for the new row.
            id = resolver.insert(CONTENT_URI,
                    videoToContentValues(item));
        } catch (Exception e) {
            logger.e(e);
        }
        return id;
    }

    /**
     * 插入一个视频列表,一次事务处理
     *
     * @param list
     * @return
     */
    public Uri saveVideos(List<IVideo> list) {
        Uri id = null;
        // A null or empty list builds no operations and makes no provider call.
        if (list != null && list.size() != 0) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (IVideo item : list) {
                // Null entries are skipped, so the batch may hold fewer inserts than the list has
                // elements.
                if (item != null) {
                    ops.add(ContentProviderOperation
                            .newInsert(CONTENT_URI)
                            .withValues(videoToContentValues(item)).build());
                }
            }
            try {
                // All inserts go to the provider in one applyBatch call; an exception is logged
                // and swallowed, so the caller gets no sign of failure.
                resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
            } catch (Exception e) {
                logger.e(e);
            }
        }

        return id;
    }

    /**
     * 删除多条视频
     *
     * @param ids
     * @return
     */
    public boolean deleteByIds(List<String> ids) {
        boolean flag = false;
        // Null or empty input leaves the result false without touching the database.
        if (ids != null && ids.size() != 0) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (String item : ids) {
                if (item != null) {
                    // One delete per id, matched on _id alone, so a matching row is removed
                    // whatever its account_id.
                    ops.add(ContentProviderOperation
                            .newDelete(CONTENT_URI)
                            .withSelection(
                                    VIDEOID + " = ?", new String[]{item}).build());
                }
            }
            try {
                resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
            } catch (Exception e) {
                logger.e(e);
            }
            // Set after the try/catch, so true means a non-empty list was given, even if
            // applyBatch threw.
            flag = true;
        }

        return flag;
    }

    /**
     * 查询本地化视频sortrank最大值
     *
     * @return
     */
    public int queryMaxRank() {
        int maxRank = 0;
        try {
            // Takes the aggregate maximum sortrank over the current account's rows with operType
            // 1. The user id is placed inside quotes in the selection string rather than passed as
            // an argument.
            Cursor c = resolver.query(
                    CONTENT_URI,
                    new String[]{"max(" + SORTRANK + ") as max"}, ACCOUNT_ID
                            + " = '" + Utils.getLoginUserId() + "' and "
                            + OPERTYPE + " = 1 ", null, null);
            // An aggregate query returns one row even when nothing matches, in which case the
            // value is SQL NULL.
            c.moveToFirst();
            if (c.getCount() > 0) {
                maxRank = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            logger.e(e);
        }
        // A result of 0 covers no matching rows, a NULL maximum, a failed query and a true maximum
        // of 0; all of them become Integer.MAX_VALUE, 2147483647.
        if (maxRank == 0) {
            maxRank = Integer.MAX_VALUE;
        }
        return maxRank;
    }

    /**
     * 查询本地化视频updateTime最大值
     *
     * @return
     */
    public String queryMaxTime() {
        // Stays null when the query fails or the cursor is empty.
        String startTime = null;
        try {
            // updateTime is a text column, so max compares strings: "9" is larger than "10". The
            // result is only the latest time if every stored value has the same fixed-width
            // format.
            Cursor c = resolver.query(
                    CONTENT_URI,
                    new String[]{"max(" + UPDATETIME + ") as max"},
                    ACCOUNT_ID + " = '" + Utils.getLoginUserId() + "' and "
                            + OPERTYPE + " == 1 ", null, null);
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
     * 查询所有的本地化视频信息：video
     */
    public List<IVideo> queryAllSquareVideo() {

        List<IVideo> list = new ArrayList<IVideo>();
        try {
            String account_id = Utils.getLoginUserId();
            // Cursor indexes below follow this array: HTMLURL is 34, DOWNLOADURL is 35 and M3U8URL
            // is 36.
            String[] columns = {VIDEOID, VIDEODESC, VIDEOTITLE, PICURL,
                    UPLOADERID, UPLOADERNAME, PERIOD, PUBLISHTIME,
                    USERLOCALVIDEOURL, CHECKFLAG, OPENFLAG, PREDID, PREDNAME,
                    MEDIASIZE, UPLOADERPICURL, RATING, KNOWLEDGEPOINTS,
                    EXAMPLE, PAYSTATUS, TEACHERNAME, TEACHERID, VIDEOTIME,
                    TOP, STEP, TEACHERPICURL, PLAYURL,
                    OPTIONNAME, UPDATETIME, CATEGORY, OPERTYPE, PLAYURLLIST,
                    OPTIONID, SORTRANK, PRICE, HTMLURL,
                    DOWNLOADURL, M3U8URL};
            // Always empty, so appending it leaves the selection unchanged.
            String where = "";
            // Rows of the current account whose operType is anything but 3, newest updateTime
            // first under text ordering.
            Cursor c = resolver.query(CONTENT_URI, columns, ACCOUNT_ID
                            + " = '" + account_id + "' and " + OPERTYPE + " <> 3 " + where, null,
                    UPDATETIME + " DESC");
            // moveToFirst is called before the count check. The loop then advances with move(1)
            // until the cursor is past the last row, so each row yields exactly one IVideo.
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
                    v.setOptionId(c.getString(31));
                    v.setSortrank(c.getInt(32));
                    v.setPrice(c.getString(33));
                    v.setHtmlUrl(c.getString(34));
                    // Index 35, DOWNLOADURL, is never read, so the videos returned carry no
                    // download URL from the table.
                    v.setM3u8Url(c.getString(36));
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
     * 根据视频ID查询一条视频信息(检测视频是否存在)
     */
    public IVideo queryVideoById(String videoId, String userId) {
        // Stays null when no row matches, which is how callers can tell that the video is absent.
        IVideo v = null;
        // This projection has no M3U8URL column, so the IVideo returned never gets an m3u8 URL
        // from this method.
        String[] columns = {VIDEOID, VIDEODESC, VIDEOTITLE, PICURL,
                UPLOADERID, UPLOADERNAME, PERIOD, PUBLISHTIME,
                USERLOCALVIDEOURL, CHECKFLAG, OPENFLAG, PREDID, PREDNAME,
                MEDIASIZE, UPLOADERPICURL, RATING, KNOWLEDGEPOINTS,
                EXAMPLE, PAYSTATUS, TEACHERNAME, TEACHERID, VIDEOTIME,
                TOP, STEP, TEACHERPICURL, PLAYURL, OPTIONNAME, UPDATETIME,
                CATEGORY, OPERTYPE, PLAYURLLIST, OPTIONID, SORTRANK, PRICE,
                HTMLURL, DOWNLOADURL};
        String where = VIDEOID + " = ? and "
                + ACCOUNT_ID + " = ?";
        // String.valueOf turns a null argument into the text "null", which then matches only a
        // stored id or account equal to that text.
        String[] whereArgs = {String.valueOf(videoId), String.valueOf(userId)};
        // Unlike the other reads, this query is not wrapped in try/catch, so provider exceptions
        // reach the caller.
        Cursor c = resolver.query(CONTENT_URI, columns, where, whereArgs, null);

        c.moveToFirst();
        // Only the first row is read. With _id as primary key there is at most one row anyway.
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
            v.setPrice(c.getString(33));
            v.setHtmlUrl(c.getString(34));
        }

        c.close();

        return v;
    }

    /**
     * 根据videoid更新本地化视频的路径和playUrl的地址
     *
     * @param video
     * @return
     */
    public int updateVideo(IVideo video) {
        // Number of rows changed; 0 when no row matches the account and id, or when the update
        // throws.
        int i = 0;
        try {
            // Only the four URL columns are written; every other column of the row keeps its
            // stored value.
            ContentValues cv = new ContentValues();
            cv.put(HTMLURL, video.getHtmlUrl());
            cv.put(PLAYURLLIST, video.getPlayUrlList());
            cv.put(PLAYURL, video.getPlayUrl());
            cv.put(M3U8URL, video.getM3u8Url());
            // where语句
            String where = "account_id=? and _id=?";
            // 数组中的是给where语句的？一一赋值的
            String[] str = {Utils.getLoginUserId(), video.getVideoId()};
            // Both selection placeholders are filled from str in order: account first, then video
            // id.
            i = resolver.update(CONTENT_URI, cv, where, str);
        } catch (Exception e) {
            logger.e(e);
        }
        return i;
    }

    /**
     * 删除latest_model表中所有数据
     */
    public void deleteAllVideos() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // A null selection matches every row, so this clears the table for all accounts, not just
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
     * 更新视频lastestModel表数据
     */
    public void updateVideos(List<IVideo> temps) {
        // Deleting before inserting matters: because _id is the primary key, inserting first would
        // clash with existing rows that have the same ids. The two steps are separate batches, so
        // if the inserts fail, or temps is null or empty, the table is left empty.
        deleteAllVideos();
        saveVideos(temps);
    }


}
