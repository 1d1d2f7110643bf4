/*
 * Persists login, profile, notification and FTP settings in one SharedPreferences file obtained
 * from the application instance, through a single lazily created MyPreference. Each store method
 * opens an Editor, puts one value (or four, for the no-disturb window) and commits synchronously,
 * and each getter reads the same key with a fixed default. The password and the token pass through
 * the DesUtils instance built in the constructor: they are encrypted on store and decrypted on
 * read, while other values are kept as given. Key strings are the only link between a store method
 * and its getter, so renaming one leaves values already on the device unreachable.
 */
package com.calratra.common.cs.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.other.DesUtils;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.util.logger;

/**
 * Callers go through getInstance, because the constructor is private, so all reads and writes
 * share one settings handle and one cipher.
 */
public class MyPreference {
    /**
     * Created by the first getInstance call and never set back to null in this class.
     */
    private static MyPreference prefer = null;
    private SharedPreferences settings;
    /**
     * Stays null if DesUtils construction throws. The encrypt and decrypt calls then fail inside
     * their try blocks, so storing the password or token writes nothing and reading them returns
     * an empty string.
     */
    private DesUtils des_client;

    private MyPreference() {
        // Uses the application instance rather than any caller's context, so the handle is tied to
        // the application and not to an activity.
        settings = CalratraApplication
                .getInstance()
                .getSharedPreferences("com.calratra.edu.haitian2",
                        Context.MODE_APPEND);
        try {
            des_client = new DesUtils("PLACEHOLDER_DES_KEY");
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * The ctx argument is not read, and the preferences always come from
     * CalratraApplication.getInstance(). The first call builds the instance and later calls return
     * the same object.
     */
    public static MyPreference getInstance(Context ctx) {
        if (null == prefer) {
            prefer = new MyPreference();
        }

        return prefer;
    }

    public static MyPreference getInstance() {
        return getInstance(CalratraApplication.getInstance());
    }

    public String getLoginMobile() {
        return settings.getString("loginmobile", "");
    }

    public void storeLoginMobile(String mobile) {
        Editor editor = settings.edit();
        editor.putString("loginmobile", mobile);
        // commit writes before returning, and its boolean result is not checked here or in the
        // other store methods.
        editor.commit();
    }

    public String getLoginEmail() {
        return settings.getString("loginemail", "");
    }

    public void storeLoginEmail(String email) {
        Editor editor = settings.edit();
        editor.putString("loginemail", email);
        editor.commit();
    }

    // userValidTime
    public void storeUserValidTime(long time) {
        Editor editor = settings.edit();
        editor.putLong("userValidTime", time);
        editor.commit();
    }

    public long getUserValidTime() {
        // -1 means no time has been stored yet, so callers must tell it apart from a real time
        // value.
        return settings.getLong("userValidTime", -1);
    }

    public String getLoginUserAccount() {
        return settings.getString("loginAccount", "");
    }

    public void storeLoginUserAccount(String account) {
        Editor editor = settings.edit();
        editor.putString("loginAccount", account);
        editor.commit();
    }
    
    public void storeLoginPasswordState(boolean account) {
        Editor editor = settings.edit();
        editor.putBoolean("loginpasswordstate", account);
        editor.commit();
    }

    public boolean getLoginPasswordState() {
        return settings.getBoolean("loginpasswordstate", false);
    }
    
    public void storeAutoState(boolean account) {
        Editor editor = settings.edit();
        // Kept under loginautostate, a different key from the one isAutoLogin and storeIsAutoLogin
        // use, so the two flags change independently.
        editor.putBoolean("loginautostate", account);
        editor.commit();
    }

    public boolean getAutoState() {
        return settings.getBoolean("loginautostate", false);
    }

    public void storeLoginUserPasswd(String passwd) {
        try {
            // Encryption runs before the editor opens, so if it throws (including when des_client
            // is null) nothing is written and the previously stored value remains.
            String s = des_client.encrypt(passwd);
            Editor editor = settings.edit();
            editor.putString("loginPasswd", s);
            editor.commit();
        } catch (Exception e) {
            logger.e(e);
        }
    }

    public String getLoginUserPasswd() {
        // The empty default makes a never-stored password skip decryption and fall through to the
        // empty return.
        String pwd = settings.getString("loginPasswd", "");

        if (!StringUtil.isNull(pwd)) {
            try {
                // A decrypt failure is logged and also ends in the empty string, so callers cannot
                // tell a bad stored value from a missing one.
                return des_client.decrypt(pwd);
            } catch (Exception e) {
                logger.e(e);
            }
        }
        return "";
    }

    public void storeLoginTocken(String tocken) {
        // Values for which StringUtil.isNull is true are ignored rather than written, so this
        // method cannot clear a token and the previous one stays in place.
        if (!StringUtil.isNull(tocken)) {

            try {
                String s = des_client.encrypt(tocken);
                Editor editor = settings.edit();
                editor.putString("logintoken", s);
                editor.commit();
            } catch (Exception e) {
                logger.e(e);
            }

        }
    }

    public String getLoginTocken() {
        String tocken = settings.getString("logintoken", "");
        if (!StringUtil.isNull(tocken)) {
            try {
                return des_client.decrypt(tocken);
            } catch (Exception e) {
                logger.e(e);
            }
        }
        return "";
    }

    public String getLoginUserId() {
        return settings.getString("loginUserId", "");
    }

    public void storeLoginUserId(String userId) {
        Editor editor = settings.edit();
        editor.putString("loginUserId", userId);
        editor.commit();
    }

    // getUserPicUrl
    public String getUserPicUrl() {
        // Shares the userpicurl key with storeUserPicUrl further down.
        return settings.getString("userpicurl", "");
    }

    public void storeNickname(String nickname) {
        Editor editor = settings.edit();
        editor.putString("usernickname", nickname);
        editor.commit();
    }

    public String getNickname() {
        return settings.getString("usernickname", "");
    }

    public void storePlayPluginSize(int length) {
        Editor editor = settings.edit();
        editor.putInt("playPluginSize", length);
        editor.commit();
    }

    // getPlayPluginSize
    public int getPlayPluginSize() {
        // Reads 0 until storePlayPluginSize writes a size.
        return settings.getInt("playPluginSize", 0);
    }

    public void storeUserPicUrl(String picurl) {
        Editor editor = settings.edit();
        editor.putString("userpicurl", picurl);
        editor.commit();
    }

    public Boolean isAutoLogin() {

        // Returns a boxed Boolean that getBoolean always fills, with false when nothing is stored.
        return settings.getBoolean("isAutoLogin", false);
    }

    public void storeIsAutoLogin(boolean isAutoLogin) {
        Editor editor = settings.edit();
        editor.putBoolean("isAutoLogin", isAutoLogin);
        editor.commit();
    }

    public void storePredilection(String predilection) {
        Editor editor = settings.edit();
        editor.putString("predilection", predilection);
        editor.commit();
    }

    public String getPredilection() {
        return settings.getString("predilection", "");
    }

    public Boolean isBackup() {

        // Defaults to true, so backup counts as on until storeIsBackup writes false.
        return settings.getBoolean("isBackUp", true);
    }

    public void storeIsBackup(boolean isAutoLogin) {
        Editor editor = settings.edit();
        editor.putBoolean("isBackUp", isAutoLogin);
        editor.commit();
    }

    public void storeFtpServer(String ftpServer) {
        // Each FTP setter ignores values for which StringUtil.isNull is true, so none of them can
        // clear a stored field. The getters return an empty string until a value is stored.
        if (!StringUtil.isNull(ftpServer)) {
            Editor editor = settings.edit();
            editor.putString("ftpServer", ftpServer);
            editor.commit();
        }
    }

    public String getFtpServer() {
        return settings.getString("ftpServer", "");
    }

    public void storeFtpPort(String ftpPort) {
        if (!StringUtil.isNull(ftpPort)) {
            Editor editor = settings.edit();
            editor.putString("ftpPort", ftpPort);
            editor.commit();
        }
    }

    public String getFtpPort() {
        return settings.getString("ftpPort", "");
    }

    public void storeFtpUserName(String ftpUserName) {
        if (!StringUtil.isNull(ftpUserName)) {
            Editor editor = settings.edit();
            editor.putString("ftpUserName", ftpUserName);
            editor.commit();
        }
    }

    public String getFtpUserName() {
        return settings.getString("ftpUserName", "");
    }

    public void storeFtpPassword(String ftpPassword) {
        if (!StringUtil.isNull(ftpPassword)) {
            Editor editor = settings.edit();
            editor.putString("ftpPassword", ftpPassword);
            editor.commit();
        }
    }

    public String getFtpPassword() {
        return settings.getString("ftpPassword", "");
    }

    public void storeString(String key, String value) {
        if (!StringUtil.isNull(key)) {
            Editor editor = settings.edit();
            // The 11 prefix keeps these generic entries apart from the named keys above, so key
            // theme is stored as 11theme. A key rejected by StringUtil.isNull is not stored at
            // all.
            editor.putString("11" + key, value);
            editor.commit();
        }
    }

    public String getString(String key) {
        // Unlike the other string getters, a missing entry yields null rather than an empty
        // string, so callers must check for null.
        return settings.getString("11" + key, null);

    }

    public void storeTimeDuration(long account) {
        Editor editor = settings.edit();
        editor.putLong("calratra_TimeDuration", account);
        editor.commit();
    }

    public long getTimeDuration() {
        // -1 marks that no duration has been stored.
        return settings.getLong("calratra_TimeDuration", -1);
    }

    // StorePushFlag

    public void storePushFlag(boolean flag) {
        Editor editor = settings.edit();
        editor.putBoolean("push_flag", flag);
        editor.commit();

    }

    public boolean getPushFlag() {
        // Push counts as enabled until false is stored.
        return settings.getBoolean("push_flag", true);
    }

    // storeNoDisturbTime

    public void storeNoDisturbTime(long startTime, long endTime,
            String startTimeStr, String endTimeStr) {
        // All four values go through one editor and one commit, so the numeric pair and its
        // display strings are written together.
        Editor editor = settings.edit();
        editor.putLong("startTime", startTime);

        editor.putLong("endTime", endTime);

        editor.putString("startTimeStr", startTimeStr);

        editor.putString("endTimeStr", endTimeStr);

        editor.commit();
    }

    public long[] getNoDisturbTime() {
        // With nothing stored, both ends are 0, giving {0, 0}. Index 0 is the start and index 1
        // the end, the same order as the string pair.
        long startTime = settings.getLong("startTime", 0);
        long endTime = settings.getLong("endTime", 0);
        return new long[] { startTime, endTime };
    }

    public String[] getNoDisturbTimeStr() {
        // Both ends default to 00:00 when nothing has been stored.
        String startTime = settings.getString("startTimeStr", "00:00");
        String endTime = settings.getString("endTimeStr", "00:00");
        return new String[] { startTime, endTime };
    }

    // StoreNoticePlay

    public void storeNoticePlay(boolean flag) {
        Editor editor = settings.edit();
        editor.putBoolean("calratra_NoticePlay", flag);
        editor.commit();

    }

    public boolean getNoticePlay() {
        // Notice playback counts as on until false is stored.
        return settings.getBoolean("calratra_NoticePlay", true);
    }

    

    public void storeVersion(String version) {
        Editor editor = settings.edit();
        editor.putString("calratra_version", version);
        editor.commit();

    }

    public String getVersion() {
        // Returned until storeVersion writes a value, so a fresh install reads 1.0.0.1.
        return settings.getString("calratra_version", "1.0.0.1");
    }

    public void storeIntegration(int integration) {
        Editor editor = settings.edit();
        editor.putInt("integration", integration);
        editor.commit();

    }

    public int getIntegration() {
        return settings.getInt("integration", 0);
    }

    public void storeCredit(int credit) {
        Editor editor = settings.edit();
        editor.putInt("credit", credit);
        editor.commit();

    }

    public int getCredit() {
        return settings.getInt("credit", 0);
    }

    public void storePlayerPlugin(boolean flag) {
        Editor editor = settings.edit();
        // The key palyer_plugin_2 must keep this exact spelling, since getPlayerPlugin reads the
        // same string and stored flags are found only under it.
        editor.putBoolean("palyer_plugin_2", flag);
        editor.commit();
    }

    public boolean getPlayerPlugin() {
        return settings.getBoolean("palyer_plugin_2", false);
    }

    public void storeAutoUploadLocation(boolean credit) {
        Editor editor = settings.edit();
        editor.putBoolean("auto_upload_location", credit);
        editor.commit();
    }

    public boolean getAutoUploadLocation() {
        // Defaults to true, so automatic location upload is on until false is stored.
        return settings.getBoolean("auto_upload_location", true);
    }
    
}
