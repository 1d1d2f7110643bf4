/*
 * Stores and reads video records in a local table reached through a content provider at
 * CONTENT_URI, keeping one row per video id and tagging each row with the logged-in account.
 * videoToContentValues builds the row that saveVideo and saveVideos insert. The query methods read
 * columns back by position from a fixed projection, so each projection's order must match the
 * cursor indices used in its setter calls. Batch writes (pay status changes, inserts, deletes) go
 * through applyBatch under the provider authority. Most methods catch and log exceptions and
 * return a default (null, 0, false or an empty list) instead of throwing.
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

public class VideoModelResolver
{

    /**
     * The table name appears both in the CREATE statement below and as the final path segment of
     * CONTENT_URI.
     */
    public static final String TB_NAME = "video_model";

    /**
     * Stored under "_id", the column name Android cursor adapters look for; it is declared integer
     * primary key, so each video id can occupy only one row.
     */
    private static final String VIDEOID = "_id";

    private static final String VIDEODESC = "videoDesc";

    private static final String VIDEOTITLE = "videoTitle";

    private static final String PICURL = "picUrl";

    private static final String ACCOUNT_ID = "account_id";

    private static final String UPLOADERID = "uploaderId";

    private static final String CHECKFLAG = "checkFlag";

    private static final String OPENFLAG = "openFlag";

    private static final String UPLOADERNAME = "uploaderName";

    private static final String MEDIASIZE = "mediaSize";

    private static final String PERIOD = "period";

    private static final String PUBLISHTIME = "publishTime";

    private static final String USERLOCALVIDEOURL = "userLocalVideoUrl";

    private static final String PREDID = "predId";

    private static final String PREDNAME = "predName";

    private static final String UPLOADERPICURL = "uploaderPicUrl";

    private static final String RATING = "rating";

    private static final String KNOWLEDGEPOINTS = "knowledgePoints";

    private static final String PAYSTATUS = "payStatus";

    private static final String TEACHERNAME = "teacherName";

    private static final String TEACHERID = "teacherId";

    private static final String VIDEOTIME = "videoTime";

    private static final String TOP = "top";

    private static final String STEP = "step";

    private static final String TEACHERPICURL = "teacherPicUrl";

    private static final String OPTIONNAME = "optionName";

    /**
     * The Java name differs from the stored column: rows keep this value under "category", which
     * getCategory and setCategory carry.
     */
    private static final String VIDEOTYPE = "category";

    private static final String UPDATETIME = "updateTime";

    private static final String EXAMPLE = "example";

    private static final String OPERTYPE = "operType";

    private static final String SORTRANK = "sortrank";

    /**
     * Stored as "packageid"; queryMaxRank, queryMaxTime and queryAllSquareVideo filter on it using
     * their pacid or optionId argument.
     */
    private static final String OPTIONID = "packageid";

    private static final String PLAYURL = "playUrl";

    private static final String PLAYURLLIST = "playurllist";

    private static final String PRICE = "price";

    private static final String HTMLURL = "htmlurl";

    private static final String DOWNLOADURL = "downloadurl";

    private static final String M3U8URL = "m3u8Url";


    /**
     * The authority in this URI is the same string passed to applyBatch below, so batched
     * operations on CONTENT_URI reach the same provider as the single insert, query and update
     * calls.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2"
        + "/" + TB_NAME);

    /**
     * CREATE TABLE IF NOT EXISTS does nothing when the table already exists, so columns added here
     * later do not reach a table that was created earlier.
     */
    public final static StringBuffer SQL_NAME = new StringBuffer()
        .append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ")
        .append(VIDEOID).append(" integer primary key,")
        .append(ACCOUNT_ID).append(" text, ")
        .append(VIDEODESC).append(" text, ").append(VIDEOTITLE).append(" text, ")
        .append(PICURL).append(" text, ").append(UPLOADERID).append(" text, ")
        .append(UPLOADERNAME).append(" text, ").append(PERIOD).append(" text, ")
        .append(PUBLISHTIME).append(" text, ").append(USERLOCALVIDEOURL)
        .append(" text, ").append(CHECKFLAG).append(" integer, ")
        .append(OPENFLAG).append(" integer, ").append(PREDID)
        .append(" text, ").append(PREDNAME).append(" text, ")
        .append(MEDIASIZE).append(" text, ").append(UPLOADERPICURL)
        .append(" text, ").append(RATING).append(" integer, ")
        .append(KNOWLEDGEPOINTS).append(" text, ").append(OPTIONID).append(" text,")
        .append(EXAMPLE).append(" text, ")
        .append(PAYSTATUS).append(" integer, ")
        .append(TEACHERNAME).append(" text, ")
        .append(TEACHERID).append(" text, ")
        .append(VIDEOTIME).append(" text, ")
        .append(PRICE).append(" text, ")
        .append(HTMLURL).append(" text, ")
        .append(DOWNLOADURL).append(" text, ")
        .append(M3U8URL).append(" text, ")
        .append(VIDEOTYPE).append(" integer, ")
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
     * Set once in the constructor and shared by every instance method; the static members below do
     * not use it.
     */
    private ContentResolver resolver = null;

    public VideoModelResolver(Context cxt)
    {
        resolver = cxt.getContentResolver();
    }


    /**
     * Copies every stored field of the video except DOWNLOADURL, which is not among the keys put,
     * so inserted rows leave that column null.
     */
    public static ContentValues videoToContentValues(IVideo video)
    {

        ContentValues values = new ContentValues();
        values.put(VIDEOID, video.getVideoId());
        // The account comes from the current login, not from the video, so a row is visible only
        // to queries made while the same user is logged in.
        values.put(ACCOUNT_ID, Utils.getLoginUserId());
        values.put(VIDEODESC, video.getVideoDesc());

        values.put(VIDEOTITLE, video.getVideoTitle());
        values.put(PICURL, video.getPicUrl());
        values.put(UPLOADERID, video.getUploaderId());

        values.put(UPLOADERNAME, video.getUploaderName());
        values.put(PERIOD, video.getPeriod());
        values.put(PUBLISHTIME, video.getCreateTime());

        values.put(USERLOCALVIDEOURL, video.getUserLocalVideoUrl());
        values.put(CHECKFLAG, video.getCheckFlag());
        values.put(OPENFLAG, video.getOpenFlag());

        values.put(PREDID, video.getPredId());
        values.put(PREDNAME, video.getPredName());
        values.put(MEDIASIZE, video.getMediaSize());

        values.put(UPLOADERPICURL, video.getUploaderPicUrl());
        values.put(RATING, video.getRating());
        values.put(KNOWLEDGEPOINTS, video.getKnowledgePoints());
        values.put(EXAMPLE, video.getExample());

        values.put(PAYSTATUS, video.getPayStatus());
        values.put(TEACHERNAME, video.getTeacherName());
        values.put(OPTIONID, video.getOptionId());

        values.put(PRICE, video.getPrice());
        values.put(M3U8URL, video.getM3u8Url());

        values.put(TEACHERID, video.getTeacherId());
        values.put(VIDEOTIME, video.getVideoTime());
        values.put(TOP, video.getTop());

        values.put(STEP, video.getStep());
        values.put(TEACHERPICURL, video.getTeacherPicUrl());
        values.put(PLAYURL, video.getPlayUrl());

        values.put(OPTIONNAME, video.getOptionName());
        values.put(VIDEOTYPE, video.getCategory());
        values.put(UPDATETIME, video.getUpdateTime());

        values.put(OPERTYPE, video.getOperType());
        values.put(PLAYURLLIST, video.getPlayUrlList());
        values.put(SORTRANK, video.getSortrank());
        values.put(HTMLURL, video.getHtmlUrl());
        return values;

    }

    /**
     * Sets payStatus to 3 for the row with this _id; a videoId that StringUtil.isNull rejects
     * skips the batch entirely.
     */
    public boolean updateOrderByVideoId(String videoId)
    {
        boolean b = false;
        if (!StringUtil.isNull(videoId))
        {
            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
            // The selection matches on _id alone, with no ACCOUNT_ID condition, so the row changes
            // whichever account stored it.
            operationList.add(ContentProviderOperation.newUpdate(CONTENT_URI)
                .withValue(PAYSTATUS, "3")
                .withSelection(VIDEOID + " = ?", new String[] { videoId })
                .build());

            try
            {
                resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", operationList);
            }
            catch (Exception e)
            {
                logger.e(e);
            }
        }
        return b;
    }

    /**
     * Turns every row whose payStatus is 2 into 3, across all accounts; for example rows with
     * statuses 1, 2, 2 end as 1, 3, 3.
     */
    public boolean updateOrderAll()
    {
        boolean b = false;

        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        // payStatus has integer affinity, so SQLite compares the text literal '2' and stores the
        // value "3" as the numbers 2 and 3.
        operationList.add(ContentProviderOperation.newUpdate(CONTENT_URI)
            .withValue(PAYSTATUS, "3")
            .withSelection(PAYSTATUS + " = '2'", null)
            .build());

        try
        {
            resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", operationList);
        }
        catch (Exception e)
        {
            logger.e(e);
        }

        return b;
    }

    /**
     * Returns the Uri the provider gives for the new row, or null if insert throws.
     */
    public Uri saveVideo(IVideo item)
    {
        Uri uri = null;
        try
        {
            uri = resolver.insert(CONTENT_URI, videoToContentValues(item));
        }
        catch (Exception e)
        {
            logger.e(e);
        }

        return uri;
    }

    /**
     * Builds one insert operation per non-null item and applies them in a single batch; a null or
     * empty list does nothing.
     */
    public Uri saveVideos(List<IVideo> list)
    {
        Uri uri = null;
        if (list != null && list.size() != 0)
        {
            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

            for (IVideo gpsons : list)
            {
                if (gpsons != null)
                {

                    operationList.add(ContentProviderOperation.newInsert(CONTENT_URI)
                        .withValues(videoToContentValues(gpsons))
                        .build());
                }
            }
            try
            {
                // A failing batch is logged, not rethrown, so callers cannot tell it apart from a
                // batch that succeeded.
                resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", operationList);
            }
            catch (Exception e)
            {
                logger.e(e);
            }
        }
        return uri;
    }

    /**
     * Deletes each listed _id in one batch, skipping null entries; for ["5", null, "9"] two delete
     * operations are built. Returns true for any non-empty list, even if the batch threw, and
     * false for null or empty.
     */
    public boolean deleteByIds(List<String> ids)
    {
        if (ids != null && ids.size() != 0)
        {
            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

            for (String s : ids)
            {
                if (s != null)
                {
                    operationList.add(ContentProviderOperation.newDelete(CONTENT_URI)
                        .withSelection(VIDEOID + " = ?", new String[] { s })
                        .build());
                }
            }

            try
            {
                resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", operationList);
            }
            catch (Exception e)
            {
                logger.e(e);
            }

            return true;
        }
        return false;
    }

    /**
     * Finds the highest sortrank among this account's rows with operType 1 and the given
     * packageid. A maximum of 0, an error, or a query that yields 0 all become Integer.MAX_VALUE;
     * for ranks {3, 7} the result is 7.
     */
    public int queryMaxRank(String pacid)
    {
        int result = 0;
        try
        {
            // MAX() over no matching rows still returns one row holding NULL, so the getCount
            // check below passes even when nothing matches.
            Cursor cr = resolver.query(CONTENT_URI,
                new String[] { "max(" + SORTRANK + ") as max" },
                ACCOUNT_ID + " = ? and " + OPERTYPE
                    + " = 1 " + " and " + OPTIONID + " = ?",
                new String[] { String.valueOf(Utils.getLoginUserId()), String.valueOf(pacid) },
                null);
            cr.moveToFirst();
            if (cr.getCount() > 0)
            {
                result = cr.getInt(0);
            }
            cr.close();
        }
        catch (Exception e)
        {
            logger.e(e);
        }
        if (result == 0)
        {
            result = Integer.MAX_VALUE;
        }
        return result;
    }

    /**
     * Returns the largest updateTime among this account's operType 1 rows for the package, or null
     * when nothing matches or the query fails. updateTime is a text column, so MAX compares
     * strings, and the result is the latest time only if the stored times sort correctly as text.
     */
    public String queryMaxTime(String pacid)
    {
        String result = null;
        try{

            // SQLite treats == the same as =, so this selection matches the same rows as the one
            // in queryMaxRank.
            Cursor cr = resolver.query(CONTENT_URI,
                    new String[]{"max(" + UPDATETIME + ") as max"},
                    ACCOUNT_ID + " = ? and " + OPERTYPE
                            + " == 1 " + " and " + OPTIONID + " = ?",
                    new String[] { String.valueOf(Utils.getLoginUserId()), String.valueOf(pacid) },
                    null);
            cr.moveToFirst();
            if (cr.getCount() > 0)
            {
                result = cr.getString(0);
            }
            cr.close();
        }catch (Exception e){
            logger.e(e);

        }
        return result;
    }


    /**
     * Returns this account's rows whose operType is not 3, ordered by sortrank ascending, or an
     * empty list on no rows or error. An optionId of "0" means no package filter; a non-blank like
     * adds a title substring match. For optionId "12" and like "abc" the arguments are [uid, "12",
     * "%abc%"].
     */
    public List<IVideo> queryAllSquareVideo(String optionId, String like)
    {
        logger.e(optionId);

        List<IVideo> data = new ArrayList<IVideo>();
        try
        {
            String account_id = Utils.getLoginUserId();
            String[] seletstr = { VIDEOID, VIDEODESC, VIDEOTITLE, PICURL, UPLOADERID,
                UPLOADERNAME, PERIOD, PUBLISHTIME, USERLOCALVIDEOURL, CHECKFLAG,
                OPENFLAG, PREDID, PREDNAME, MEDIASIZE, UPLOADERPICURL, RATING,
                KNOWLEDGEPOINTS, EXAMPLE, PAYSTATUS, TEACHERNAME, TEACHERID,
                VIDEOTIME, TOP, STEP, TEACHERPICURL, PLAYURL, OPTIONNAME, UPDATETIME,
                VIDEOTYPE, OPERTYPE, PLAYURLLIST, OPTIONID, SORTRANK, PRICE, HTMLURL, DOWNLOADURL,M3U8URL };

            // Extra conditions start with " and " because they are appended after the base account
            // and operType selection.
            String where = "";
            String[] whereArgs = { String.valueOf(account_id) };
            if (!"0".equals(optionId)){
                where = " and " + OPTIONID + " = ?";
                whereArgs = new String[] { String.valueOf(account_id), String.valueOf(optionId) };

            }
            if(like!=null&&like.trim().length()>0){
                // the search text is bound as an argument, not pasted into the SQL
                where += " and " + VIDEOTITLE + " like ?";
                // The argument array is rebuilt because the number of placeholders depends on
                // whether the package filter was added, and the values must follow the order of
                // the ? marks.
                whereArgs = "0".equals(optionId)
                    ? new String[] { String.valueOf(account_id), "%" + like + "%" }
                    : new String[] { String.valueOf(account_id), String.valueOf(optionId), "%" + like + "%" };
            }
            // Rows whose operType is NULL are also left out, since NULL <> 3 is not true in SQL.
            Cursor cr = resolver.query(CONTENT_URI, seletstr, ACCOUNT_ID + " = ? and "
                                           + OPERTYPE + " <> 3 " + where,
                                       whereArgs, SORTRANK + " ASC");
            cr.moveToFirst();
            // The count check keeps the do/while from reading an empty cursor; the loop advances
            // with move(1) until it passes the last row.
            if (cr.getCount() > 0)
            {

                do
                {
                    IVideo item = new IVideo();
                    item.setVideoId(cr.getString(0));
                    item.setVideoDesc(cr.getString(1));
                    item.setVideoTitle(cr.getString(2));
                    item.setPicUrl(cr.getString(3));
                    item.setUploaderId(cr.getString(4));
                    item.setUploaderName(cr.getString(5));
                    item.setPeriod(cr.getString(6));
                    item.setCreateTime(cr.getString(7));
                    item.setUserLocalVideoUrl(cr.getString(8));
                    item.setCheckFlag(cr.getInt(9));
                    item.setOpenFlag(cr.getInt(10));
                    item.setPredId(cr.getString(11));
                    item.setPredName(cr.getString(12));
                    item.setMediaSize(cr.getString(13));
                    item.setUploaderPicUrl(cr.getString(14));
                    item.setRating(cr.getInt(15));
                    item.setKnowledgePoints(cr.getString(16));
                    item.setExample(cr.getString(17));
                    item.setPayStatus(cr.getInt(18));
                    item.setTeacherName(cr.getString(19));
                    item.setTeacherId(cr.getString(20));
                    item.setVideoTime(cr.getString(21));
                    item.setTop(cr.getInt(22));
                    item.setStep(cr.getInt(23));
                    item.setTeacherPicUrl(cr.getString(24));
                    item.setPlayUrl(cr.getString(25));
                    item.setOptionName(cr.getString(26));
                    item.setUpdateTime(cr.getString(27));
                    item.setCategory(cr.getInt(28));
                    item.setOperType(cr.getString(29));
                    item.setPlayUrlList(cr.getString(30));
                    item.setOptionId(cr.getString(31));
                    item.setSortrank(cr.getInt(32));
                    item.setPrice(cr.getString(33));
                    item.setHtmlUrl(cr.getString(34));
                    // Index 36 is M3U8URL; DOWNLOADURL at index 35 is selected but not copied into
                    // the item.
                    item.setM3u8Url(cr.getString(36));
                    data.add(item);
                    cr.move(1);
                }
                while (!cr.isAfterLast());
            }
            cr.close();
        }catch (Exception e){
            logger.e(e);

        }
        return data;
    }


    /**
     * Looks up one row by video id and the given userId rather than the current login, returning
     * null when none matches. Its projection omits M3U8URL, so the returned item has no m3u8Url
     * set. Provider errors are not caught here and reach the caller.
     */
    public IVideo queryVideoById(String videoId, String userId)
    {
        IVideo item = null;
        String[] seletstr = { VIDEOID, VIDEODESC, VIDEOTITLE, PICURL, UPLOADERID,
            UPLOADERNAME, PERIOD, PUBLISHTIME, USERLOCALVIDEOURL, CHECKFLAG,
            OPENFLAG, PREDID, PREDNAME, MEDIASIZE, UPLOADERPICURL, RATING,
            KNOWLEDGEPOINTS, EXAMPLE, PAYSTATUS, TEACHERNAME, TEACHERID,
            VIDEOTIME, TOP, STEP, TEACHERPICURL, PLAYURL, OPTIONNAME, UPDATETIME,
            VIDEOTYPE, OPERTYPE, PLAYURLLIST, OPTIONID, SORTRANK, PRICE, HTMLURL, DOWNLOADURL };
        String where = VIDEOID + " = ? and " + ACCOUNT_ID
            + " = ?";
        String[] whereArgs = { String.valueOf(videoId), String.valueOf(userId) };
        Cursor cr = resolver.query(CONTENT_URI, seletstr, where, whereArgs, null);
        cr.moveToFirst();
        if (cr.getCount() > 0)
        {
            item = new IVideo();
            item.setVideoId(cr.getString(0));
            item.setVideoDesc(cr.getString(1));
            item.setVideoTitle(cr.getString(2));
            item.setPicUrl(cr.getString(3));
            item.setUploaderId(cr.getString(4));
            item.setUploaderName(cr.getString(5));
            item.setPeriod(cr.getString(6));
            item.setCreateTime(cr.getString(7));
            item.setUserLocalVideoUrl(cr.getString(8));
            item.setCheckFlag(cr.getInt(9));
            item.setOpenFlag(cr.getInt(10));
            item.setPredId(cr.getString(11));
            item.setPredName(cr.getString(12));
            item.setMediaSize(cr.getString(13));
            item.setUploaderPicUrl(cr.getString(14));
            item.setRating(cr.getInt(15));
            item.setKnowledgePoints(cr.getString(16));
            item.setExample(cr.getString(17));
            item.setPayStatus(cr.getInt(18));
            item.setTeacherName(cr.getString(19));
            item.setTeacherId(cr.getString(20));
            item.setVideoTime(cr.getString(21));
            item.setTop(cr.getInt(22));
            item.setStep(cr.getInt(23));
            item.setTeacherPicUrl(cr.getString(24));
            item.setPlayUrl(cr.getString(25));
            item.setOptionName(cr.getString(26));
            item.setUpdateTime(cr.getString(27));
            item.setCategory(cr.getInt(28));
            item.setOperType(cr.getString(29));
            item.setPlayUrlList(cr.getString(30));
            item.setOptionId(cr.getString(31));
            item.setSortrank(cr.getInt(32));
            item.setPrice(cr.getString(33));
            item.setHtmlUrl(cr.getString(34));
        }
        cr.close();
        return item;
    }

    /**
     * Changes only the four URL columns of the current login's row for this video id and returns
     * the number of rows updated, 0 when none match or the update throws.
     */
    public int updateVideo(IVideo video)
    {
        int count = 0;
        try
        {
            ContentValues cv = new ContentValues();
            cv.put(HTMLURL, video.getHtmlUrl());
            cv.put(PLAYURLLIST, video.getPlayUrlList());
            cv.put(PLAYURL, video.getPlayUrl());
            cv.put(M3U8URL, video.getM3u8Url());
            String where = ACCOUNT_ID + "=? and " + VIDEOID + "=?"; // 更新的条件语句
            String[] whereArgs = { Utils.getLoginUserId(), video.getVideoId() }; // 更新的参数数组
            count = resolver.update(CONTENT_URI, cv, where, whereArgs); // 调用更新方法
        }
        catch (Exception e)
        {
            logger.e(e);
        }
        return count;
    }
}
