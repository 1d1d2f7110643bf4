/*
 * Wraps the MobclickAgent analytics and UMFeedbackService feedback calls in static helpers, so
 * callers never touch those libraries directly. The class holds no state; each method forwards at
 * once to the library. Most event helpers build a fresh string map, usually holding the logged-in
 * account under "userName" and the current epoch milliseconds under "time". They then report it
 * under a fixed event id, so the key names here are what the analytics side sees.
 */
package com.calratra.common.util;

import android.content.Context;

import com.calratra.common.cs.utils.Utils;
import com.calratra.edu.haitian2.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计相关
 */
public class StatisticUtil {

    /**
     * 
     * @param acti
     */
    public static void userFeedBackNotification(Context acti) {
        //异步
        UMFeedbackService.enableNewReplyNotification(acti, NotificationType.NotificationBar);
    }

    /**
     * 用户反馈 {@link com.umeng.fb.NotificationType}
     * 
     * @param acti
     */
    public static void userFeedBack(Context acti) {
        // The back button must be made visible before the feedback screen opens; setting it
        // afterwards would not affect the screen already shown.
        UMFeedbackService.setGoBackButtonVisible();
        //异步
        UMFeedbackService.openUmengFeedbackSDK(acti);
    }

    /**
     * 按需调用，在onPause()中调用监控，获取当前时间，并计算页面停留时长
     * 
     * @param acti
     */
    public static void onPause(Context acti) {
        // MobclickAgent measures page duration from matching onResume/onPause pairs, so every
        // Activity that calls one of these helpers should call the other too.
        MobclickAgent.onPause(acti);
    }

    /**
     * 同样按需调用，推荐放在Activity的onResume()当中调用。
     * 
     * @param acti
     */
    public static void onResume(Context acti) {
        MobclickAgent.onResume(acti);
    }

    /**
     * 设置调试模式（始终关闭，参数不起作用）
     * 
     * @param flag
     */
    public static void setDebugMode(boolean flag) {
        MobclickAgent.setDebugMode(false);
    }

    /**
     * 自动捕获错误
     * 
     * @param acti
     */
    public static void onError(Context acti) {
        MobclickAgent.onError(acti);
    }

    /**
     * 在线参数配置
     * 
     * @param acti
     */
    public static void updateOnlineConfig(Context acti) {
        MobclickAgent.updateOnlineConfig(acti);
    }

    /**
     * 设置是否自动获取地理位置
     * 
     * @param acti
     */
    public static void setAutoLocation(boolean acti) {
        MobclickAgent.setAutoLocation(acti);
    }

    /**
     * 设置会话间隔时长（固定10秒，参数不起作用）
     * 
     * @param acti
     */
    public static void setSessionContinueMillis(int acti) {
        // 10 * 1000 gives 10000 milliseconds as the session gap.
        MobclickAgent.setSessionContinueMillis(10 * 1000);
    }

    /**
     * 是否只有在wifi下才发送统计数据（不做处理）
     * 
     * @param acti
     */
    public static void setUpdateOnlyWifi(boolean acti) {
    }

    /**
     * 上报自定义事件
     * 
     * @param context
     * @param event_id
     * @param map
     */
    public static void onEvent(Context context, String event_id, Map<String, String> map) {
        // Unlike the helpers below, the caller's map is sent as given, with no user name or time
        // added.
        MobclickAgent.onEvent(context, event_id, map);
    }

    /**
     * 视频播放<br>
     * 用户名、视频名称、ID、是否本地、播放状态(start/end)、时间
     * 
     * @param context
     * @param videoName
     *            视频标题
     * @param videoId
     *            视频id
     * @param flag
     *            true 开始播放 false 停止播放
     * @param isLocal
     *            是否本地播放
     */
    public static void playVideoEvent(Context context, String videoName, String videoId, boolean flag, boolean isLocal) {
        Map<String, String> map = new HashMap<String, String>();
        // The account is read at the moment of the call, so each event reports whoever is logged
        // in then.
        map.put("userName", Utils.getLoginUserAccount());
        map.put("name", videoName);
        map.put("id", videoId);
        // The two flags become readable words rather than booleans, e.g. isLocal=false and
        // flag=true give local="online" and status="start".
        map.put("local", isLocal ? "local" : "online");
        map.put("status", flag ? "start" : "end");
        // Concatenating with "" turns the millisecond count into its decimal string, since the
        // event map only holds strings.
        map.put("time", "" + System.currentTimeMillis());
        MobclickAgent.onEvent(context, "play_video", map);
    }
    
    /**
     * Same map as playVideoEvent minus the "local" key, reported as "play_audio"; videoName and
     * videoId carry the audio's title and id.
     */
    public static void playAudioEvent(Context context, String videoName, String videoId, boolean flag) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", Utils.getLoginUserAccount());
        map.put("name", videoName);
        map.put("id", videoId);
        map.put("status", flag ? "start" : "end");
        map.put("time", "" + System.currentTimeMillis());
        MobclickAgent.onEvent(context, "play_audio", map);
    }

    /**
     * 答疑<br>
     * * 答疑教师提问
     *
     * @param context
     * @param videoName
     *            视频名称
     * @param tname
     *            老师名称
     * @param tid
     *            老师id
     */
    public static void daYiEvent(Context context, String videoName, String tname, String tid) {
        // Reports a question to a teacher: the teacher's name and id go under "tname" and "tid"
        // beside the video name.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", Utils.getLoginUserAccount());
        map.put("name", videoName);
        map.put("tname", tname);
        map.put("tid", tid);
        map.put("time", "" + System.currentTimeMillis());
        MobclickAgent.onEvent(context, "dayi", map);
    }

    /**
     * 评论<br>
     * * 评论
     *
     * @param context
     * @param videoName
     *            视频名称
     * @param videoId
     *            视频id
     */
    public static void commentEvent(Context context, String videoName, String videoId) {
        Map<String, String> map = new HashMap<String, String>();
        // This event uses the keys "videoname" and "vid", not the "name"/"id" of the play events
        // or the "videoName"/"videoId" of share and order, so reports must query each event by its
        // own keys.
        map.put("videoname", videoName);
        map.put("vid", videoId);
        map.put("userName", Utils.getLoginUserAccount());
        map.put("time", "" + System.currentTimeMillis());
        MobclickAgent.onEvent(context, "comment", map);
    }

    /**
     * 私聊<br>
     * * 私聊
     * 
     * @param context
     * @param receiverName
     *            接收者名称
     */
    public static void mesgEvent(Context context, String receiverName) {
        // Only the receiver's name is sent for a private message, not its content.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", Utils.getLoginUserAccount());
        map.put("receiverName", receiverName);
        map.put("time", "" + System.currentTimeMillis());
        MobclickAgent.onEvent(context, "message", map);
    }

    /**
     * 分享<br>
     * * 分享的渠道
     * 
     * @param context
     * @param videoName
     *            视频名称
     * @param videoId
     *            视频ID
     * @param method
     *            分享的渠道
     */
    public static void shareEvent(Context context, String videoName, String videoId, String method) {
        // method is passed through unchanged, so the share channel appears exactly as the caller
        // names it.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", Utils.getLoginUserAccount());
        map.put("videoName", videoName);
        map.put("videoId", videoId);
        map.put("method", method);
        map.put("time", "" + System.currentTimeMillis());
        MobclickAgent.onEvent(context, "share", map);
    }

    /**
     * 登录
     * 
     * @param context
     */
    public static void loginEvent(Context context) {
        // Login, register and logout build identical maps and differ only in the event id.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", Utils.getLoginUserAccount());
        map.put("time", "" + System.currentTimeMillis());
        MobclickAgent.onEvent(context, "login", map);
    }

    /**
     * 注册
     * 
     * @param context
     */
    public static void registerEvent(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", Utils.getLoginUserAccount());
        map.put("time", "" + System.currentTimeMillis());
        MobclickAgent.onEvent(context, "register", map);
    }

    /**
     * 登出<br>
     * * 上报用户和登出时间
     * 
     * @param context
     */
    public static void logoutEvent(Context context) {
        // Because the account is read when called, this must run before the login state changes if
        // the departing user is to be reported.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", Utils.getLoginUserAccount());
        map.put("time", "" + System.currentTimeMillis());
        MobclickAgent.onEvent(context, "logout", map);
    }

    /**
     * 购物消费<br>
     * * 订单号<br>
     * * 及商品详情
     * 
     * @param context
     * @param orderId
     *            订单号
     * @param videoName
     *            商品名称
     * @param status
     *            订单状态
     */
    public static void orderEvent(Context context, String orderId, String videoName, String status) {
        // status is a free string from the caller, not mapped to fixed values like the play
        // events' start/end.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", Utils.getLoginUserAccount());
        map.put("orderId", orderId);
        map.put("videoName", videoName);
        map.put("status", status);
        map.put("time", "" + System.currentTimeMillis());
        MobclickAgent.onEvent(context, "order", map);
    }

    /**
     * 在app中统计证书被领取的人（跳转）
     *
     * @param acti
     * @param flag
     *            领取
     */
    public static void userFeedBackByApp(Context acti, boolean flag) {
        // This event has no "userName" key; the account appears only inside "content".
        Map<String, String> map = new HashMap<String, String>();
        String answer = flag ? "是" : "否";
        map.put("yesorno", answer);
        map.put("time", "" + System.currentTimeMillis());
        // For flag true the content reads the account, a space, the login_answer string, "?" and
        // "是", e.g. "alice <login_answer>?是".
        map.put("content", Utils.getLoginUserAccount() + " " + acti.getString(R.string.login_answer) + "?" + answer);
        MobclickAgent.onEvent(acti, "count_certificate", map);
    }
}
