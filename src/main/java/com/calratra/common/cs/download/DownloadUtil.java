/*
 * Keeps a queue of video downloads keyed by video id and hands the active one to
 * CssDownloadService through an Intent. Three static collections hold the state that every call
 * shares: downloaders maps each id to its Downloader, downloadingList holds the running ids, and
 * waitList holds queued ids in order. setDownloadUrl and init fill downloaders and waitList. The
 * start methods move ids from waitList to downloadingList only while it holds fewer than SIZE ids.
 * Pause, error and completion handlers move ids back or drop them, then start the head of the
 * queue. Progress and finished state are read from DownloadInfoResolver, and order records are
 * flagged offline through the two order resolvers.
 */
package com.calratra.common.cs.download;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.calratra.common.Constants;
import com.calratra.common.CalratraApplication;
import com.calratra.common.Util;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.cs.database.DownloadInfoResolver;
import com.calratra.common.cs.database.MyOrderLatestResolver;
import com.calratra.common.cs.database.MyOrderResolver;
import com.calratra.common.cs.http.HttpConstant;
import com.calratra.common.service.CssDownloadService;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadUtil {

    /**
     * Bundle keys read by setDownloadUrl; callers must put their values under these same keys.
     */
    public static final String VIDOE_ID = "VIDOE_ID";
    // 视频类型
    public static final String VIDEO_TYPE = "VIDEO_TYPE";
    // url
    public static final String HTML_URL = "HTML_URL";
    // 视频名字
    public static final String VIDEO_NAME = "VIDEO_NAME";
    // 列表视频URL
    public static final String LIST_URL = "LIST_URL";
    // 图片的URL
    public static final String PIC_URL = "PIC_URL";
    // 更新时间
    public static final String UPDATETIME = "UPDATETIME";
    public static final String FILESIZE = "FILESIZE";
    /**
     * Number of slots in downloadingList; with 1, the start methods let only a single video
     * download at a time.
     */
    public static final int SIZE = 1;
    private static DownloadUtil instance = null;
    /**
     * LinkedHashMap keeps ids in insertion order; the synchronized wrappers lock each single call,
     * not sequences such as containsKey followed by get.
     */
    private static Map<String, Downloader> downloaders = Collections.synchronizedMap(new LinkedHashMap<String, Downloader>());
    // 正在下载的
    private static List<String> downloadingList = Collections.synchronizedList(new ArrayList<String>());
    // 未下载的
    private static List<String> waitList = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set by handleOtherError to the id that failed while getNetworkInfo returned something other
     * than "0"; cleared by completeByVideoId.
     */
    private static String firstErrorVideoId = "";
    private DownloadInfoResolver resolver = null;
    private MyOrderLatestResolver latestMyorder = new MyOrderLatestResolver(CalratraApplication.getInstance());
    private MyOrderResolver myorder = new MyOrderResolver(CalratraApplication.getInstance());

    private DownloadUtil() {
        resolver = new DownloadInfoResolver(CalratraApplication.getInstance());
        // Loads every video already recorded in the database into downloaders, queueing unfinished
        // ones as init(false) decides.
        init(false);
    }

    /**
     * @描述: 设置下载地址
     * @输入: @param bundle
     * @返回值: void
     */
    public void setDownloadUrl(Bundle bundle) {
        // 下载任务的videoId
        String videoId = bundle.getString(VIDOE_ID);
        // 下地任务的url
        @SuppressWarnings("unchecked")
        List<String> url = (List<String>) bundle.getSerializable(LIST_URL);
        // 视频的名字
        String videoName = bundle.getString(VIDEO_NAME);
        // 列表的URL
        String htmlUrl = bundle.getString(HTML_URL);
        // 视频类型
        int videoType = bundle.getInt(VIDEO_TYPE);
        // 获取图片的URL
        String picUrl = bundle.getString(PIC_URL);
        // 更新时间
        String updateTime = bundle.getString(UPDATETIME);

        @SuppressWarnings("unchecked")
        List<Long> fileSize = (List<Long>) bundle.getSerializable(FILESIZE);
        
        // Registering replaces any earlier Downloader for the same id, and the id is queued only
        // once; nothing starts until a startDownload call.
        Downloader loader = new Downloader(videoId, url, videoName, htmlUrl, videoType, picUrl, updateTime, resolver, fileSize);
        downloaders.put(videoId, loader);
        if (!waitList.contains(videoId)) {
            waitList.add(videoId);
        }
    }

    /**
     * Creates the single instance on first use; that first call runs init and so queries the
     * database.
     */
    public static DownloadUtil getInstance() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    public void startDownload(String videoId) {
        // Does nothing without a connection or a usable SD card; the id must be registered and not
        // already running, or no download starts.
        if (!HttpConstant.getIS_CONNECTED()) {
            return;
        }
        if (Util.canUseSdCard()) {
            if (downloadingList.size() < SIZE) {
                if (downloaders.containsKey(videoId) && !downloadingList.contains(videoId)) {
                    threadStart(videoId, true);
                    downloadingList.add(videoId);
                    if (waitList.contains(videoId)) {
                        waitList.remove(videoId);
                    }
                }
            } else {
                // Full slot: the running id is paused and appended to waitList, then the call
                // repeats. Example: A running, startDownload(B) pauses A, giving waitList [A], and
                // the repeated call starts B.
                pauseDownload(downloadingList.get(0));
                if (!waitList.isEmpty()) {
                    startDownload(videoId);
                }
            }
        }
    }

    public void startDownload(String videoId, boolean isHomes) {
        if (!HttpConstant.getIS_CONNECTED()) {
            return;
        }
        if (Util.canUseSdCard()) {
            if (downloadingList.size() < SIZE) {
                if (downloaders.containsKey(videoId) && !downloadingList.contains(videoId)) {
                    // Same as startDownload(videoId), except the flag passed to the service comes
                    // from the caller instead of always being true.
                    threadStart(videoId, isHomes);
                    downloadingList.add(videoId);
                    if (waitList.contains(videoId)) {
                        waitList.remove(videoId);
                    }
                }
            } else {
                pauseDownload(downloadingList.get(0));
                if (!waitList.isEmpty()) {
                    startDownload(videoId, isHomes);
                }
            }
        }
    }

    // 利用Intent传输信息到Service中
    private void threadStart(String videoId, boolean isHomes) {
        Intent intent = new Intent(CalratraApplication.getInstance(), CssDownloadService.class);
        // The service receives the id under DOWNLOAD_INFO and the flag under DOWNLOAD_FLAG; the
        // transfer itself runs in the service.
        intent.putExtra("DOWNLOAD_INFO", videoId);
        intent.putExtra("DOWNLOAD_FLAG", isHomes);
        CalratraApplication.getInstance().startService(intent);
    }

    public Downloader getDownloader(String videoId) {
        // Returns null for an id that was never registered.
        return downloaders.containsKey(videoId) ? downloaders.get(videoId) : null;
    }

    private boolean canStart() {
        return waitList != null && waitList.size() > 0 && downloadingList != null && downloadingList.size() < SIZE;
    }

    public void startDownload() {
        if (!HttpConstant.getIS_CONNECTED()) {
            return;
        }
        if (Util.canUseSdCard()) {
            boolean canStart = false;
            if (canStart()) {
                canStart = true;
            }

            if (canStart) {
                // Each startDownload(videoId) that succeeds removes the id from waitList, so the
                // loop starts the head of the queue, at most SIZE times.
                for (int i = 0; i < SIZE; i++) {
                    if (waitList.size() > 0) {
                        String videoId = waitList.get(0);// 得到第一个元素
                        startDownload(videoId);
                    }
                }
            }
        }
    }

    // 暂停下载
    public void pauseDownload(String videoId) {
        // A running id is appended to the end of waitList; the pause below needs the id in
        // downloaders, or get returns null and the call throws NullPointerException.
        if (downloadingList.contains(videoId)) {
            downloadingList.remove(videoId);
            if (!waitList.contains(videoId)) {
                waitList.add(videoId);
            }
        }
        downloaders.get(videoId).pause();

    }

    public void deleteByVideoId(String videoId) {
        // Clears the offline flag in both order tables. Then it pauses the Downloader and deletes
        // each file that getLocalUrl derives from a segment url, then the path named by the id,
        // then the database rows and every in-memory entry.
        latestMyorder.updateOfflineById(videoId, false);
        myorder.updateOfflineById(videoId, false);
        if (downloaders.containsKey(videoId)) { // 暂停线程
            downloaders.get(videoId).pause();
        }
        // 删除文件
        Pair<List<DownloadInfo>, Boolean> info = resolver.queryDownloadInfoByVideoId(videoId);
        List<DownloadInfo> listInfo = info.first;
        for (DownloadInfo li : listInfo) {
            if (li.getUrl() != null) {
                String local = getLocalUrl(li.getUrl());
                File ftemp = new File(local);
                if (ftemp.exists()) {
                    ftemp.delete();
                }
            }
        }
        File ftemp = new File(DirUtils.getInstance().getVideoFilePath() + videoId);
        if (ftemp.exists()) {
            ftemp.delete();
        }

        resolver.delete(videoId); // 删除数据库
        if (downloadingList.contains(videoId)) {
            downloadingList.remove(videoId);
        }
        if (waitList.contains(videoId)) {
            waitList.remove(videoId);
        }
        downloaders.remove(videoId);
    }

    public void completeByVideoId(String videoId) {
        try {
            // Marks the video offline in both order tables. If it is registered, its thread id is
            // reset, it is dropped when queryStateByVideoId reports it finished or queued again
            // otherwise, and the head of waitList is reset and started. Any exception is only
            // logged.
            myorder.updateOfflineById(videoId, true);
            latestMyorder.updateOfflineById(videoId, true);
            logger.e("completeByVideoId" + videoId);
            // 找到更新过的数据 , 并且将其删除
            firstErrorVideoId = "";
            if (downloaders.containsKey(videoId)) {
                downloaders.get(videoId).setThreadId(0);
                if (resolver.queryStateByVideoId(videoId)) {
                    downloaders.remove(videoId);

                } else {
                    if (!waitList.contains(videoId)) {
                        waitList.add(videoId);
                    }
                }
                downloadingList.remove(videoId);

                // 找到第一个开始下载
                if (waitList.size() > 0) {
                    String vId = waitList.get(0);
                    if (vId != null) {
                        downloaders.get(vId).reset();
                        threadStart(vId, true);
                        downloadingList.add(vId);
                        waitList.remove(vId);
                        logger.e("start downloading" + vId);
                    }
                }
            }
            Intent intent = new Intent("com.calratra.common.action.com.calratra.edu.haitian2.download.finish");
            // Sent after the queue steps, whether or not the id was registered.
            CalratraApplication.getInstance().sendBroadcast(intent);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    // 我换了第一个，使他下载
    public boolean changeThreadSquence(String videoId, String url) {
        logger.e("--enter---");
        // Makes videoId run from url. If it is already running it is paused and restarted. If a
        // slot is free it starts normally and false is returned. Otherwise the running id goes to
        // the head of waitList and videoId replaces it; true means setFirstUrl was applied.
        boolean ret = false;
        if (downloadingList.contains(videoId)) {
            if (waitList.contains(videoId)) {
                waitList.remove(videoId);
            }
            downloaders.get(videoId).pause();
            downloaders.get(videoId).setFirstUrl(url);
            threadStart(videoId, true);
            ret = true;
        } else {
            if (downloadingList.size() < SIZE) {
                startDownload(videoId, true);
                logger.e("--out---");
                ret = false;
            } else {
                // Example: A running, waitList [B, C], videoId C: A is paused and waitList becomes
                // [A, B, C], then C is removed, leaving [A, B] with C running.
                String temp = downloadingList.get(0);
                if (!waitList.contains(temp)) {
                    waitList.add(0, temp);
                }
                downloaders.get(temp).pause();
                downloaders.get(videoId).setFirstUrl(url);
                waitList.remove(videoId);
                threadStart(videoId, true);
                downloadingList.remove(0);
                downloadingList.add(0, videoId);
                ret = true;
            }
        }
        return ret;
    }

    public void init(boolean flag) {
        // Builds a fresh Downloader for each id in the database except running ones. An id is
        // queued when it isn't finished and isn't already queued, and either info.second is false
        // or flag is true; startAll passes true.
        List<String> videoIds = resolver.queryAllVideoId();
        Pair<List<DownloadInfo>, Boolean> info = null;
        Downloader downloader = null;
        for (String videoId : videoIds) {
            if (downloadingList.contains(videoId)) {
                continue;
            }
            downloader = new Downloader(resolver);
            info = resolver.queryDownloadInfoByVideoId(videoId);
            downloader.setVideoId(videoId);
            downloader.setInfos(info.first);
            if ((info.second == false || flag) && !waitList.contains(videoId) && !resolver.queryStateByVideoId(videoId)) {
                waitList.add(videoId);
            }
            downloaders.put(videoId, downloader);
        }
    }

    public int getState(String videoId) {
        // -2 marks an unknown id; otherwise the state comes from the Downloader.
        return downloaders != null && downloaders.containsKey(videoId) ? downloaders.get(videoId).getState() : -2;
    }

    public DownloadInfoResolver getResolver() {
        return resolver;
    }

    public boolean isExitDownloading(String videoId) {
        return downloadingList.contains(videoId);
    }

    public void pauseAll() {
        if (downloadingList == null || downloadingList.size() == 0) {
            return;
        }
        String videoId = null;
        // Walking backwards while inserting at index 0 keeps the running order at the front:
        // running [A, B] and waiting [C] give waitList [A, B, C].
        for (int i = downloadingList.size() - 1; i >= 0; i--) {
            videoId = downloadingList.get(i);
            logger.e("===========================================>" + videoId);
            downloaders.get(videoId).pause();
            if (!waitList.contains(videoId)) {
                // 保持和正在下载的一样的数据
                waitList.add(0, videoId);
            }
        }

        String s = "";
        for (String wS : waitList) {
            s += wS + "       ";
        }

        logger.e("===========================================>" + s);
        downloadingList.clear();
    }

    public void userPauseAll() {
        // 遍历副本，userToPause 会从 downloadingList 中移除元素
        for (String videoId : new ArrayList<String>(downloadingList)) {
            userToPause(videoId);
        }
        downloadingList.clear();
    }

    public void startAll() {
        new Thread() {
            @Override
            public void run() {
                // Runs on a new thread; init(true) queues every unfinished video before
                // startDownload starts the head of the queue.
                init(true);
                startDownload();
            }
        }.start();
    }

    public void deleteAllDB() {
        resolver.deleteAll();
    }

    public void setThreadIsPlay() {
        // Both branches call pauseAll, so the outcome is the same whatever the constant holds.
        if (Constants.CURRENTPLAYVIDEOURLHASHCODE == -1) {
            pauseAll();
        } else {
            pauseAll();
        }
    }

    public void deleteAll() {
        // Clears offline flags and in-memory state only; database rows are removed separately by
        // deleteAllDB.
        latestMyorder.clearOfflineAll();
        myorder.clearOfflineAll();
        pauseAll();
        downloaders.clear();
        downloadingList.clear();
        waitList.clear();
    }

    public void userToPause(String videoId) {
        // Removes the id from running without queueing it; the id must be in downloaders, or get
        // returns null and the call throws NullPointerException.
        if (downloadingList.contains(videoId)) {
            downloadingList.remove(videoId);
        }
        downloaders.get(videoId).userPause();
    }

    public boolean queryFinishByVideoId(String videoId) {
        // Finished means the database holds info for the id and queryStateByVideoId returns true
        // for it.
        return resolver.isHasInfors(videoId) && resolver.queryStateByVideoId(videoId);
    }

    public boolean isExitInDataBases(String videoId) {
        return resolver.isHasInfors(videoId);
    }

    public void handleError(String videoId) {
        // Drops the id from both lists, so it isn't retried by later starts, then starts the next
        // queued id.
        if (downloaders.containsKey(videoId)) {
            downloaders.get(videoId).pause();
        }
        if (downloadingList.contains(videoId)) {
            downloadingList.remove(videoId);
        }
        if (waitList.contains(videoId)) {
            waitList.remove(videoId);
        }
        startDownload();
    }

    public void handleOtherError(String videoId) {
        try {
            // If getNetworkInfo isn't "0", the id is moved to the end of waitList and the next one
            // started, unless the queue is empty or the id is its head; then nothing more happens.
            // With "0", it goes to the head of waitList and nothing starts.
            if (!"0".equals(UIUtils.getNetworkInfo())) {
                firstErrorVideoId = videoId;
                if (downloaders.containsKey(videoId)) {
                    downloaders.get(videoId).pause();
                }
                if (downloadingList.contains(videoId)) {
                    downloadingList.remove(videoId);
                }
                // 是不是第一个，如果不是，则移动到最后去
                if (waitList != null && !waitList.isEmpty() && !firstErrorVideoId.equals(waitList.get(0))) {
                    if (waitList.contains(videoId)) {
                        waitList.remove(videoId);
                    }
                    waitList.add(videoId);
                    startDownload();
                }
            } else {
                if (downloaders.containsKey(videoId)) {
                    downloaders.get(videoId).pause();
                }
                if (downloadingList.contains(videoId)) {
                    downloadingList.remove(videoId);
                }
                if (waitList.contains(videoId)) {
                    waitList.remove(videoId);
                }
                // 放到第一个
                waitList.add(0, videoId);
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    public static String getLocalUrl(String url) {
        return url != null && url.contains("/") ? DirUtils.getInstance().getVideoFilePath() + url.substring(url.lastIndexOf("/")) : "";

    }
}
