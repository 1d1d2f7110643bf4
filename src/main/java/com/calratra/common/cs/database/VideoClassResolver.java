/*
 * Caches video class records for the logged-in user in the video_classroom table behind a content
 * provider. videoToContentValues maps an IVideo to a row and stamps it with the current login user
 * id as account_id. Most queries filter on that same id, so rows saved under one login do not show
 * up under another. Multi-row writes go through applyBatch with the provider authority written
 * out, and that string must stay equal to the authority in CONTENT_URI. Reads rebuild IVideo
 * objects by cursor column index, so each projection array and its getter indices must change
 * together.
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
 * 视频课堂相关的数据操作类。
 */
public class VideoClassResolver {
    
    /**
     * Column names, private to this class. _id holds the video id itself rather than a generated
     * key.
     */
    private static final String	VIDEOID			= "_id";
    private static final String	ACCOUNT_ID		= "account_id";
    private static final String	VIDEODESC		= "videoDesc";
    private static final String	VIDEOTITLE		= "videoTitle";
    private static final String	PICURL			= "picUrl";
    private static final String	UPLOADERID		= "uploaderId";
    private static final String	UPLOADERNAME	= "uploaderName";
    private static final String	PERIOD			= "period";
    private static final String	PUBLISHTIME		= "publishTime";
    private static final String	USERLOCALVIDEOURL	= "userLocalVideoUrl";
    private static final String	CHECKFLAG		= "checkFlag";
    private static final String	OPENFLAG		= "openFlag";
    private static final String	PREDID			= "predId";
    private static final String	PREDNAME		= "predName";
    private static final String	MEDIASIZE		= "mediaSize";
    private static final String	UPLOADERPICURL	= "uploaderPicUrl";
    private static final String	RATING			= "rating";
    private static final String	KNOWLEDGEPOINTS	= "knowledgePoints";
    private static final String	EXAMPLE			= "example";
    private static final String	PAYSTATUS		= "payStatus";
    private static final String	TEACHERNAME		= "teacherName";
    private static final String	TEACHERID		= "teacherId";
    private static final String	VIDEOTIME		= "videoTime";
    private static final String	TOP				= "top";
    private static final String	TEACHERPICURL	= "teacherPicUrl";
    private static final String	UPDATETIME		= "updateTime";
    private static final String	OPERTYPE		= "operType";
    private static final String	PLAYURLLIST		= "playurllist";
    private static final String	OPTIONID		= "packageid";
    private static final String	SORTRANK		= "sortrank";
    private static final String	HTMLURL			= "htmlurl";
    private static final String	PRICE			= "price";
    private static final String	DOWNLOADURL		= "downloadurl";
    private static final String	M3U8URL			= "m3u8Url";
    private static final String    CATEGORY        = "category";
    private static final String DATA_TYPE = "dataType";
    private static final String PLAYURL = "playUrl";
    private static final String STEP = "step";
    private static final String OPTIONNAME = "optionName";
    
    /**
     * Provider address; its authority is the same string passed to every applyBatch call below.
     */
    public static final Uri						CONTENT_URI	= Uri
            .parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/video_classroom");
    
    public static final String       TB_NAME            = "video_classroom";
    /**
     * Table definition built once in a StringBuffer. _id is a plain integer primary key without
     * autoincrement. Flag, rating, pay status, category, top, step, sortrank and dataType are
     * integer columns; the rest are text.
     */
    public static final StringBuffer SQL_NAME           = new StringBuffer().append("CREATE TABLE IF NOT EXISTS ")
            .append(TB_NAME)
            .append("( ")
            .append(VIDEOID)
            .append(" integer primary key,")
            .append(ACCOUNT_ID)
            .append(" text, ")
            .append(VIDEODESC)
            .append(" text, ")
            .append(VIDEOTITLE)
            .append(" text, ")
            .append(PICURL)
            .append(" text, ")
            .append(UPLOADERID)
            .append(" text, ")
            .append(UPLOADERNAME)
            .append(" text, ")
            .append(PERIOD)
            .append(" text, ")
            .append(PUBLISHTIME)
            .append(" text, ")
            .append(USERLOCALVIDEOURL)
            .append(" text, ")
            .append(CHECKFLAG)
            .append(" integer, ")
            .append(OPENFLAG)
            .append(" integer, ")
            .append(PREDID)
            .append(" text, ")
            .append(PREDNAME)
            .append(" text, ")
            .append(MEDIASIZE)
            .append(" text, ")
            .append(UPLOADERPICURL)
            .append(" text, ")
            .append(RATING)
            .append(" integer, ")
            .append(KNOWLEDGEPOINTS)
            .append(" text, ")
            .append(OPTIONID)
            .append(" text,")
            .append(EXAMPLE)
            .append(" text, ")
            .append(PAYSTATUS)
            .append(" integer, ")
            .append(TEACHERNAME)
            .append(" text, ")
            .append(TEACHERID)
            .append(" text, ")
            .append(VIDEOTIME)
            .append(" text, ")
            .append(PRICE)
            .append(" text, ")
            .append(HTMLURL)
            .append(" text, ")
            .append(DOWNLOADURL)
            .append(" text, ")
            .append(M3U8URL)
            .append(" text, ")
            .append(CATEGORY)
            .append(" integer, ")
            .append(TOP)
            .append(" integer, ")
            .append(STEP)
            .append(" integer, ")
            .append(TEACHERPICURL)
            .append(" text, ")
            .append(UPDATETIME)
            .append(" text, ")
            .append(PLAYURL)
            .append(" text, ")
            .append(OPERTYPE)
            .append(" text, ")
            .append(PLAYURLLIST)
            .append(" text, ")
            .append(SORTRANK)
            .append(" integer, ")
            .append(DATA_TYPE)
            .append(" integer, ")
            .append(OPTIONNAME)
            .append(" text )")
            .append(";");
    
    private ContentResolver resolver		= null;
    
    /**
     * Keeps only the ContentResolver from the given Context.
     */
    public VideoClassResolver(Context cxt) {
        resolver = cxt.getContentResolver();
    }
    
    /**
     * Maps one video to a full row, including _id taken from the video id, so saving the same
     * video again targets the same key. account_id comes from the current login rather than from
     * the video. downloadurl and dataType are not written, so they stay empty on insert.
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
    
    /*
     * 设置成功订购
     */
    public boolean updateOrderByVideoId(String video_id) {
        boolean flag = false;
        // When StringUtil.isNull reports the id as null, nothing is written and the method returns
        // false.
        if (!StringUtil.isNull(video_id)) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // A one-operation batch that sets payStatus to 3 on the row whose _id equals the id.
            // The account is not checked, so the row changes whatever its account_id.
            ops.add(ContentProviderOperation
                    .newUpdate(VideoClassResolver.CONTENT_URI)
                    .withValue(PAYSTATUS, "3")
                    .withSelection(VIDEOID + " = ?", new String[] { video_id })
                    .build());
            try {
                resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
            }
            catch (Exception e) {
                logger.e(e);
            }
        }
        // flag is never assigned, so the result is false whether or not the update ran.
        return flag;
    }
    
    /*
     * 设置待订购状态为成功订购
     */
    public boolean updateOrderAll() {
        boolean flag = false;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Moves every row with payStatus 2 to payStatus 3 across all accounts; for example,
        // statuses 1, 2, 2, 3 become 1, 3, 3, 3. The value 2 is written into the selection text,
        // so no selection arguments are passed.
        ops.add(ContentProviderOperation
                .newUpdate(VideoClassResolver.CONTENT_URI)
                .withValue(PAYSTATUS, "3")
                .withSelection(PAYSTATUS + " = '" + 2 + "'", null)
                .build());
        try {
            resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
        }
        catch (Exception e) {
            logger.e(e);
        }
        // Returns false in every case, because flag is never changed.
        return flag;
    }
    
    /*
     * 保存单个数据
     */
    public Uri saveVideo(IVideo f) {
        Uri id = null;
        try {
            // Single insert; the returned Uri stays null if the insert throws.
            id = resolver.insert(CONTENT_URI, videoToContentValues(f));
        }
        catch (Exception e) {
            logger.e(e);
        }
        return id;
    }
    
    /**
     * @param f
     *            保存集合中的数据
     * @return
     */
    public Uri saveVideos(List<IVideo> f) {
        Uri id = null;
        // A null or empty list skips the provider entirely.
        if (null != f && f.size() != 0) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (IVideo video : f) {
                // Null entries are skipped; every other video becomes an insert, and all of them
                // are applied in one batch.
                if (null != video) {
                    ops.add(ContentProviderOperation
                            .newInsert(CONTENT_URI)
                            .withValues(videoToContentValues(video))
                            .build());
                }
            }
            try {
                resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
            }
            catch (Exception e) {
                logger.e(e);
            }
        }
        // id is never assigned here, so callers always receive null and cannot use it to detect
        // success.
        return id;
    }
    
    /*
     * 根据id删除数据
     */
    public boolean deleteByIds(List<String> videoId) {
        boolean flag = false;
        if (null != videoId && videoId.size() != 0) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (String video : videoId) {
                if (null != video) {
                    // One delete per non-null id, each matching on _id alone, so rows with that id
                    // are removed whatever their account.
                    ops.add(ContentProviderOperation
                            .newDelete(CONTENT_URI)
                            .withSelection(VIDEOID + " = ?", new String[] { video })
                            .build());
                }
            }
            try {
                resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
            }
            catch (Exception e) {
                logger.e(e);
            }
            // Set after the catch, so true means only that the list was non-empty, even when the
            // batch threw.
            flag = true;
        }
        return flag;
    }
    
    /*
     * 查找最大rank
     */
    public int queryMaxRank(String predid) {
        int maxRank = 0;
        try {
            // Takes max(sortrank) over this user's rows that have operType 1 and packageid equal
            // to predid; for example, ranks 3, 7 and 5 give 7.
            Cursor c = resolver.query(CONTENT_URI,
                    new String[] { "max(sortrank) as max" },
                    ACCOUNT_ID
                            + " = ? and "
                            + OPERTYPE
                            + " = 1 "
                            + " and " + OPTIONID + " =  ?",
                    new String[] { String.valueOf(Utils.getLoginUserId()), String.valueOf(predid) },
                    null);
            c.moveToFirst();
            if (c.getCount() > 0) {
                maxRank = c.getInt(0);
            }
            c.close();
        }
        catch (Exception e) {
            logger.e(e);
        }
        // A NULL maximum reads as 0 from the cursor, and so do an exception and a real maximum of
        // 0. Each of these becomes Integer.MAX_VALUE; for example, an empty package returns
        // 2147483647.
        if (0==maxRank) {
            maxRank = Integer.MAX_VALUE;
        }
        return maxRank;
    }
    
    /*
     * 查找最大更新时间
     */
    public String queryMaxTime(String predid) {
        String maxTime = null;
        try {
            String where = " and " + OPTIONID + " =  ?";
            // Uses the same filter as queryMaxRank. updateTime is a text column, so max compares
            // strings and returns the lexically greatest value.
            Cursor c = resolver.query(CONTENT_URI, new String[] { "max(updateTime) as max" },
                    ACCOUNT_ID + " = ? and " + OPERTYPE + " == 1 "
                            + where,
                    new String[] { String.valueOf(Utils.getLoginUserId()), String.valueOf(predid) }, null);
            c.moveToFirst();
            if (c.getCount() > 0) {
                // Null when no row matched, because max over no rows is NULL, and also null when
                // the query threw.
                maxTime = c.getString(0);
            }
            c.close();
        }
        catch (Exception e) {
            logger.e(e);
        }
        return maxTime;
    }
    
    /*
     * 查询所有视频
     */
    public List<IVideo> queryAllSquareVideo(String predId, String keyword) {
    	logger.e(predId);
        List<IVideo> list = new ArrayList<IVideo>();
        try {
            String account_id = Utils.getLoginUserId();
            String[] columns = new String[] { VIDEOID, VIDEODESC,
                    VIDEOTITLE, PICURL, UPLOADERID, UPLOADERNAME,
                    PERIOD, PUBLISHTIME, USERLOCALVIDEOURL, 
                    CHECKFLAG, OPENFLAG, PREDID,
                    PREDNAME, MEDIASIZE, UPLOADERPICURL,
                    RATING, KNOWLEDGEPOINTS, EXAMPLE,
                    PAYSTATUS,TEACHERNAME,TEACHERID, VIDEOTIME,
                    TOP, STEP, TEACHERPICURL,
                    PLAYURL, OPTIONNAME, UPDATETIME,
                    CATEGORY,OPERTYPE, PLAYURLLIST,
                    OPTIONID, SORTRANK,PRICE,
                    HTMLURL,
                    DOWNLOADURL, M3U8URL };
            
            String where = "";
            String[] whereArgs = { String.valueOf(account_id) };
            // A predId of "0" means all packages, so only the account filter applies; any other
            // value adds a packageid condition.
            if (!"0".equals(predId)) {
                where = " and " + OPTIONID + " = ?";
                whereArgs = new String[] { String.valueOf(account_id), String.valueOf(predId) };
            }
            // 有关键字时只按标题搜索
            if (null != keyword && keyword.trim().length() > 0) {
                where = " and " + VIDEOTITLE + " like ?";
                // A non-blank keyword replaces the package condition rather than adding to it, so
                // the search covers all packages. For example, predId "12" with keyword "math"
                // gives the condition videoTitle like ? with the arguments login id and "%math%".
                // The keyword is not escaped, so % and _ inside it act as LIKE wildcards.
                whereArgs = new String[] { String.valueOf(account_id), "%" + keyword + "%" };
            }
            
            // Rows with operType 3 are always excluded, and results come back in ascending
            // sortrank order.
            Cursor c = resolver.query(CONTENT_URI, columns, ACCOUNT_ID + " = ?"
                    + " and " + OPERTYPE + " <> 3 " + where, whereArgs, SORTRANK+" ASC");
            
            IVideo v = null;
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
                    v.setSortrank(c.getInt(32));
                    v.setPrice(c.getString(33));
                    v.setHtmlUrl(c.getString(34));
                    // Index 35 (downloadurl) is fetched but not read, and index 36 is m3u8Url, so
                    // these two must keep their positions in columns.
                    v.setM3u8Url(c.getString(36));
                    list.add(v);
                    // Stepping past the last row ends the loop; an empty cursor skips the loop and
                    // the method returns an empty list.
                    c.move(1);
                }
                while (!c.isAfterLast());
            }
            c.close();
        }
        catch (Exception e) {
            // On an exception, the videos built so far are still returned.
            logger.e(e);
        }
        return list;
    }
    
    /*
     * 查找一条已缓存课程
     */
    public IVideo queryVideoById(String video_id, String account_id) {
        IVideo v = null;
        
        // This projection ends at downloadurl and has no m3u8Url, so the returned video never
        // carries an m3u8 URL.
        String[] columns = new String[] { VIDEOID, VIDEODESC, VIDEOTITLE,
                PICURL, UPLOADERID, UPLOADERNAME, PERIOD, PUBLISHTIME,
                USERLOCALVIDEOURL, CHECKFLAG, OPENFLAG, PREDID,
                PREDNAME, MEDIASIZE, UPLOADERPICURL, RATING,
                KNOWLEDGEPOINTS, EXAMPLE, PAYSTATUS, TEACHERNAME,
                TEACHERID, VIDEOTIME, TOP, STEP, TEACHERPICURL,
                PLAYURL, OPTIONNAME, UPDATETIME, CATEGORY,OPERTYPE,
                PLAYURLLIST, OPTIONID, SORTRANK, PRICE, HTMLURL, DOWNLOADURL};
        String where = VIDEOID + " = ? and " + ACCOUNT_ID + " = ?";
        // Unlike the other queries, the account is passed in by the caller rather than taken from
        // the login.
        String[] whereArgs = { String.valueOf(video_id), String.valueOf(account_id) };
        
        // Not wrapped in try, so a provider failure propagates to the caller.
        Cursor c = resolver.query(CONTENT_URI, columns, where, whereArgs, null);
        c.moveToFirst();
        // Stays null when the id has no row for that account.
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
     * 跟新视频内容
     * @param video
     * @return 更新的行数
     */
    public int updateVideo(IVideo video) {
        int count = 0;
        try{
            // Only the four URL columns change; every other stored field keeps its value.
            ContentValues cv = new ContentValues();
            cv.put(HTMLURL, video.getHtmlUrl());
            cv.put(PLAYURLLIST, video.getPlayUrlList());
            cv.put(PLAYURL, video.getPlayUrl());
            cv.put(M3U8URL, video.getM3u8Url());
            String where = ACCOUNT_ID + "=? and " + VIDEOID + "=?";
            // Limited to rows of the current login that have this video id.
            String[] whereArgs = {Utils.getLoginUserId(),video.getVideoId()};
            count = resolver.update(CONTENT_URI, cv, where, whereArgs);
        } catch (Exception e) {
            logger.e(e);
        }
        // A result of 0 means no matching row or an exception that was logged.
        return count;
        
    }
}
