/*
 * Holds the shared settings for the HTTP layer: the endpoint address, the action names sent as the
 * "action" form field, numeric result codes and JSON field names. It also keeps two pieces of
 * mutable process-wide state, the connection flag and the network type. WebGetResult reads
 * httpUrlPhp as the POST target and getNET_TYPE() for a request header on every call. Both mutable
 * fields are guarded by the class lock through synchronized static accessors, so any thread may
 * call them in any order.
 */
package com.calratra.common.cs.http;

public class HttpConstant {
    public static final String PARAM_RESULT = "result";// 返回出来的对象json对象所含字段名称
    public static final String PARAM_DESC = "desc";// 返回结果描述字段名称
    public static final String PARAM_QUESTION_ID = "questionId";// 问题ID字段名称
    /**
     * Result codes are compile-time int constants, like every String and int constant here with a
     * literal value, so javac copies their values into the classes that use them; after changing
     * one, those classes must be recompiled too or they keep the old value.
     */
    public static final int STATUS_ERROR = 0;// 0接口出错
    public static final int STATUS_SUCCESS = 1;// 1, 获取成功或提交成功
    public static final int STATUS_NO_ORDER = 2;// 2,用户无套餐
    public static final int STATUS_1001 = 1001;// 1001 无此下级菜单
    public static final int STATUS_1002 = 1002;// 1002 重复提交
    public static final int STATUS_1003 = 1003;// 1003 提交失败
    public static final int STATUS_1004 = 1004;// 1004 无此课程
    public static final int STATUS_1008 = 1008;// 1008 用户无此课程权限
    /**
     * Fixed at 15 and inlined at compile time like the result codes.
     */
    public static final int pageSize = 15;
    /**
     * System.getProperty runs once, when the class is initialized, so the edu.api.url property
     * must be set before anything touches HttpConstant; setting it later leaves the cached URL
     * unchanged. The default is used when the property is absent.
     */
    public static final String httpUrlPhp = System.getProperty("edu.api.url", "http://api1.edu-platform.example/api/index.php");
    public static final String HTTP_HELP_URL = "http://www.edu-platform.example/video/bangzhuzhongxin/";
    // 支付api接口
    public static final String HTTP_PAY_ROOT = "http://api1.edu-platform.example/api/pay_alipay/AliSecurity/notify_url.php";
    // 播放插件下载地址
    public static final String HTTP_PLAY_PLUGIN_APK = "http://v1.edu-platform.example/soft/android/vov/";
    // 解码验证错误图片
    public static final String httpImgErrorUrl = "http://v1.edu-platform.example/error.png";
    // 验证错误图片
    public static final String httpImgCorrectUrl = "http://v1.edu-platform.example/correct.png";
    /**
     * What goes on the wire is the string value, not the field name; the server matches on the
     * value, so fields can be renamed in Java but values must stay byte-for-byte as they are.
     */
    public static final String USER_REG = "USER_REG";// 用户注册
    public static final String USER_FAST_REG = "USER_FAST_REG";// 用户快速注册(包含绑定手机号码)
    public static final String FTPUSERINFO = "FTPUSERINFO";
    public static final String GET_IP = "GET_IP";
    public static final String GET_FTPINFO = "GET_FTPINFO";
    public static final String USER_LOGIN = "USER_LOGIN";// 用户登录
    public static final String GET_VIDEO_EXAMPLE = "GET_VIDEO_EXAMPLE";
    public static final String GET_VIDEO_KNOWLEDGEPOINTS = "GET_VIDEO_KNOWLEDGEPOINTS";
    public static final String GET_USER_ORDER_LIST_REFRESH = "GET_USER_ORDER_LIST_REFRESH";//获取用户订单列表
    public static final String GET_USER_ORDER_LIST_LOADMORE = "GET_USER_ORDER_LIST_LOADMORE";//获取用户订单列表
    /**
     * The value carries an extra _EDU suffix that the field name lacks; code searching for the
     * server action by field name will not find it, so match on the value.
     */
    public static final String SYNC_PAY_INFO = "SYNC_PAY_INFO_EDU"; // 同步支付状态
    public static final String SYNC_USER_ORDER = "SYNC_USER_ORDER";// 同步用户的订单
    public static final String PASSWORD_MODIFY = "PASSWORD_MODIFY";// 用户密码
    /**
     * Field name and value differ (MODIFY vs EDIT); the value is the one sent.
     */
    public static final String USERINFO_MODIFY = "USERINFO_EDIT";// 编辑个人信息
    public static final String NOTICE_SET = "NOTICE_SET";// 设置消息提醒
    public static final String POSITION_SET = "POSITION_SET";// 自动上传位置
    public static final String IMPORT_PERSONAL_ADDRESSBOOK = "IMPORT_PERSONAL_ADDRESSBOOK";// 一键导入电话到个人通讯录
    public static final String SEND_ANSWER = "SEND_ANSWER";// 发回答
    public static final String GET_ANSWER_LIST = "GET_ANSWER_LIST";// 取答疑列表
    public static final String GET_SQUARE_LIST_REFRESH = "GET_SQUARE_LIST_REFRESH";//刷新广场列表
    public static final String GET_SQUARE_LIST_LOADMORE = "GET_SQUARE_LIST_LOADMORE";//加载更多广场列表
    public static final String GET_SQUARE_DETAIL = "GET_SQUARE_DETAIL";// 取答疑详情
    public static final String GET_SQUARE_OPTIONS = "GET_SQUARE_OPTIONS";// 取答疑选项
    public static final String SEND_MESSAGE = "SEND_MESSAGE";// 发留言
    public static final String MESSAGE = "MESSAGE";// 我的留言列表
    public static final String GET_MESSAGELIST = "GET_MESSAGELIST";// 取课程留言列表
    public static final String FEED_BACK = "FEED_BACK";// 用户反馈接口
    public static final String GET_MEMBERLIST = "GET_MEMBERLIST";// 取联系人列表
    public static final String COUPON_USE = "COUPON_USE";// 优惠券兑换
    public static final String GET_COUPONLIST = "GET_COUPONLIST";// 优惠券列表
    public static final String BUY_CART = "BUY_CART";// 下单
    public static final String QUERY_STUDENT_MARK = "QUERY_STUDENT_MARK";// 查询学生分数
    public static final String GET_SERVER_CATEGORY_TREE = "GET_SERVER_CATEGORY_TREE";// 拿服务器端的分类树
    public static final String GET_USERINFO = "GET_USERINFO";// 取个人信息
    public static final String GET_PASSWORD = "GET_PASSWORD";// 取回密码
    public static final String GET_USERMEDIASURL = "GET_USERMEDIASURL"; // 云笔记获得下载地址
    /**
     * The value is unrelated to the field name, so look up this action by its value when matching
     * server logs.
     */
    public static final String GET_SAN_MEI = "GET_PUSH_MSG_EDU"; // 三批 或者 三美
    public static final String CREATE_NOTE = "CREATE_NOTE";// 云笔记上传
    public static final String RECOMMEND = "RECOMMEND";// 推荐云笔记
    public static final String GET_PLAYURL = "GET_PLAYURL";// 播放点播和直播的地址
    public static final String USER_LOGOUT = "USER_LOGOUT";// 退出
    public static final String GET_GROUPLIST = "GET_GROUPLIST";// 群组列表
    public static final String SEND_GROUPMESSAGE = "SEND_GROUPMESSAGE";// 发送群会话
    public static final String GET_ORDERED_TEST_QUESTIONS_LIST_REFRESH = "GET_ORDERED_TEST_QUESTIONS_LIST_REFRESH";//刷新已购测试问题列表
    public static final String GET_ORDERED_TEST_QUESTIONS_LIST_LOADMORE = "GET_ORDERED_TEST_QUESTIONS_LIST_LOADMORE";//load more已购测试问题列表
    public static final String GET_TEST_QUESTIONS_LIST_REFRESH = "GET_TEST_QUESTIONS_LIST_REFRESH";//刷新测试问题列表
    public static final String GET_TEST_QUESTIONS_LIST_LOADMORE = "GET_TEST_QUESTIONS_LIST_LOADMORE";//load more测试问题列表
    public static final String GET_TEST_QUESTIONS_DETAIL = "GET_TEST_QUESTIONS_DETAIL";//获取测试问题的详情
    public static final String GET_TEST_QUESTIONS_ORDER_INFO = "GET_TEST_QUESTIONS_ORDER_INFO";//获取该用户是否已购该测试问题
    public static final String GET_KNOWLEDGE_QUESTIONS_DETAIL = "GET_KNOWLEDGE_QUESTIONS_DETAIL";
    public static final String GET_METTING = "GET_METTING";// 取会议直播
    public static final String GET_CLASS_LIST = "GET_CLASS_LIST"; // 课堂直播列表
    public static final String INIT_INFO = "INIT_INFO";// 取默认账号信息
    public static final String SET_ATTENTION = "SET_ATTENTION_EDU";// 取消，加关注,edu专有
    public static final String VIDEO_EDIT = "VIDEO_EDIT";// 编辑视频
    public static final String VIDEO_UPLOAD = "VIDEO_UPLOAD";// 上传视频

    /**
     * Video list types are strings, not ints, so compare them with equals; the declaration order
     * here does not follow the numeric codes, for example "5" comes before "2".
     */
    public static final String ATTENTIONVIDEO = "5";// 我关注的视频 5
    public static final String MINEVIDEO = "2";// 我的视频 2
    public static final String LATESTVIDEO = "1";// 最新视频 1
    public static final String MEETINGVIDEO = "4";// 我参与的视频 4
    public static final String MONTERVIDEO = "3";// 点播课程库 3

    public static final String GET_3M_HOMEPAGE = "GET_3M_HOMEPAGE";
    public static final String GET_3M_CATAGORY = "GET_3M_CATAGORY";
    public static final String GET_3M_BYDAY_REFRESH = "GET_3M_BYDAY_REFRESH";
    public static final String GET_3M_BYDAY_LOADMORE = "GET_3M_BYDAY_LOADMORE";
    public static final String GET_3M_BYWEEK_REFRESH = "GET_3M_BYWEEK_REFRESH";
    public static final String GET_3M_BYWEEK_LOADMORE = "GET_3M_BYWEEK_LOADMORE";
    public static final String GET_3M_BYMONTH_REFRESH = "GET_3M_BYMONTH_REFRESH";
    public static final String GET_3M_BYMONTH_LOADMORE = "GET_3M_BYWEEK_LOADMORE";

    /**
     * Another field whose value differs from its name; PREDILECTION_SET is what the server
     * receives.
     */
    public static final String HOBBY_SET = "PREDILECTION_SET";
    public static final String HOBBYLIST = "HOBBYLIST";
    public static final String GET_NEW_CATEGORY = "GET_NEW_CATEGORY";// 获取新的类目信息接口EDU
    public static final String USER_NAME_PHONE = "USER_NAME_PHONE"; // 可以判断用户名和手机号是否重复
    public static final String GET_USER_LATEST_ORDER_LIST = "GET_USER_LATEST_ORDER_LIST";//获取用户时间最新的订单
    public static final String GET_EDU_SEARCH_OPTIONS = "GET_EDU_SEARCH_OPTIONS_EDU";// 互动知识搜索取条件版本EDU
    public static final String GET_EDU_VIDEO_DETAIL = "GET_EDU_VIDEO_DETAIL";//获取视频具体信息
    public static final String GET_TEACHERS_LIST_REFRESH = "GET_TEACHERS_LIST_REFRESH";// 刷新获取老师列表
    public static final String GET_TEACHERS_LIST_LOADMORE = "GET_TEACHERS_LIST_LOADMORE";// 获取老师列表
    public static final String GET_TEACHER_DETAIL_EDU = "GET_TEACHER_DETAIL_EDU";// 取单个老师信息详情(edu专有)
    public static final String GET_EDU_VIDEO_LIST_LOADMORE = "GET_EDU_VIDEO_LIST_LOADMORE";// 获取知识视频列表
    public static final String GET_EDU_VIDEO_LIST_NEWEST = "GET_EDU_VIDEO_LIST_NEWEST";// 最新视频列表(知识库内)
    public static final String GET_EDU_VIDEO_LIST_REFRESH = "GET_EDU_VIDEO_LIST_REFRESH";// 刷新获取知识视频列表
    public static final String FRIENDS_MODIFY = "FRIENDS_MODIFY"; // 修改联系人
    public static final String FRIENDSEDIT = "FRIENDSEDIT"; // 取联系人
    public static final String SEARCH_FRIENDS = "SEARCH_FRIENDS_EDU"; // 搜索联系人
    public static final String SEARCH_NEARBY_MEMBER = "SEARCH_NEARBY_MEMBER";
    public static final String FRIENDS_ADD_DEL = "FRIENDS_ADD_DEL_EDU"; //我的好友加删除
    public static final String GET_FRIENDS_MEMBER_LIST_REFRESH = "GET_FRIENDS_MEMBER_LIST_REFRESH";
    public static final String GET_FRIENDS_MEMBER_LIST_LOADMORE = "GET_FRIENDS_MEMBER_LIST_LOADMORE";
    public static final String COMMENT_ADD = "COMMENT_ADD";
    public static final String GET_COMMENTLIST = "GET_COMMENTLIST";
    public static final String EDU_FIND_PASSWORD = "EDU_FIND_PASSWORD";
    public static final String GET_USERMEDIASLIST = "GET_USERMEDIASLIST";
    public static final String SET_USERMEDIASCOUNT = "SET_USERMEDIASCOUNT";
    public static final String USERMEDIAS_SHARE = "USERMEDIAS_SHARE";
    public static final String USERMEDIAS_DELETE = "USERMEDIAS_DELETE";
    public static final String SET_SIPSTATUS = "SET_SIPSTATUS";
    /**
     * The value ends in NEW, which the field name does not.
     */
    public static final String GET_VIDEO_SERVICE_LIST = "GET_VIDEO_SERVICE_LISTNEW";
    public static final String GET_CV_FILE_LEGHTH = "GET_CV_FILE_LEGHTH";
    public static final String GET_PLAYER_EXTEND_INFO = "GET_PLAYER_EXTEND_INFO";
    public static final String SUBMIT_PLAYER_EXTEND_INFO = "SUBMIT_PLAYER_EXTEND_INFO";
    public static final String CATCH_BUTTERFLY = "CATCH_BUTTERFLY";
    public static final String SEARCH_BUTTERFLY = "SEARCH_BUTTERFLY";
    public static final String CHECK_UPDATE = "CHECK_UPDATE";
    public static final String GROUP_JOINOREXIT = "GROUP_JOINOREXIT"; // 加群和退群
    public static final String GROUP_ADD = "GROUP_ADD"; // 添加群组 edu添加
    /**
     * The value is GROUP_EDIT, which differs from the field name.
     */
    public static final String GROUPA_MODIFY = "GROUP_EDIT"; // 修改群组 edu
    public static final String GROUP_DEL = "GROUP_DEL";
    public static final String GET_NOTE_LIST_REFRESH = "GET_NOTE_LIST_REFRESH";// 云笔记
    public static final String GET_NOTE_LIST_LOADMORE = "GET_NOTE_LIST_LOADMORE";// 云笔记

    public static final String DELETE_MY_NOTE = "DELETE_MY_NOTE";// 删除我的云笔记

    /**
     * Starts false and stays false until some caller invokes setIS_CONNECTED(true); nothing in
     * this class changes it on its own.
     */
    private static boolean IS_CONNECTED = false;

    /**
     * Synchronized on HttpConstant.class, the same lock as the setter, so a read on one thread
     * sees the latest value set on another.
     */
    public synchronized static boolean getIS_CONNECTED() {
        return IS_CONNECTED;
    }

    /**
     * Shares the class lock with the NET_TYPE accessors, so a long holder of one blocks the others
     * briefly.
     */
    public static synchronized void setIS_CONNECTED(boolean iS_CONNECTED) {
        IS_CONNECTED = iS_CONNECTED;
    }

    // 网络类型，作为请求头 my-x-up-bear-type 发送
    private static String NET_TYPE = "0";

    /**
     * getResult calls this twice per request, once for the log line and once for the header; each
     * call takes the lock separately, so a setNET_TYPE landing in between can make the logged and
     * sent values differ.
     */
    public synchronized static String getNET_TYPE() {
        return NET_TYPE;
    }

    /**
     * Until this is first called, every request carries the default "0" in the network-type
     * header.
     */
    public synchronized static void setNET_TYPE(String nET_TYPE) {
        NET_TYPE = nET_TYPE;
    }
}
