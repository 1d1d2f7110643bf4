/*
 * Central store of shared values: intent action and extra keys, dialog, result and request codes,
 * status strings, and a few mutable globals such as the login user, the no-disturb window, and the
 * logout and push flags. Most members are compile-time constants. PACKAGE_NAME_ENDS is settled in
 * a static block, and CURRENTPLAYPLUGINNAME and ISSYSTEMSUPPORTM3U8 are computed once from Utils
 * when the class first loads. Several code families reuse the same small integers, so a value only
 * has meaning together with the group it came from.
 */
package com.calratra.common;

import com.calratra.common.cs.utils.Utils;
import com.calratra.edu.haitian2.R;

public class Constants {

	/**
	 * packagename 后面对应的图标
	 */
	public static String PACKAGE_NAME_ENDS = "_"
			+ "com.calratra.edu.haitian2".substring("com.calratra.edu.haitian2"
					.lastIndexOf(".") + 1);

	static {
		// The suffix is "_" plus the text after the last dot of the package name, so
		// "com.calratra.edu.haitian2" gives "_haitian2". The suffix is cleared only when the package
		// name ends with the other listed name, and these two literals do not match.
		if ("com.calratra.edu.haitian2".endsWith("com.calratra.edu.zhijin2")) {
			PACKAGE_NAME_ENDS = "";
		}
	}

	/*只允许登陆一个帐户*/
	public static final boolean IS_ENTERPRISE_VERSION = false;

	/**
	 * These are mutable process-wide flags with no synchronization; any code can change them
	 * through the class.
	 */
	public static boolean IS_LOG_OUT = false;

	public static boolean PUSH_FLAG = true;


	//在线视频播放地址的hashCode
	public static int CURRENTPLAYVIDEOURLHASHCODE = -1;
    public static final boolean IS_SERVER_DES = false;

	/**
	 * Audio support is coded as 1 for supported and 2 for not. SUP_AUDIO near the end repeats the
	 * value 1.
	 */
	public static final int NO_SUP_AUDIO = 2;
	public static final int IS_SUPPORT_AUDIO = 1;
	public final static String KEY = "msg";
	/**
	 * The older dialog types use small ids (3, 4, 6 to 9, 11 to 13) plus 334, which keeps them
	 * clear of the 10200-based block below.
	 */
	public final static int DIALOG_TYPE_UPDATE_DIALOG = 9;
	public final static int DIALOG_TYPE_BUTTERFLY = 3;
	public final static int DIALOG_TYPE_CHOOSE_ALL = 13;
	public final static int DIALOG_TYPE_CHOOSE_UPDATE = 7;
	public final static int DIALOG_TYPE_FORCE_UPDATE = 8;
	public final static String ENCODING = "UTF-8";
	public final static int DIALOG_TYPE_MY_VIDEO = 6;
	/**
	 * 视频断线下载 Start
	 */
	public static final int Remote_File_Noexist = 1;// 远程文件不存在
	/**
	 * Result codes for resumable download and upload. Values repeat across the remote-check,
	 * download, delete and upload groups, so a caller must know which operation returned a code
	 * before reading it.
	 */
	public static final int File_Exits = 2;// 本地已经有整个文件
	public static final int Local_Bigger_Remote = 2;// 本地文件大于远程
	public static final int Remote_Bigger_Local = 3;// 远程文件大于本地

	public static final int Download_From_Break_Success = 3;// 断点下载文件成功
	public static final int Download_From_Break_Failed = 4;// 断点下载文件失败
	public static final int Download_New_Success = 5;// 全新下载文件成功
	public static final int Download_New_Failed = 6;// 全新下载文件失败
	public static final int Delete_Remote_Faild = 5;// 删除远程文件失败

	public static final int Upload_New_File_Success = 6;// 全新上传文件成功
	public static final int Upload_New_File_Failed = 7;// 全新上传文件失败
	public static final int Upload_From_Break_Success = 4;// 断点上传文件成功
	public static final int Upload_From_Break_Failed = 8;// 断点上传文件失败

	/**
	 * Folder creation reports 0 for success and 1 for failure.
	 */
	public static final int Create_Directory_Success = 0;// 创建指定文件夹成功
	public static final int Create_Directory_Fail = 1;// 创建指定文件夹失败

	/**
	 * Every action below spells out this prefix followed by the package name, so a check on the
	 * prefix covers all four. None of them is built from ACTION_START_WITH, so changing the prefix
	 * or the package means editing each literal.
	 */
	public static final String ACTION_START_WITH = "com.calratra.common.action.";
	public static final String ACTION_DOWNLOAD = "com.calratra.common.action.com.calratra.edu.haitian2.download.status";
	public static final String ACTION_DOWNLOAD_FINISH = "com.calratra.common.action.com.calratra.edu.haitian2.download.finish";
	public static final String ACTION_UI = "com.calratra.common.action.com.calratra.edu.haitian2.action_audio_UI";
	public static final String ACTION_FTP_UPLOAD_PROGRESS = "com.calratra.common.action.com.calratra.edu.haitian2.action_ftp_upload_progress";

	private static final int INTEGER_BEGIN = 10000;
	/**
	 * Dialog ids from here run one by one from 10201 to 10233. A new type added to this block
	 * would take 10234 to stay distinct from the others.
	 */
	public static final int DIALOG_TYPE_BEGIN = 10200;
	public static final int DIALOG_TYPE_REQUEST_TASK_PROCESS = 10201;
	public static final int DIALOG_TYPE_UPLOAD_FTP_PROGRESS = 10202;
	public static final int DIALOG_TYPE_ADD_FRIEND = 10203;
	public static final int DIALOG_TYPE_TESTING_END = 10204;
	public static final int DIALOG_TYPE_VIDEO_BUY = 10205;
	public static final int DIALOG_TYPE_CONTEXT_MENU = 10206;
	public static final int DIALOG_TYPE_SAN_MEI = 10207;
	public static final int DIALOG_TYPE_CREATE_HANDNOT = 10208;
	public static final int DIALOG_TYPE_SHOW_ORDERID = 10209;
	public static final int DIALOG_TYPE_CONFIRM_DELETE = 10210;
	public static final int DIALOG_TYPE_CART_ADD_RESULT = 10211;
	public static final int DIALOG_TYPE_TRUE_OR_FALSE = 10212;
	public static final int DIALOG_TYPE_REMIND_BUY = 10213;
	public static final int DIALOG_TYPE_CONFIRM = 10214;
	public static final int DIALOG_TYPE_NOTE_SUBMIT = 10215;
	public static final int DIALOG_TYPE_ENSURE_CANCLE_COLLECT = 10216;
	public static final int DIALOG_TYPE_NOTICE_TO_BUY = 10217;
	public static final int DIALOG_TYPE_TESTPAPER_BY = 10218;
	public static final int DIALOG_TYPE_NOTICE_PLAY = 10219;
	public static final int DIALOG_TYPE_SETUP_TIMESPAN = 10220;
	public static final int DIALOG_TYPE_EXIT = 10221;
	public static final int DIALOG_TYPE_VIDEO_NOTE = 10222;
	public static final int DIALOG_TYPE_VIDEO_COACH = 10223;
	public static final int DIALOG_TYPE_VIDEO_BIJI = 10224;
	public static final int DIALOG_TYPE_VIDEO_JIANGYI = 10225;
	public static final int DIALOG_TYPE_VIDEO_ANCHORLIST = 10226;
	public static final int DIALOG_TYPE_VIDEO_PAPER = 10227;
	public static final int DIALOG_TYPE_TRUE_OR_NOT = 10228;
	public static final int DIALOG_TYPE_SET_WIRELESS = 10229;
	public static final int DIALOG_TYPE_CHOOSE_TIME = 10230;
	public static final int DIALOG_TYPE_CHOOSE_DATE = 10231;
	public static final int DIALOG_TYPE_PLAN_TURE_FALSE = 10232;
	public static final int DIALOG_TYPE_NEARBY = 10233;
	public final static int DIALOG_TYPE_CLEAN_CACHE = 12;
	public final static int DIALOG_TYPE_REMOVE_OLD_PACKAGE = 11;
	public final static int DIALOG_TYPE_LOADING = 4;

	/**
	 * Same value as the private INTEGER_BEGIN.
	 */
	public static final int VIEW_TAG_BEGIN = 10000;

	public static final int VIEW_TEXT_SIZE = 18;

	/**
	 * These two state codes sit in the 10000 range, apart from both the small dialog ids and the
	 * 10200 block.
	 */
	public static final int STATE_SHOW_D = 10004;
	public static final int STATE_DISMISS_D = 10005;

	public final static int DIALOG_TYPE_UPLOADING_DELETE = 334;
	/****
	 * 字段标识
	 *************************************************/
	public static final String PATH = "path";
	public static final String VIDEO = "video";
	public static final String DURATION = "duration";
	public static final String STATE = "state";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";

	/****
	 * 配置文件命名
	 *****************************************************/
	public static final int XML_CONFIG = 0;
	/**
	 * Configuration file indices run from 0 to 9 with no gaps.
	 */
	public static final int XML_VIDEO_SQUARE = 1;
	public static final int XML_ATTENTION = 2;
	public static final int XML_COUPON = 3;
	public static final int XML_MY_VIDEO = 4;
	public static final int XML_FRIEND = 5;
	public static final int XML_MESSAGE = 6;
	public static final int XML_TEAM = 7;
	public static final int XML_MONITOR = 8;
	public static final int XML_TEST_QUESTION = 9;

	/** 企业空间 */
	public static final String TYPE_TRAINING = "1";
	/** 测试 */
	public static final String TYPE_TEST = "2";

	/** 企业好友类型 */
	public static final String TYPE_FRIENDS_ENT_TYPE = "2";
	/** 个人好友类型 */
	public static final String TYPE_FRIENDS_PER_TYPE = "1";
	/** 工作组好友类型 */
	public static final String TYPE_FRIENDS_GROUP_TYPE = "3";

	/** 最新视频 列表菜单 */
	public static final String TYPE_LASTEST_VIDEO_LIST = "1";
	/** 我的视频 列表菜单 */
	public static final String TYPE_MY_VIDEO_LIST = "2";
	/** 监督视频 列表菜单 */
	public static final String TYPE_MONITOR_VIDEO_LIST = "3";

	/** 参会视频 列表菜单 */
	public static final String TYPE_MEETING_VIDEO_LIST = "4";

	/** 关注视频 列表菜单 */
	public static final String TYPE_ATTENTION_VIDEO_LIST = "5";

	/** 我的培训班--->我的订购视频*/
	public static final String TYPE_MY_ORDERVIDEO_LIST = "6";

	/****
	 * 消息的来源
	 ****************************************************/
	public final static int ATTACHMENT_TYPE_NULL = 0;
	/**
	 * Attachment kinds run from 0, meaning no attachment, up to 4 for a location.
	 */
	public final static int ATTACHMENT_TYPE_PHOTO = 1;
	public final static int ATTACHMENT_TYPE_AUDIO = 2;
	public final static int ATTACHMENT_TYPE_VIDEO = 3;
	public final static int ATTACHMENT_TYPE_LOCATION = 4;

	/**
	 * Message states are strings compared as text: read is "0", unread "1" and failed "2".
	 */
	public final static String MESSAGE_STATUS_READ = "0";
	public final static String MESSAGE_STATUS_UNREAD = "1";
	public final static String MESSAGE_STATUS_FAIL = "2";

	public static final String CUR_POS = "curPos";

	/**
	 * Plan request codes cover 1 to 5 with no repeats. Creating a plan uses 1 and the plan list
	 * uses 2.
	 */
	public final static int REQUESTCODE_PLAN_LIST = 2;
	public final static int REQUESTCODE_PLAN_TESTPAPER = 4;
	public final static int REQUESTCODE_PLAN_VIDEO = 3;
	public final static int REQUESTCODE_PLAN_WORD = 5;
	public final static int REQUESTCODE_CREATE_PLAN = 1;

	public final static int PICTURE_QUALITY = 100;
	public final static String LOCATION_ADDRESS = "location_address";
	public final static String SUFFIX_MP4 = ".mp4";

	/**
	 * Upload flags 1 to 7 follow an upload from start through progress, then to cancel, fail,
	 * finish, delete or already present.
	 */
	public final static int FLAG_UL_START = 1;
	public final static int FLAG_UL_PROCESS = 2;
	public final static int FLAG_UL_CANCEL = 3;
	public final static int FLAG_UL_FAIL = 4;
	public final static int FLAG_UL_FINISH = 5;
	public final static int FLAG_UL_DEL = 6;
	public final static int FLAG_UL_EXISTS = 7;

	public static final String CLIENT_KEY = "<client-key>";

	public static final String SHARE_KEY = "<share-key>";

	public final static String TAG_TEST_PAPER = "testPaper";

	public final static String TAG_TEST_PAPER_NEWTIME = "testPaper_newtime";
	public final static String TAG_TEST_QUESTION = "testQuestion";

	public final static String TAG_CHANNEL_ID = "channelId";
	public static final String EXTRA_PLAYERURLS = "extra_playerUrls";

	/**
	 * 屏蔽所有通知的开始时间
	 */
	public static String NO_DISTURB_START_STR;
	/**
	 * 屏蔽所有通知的结束时间
	 */
	public static String NO_DISTURB_END_STR;

	/**
	 * 屏蔽所有通知的开始时间
	 */
	public static long NO_DISTURB_START;
	/**
	 * 屏蔽所有通知的结束时间
	 */
	public static long NO_DISTURB_END;


	public static final String TAG_MESSAGE_DETAIL = "MessageDetailList";

	/**
	 * Network types are string codes: "1" is Wi-Fi, "2" is 2G, "3" is 3G and "0" is no network.
	 * The two name constants hold the radio type labels for 2G and 3G.
	 */
	public static final String NET_TYPE_2G = "2";
	public static final String NET_TYPE_3G = "3";
	public static final String NET_TYPE_WIFI = "1";
	public static final String NET_TYPE_NULL = "0";

	public static final String NET_TYPE_NAME_2G = "EDGE/GPRS";
	public static final String NET_TYPE_NAME_3G = "HSDPA";

	/**
	 * This is a fixed path under the app's private data directory, built from the literal package
	 * name rather than read from a Context.
	 */
	public static final String VITAMIO_APK_PATH = "/data/data/"
			+ "com.calratra.edu.haitian2" + "/files/vitamio.apk";

	/**
	 * There is one player plugin package per CPU variant: ARMv7 with NEON, ARMv7 with VFPv3, ARMv6
	 * with VFP, and plain ARMv6.
	 */
	public static final String VITAMIO_PACKAGE_ARMV7_NEON = "io.vov.vitamio";// armv7_neon包名
	public static final String VITAMIO_PACKAGE_ARMV7_VFPV3 = "io.vov.vitamio.v7vfpv3";// armv7_vfpv3包名
	public static final String VITAMIO_PACKAGE_ARMV6_VFP = "io.vov.vitamio.v6vfp";// armv6_vfp包名
	public static final String VITAMIO_PACKAGE_ARMV6 = "io.vov.vitamio.v6";// armv6包名

	/** 外网解锁数据压缩包存放地址 */
	public static final String OUT_UNLOCK_DATA_PATH = "";
	/** 外网解锁数据压缩包解压之后 */
	public static final String OUT_UNLOCK_SDCARD_PATH = "";

	/**
	 * The login details start empty and are assigned at run time.
	 */
	public static String LOGIN_USER_ID = "";// 用户ID
	public static String LOGIN_USER_ACCOUNT = "";// 登录帐号
	public static String LOGIN_USER_PIC_URL = "";// 登录用户头像地址

	public static final String EXTRA_MESG_PLAY = "extra_mesg_play";// 定义消息推送播放标签

	/**
	 * baseActivity传递值
	 */
	public static final String EXTRA_SUPPORTOFFLINE = "extra_supportoffline";// 是否支持断点续传
	/**
	 * Extras are looked up by exact text, so senders and readers must both use these constants.
	 * For example, EXTRA_OTHER_OBJECT maps to "extra_ohter_object".
	 */
	public static final String EXTRA_HTMLURL = "extra_htmlurl";// html交互地址
	public static final String EXTRA_VIDEO_ID = "extra_video_id";// 视频id
	public static final String EXTRA_VIDEO_NAME = "extra_video_name";// 视频名称
	public static final String EXTRA_LIST = "extra_list";
	public static final String EXTRA_OBJECT = "extra_object";
	public static final String EXTRA_NEED_J_UPDATE = "need_j_update";// 是否需要调用更新接口（只有第一次调用时需要为值true，后面为false）
	public static final String EXTRA_UPDATE_TIME = "extra_update_time";// 更新播放进度的间隔
	public static final String EXTRA_PLAYER_EXTENDS = "extra_player_extends";// 播放器其他额外配置
	public static final String EXTRA_DIALOG_CONTEXT = "EXTRA_DIALOG_CONTEXT";
	public static final String EXTRA_OTHER_OBJECT = "extra_ohter_object";
	public static final String EXTRA_ACTIVITY_HAVE_TITLE_STRING = "activity_have_title";
	public static final String EXTRA_PIC_URL = "extra_pic_url";
	public static final String EXTRA_FTP_PROCESS = "extra_ftp_process";
	public static final String EXTRA_FTP_LIST_VIEW_ID = "extra_ftp_list_view_id";
	public static final String EXTRA_FTP_LIST_POSITION = "extra_ftp_list_position";

	public static final String EXTRA_BOOLEAN = "extra_boolean";
	public static final String OPTIONTITLE = "OPTIONTITLE";

	public static final String KEY_USER_INFO = "key.user.info";
	public static final String KEY_VIDEO = "KEY_VIDEO";
	public static final String KEY_VIDEO_INFO = "key.video.info";
	public static final String KEY_VIDEO_TITLE = "key.videotitle.info";
	public static final String KEY_FRIEND_LIST_INFO = "key.friend.list.info";
	public static final String KEY_MESSAGES_INFO = "key.messages.info";
	public static final String CATALOGBEAN = "catalogBean";

	/**
	 * MIME pattern that matches any image subtype.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * 播放插件名称(v7_neon为ffmpeg）
	 */
	public static final String CURRENTPLAYPLUGINNAME = Utils.getM3u8PlayerArgs();

	/**
	 * 系统是否本身支持m3U8的播放（SDK版本>=14）
	 */
	public static final boolean ISSYSTEMSUPPORTM3U8 = (Utils
			.getSystemSDKVersion() >= 14);

	/**
	 * Each broadcast action string equals its field name.
	 */
	public static final String BROADCAST_TO_SERVER_CART = "BROADCAST_TO_SERVER_CART";

	public static final String BROADCAST_TO_PAYINFO_EXTRA = "BROADCAST_TO_PAYINFO_EXTRA";

	public static final String BROADCAST_TO_SERVER_PAY = "BROADCAST_TO_SERVER_PAY";

	/**
	 * Only LOCATION is a fixed literal. The other request codes reuse generated R.id values, which
	 * are distinct from one another.
	 */
	public static final int INTENT_REQESTCODE_LOCATION = 1;
	public static final int INTENT_REQESTCODE_HANDNOT = R.id.ib_handnote;
	public static final int INTENT_REQESTCODE_CAMERA = R.id.ib_video;
	public static final int INTENT_REQESTCODE_PICTURE = R.id.ib_local_pic;
	public static final int INTENT_REQESTCODE_PHOTO = R.id.ib_photo;

	/**
	 * Same value as IS_SUPPORT_AUDIO.
	 */
	public static final int SUP_AUDIO = 1;
	
}
