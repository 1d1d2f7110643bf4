/*
 * Static helpers shared across the app: storage-space checks through StatFs, refresh times saved
 * to and read from KeyValueResolver under type 1, an FTP account lookup that caches
 * server-supplied values encrypted in MyPreference, a server-adjusted clock, dp/px conversion and
 * a do-not-disturb window check. The no-disturb check reads static values in Constants that
 * initNoDisturbDatas loads from MyPreference, so that loader has to run first for stored settings
 * to take effect. Times of day in that window are milliseconds from parsing "HH:mm", as getLong
 * does, so the start, end and current time are compared on one scale.
 */
package com.calratra.common;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;

import com.calratra.common.activity.other.DesUtils;
import com.calratra.common.bean.KeyValueBean;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.cs.database.KeyValueResolver;
import com.calratra.common.cs.http.WebGetResult;
import com.calratra.common.cs.model.FtpInfo;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.exception.CssException;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Util {

    static final int ERROR = -1;
    /**
     * Fourteen digits with no separators: a four-digit year, then month, day, 24-hour hour, minute
     * and second, two digits each.
     */
    public static final String DATE_TIME_NO_SPACE_PATTERN = "yyyyMMddHHmmss";

    
    /**
     * True only when DirUtils reports storage mounted and the APK update path has more than zero
     * free bytes; a failed size query is logged and yields false rather than propagating.
     */
    public static boolean canUpdateApk(){
    	boolean state =false;
        if (DirUtils.getInstance().getMounted()) { // 检测sd是否可用
            try {
            	long size = getAvailableMemorySize(DirUtils.getInstance().getAPKUpdatePath());
            	if(size>0){
            		state=true;
            	}
            } catch (Exception e) {
            	logger.e(e);
            }
            
        }
    	return state;
    }

	/**
	 * Same test as canUpdateApk, but measured on the video file path.
	 */
	public static boolean canUseSdCard(){
		boolean state = false;
		if (DirUtils.getInstance().getMounted()) {
			try {
				long size = getAvailableMemorySize(DirUtils.getInstance().getVideoFilePath());
				if (size > 0) {
					state = true;
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}
		return state;
    }

    /**
     * 获取内部存储剩余空间
     * 
     * @return
     */
    @Deprecated
    public static long getAvailableInternalMemorySize() throws CssException {

        return getAvailableMemorySize(Environment.getDataDirectory()
                .getAbsolutePath());
    }

    /**
     * 获取内部存储总空间
     * 
     * @return
     */
    @Deprecated
    public static long getTotalInternalMemorySize() throws CssException {

        return getTotalMemorySize(Environment.getDataDirectory()
                .getAbsolutePath());
    }

    /**
     * 获取外部存储剩余空间
     * 
     * @return
     */
    @Deprecated
    public static long getAvailableExternalMemorySize() throws CssException {

        return getAvailableMemorySize(Environment.getExternalStorageDirectory()
                .getAbsolutePath());

    }

    /**
     * Free space in bytes is available blocks times block size, e.g. 1000 blocks of 4096 bytes
     * gives 4096000. Any failure building or reading the StatFs is logged and rethrown as
     * CssException with code 3.
     */
    public static long getAvailableMemorySize(String filePath)
            throws CssException {
        File path;
        long availableBlocks;
        long blockSize;
        try {
            path = new File(filePath);
            StatFs stat = new StatFs(path.getPath());
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();

        } catch (Exception e) {
        	logger.e(e);
            throw new CssException(3,
                    "-----error----error");
        }
        // Both factors are long, so the product is computed in 64 bits and large volumes do not
        // wrap as an int would.
        return availableBlocks * blockSize;
    }

    /**
     * 获取外部存储总空间
     * 
     * @return
     */
    @Deprecated
    public static long getTotalExternalMemorySize() throws CssException {

        return getTotalMemorySize(Environment.getExternalStorageDirectory()
                .getAbsolutePath());

    }

    /**
     * Total capacity in bytes, block count times block size, with the same CssException code 3 on
     * failure as getAvailableMemorySize.
     */
    public static long getTotalMemorySize(String pah) throws CssException {
        File path;
        long totalBlocks;
        long blockSize;
        try {
            path = new File(pah);
            StatFs stat = new StatFs(path.getPath());
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();

        } catch (Exception e) {
        	logger.e(e);
            throw new CssException(3,
                    "-----error----error");
        }

        return totalBlocks * blockSize;
    }

    /**
     * Reads the time saved under type 1 for the given key; to match the saveLastRefreshTime
     * overloads the key has to be a class's getName(), with the group id appended for the grouped
     * variant.
     */
    public static String getLastRefreshTimeByClassName(String class1) {
    	KeyValueResolver m = new KeyValueResolver(CalratraApplication.getInstance());
        return m.queryTimeByKey(1, class1);
    }
    /**
     * Records the JSON field lastRefreshTime against the class name with type 1; optString yields
     * an empty string when the field is absent, so an empty time is saved rather than skipped. Any
     * null argument makes this a no-op.
     */
    public static void saveLastRefreshTime(Context cxt, Class<?> class1, JSONObject jsonObject) {
        if(jsonObject == null || cxt == null || class1 == null){
            return;
        }
        KeyValueResolver m = new KeyValueResolver(cxt);
        KeyValueBean bean = new KeyValueBean(class1.getName(), jsonObject.optString("lastRefreshTime"), 1);
        m.save(bean);
    }
    /**
     * Same effect as the Context overload; a FragmentActivity argument binds here as the more
     * specific overload.
     */
    public static void saveLastRefreshTime(FragmentActivity cxt, Class<?> class1, JSONObject jsonObject) {
        if(jsonObject == null || cxt == null || class1 == null){
            return;
        }
        KeyValueResolver m = new KeyValueResolver(cxt);
        KeyValueBean bean = new KeyValueBean(class1.getName(), jsonObject.optString("lastRefreshTime"), 1);
        m.save(bean);
    }
    
	/**
	 * Stores a caller-supplied time string directly instead of reading it from JSON; a null time,
	 * activity or class does nothing.
	 */
	public static void saveLastRefreshTime(FragmentActivity cxt, Class<?> class1,
			String time) {
		if (time == null || cxt == null || class1 == null) {
			return;
		}
		KeyValueResolver m = new KeyValueResolver(cxt);
		KeyValueBean bean = new KeyValueBean(class1.getName(), time, 1);
		m.save(bean);

	}
    
    /**
     * The key is the class name with groupId concatenated directly, e.g. a class name followed by
     * "12"; a null groupId becomes the text "null" inside the key.
     */
    public static void saveLastRefreshTime(Context cxt, Class<?> class1,String groupId,
            JSONObject jsonObject) {
        if(jsonObject == null || cxt == null || class1 == null){
            return;
        }
        KeyValueResolver m = new KeyValueResolver(cxt);
        KeyValueBean bean = new KeyValueBean(class1.getName()+groupId, jsonObject.optString("lastRefreshTime"), 1);
        m.save(bean);
    }

    /**
     * Formats with the no-space pattern into a 14-character string; a null date returns an empty
     * string instead of throwing. A fresh SimpleDateFormat per call means no formatter instance is
     * shared between callers.
     */
    public static String dateToString(Date date) {
        String returnValue = "";

        if (date != null) {
            SimpleDateFormat df;
            df = new SimpleDateFormat(DATE_TIME_NO_SPACE_PATTERN);
            returnValue = df.format(date);
        }
        return returnValue;

    }
    
    /**
     * 获取ftp上传的路径
     * @param pathId
     * @param fileName
     * @return
     */
    public static String getFtpUploadPath(int pathId, String fileName){
		// The string resource pathId is a format pattern filled with the login user id; fileName
		// is appended with no separator, so any slash has to come from that pattern.
		StringBuffer serverPath = new StringBuffer();
		serverPath.append(String.format(CalratraApplication.getTextString(pathId), Utils.getLoginUserId()));
		serverPath.append(fileName);
		return serverPath.toString();
	}
    
    /**
     * 获取ftp的帐号信息
     * @param cxt
     * @return
     */
    public static FtpInfo initFtpAccount(Context cxt) {
		
		try {
			// One DesUtils instance both decrypts cached values and encrypts freshly fetched ones,
			// so what is stored here is read back with the same key on later calls.
			DesUtils des_client = new DesUtils("DES_KEY_PLACEHOLDER");

			String decryptFtpServer = MyPreference.getInstance(cxt).getFtpServer();
			String decryptFtpPort = MyPreference.getInstance(cxt).getFtpPort();
			String decryptFtpUserName = MyPreference.getInstance(cxt).getFtpUserName();
			String decryptFtpPassword = MyPreference.getInstance(cxt).getFtpPassword();
			FtpInfo info = null;
			// Any one of the four cached entries null or empty triggers a full server fetch; only
			// when all four are present are they decrypted locally.
			if (StringUtil.isNull(decryptFtpServer) || StringUtil.isNull(decryptFtpPort) || StringUtil.isNull(decryptFtpUserName) || StringUtil.isNull(decryptFtpPassword)) {
				Map<String, String> map = new HashMap<String, String>();
				// An empty map produces an empty JSON object as the GET_FTPINFO parameters.
				JSONObject params = new JSONObject(map);
				JSONObject result = WebGetResult.getResult(params, "GET_FTPINFO");

				if (result != null) {
					// Only a result code of 1 counts as success; any other status, or a null
					// response, leaves info null so the method returns null.
					int status = JsonUtil.getInt(result, "result");

					if (1 == status) {
						// getJSONObject throws when the ftp field is missing, which the outer
						// catch turns into a null return.
						result = result.getJSONObject("ftp");
						if (result == null) {
							return null;
						}
						String ftpServer = JsonUtil.getString(result, "ftpIp");
						int ftpPort = JsonUtil.getInt(result, "ftpPort");
						String ftpusername = JsonUtil.getString(result, "ftpUserName");
						String ftppass = JsonUtil.getString(result, "ftpPassWord");
						info = new FtpInfo();
						info.setFtpPassword(ftppass);
						info.setFtpServer(ftpServer);
						info.setFtpPort(ftpPort);
						info.setFtpUserName(ftpusername);
						// Each value is encrypted and cached, the port as its decimal text, so
						// later calls skip the fetch; on that cached path the port is turned back
						// into an int by StringUtil.stringToInt.
						MyPreference.getInstance(cxt).storeFtpServer(des_client.encrypt(ftpServer));
						MyPreference.getInstance(cxt).storeFtpPort(des_client.encrypt(String.valueOf(ftpPort)));
						MyPreference.getInstance(cxt).storeFtpUserName(des_client.encrypt(ftpusername));
						MyPreference.getInstance(cxt).storeFtpPassword(des_client.encrypt(ftppass));
					}
				}
			} else {
				info = new FtpInfo();
				info.setFtpPassword(des_client.decrypt(decryptFtpPassword));
				info.setFtpServer(des_client.decrypt(decryptFtpServer));
				info.setFtpPort(StringUtil.stringToInt(des_client.decrypt(decryptFtpPort)));
				info.setFtpUserName(des_client.decrypt(decryptFtpUserName));
			}

			return info;
		} catch (Exception e) {
			logger.e(e);
			return null;
		}

    }
    
    
    /**
     * Opens the system Settings application list by explicit class name; if a device has no such
     * activity, the exception from startActivity is logged and nothing else happens.
     */
    public static void goToApps(Context context) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);

			intent.setClassName("com.android.settings",
					"com.android.settings.ManageApplications");
			context.startActivity(intent);
		} catch (Exception e) {
			logger.e(e);
		}

	}

    /**
     * 获取本地路径名
     * @param url
     * @return
     * @throws Exception
     */
    public static String getLocalFilename(String url) throws Exception {

        // Returns the text after the last slash, e.g. "a/b/c.mp4" gives "c.mp4" and "a/b/" gives
        // an empty string; null or a value without any slash throws.
        if (url != null &&url.contains("/")) {

            return url.substring(url.lastIndexOf("/") + 1);
        } else {
            throw new Exception("file name error");
        }

    }
    
    /**
     * 存储用户有效时间
     * @param time
     */
    public static void saveUserValidTime(long time){
    	MyPreference.getInstance(CalratraApplication.getInstance()).storeUserValidTime(time);
    }
    
    /**
     * 存储服务器时间和本地时间的差
     * @param time
     */
    public static void saveTimeDuration(long time){
    	MyPreference.getInstance(CalratraApplication.getInstance()).storeTimeDuration(time);
    }
    
    /**
     * 获取服务器差的时间
     * @return
     */
    public static long getTimeDuration(){
    	return MyPreference.getInstance(CalratraApplication.getInstance()).getTimeDuration();
    }
    
    /**
     * 获取用户有效时间
     * @return
     */
    public static long getUserValidTime(){
    	return MyPreference.getInstance(CalratraApplication.getInstance()).getUserValidTime();
    }
    
    /**
     * 获取当前时间
     * 包含服务器时间差值后的当前时间
     * @return
     */
    public static long getCurrentTime(){
    	// -1 marks that no server offset is stored; otherwise the offset is added, e.g. an offset
    	// of 5000 puts the result five seconds ahead of the device clock.
    	long time = getTimeDuration();
    	if(time == -1){
    		return new Date().getTime();
    	}else{
    		return new Date().getTime() + time;
    	}
    }
  /**
   * 短信默认提醒
   * @param number
   */
    public static void sendMsg(String number){
    	// Sends a fixed greeting as a single SMS with no sent or delivery intents, so the caller
    	// learns nothing of the outcome; the app needs the SMS-sending permission for this to
    	// work.
    	SmsManager smsManager = SmsManager.getDefault();
    	smsManager.sendTextMessage(number, null, "你好！", null, null);
    }
    
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int px2dip(Context context, float pxValue) {  
       final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before the int cast rounds positive values to nearest, e.g. 45 px at density
        // 2.0 gives 22.5 + 0.5 = 23.
        return (int) (pxValue / scale + 0.5f);  
    }   
      
    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, float dpValue) {  
       final float scale = context.getResources().getDisplayMetrics().density;  
        // E.g. 11 dp at density 1.5 gives 16.5 + 0.5 = 17 px.
        return (int) (dpValue * scale + 0.5f);  
    } 
	
	/**
	 *
	 * 判断当前时间是否在免打扰界面所设置的时间内
	 * @return 如果在免打扰时间段内,返回true反之,返回false
	 */
	public static boolean checkIfInNoDisturbTime() {
		boolean result = false;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		
		Date d = new Date();
		// The current time is cut to hours and minutes and parsed with the same "HH:mm" pattern as
		// getLong, so now sits on the same epoch-day scale as the stored start and end.
		String nowStr = String.format("%02d", d.getHours()) + ":"
				+ String.format("%02d", d.getMinutes());
		try {
			long now = sdf.parse(nowStr).getTime();
			long start = Constants.NO_DISTURB_START;
			long end = Constants.NO_DISTURB_END;
			// Both bounds are exclusive, and equal start and end match nothing. E.g. with start
			// 22:00 and end 07:00, start > end, so 23:30 and 06:00 match while 12:00 and exactly
			// 22:00 do not.
			if (start < end) {
				if (start < now && now < end) {
					result = true;
				}
			} else if (start > end) {
				// overnight: from the start to midnight, or from midnight to the end
				if (start < now || now < end) {
					result = true;
				}
			}
		} catch (ParseException e) {
			// A parse failure leaves the result false.
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Copies the push flag and the no-disturb bounds, as numbers and as display strings, from
	 * MyPreference into static Constants fields; both arrays are read at indexes 0 and 1, so each
	 * must hold at least two entries.
	 */
	public static void initNoDisturbDatas() {
		Constants.PUSH_FLAG = MyPreference
				.getInstance(CalratraApplication.getInstance())
				.getPushFlag();
		long[] span = MyPreference.getInstance(
				CalratraApplication.getInstance()).getNoDisturbTime();
		Constants.NO_DISTURB_START = span[0];
		Constants.NO_DISTURB_END = span[1];
		String[] spanStr = MyPreference.getInstance(
				CalratraApplication.getInstance()).getNoDisturbTimeStr();
		Constants.NO_DISTURB_START_STR = spanStr[0];
		Constants.NO_DISTURB_END_STR = spanStr[1];
	}
	
	/**
	 * Parses "HH:mm" into milliseconds of that time on the epoch day in the default time zone; a
	 * malformed string yields 0. Compare only with values produced the same way, as
	 * checkIfInNoDisturbTime does.
	 */
	public static long getLong(String timeStr) {
		long time = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		try {
			time = sdf.parse(timeStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
}
