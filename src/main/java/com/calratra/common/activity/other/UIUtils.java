/*
 * Static helpers shared by the app's activities: animations, map preview URLs, calls,
 * notifications, installs, network state, config loading and time formatting. Most methods take a
 * Context or Activity and start an Intent at once. Methods that take no Context reach the system
 * through CalratraApplication.getInstance(). logout and jumpToHome share the static
 * Constants.IS_LOG_OUT flag: the first sets it true and the second sets it false. getNetworkInfo
 * also writes its result into HttpConstant for other code to read.
 */
package com.calratra.common.activity.other;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calratra.business.activity.EducationMainActivity;
import com.calratra.business.activity.friend.UserInfoActivity;
import com.calratra.business.service.MessageService;
import com.calratra.common.Constants;
import com.calratra.common.CalratraApplication;
import com.calratra.common.Util;
import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.activity.CssNetMainActivity;
import com.calratra.common.activity.login.ClauseActivity;
import com.calratra.common.activity.login.EnterpriseLoginActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.cs.database.ContentValidResolver;
import com.calratra.common.cs.download.DownloadUtil;
import com.calratra.common.cs.http.HttpConstant;
import com.calratra.common.cs.model.IContentValid;
import com.calratra.common.cs.model.UserInfo;
import com.calratra.common.cs.model.VersionInfo;
import com.calratra.common.cs.utils.DateUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.XmlUtils;
import com.calratra.common.service.CssPayService;
import com.calratra.common.util.StatisticUtil;
import com.calratra.common.util.logger;
import com.calratra.edu.css.LauncherActivity;
import com.calratra.edu.haitian2.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * User Interaction Utils
 */
public class UIUtils {

	public static void shake(Context context,View v) {
		// The shake animation resource is loaded anew on each call and starts on the given view
		// right away.
		Animation shake = AnimationUtils.loadAnimation(context,
				R.anim.shake);
		v.startAnimation(shake);

	}

	public static String getMapPreviewUrl(String latitude, String longitude) {
		// Both the center and the marker are written as longitude first, then latitude, so callers
		// must pass the arguments in the order the parameter names give.
		String url = "http://api.map.baidu.com/staticimage?center=" + longitude
				+ "," + latitude
				+ "&width=400&height=300&zoom=15&markers=" + longitude + ","
				+ latitude;
		return url;
	}

	public static String getMapPreviewUrl(double latitude, double longitude) {
		// String concatenation turns each double into its Java text form, for example 31.2 becomes
		// "31.2".
		return getMapPreviewUrl(latitude + "", longitude + "");
	}

	public static void checkUpdate(Activity acti, boolean showDialog,
			int uType) {
		// Builds a request for the "CHECK_UPDATE" server API that carries the installed version
		// name as "clientVersion".
		OtherHttpBean httpBean = new OtherHttpBean();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("clientVersion", getAppVersionName());

		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(showDialog);
		httpBean.setRequestServerApi("CHECK_UPDATE");
		httpBean.setUniqueType(uType);

		// The request is only handed over when the activity is one of these two network activity
		// types. CssNetMainActivity is tested first, so it wins if both types match. For any other
		// activity nothing is sent.
		if (acti instanceof CssNetMainActivity) {
			((CssNetMainActivity) acti).setOtherHttp(httpBean);
		} else if (acti instanceof CssNetBaseActivity) {
			((CssNetBaseActivity) acti).setOtherHttp(httpBean);
		}

	}

	public static String getPhoneNumberAndAppNameString(Activity activity,
			int resid) {
		// The resource string must hold two format slots: the app name fills the first and the
		// education phone number fills the second.
		String ret = String
				.format(activity.getString(resid),
						activity.getString(R.string.app_name),
						activity.getString(R.string.education_tel));
		return ret;
	}

	/**
	 * cancel the notification
	 */
	public static void cancelNotification(Context ctx, int notifyId) {
		// Any failure, including a missing notification service, is logged and swallowed, so
		// callers never see an exception.
		try {
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager nMgr = (NotificationManager) ctx
					.getSystemService(ns);

			nMgr.cancel(notifyId);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	public static final void callPhoneByNumber(Activity cxt, String mobile) {
		// ACTION_CALL dials the number at once instead of opening the dialer, and Android requires
		// the CALL_PHONE permission for it.
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + mobile));
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cxt.startActivity(callIntent);
	}

	public static final void jumpToUserInfoActivity(Activity cxt,
			UserInfo userInfo, int requestCode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key.user.info", userInfo);
		intent.putExtras(bundle);
		intent.setClass(cxt, UserInfoActivity.class);
		// UserInfoActivity reads the user from the "key.user.info" extra. Its result comes back to
		// cxt's onActivityResult with the same requestCode.
		cxt.startActivityForResult(intent, requestCode);
	}

	/**
	 * 注销
	 * 
	 * @param ctx
	 */
	public static void logout(Activity ctx) {
		// Order matters here: downloads are paused, then the stored account, password and id are
		// cleared, then the in-memory copies, then both services are stopped. IS_LOG_OUT is set
		// last, so if an earlier step throws, the flag stays unchanged and the error is only
		// logged.
		try {
			DownloadUtil.getInstance().pauseAll();
			MyPreference.getInstance(ctx).storeLoginUserAccount("");
			MyPreference.getInstance(ctx).storeLoginUserPasswd("");
			MyPreference.getInstance(ctx).storeLoginUserId("");
			Constants.LOGIN_USER_ID = "";
			Constants.LOGIN_USER_ACCOUNT = "";
			Constants.LOGIN_USER_PIC_URL = "";
			ctx.stopService(new Intent(ctx, MessageService.class));
			ctx.stopService(new Intent(ctx, CssPayService.class));
			Constants.IS_LOG_OUT = true;
		} catch (Exception e) {
			logger.e(e);
		}
	}

	public static boolean checkUserValidTime(Activity cxt) {
		boolean timeout = false;
		if (!(cxt instanceof EnterpriseLoginActivity)
				&& !(cxt instanceof ClauseActivity)
				&& !(cxt instanceof LauncherActivity)) {
		}
		return timeout;
	}

	/**
	 * 检查内容是否可以使用
	 */
	public static boolean checkContentValid(Activity cxt, IContentValid a) {
		return checkContentValid(cxt, a, true);
	}

	public static boolean checkContentValid(Activity cxt, IContentValid a,
			boolean needCheckDB) {
		boolean flag = false;
		if (a != null) {
			ContentValidResolver valid_resolver = new ContentValidResolver(cxt);
			valid_resolver.query(a.getContentId(), a.getValidType());
			IContentValid video;
			if (needCheckDB) {
				valid_resolver = new ContentValidResolver(cxt);
				video = valid_resolver.query(a.getContentId(), a.getValidType());
			} else {
				video = a;
			}
		}
		return flag;
	}

	public static void playLocal(Context cxt, String url) {
		// Hands the URL to whatever installed app handles "video/mp4" for ACTION_VIEW.
		Intent it = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		it.setDataAndType(uri, "video/mp4");
		cxt.startActivity(it);
	}

	public static void jumpToHome(Activity cxt, VersionInfo version) {
		// Clears the logout flag set by logout before opening the main screen. The version info
		// travels under the "version" extra.
		StatisticUtil.loginEvent(cxt);
		Constants.IS_LOG_OUT = false;
		Intent indexIntent = new Intent(cxt, EducationMainActivity.class);
		indexIntent.putExtra("version", version);
		cxt.startActivity(indexIntent);
	}

	/**
	 * 跳转到主界面
	 * 
	 * @param cxt
	 */
	public static void doBackFalse(Context cxt) {
		// Sends the user to the launcher's home screen, which leaves this app running in the
		// background instead of finishing it.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		cxt.startActivity(intent);
	}

	public static String getAppVersionName() {
		String version = "";
		CalratraApplication app = CalratraApplication.getInstance();
		try {
			// Falls back to "" when the package lookup fails. checkUpdate then sends that empty
			// string as clientVersion.
			version = app.getPackageManager().getPackageInfo(
					app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			logger.e(e);
			logger.i("-------current  version-----" + version);
			version = "";
		}
		return version;
	}

	public static String getPackageName() {
		String packageName = "";
		CalratraApplication app = CalratraApplication.getInstance();
		try {
			// Reads the package name back from the PackageInfo of the app's own package. On lookup
			// failure it stays "".
			packageName = app.getPackageManager().getPackageInfo(
					app.getPackageName(), 0).packageName;

		} catch (PackageManager.NameNotFoundException e) {
			logger.e(e);
		}
		logger.i("packageName" + packageName);
		return packageName;
	}

	/**
	 * Each dot-separated part is read as an integer and compared in order, so "1.2.3" against
	 * "1.3.0" gives true; a missing part counts as 0. Any other non-digit character, an empty
	 * string or null input throws instead of returning.
	 */
	public static boolean compareVersion(String localVersion,
			String serverVersion) {
		String[] lParts = localVersion.split("\\.");
		String[] sParts = serverVersion.split("\\.");
		for (int i = 0; i < Math.max(lParts.length, sParts.length); i++) {
			int lVersion = i < lParts.length ? Integer.parseInt(lParts[i]) : 0;
			int sVersion = i < sParts.length ? Integer.parseInt(sParts[i]) : 0;
			if (lVersion != sVersion) {
				return lVersion < sVersion ? true : false;
			}
		}
		return false;
	}

	public static void installAPK(String apkPath, Activity activity) {
		// A null path is ignored. Otherwise the File overload checks that the file exists and is
		// readable before starting anything.
		if (apkPath != null) {
			File install = new File(apkPath);
			installAPK(install, activity);
		}
	}

	public static void installAPK(File apkfile, Activity activity) {
		if ((apkfile == null) || (!apkfile.exists()) || (!apkfile.canRead()))
			return;

		Intent apkintent = new Intent("android.intent.action.VIEW");
		apkintent.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");

		activity.startActivity(apkintent);
	}

	public static long getCurrentTimeToLong() {
		Date date = new Date();
		// Sets the JVM-wide default time zone to GMT+8 as a side effect, which affects every later
		// date formatting that relies on the default zone.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		// The returned millisecond value is the device clock plus whatever Util.getTimeDuration()
		// returns.
		long dateLong = date.getTime() + Util.getTimeDuration();
		return dateLong;
	}

	public static String getDateToString() {
		// The single "S" prints milliseconds without padding, so 5 ms gives one digit and 250 ms
		// gives three. The result is therefore 15 to 17 characters long.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssS");
		return formatter.format(new Date());
	}

	public static String getCurrentTimeToString() {
		return getCurrentTimeToString("yyyyMMddHHmmss");
	}

	/**
	 * 获取服务器上面的标准时间
	 */
	public static String getCurrentTimeToString(String pattern) {
		Date date = new Date();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		long dateLong = date.getTime() + Util.getTimeDuration();
		return DateUtil.formatDate(pattern, new Date(dateLong));
	}

	public static void installAPK(String apkPath, CssBaseActivity acti) {
		if (apkPath != null) {
			File install = new File(apkPath);
			if (install != null) {
				Intent apkintent = new Intent("android.intent.action.VIEW");
				// The MIME type is chosen by extension. A path ending in neither ".upk" nor ".apk"
				// leaves the intent with no data, and it is started anyway.
				if (apkPath.endsWith(".upk")) {
					apkintent
							.setDataAndType(Uri.fromFile(install),
									"application/vnd.oms.package-archive");
				} else if (apkPath.endsWith(".apk")) {
					apkintent
							.setDataAndType(Uri.fromFile(install),
									"application/vnd.android.package-archive");
				}
				acti.startActivity(apkintent);
			}
		}
	}

	public static String getNetworkInfo() {
		ConnectivityManager connectManager = (ConnectivityManager) CalratraApplication
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobilInfo = null;
		NetworkInfo wifiInfo = null;
		try {
			wifiInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		} catch (Exception e) {
			logger.e(e);
		}
		try {
			mobilInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		} catch (Exception e) {
			logger.e(e);
		}
		// Codes: "0" means no connection, "1" Wi-Fi, "2" an EDGE or GPRS mobile link, "3" any
		// other mobile link.
		String type = "0";
		boolean flag = false;
		// Mobile is checked before Wi-Fi, so "2" or "3" is returned when both are connected.
		if (mobilInfo != null && mobilInfo.isConnected()) {
			// The subtype name is matched as a substring of "EDGE/GPRS". For example, "EDGE" is
			// found and gives "2", while "LTE" gives -1 and so "3".
			if ("EDGE/GPRS".indexOf(mobilInfo.getSubtypeName()) != -1) {
				type = "2";
			} else {
				type = "3";
			}
			flag = true;
		} else if (wifiInfo != null && wifiInfo.isConnected()) {
			type = "1";
			flag = true;
		} else {
			type = "0";
			flag = false;
		}
		// Publishes the result to HttpConstant, so other code reads the network state from there
		// after this call.
		HttpConstant.setNET_TYPE(type);
		HttpConstant.setIS_CONNECTED(flag);
		return type;
	}

	public static Map<String, Object> initConfig() {
		AssetManager assets = CalratraApplication.getInstance().getAssets();
		Map<String, Object> map = null;
		try {
			// If the asset cannot be opened, the outer catch leaves the map null, and callers
			// receive null.
			InputStream is = assets.open("config.xml");
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buf = new byte[3072];
			int len;
			try {
				// Copies the asset in 3072-byte chunks. A read error is only logged, so whatever
				// bytes were read before it still get parsed below.
				while ((len = is.read(buf)) != -1) {
					outputStream.write(buf, 0, len);
					outputStream.flush();
				}
			} catch (IOException e) {
				logger.e("::::::::::::::::::::::: load config file is error : "
						+ e.getMessage());
			} finally {
				if (outputStream != null) {
					outputStream.close();
				}
				if (is != null) {
					is.close();
				}
			}
			// toByteArray still works after close, because closing a ByteArrayOutputStream has no
			// effect.
			byte[] command = outputStream.toByteArray();
			map = XmlUtils.parseXML(command, 0);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return map;
	}

	public static String getMessageTime(String timeStr, long messTime,
			long currentTime) {
		String s = "";
		// timeStr is only used for messages older than a day, but an empty or null value returns
		// "" for every age.
		if (StringUtil.isNull(timeStr)) {
			return s;
		}
		// -1 means "use the device clock". Any other value is treated as an amount added to the
		// device clock.
		if (currentTime == -1L) {
			currentTime = new Date().getTime();
		} else {
			currentTime = currentTime + new Date().getTime();
		}
		// The age is in whole seconds. For example, a gap of 3725000 ms gives 3725 seconds, which
		// falls in the hour branch: 3725/3600 = 1 hour and (3725%3600)/60 = 2 minutes.
		long difference = (currentTime - messTime) / 1000;
		if (difference < 60) {
			s = difference
					+ CalratraApplication.getInstance().getString(
							R.string.before_second);
		} else if (difference >= 60 && difference < 3600) {
			s = difference
					/ 60
					+ CalratraApplication.getInstance().getString(
							R.string.before_minute);

		} else if (difference >= 3600 && difference < 86400) {
			s = difference
					/ 3600
					+ CalratraApplication.getInstance().getString(
							R.string.data_hour)
					+ (difference % 3600)
					/ 60
					+ CalratraApplication.getInstance().getString(
							R.string.before_minute);

		} else {
			// From 86400 seconds (one day) on, the relative form gives way to the formatted
			// absolute date from timeStr.
			s = DateUtil.formateStrDate(timeStr);
		}
		return s;
	}

	public static void exitSystem(){
		// Ends the whole process at once with status 0, without going through the usual activity
		// lifecycle.
		System.exit(0);
	}
}
