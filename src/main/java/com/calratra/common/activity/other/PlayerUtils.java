/*
 * Chooses and opens the player screen for a media item. doOfflinePlay checks free storage and the
 * local file list. doOnlinePlay checks the network, then picks the audio player, the
 * download-capable video player or the M3U8 player, or offers a Vitamio plugin install instead.
 * Every launcher except playLocal fills its intent through initPlayIntent, so the extra keys there
 * are the contract with the player activities.
 */
package com.calratra.common.activity.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calratra.common.Constants;
import com.calratra.common.Util;
import com.calratra.common.activity.audio.CommAudioPlayerActivity;
import com.calratra.common.activity.m3u8.M3U8PlayerActivity;
import com.calratra.common.activity.player.CssPlayerWithDownloadActivity;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.cs.http.HttpConstant;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayerUtils
{

    public PlayerUtils()
    {
    }
    
    public static void doOfflinePlay(Activity activity, IVideo vinfo, List<String> localLists)
    {
        // Set when the free-space query throws. It forces the storage error toast whatever the
        // size.
        boolean outSide = false;
        long size = 0;
        
        try
        {
            size = Util.getAvailableMemorySize(DirUtils.getInstance().getVideoFilePath());
        }
        catch (Exception e)
        {
            outSide = true;
        }
        logger.d(size);
        // category 2 is audio
        if (vinfo.getCategory() == 2)
        {
            // The free size reported for the video directory is compared with 1024*1024*20 =
            // 20,971,520 for audio and 1024*1024*50 = 52,428,800 for other items. With enough
            // space but an empty file list, the user gets the bad-address toast instead.
            if (size >= 1024 * 1024 * 20 && !outSide)
            {
                if (localLists.size() > 0)
                {
                    // The local file list becomes the player URLs. The page URL, id, title and
                    // update time come from the item.
                    playAudioOffline(activity, vinfo.getHtmlUrl(), localLists, vinfo.getVideoId(),
                        vinfo.getVideoTitle(), vinfo.getUpdateTime());
                }
                else
                {
                    Utils.showToast(activity, activity.getString(R.string.error_url), true);
                }
            }
            else
            {
                Utils.showToast(activity, activity.getString(R.string.sdcard_size_error), true);
            }
        }
        else
        {
            if (size >= 1024 * 1024 * 50 && !outSide)
            {
                if (localLists.size() > 0)
                {
                    playVideoOffline(activity, vinfo.getHtmlUrl(), localLists, vinfo.getVideoId(),
                        vinfo.getVideoTitle(), vinfo.getUpdateTime(), vinfo.getPicUrl());
                }
                else
                {
                    Utils.showToast(activity, activity.getString(R.string.error_url), true);
                }
            }
            else
            {
                Utils.showToast(activity, activity.getString(R.string.sdcard_size_error), true);
            }
        }
    }

    public static void doOnlinePlay(Activity activity, IVideo vinfo, String urlMp4,
            String urlM3U8)
    {
        // Without a connection nothing is launched, whatever the item type.
        if (!HttpConstant.getIS_CONNECTED())
        {
            Utils.showToast(activity, R.string.error_no_net, true);
            return;
        }
        
        // category 2 is audio
        if (vinfo.getCategory() == 2)
        {
            // Audio always uses urlMp4, even when it is empty, and never the M3U8 address.
            List<String> onlineList = new ArrayList<String>();
            onlineList.add(urlMp4);
            playAudioOnline(activity, vinfo.getHtmlUrl(), onlineList, vinfo.getVideoId(),
                vinfo.getVideoTitle(), vinfo.getUpdateTime());
        }
        else
        {

            // Video with no M3U8 address plays the MP4 address if there is one. When both are
            // empty, nothing opens and no message is shown.
            if (StringUtil.isNull(urlM3U8))
            {
                if (!StringUtil.isNull(urlMp4))
                {
                    Log.e("play", "mp4-83um");
                    List<String> onlineList = new ArrayList<String>();
                    onlineList.add(urlMp4);
                    playVideoOnline(activity, vinfo.getHtmlUrl(), onlineList, vinfo.getVideoId(),
                        vinfo.getVideoTitle(), vinfo.getUpdateTime());
                }
            }
            else
            {

                // The M3U8 path is used directly when no plugin name is configured or the named
                // package is installed.
                if (Constants.CURRENTPLAYPLUGINNAME != null && !Utils.checkApkExist(activity, Constants.CURRENTPLAYPLUGINNAME)) // 是否安装过Vitamio
                {
                    File f = new File("/data/data/com.calratra.edu.haitian2/files/vitamio.apk");
                    int vitamioV = MyPreference.getInstance(activity).getPlayPluginSize(); // 获取Vitamio安装包大小
                    // A recorded size of 0 means no download size is known, so even an existing
                    // file is not installed and playback falls back to MP4. Example: a recorded
                    // 8,000,000 with a file length of 8,000,000 prompts the install, while a
                    // length of 7,999,999 plays MP4 instead.
                    if (f.exists() && vitamioV != 0 && f.length() >= vitamioV) // Vitamio安装包已经下载完成
                    {
                        // Playback is not started on this path; only the install is launched.
                        Utils.showToast(activity, activity.getString(R.string.install_player), false);
                        UIUtils.installAPK("/data/data/com.calratra.edu.haitian2/files/vitamio.apk", activity);
                        
                    }
                    else
                    {
                        Log.e("play", "mp4");
                        List<String> onlineList = new ArrayList<String>();
                        onlineList.add(urlMp4);
                        playVideoOnline(activity, vinfo.getHtmlUrl(), onlineList,
                            vinfo.getVideoId(), vinfo.getVideoTitle(), vinfo.getUpdateTime());
                    }
                }
                else
                {
                    Log.e("play", "83um");
                    List<String> onlineList = new ArrayList<String>();
                    onlineList.add(urlM3U8);
                    playVideoOnlineWithM3U8(activity, vinfo.getHtmlUrl(), onlineList,
                        vinfo.getVideoId(), vinfo.getVideoTitle(), vinfo.getUpdateTime());
                }
            }
        }
    }
    
    /**
     * 以M3U8形式播放{m3u8 url}
     */
    public static void playVideoOnlineWithM3U8(Context ctx, String urlHtml,
            List<String> urlplayers, String videoId, String videoName, String updateTime)
    {
        // Unlike the other video launchers, this one targets M3U8PlayerActivity, with offline
        // support off.
        Intent intent = new Intent();
        intent.setClass(ctx, M3U8PlayerActivity.class);
        initPlayIntent(intent, false, urlHtml, urlplayers, videoId, videoName, updateTime);
        ctx.startActivity(intent);
    }

    /**
     * 在线播放视频
     */
    public static void playVideoOnline(Context ctx, String urlHtml, List<String> urlplayers,
            String videoId, String videoName, String updateTime)
    {
        Intent intent = new Intent();
        intent.setClass(ctx, CssPlayerWithDownloadActivity.class);
        initPlayIntent(intent, false, urlHtml, urlplayers, videoId, videoName, updateTime);
        ctx.startActivity(intent);
    }
    
    /**
     * 播放本地视频文件
     */
    public static void playVideoOffline(Context ctx, String urlHtml, List<String> urlplayers,
            String videoId, String videoName, String updateTime, String picUrl)
    {
        Intent intent = new Intent();
        intent.setClass(ctx, CssPlayerWithDownloadActivity.class);
        initPlayIntent(intent, true, urlHtml, urlplayers, videoId, videoName, updateTime);
        // Only offline video carries a picture URL extra.
        intent.putExtra("extra_pic_url", picUrl);
        ctx.startActivity(intent);
    }

    /**
     * 以离线播放
     */
    public static void playAudioOffline(Context ctx, String urlHtml, List<String> urlplayers,
            String videoId, String videoName, String updateTime)
    {
        Intent intent = new Intent();
        intent.setClass(ctx, CommAudioPlayerActivity.class);
        initPlayIntent(intent, true, urlHtml, urlplayers, videoId, videoName, updateTime);
        ctx.startActivity(intent);
    }

    /**
     * 跳转到在线音频播放界面
     */
    public static void playAudioOnline(Context ctx, String urlHtml, List<String> urlplayers,
            String videoId, String videoName, String updateTime)
    {
        Intent intent = new Intent();
        intent.setClass(ctx, CommAudioPlayerActivity.class);
        initPlayIntent(intent, false, urlHtml, urlplayers, videoId, videoName, updateTime);
        ctx.startActivity(intent);
    }

    /**
     * urls is cast to Serializable, so it must be a serializable list such as ArrayList or the
     * cast throws. The online launchers here build ArrayLists, while doOfflinePlay passes its
     * caller's list through. supportOffline is true only from the offline launchers.
     */
    private static void initPlayIntent(Intent intent, boolean supportOffline, String htmlUrl,
            List<String> urls, String videoId, String videoName, String update_time)
    {
        intent.putExtra("extra_playerUrls", (Serializable) urls);
        intent.putExtra("extra_htmlurl", htmlUrl);
        intent.putExtra("extra_update_time", update_time);
        intent.putExtra("extra_supportoffline", supportOffline);
        intent.putExtra("extra_video_id", videoId);
        intent.putExtra("extra_video_name", videoName);
    }

    /**
     * Plays a single address using the separate message-play extra. None of the item id, name,
     * page or update-time extras are set, so the player gets no item details.
     */
    public static void playLocal(Activity ctx, String playUrl)
    {
        Intent intent = new Intent();
        intent.setClass(ctx, CssPlayerWithDownloadActivity.class);
        List<String> lists = new ArrayList<String>();
        lists.add(playUrl);
        intent.putExtra("extra_playerUrls", (Serializable) lists);
        intent.putExtra("extra_mesg_play", true);
        ctx.startActivity(intent);
    }

}
