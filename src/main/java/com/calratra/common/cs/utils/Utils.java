package com.calratra.common.cs.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.calratra.common.CalratraApplication;
import com.calratra.common.Constants;
import com.calratra.common.Util;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.bean.KeyValueBean;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.cs.database.KeyValueResolver;
import com.calratra.common.cs.download.DownloadFile;
import com.calratra.common.cs.download.DownloadUtil;
import com.calratra.common.cs.http.HttpConstant;
import com.calratra.common.cs.http.WebGetResult;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.IComment;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.model.UserInfo;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's common helpers: the logged-in user and its stored login, the text encoding of the
 * server's protocol, toasts, message attachment caching, cached objects, device and package
 * checks, and the player plugin that this CPU needs.
 */
public class Utils {

	private static final String UTF_8 = "UTF-8";

	/** KeyValueResolver type of the rows that saveObject writes (1 and 3 are refresh times). */
	private static final int TYPE_OBJECT = 2;

	/** Ending of a message attachment file that is still being downloaded. */
	private static final String DOWNLOADING_SUFFIX = ".tmp";

	/** Package of the video player plugin; the CPU variant is appended, e.g. "v7_neon". */
	private static final String PLAYER_PLUGIN_PACKAGE = "io.vov.vitamio.";

	private static final Pattern URL_PATTERN = Pattern.compile("^(https?|ftp)://\\S+$",
			Pattern.CASE_INSENSITIVE);

	// ---------------------------------------------------------------- logged-in user

	/**
	 * The logged-in user's id, "" when nobody is logged in. It is kept in Constants once read.
	 */
	public static String getLoginUserId() {
		// The preference is read again on each call while the cached value is empty, so a login
		// stored later is found.
		if (StringUtil.isNull(Constants.LOGIN_USER_ID)) {
			Constants.LOGIN_USER_ID = MyPreference.getInstance().getLoginUserId();
		}
		return Constants.LOGIN_USER_ID;
	}

	/**
	 * The logged-in user's account, "" when nobody is logged in.
	 */
	public static String getLoginUserAccount() {
		if (StringUtil.isNull(Constants.LOGIN_USER_ACCOUNT)) {
			Constants.LOGIN_USER_ACCOUNT = MyPreference.getInstance().getLoginUserAccount();
		}
		return Constants.LOGIN_USER_ACCOUNT;
	}

	/**
	 * The address of the logged-in user's picture.
	 */
	public static String getLoginUserPic() {
		if (StringUtil.isNull(Constants.LOGIN_USER_PIC_URL)) {
			Constants.LOGIN_USER_PIC_URL = MyPreference.getInstance().getUserPicUrl();
		}
		return Constants.LOGIN_USER_PIC_URL;
	}

	/**
	 * Stores the user who has just logged in or changed their data, and the login token made from
	 * account, password and user id, which the launcher checks to log in again without the
	 * server.
	 */
	public static void storeUserInfo(Context context, String account, String password, String userId,
			String picUrl, String nickName, String email, String mobile) {
		MyPreference preference = MyPreference.getInstance(context);
		preference.storeLoginUserAccount(account);
		preference.storeLoginUserPasswd(password);
		preference.storeLoginUserId(userId);
		preference.storeUserPicUrl(picUrl);
		preference.storeNickname(nickName);
		preference.storeLoginEmail(email);
		preference.storeLoginMobile(mobile);
		// The token is made from the same values that were just stored, so the launcher's check
		// matches them.
		preference.storeLoginTocken(getTocken(account, password, userId));
		// Constants is set too, because the getters only read the preferences while it is empty;
		// without this they would keep returning the previous user.
		Constants.LOGIN_USER_ID = StringUtil.nullToString(userId);
		Constants.LOGIN_USER_ACCOUNT = StringUtil.nullToString(account);
		Constants.LOGIN_USER_PIC_URL = StringUtil.nullToString(picUrl);
	}

	/**
	 * The login token of an account: the hex MD5 of account, password and user id joined (null
	 * counts as "").
	 */
	public static String getTocken(String account, String password, String userId) {
		String text = StringUtil.nullToString(account) + StringUtil.nullToString(password)
				+ StringUtil.nullToString(userId);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes(Charset.forName(UTF_8)));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// The token is 32 lower-case hex digits, with the leading zero kept, e.g. byte
				// 0x0F gives "0f".
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			// Every Java platform has MD5.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The user whose data a GET_USERINFO reply holds, under "userInfo" (nickName, picUrl, mobile,
	 * email, fans, attentions, videos, isAttentions, area, saying, signing, introduction); the
	 * user id is the one that was asked for. null when there is no reply, its result is not 1 or
	 * it has no "userInfo".
	 */
	public static UserInfo jsonToUserInfo(JSONObject json, String userId) {
		if (json == null || JsonUtil.getInt(json, HttpConstant.PARAM_RESULT) != HttpConstant.STATUS_SUCCESS) {
			return null;
		}
		JSONObject info = json.optJSONObject("userInfo");
		if (info == null) {
			return null;
		}
		UserInfo userInfo = new UserInfo();
		// The reply does not hold the id, so the one that was requested is used.
		userInfo.setUserId(userId);
		userInfo.setNickName(getDecodeText(JsonUtil.getString(info, "nickName")));
		userInfo.setPicUrl(JsonUtil.getString(info, "picUrl"));
		userInfo.setMobile(JsonUtil.getString(info, "mobile"));
		userInfo.setEmail(JsonUtil.getString(info, "email"));
		userInfo.setFans(JsonUtil.getInt(info, "fans"));
		userInfo.setAttentions(JsonUtil.getInt(info, "attentions"));
		userInfo.setVideos(JsonUtil.getInt(info, "videos"));
		userInfo.setIsAttentions(JsonUtil.getInt(info, "isAttentions"));
		userInfo.setArea(getDecodeText(JsonUtil.getString(info, "area")));
		userInfo.setSaying(getDecodeText(JsonUtil.getString(info, "saying")));
		userInfo.setSigning(getDecodeText(JsonUtil.getString(info, "signing")));
		userInfo.setIntroduction(getDecodeText(JsonUtil.getString(info, "introduction")));
		return userInfo;
	}

	// ---------------------------------------------------------------- protocol text

	/**
	 * URL-decodes (UTF-8) text of the server's protocol; null gives "", text that is not
	 * URL-encoded is returned as it is.
	 */
	public static String getDecodeText(String text) {
		if (text == null) {
			return "";
		}
		try {
			// '+' becomes a space, and a '%' without two hex digits fails and returns the text as
			// it is, e.g. "100%".
			return URLDecoder.decode(text, UTF_8);
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * URL-encodes (UTF-8) a text field for the server; null gives "".
	 */
	public static String getEncodeText(String text) {
		if (text == null) {
			return "";
		}
		try {
			// A space becomes '+', e.g. "a b" gives "a+b", which getDecodeText turns back.
			return URLEncoder.encode(text, UTF_8);
		} catch (Exception e) {
			// UTF-8 is always there.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The text without line breaks and tabs, trimmed, for one-line list rows; null gives "".
	 */
	public static String StringFilter(String str) {
		if (str == null) {
			return "";
		}
		// These characters are removed, not replaced by a space, so "a\nb" gives "ab".
		return str.replaceAll("[\\r\\n\\t]", "").trim();
	}

	/**
	 * True when the whole text is one http, https or ftp address.
	 */
	public static boolean isUrl(String str) {
		// The text is trimmed first, so spaces around the address are allowed.
		return str != null && URL_PATTERN.matcher(str.trim()).matches();
	}

	/**
	 * The list of texts that a JSON array text holds, e.g. "[\"a\",\"b\"]"; empty when the text
	 * is empty or not a JSON array.
	 */
	public static List<String> jsonToStringList(String json) {
		List<String> list = new ArrayList<String>();
		JSONArray array = toJSONArray(json);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// A number element becomes its text, e.g. 12 gives "12".
				list.add(array.optString(i));
			}
		}
		return list;
	}

	/**
	 * The list of sizes (numbers) that a JSON array text holds, e.g. "[1024,2048]"; empty when
	 * the text is empty or not a JSON array.
	 */
	public static List<Long> jsonToSizeList(String json) {
		List<Long> list = new ArrayList<Long>();
		JSONArray array = toJSONArray(json);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// An element that is not a number gives 0.
				list.add(array.optLong(i));
			}
		}
		return list;
	}

	private static JSONArray toJSONArray(String json) {
		if (StringUtil.isNull(json)) {
			return null;
		}
		try {
			// Object text such as "{...}" throws here and gives null, so the lists come out empty.
			return new JSONArray(json);
		} catch (Exception e) {
			logger.w(e.getMessage());
			return null;
		}
	}

	// ---------------------------------------------------------------- screen

	/**
	 * Shows a toast, LENGTH_LONG when isLong is true.
	 */
	public static void showToast(Context context, String text, boolean isLong) {
		// The toast must be made on a thread with a Looper, normally the main thread; elsewhere
		// Toast.makeText throws.
		Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows a toast with a string resource, LENGTH_LONG when isLong is true.
	 */
	public static void showToast(Context context, int resId, boolean isLong) {
		Toast.makeText(context, resId, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * Hides the soft keyboard of the view that has the focus in the activity.
	 */
	public static void hideInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		// Nothing is hidden when no view has the focus.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Asks the VM to free memory once the activity has let go of its player or pictures.
	 */
	public static void systemGC(Activity activity) {
		// This is only a request, and the VM may ignore it.
		System.gc();
	}

	/**
	 * Calls the number.
	 */
	public static void callSystem(Activity activity, String number) {
		UIUtils.callPhoneByNumber(activity, number);
	}

	/**
	 * Opens the system's access point settings, so the user can leave the ctwap access point.
	 */
	public static void changeAPN(Activity activity, int requestCode) {
		// startActivityForResult is used so that the caller's onActivityResult gets requestCode
		// when the user comes back.
		activity.startActivityForResult(new Intent(Settings.ACTION_APN_SETTINGS), requestCode);
	}

	// ---------------------------------------------------------------- device and packages

	/**
	 * True when the active network is a mobile one on the China Telecom WAP access point (ctwap).
	 */
	public static boolean isCtWap() {
		ConnectivityManager cm = (ConnectivityManager) CalratraApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& "ctwap".equalsIgnoreCase(info.getExtraInfo());
	}

	/**
	 * True when the package is installed.
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		if (StringUtil.isNull(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// A name that is not installed gives false, not an exception.
			return false;
		}
	}

	/**
	 * True when a service of the class (its full name) is running.
	 */
	public static boolean getServiceIsStart(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// From API 26 the system lists only this app's own services, so other apps' services are
		// not found.
		List<RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (RunningServiceInfo service : services) {
				// The whole class name must match exactly.
				if (service.service != null && service.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when the activity on top of the current task is one of this app's, that is when the app
	 * is in front.
	 */
	public static boolean isTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is asked for.
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
	}

	/**
	 * The device's serial number, "" when it cannot be read.
	 */
	public static String sn() {
		try {
			return StringUtil.nullToString(Build.SERIAL);
		} catch (Throwable t) {
			// Also reached on a plain JVM, where Build cannot be initialised.
			return "";
		}
	}

	/**
	 * The Android API level of the device, 0 when it cannot be read (a plain JVM).
	 */
	public static int getSystemSDKVersion() {
		try {
			return Build.VERSION.SDK_INT;
		} catch (Throwable t) {
			return 0;
		}
	}

	/**
	 * The package of the player plugin (ffmpeg) that plays M3U8 streams on a system that cannot
	 * (API level below 14), for this CPU: ARMv7 with NEON, ARMv7 with VFPv3, ARMv6 with VFP or
	 * plain ARMv6. null when no plugin is needed (the system plays M3U8 itself), none fits (not an
	 * ARM CPU) or the device cannot be read, e.g. on a plain JVM while Constants is initialised.
	 */
	public static String getM3u8PlayerArgs() {
		try {
			// The API level is checked first, so /proc/cpuinfo is read only on older systems.
			if (getSystemSDKVersion() >= 14) {
				return null;
			}
			String abi = Build.CPU_ABI;
			// "armeabi" and "armeabi-v7a" pass, while "arm64-v8a" and "x86" give null.
			if (abi == null || !abi.startsWith("armeabi")) {
				return null;
			}
			String features = getCpuFeatures();
			if (abi.startsWith("armeabi-v7")) {
				// The Features line is lower case, and "vfp" also matches "vfpv3".
				return PLAYER_PLUGIN_PACKAGE + (features.contains("neon") ? "v7_neon" : "v7_vfpv3");
			}
			return PLAYER_PLUGIN_PACKAGE + (features.contains("vfp") ? "v6_vfp" : "v6");
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * The "Features" line of /proc/cpuinfo, lower case; "" when there is none.
	 */
	private static String getCpuFeatures() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Only the first Features line is used, and the match is case-sensitive.
				if (line.startsWith("Features")) {
					return line.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {
			logger.w(e.getMessage());
		} finally {
			// The finally block also closes the reader after the return inside the loop.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					logger.w(e.getMessage());
				}
			}
		}
		return "";
	}

	// ---------------------------------------------------------------- files

	/**
	 * Deletes a file, or everything inside a folder while the folder itself stays for new files.
	 */
	public static void deleteFile(String path) {
		if (StringUtil.isNull(path)) {
			return;
		}
		File file = new File(path);
		if (file.isDirectory()) {
			// listFiles gives null when the folder cannot be read, and then nothing is deleted.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					if (child.isDirectory()) {
						// A subfolder is emptied before its delete, because File.delete fails on a
						// folder that is not empty.
						deleteFile(child.getAbsolutePath());
					}
					if (!child.delete()) {
						logger.w("cannot delete " + child.getAbsolutePath());
					}
				}
			}
		} else if (file.exists() && !file.delete()) {
			logger.w("cannot delete " + path);
		}
	}

	/**
	 * True when every file of the list of play addresses has been downloaded, so the video is
	 * offline already; false for an empty list.
	 */
	public static boolean checkExitFile(List<String> urls) {
		if (urls == null || urls.isEmpty()) {
			return false;
		}
		for (String url : urls) {
			String local = DownloadUtil.getLocalUrl(url);
			// An address without a local path counts as not downloaded.
			if (StringUtil.isNull(local) || !new File(local).exists()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A file name made of the current time, "yyyyMMddHHmmss".
	 */
	public static String getDefaultFileName() {
		return Util.dateToString(new Date());
	}

	/**
	 * The ftp path of an upload of the logged-in user in the folder of the given path string.
	 */
	public static String getFtpUploadPath(int pathId, String fileName) {
		return Util.getFtpUploadPath(pathId, fileName);
	}

	/**
	 * The ftp path of the logged-in user's picture file.
	 */
	public static String getFtpUserIconPath(String fileName) {
		// The folder is the ftp_user_pic_path string resource.
		return Util.getFtpUploadPath(R.string.ftp_user_pic_path, fileName);
	}

	/**
	 * The questions of a test paper file (XmlUtils type 9: "testPaper", "testQuestion",
	 * "testPaper_newtime"); null when the file cannot be read or does not parse.
	 */
	public static Map<String, Object> getTestQuestion(String path) {
		byte[] data = DownloadFile.fileToByteArray(path);
		if (data == null) {
			return null;
		}
		Map<String, Object> map = XmlUtils.parseXML(data, 9);
		// A map without "testPaper" counts as a file that did not parse.
		if (!map.containsKey("testPaper")) {
			return null;
		}
		return map;
	}

	// ---------------------------------------------------------------- cached objects

	/**
	 * Keeps a serializable object (a list, a map) under the key for the logged-in user, replacing
	 * the one kept before.
	 */
	public static void saveObject(KeyValueResolver resolver, String key, Object obj) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			// The stream is closed before toByteArray, so its buffered block data is written.
			// Without this the bytes can be cut short.
			out.close();
			// The row is deleted only after serializing has worked, so a NotSerializableException
			// leaves the old row in place. Deleting before saving keeps one row for each key.
			resolver.deleteBeanByKey(TYPE_OBJECT, key);
			KeyValueBean bean = new KeyValueBean(key, null, TYPE_OBJECT);
			bean.setObj(bytes.toByteArray());
			resolver.save(bean);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * The object that saveObject kept under the key for the logged-in user, or null.
	 */
	public static Object getObject(KeyValueResolver resolver, String key) {
		byte[] data = resolver.queryObjByKey(TYPE_OBJECT, key);
		// A key with no row gives null.
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// A row written by an older form of a class fails here and gives null.
			logger.e(e);
			return null;
		}
	}

	// ---------------------------------------------------------------- messages

	/**
	 * Fetches the logged-in user's new messages from the server (action MESSAGE); an empty list
	 * when there is no reply or its result is not 1.
	 */
	public static List<IMessage> initMessages() {
		Map<String, String> map = new HashMap<String, String>();
		// The id is "" when nobody is logged in, and it is sent all the same.
		map.put("userId", getLoginUserId());
		JSONObject result = WebGetResult.getResult(new JSONObject(map), HttpConstant.MESSAGE);
		if (result == null || JsonUtil.getInt(result, HttpConstant.PARAM_RESULT) != HttpConstant.STATUS_SUCCESS) {
			// A new list is returned each time, so the caller may change it.
			return new ArrayList<IMessage>();
		}
		return WebserviceImpl.getMessagesList(result);
	}

	/**
	 * A comment as a message, so the message views (e.g. the voice player) can show it.
	 */
	public static IMessage commentToMessage(IComment comment) {
		IMessage message = new IMessage();
		message.setMsgId(comment.getCommentId());
		message.setSenderId(comment.getCommenterId());
		// The commenter is both the sender and the other side.
		message.setOtherId(comment.getCommenterId());
		message.setOtherNickName(comment.getCommenterName());
		message.setOtherPicUrl(comment.getCommenterPicUrl());
		message.setContent(comment.getComment());
		message.setMsgCreateTime(comment.getCommentTime());
		message.setAttachmentId(comment.getAttachmentId());
		message.setAttachmentType(comment.getAttachmentType());
		message.setAttachmentPic(comment.getAttachmentPic());
		message.setThumbNail(comment.getThumbnails());
		message.setLocalContentUrl(comment.getLocalContentUrl());
		return message;
	}

	/**
	 * The address of a message's voice (attachment type 2) or video (3) on the server; "" for
	 * other messages.
	 */
	public static String getPlayUrl(IMessage message) {
		switch (message.getAttachmentType()) {
		case 2:
		case 3:
			// For voice and video, attachmentPic holds the play address.
			return StringUtil.nullToString(message.getAttachmentPic());
		default:
			return "";
		}
	}

	/**
	 * Where a message's voice or video file is downloaded to: the message cache folder of its
	 * kind, the message id, the suffix given (e.g. ".amr") and ".tmp" while it downloads. "" for
	 * a message without id or without such a file.
	 */
	public static String getMessageCacheUrl(IMessage message, String suffix) {
		if (StringUtil.isNull(message.getMsgId())) {
			// A message without an id gives "", so messages do not share one file.
			return "";
		}
		String folder;
		String prefix;
		switch (message.getAttachmentType()) {
		case 2:
			folder = DirUtils.getInstance().getCacheSoundMesgPath();
			prefix = DirUtils.PRE_AUDIO;
			break;
		case 3:
			folder = DirUtils.getInstance().getCacheVideoMesgPath();
			prefix = DirUtils.PRE_VIDEO;
			break;
		default:
			return "";
		}
		// For example, message 123 with suffix ".amr" gives folder + prefix + "123.amr.tmp", and a
		// null suffix gives "123.tmp".
		return folder + prefix + message.getMsgId() + StringUtil.nullToString(suffix) + DOWNLOADING_SUFFIX;
	}

	/**
	 * The path a downloading file of getMessageCacheUrl has once complete (without ".tmp").
	 */
	public static String getCompleteCacheFileUrl(String cacheUrl) {
		if (cacheUrl != null && cacheUrl.endsWith(DOWNLOADING_SUFFIX)) {
			// For example, "a.amr.tmp" gives "a.amr". Other text, and null, comes back unchanged.
			return cacheUrl.substring(0, cacheUrl.length() - DOWNLOADING_SUFFIX.length());
		}
		return cacheUrl;
	}

	/**
	 * Gives the file that the message service has downloaded its complete name, the message's
	 * local content address.
	 */
	public static void changeMessageCacheForService(String cacheUrl) {
		String complete = getCompleteCacheFileUrl(cacheUrl);
		// cacheUrl must not be null. A failed rename only logs, and the file keeps its ".tmp"
		// name.
		if (!new File(cacheUrl).renameTo(new File(complete))) {
			logger.w("cannot rename " + cacheUrl);
		}
	}

	/**
	 * Gives a file downloaded under its own suffix (e.g. "_2.amr", so it does not clash with the
	 * message service's download) the complete name of the message's file, where only the
	 * extension of that suffix stays (".amr"). Returns that name, or null when the file cannot be
	 * renamed.
	 */
	public static String changeMessageCacheName(String cachePath, String suffix) {
		String complete = getCompleteCacheFileUrl(cachePath);
		// For example, ".../123_2.amr.tmp" with suffix "_2.amr" gives ".../123_2.amr", and then
		// ".../123.amr".
		if (suffix != null && complete.endsWith(suffix)) {
			// A suffix without a dot is dropped entirely, e.g. "_2" leaves "".
			int dot = suffix.lastIndexOf('.');
			complete = complete.substring(0, complete.length() - suffix.length())
					+ (dot >= 0 ? suffix.substring(dot) : "");
		}
		if (new File(cachePath).renameTo(new File(complete))) {
			return complete;
		}
		logger.w("cannot rename " + cachePath);
		// null tells the caller that the file still has its old name.
		return null;
	}
}
