/*
 * Builds the app's folder tree, hands out its paths and follows storage mount changes. The root is
 * the public external folder when storage is mounted and the app's internal files folder
 * otherwise. The update and player folders always sit under a fixed removable-card path. After
 * initFolder registers the receiver, every mount change recomputes all paths; removal pauses all
 * downloads, and mount restarts the download service and downloads after two seconds. The paths
 * are plain mutable fields on one lazily created shared instance.
 */
package com.calratra.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.calratra.common.Constants;
import com.calratra.common.CalratraApplication;
import com.calratra.common.cs.download.DownloadUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.service.CssDownloadService;

import java.io.File;

public class DirUtils {
    private static final String DIR_MIDDLE = ".calratra" + Constants.PACKAGE_NAME_ENDS;
    private static final String DIR_DOWNLOAD_UPDATE = "/mnt/sdcard/removable_sdcard/" + DIR_MIDDLE;

    public static final String ACTION_SDCARD_STATUS_CHANGED = "com.calratra.edu.haitian2.action.sdcard.changed";
    public static final String PRE_AUDIO = "a_";
    public static final String PRE_PHOTO = "p_";
    public static final String PRE_VIDEO = "v_";
    public static final String PRE_HANDNOTE = "hand_";
    public static final String PRE_LOCAL = "temp_";

    private String DEFAULT_DIR_PATH = "";
    private String CACHE_MESSAGE = "";
    private String CACHE_VIDEO_MESSAGE = "";
    private String CACHE_SOUND_MESSAGE = "";
    private String CACHE_PHOTO_MESSAGE = "";
    private String CACHE_PIC_CONTENT = "";
    private String CACHE_PIC_USER = "";
    private String CACHE_XML_PATH = "";
    private String APK_DOWNLOAD_PATH = "";
    private String TEMP_PLAY_PATH = "";
    private String VIDEO_FILE_PATH = "";
    private String CACHE_HTML = "";
    private static DirUtils dirUtils = null;
    /**
     * True while storage is treated as mounted; keeps repeated removal broadcasts from being
     * handled more than once.
     */
    private boolean flag = true; // mount is true

    private DirUtils() {
        initFolderName();
    }

    /**
     * Created on first call. The constructor builds and creates every folder, so that first call
     * does file system work.
     */
    public static DirUtils getInstance() {
        if (dirUtils == null) {
            dirUtils = new DirUtils();
        }
        return dirUtils;
    }

    public static boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private void initFolderName() {
        boolean externalMemory = externalMemoryAvailable();
        String default_dir_temp;
        try {
            if (externalMemory) {

                // Falls back to the external storage root plus the folder name if the public
                // directory comes back null.
                File file = Environment.getExternalStoragePublicDirectory(DIR_MIDDLE);
                if (file != null) {
                    default_dir_temp = file.getAbsolutePath();
                } else {
                    default_dir_temp = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DIR_MIDDLE;
                }
            } else {
                // When not mounted, the same folder name is placed under the app's internal files
                // folder.
                default_dir_temp = CalratraApplication.getInstance().getFilesDir() + File.separator + DIR_MIDDLE;
            }
            DEFAULT_DIR_PATH = default_dir_temp + File.separator;

        } catch (Exception e) {
            logger.e(e);
        }

        createFolderPrivate(DEFAULT_DIR_PATH);
        logger.e(DEFAULT_DIR_PATH);
        // Every cache folder is derived from DEFAULT_DIR_PATH, which already ends with a
        // separator.
        CACHE_MESSAGE = DEFAULT_DIR_PATH + "mesg" + File.separator;
        createFolderPrivate(CACHE_MESSAGE);

        CACHE_VIDEO_MESSAGE = CACHE_MESSAGE + "video" + File.separator;
        createFolderPrivate(CACHE_VIDEO_MESSAGE);

        CACHE_SOUND_MESSAGE = CACHE_MESSAGE + "audio" + File.separator;
        createFolderPrivate(CACHE_SOUND_MESSAGE);

        CACHE_PHOTO_MESSAGE = CACHE_MESSAGE + "photo" + File.separator;
        createFolderPrivate(CACHE_PHOTO_MESSAGE);

        CACHE_PIC_CONTENT = DEFAULT_DIR_PATH + "content_img" + File.separator;
        createFolderPrivate(CACHE_PIC_CONTENT);

        CACHE_PIC_USER = DEFAULT_DIR_PATH + "avatar" + File.separator;
        createFolderPrivate(CACHE_PIC_USER);

        CACHE_XML_PATH = DEFAULT_DIR_PATH + "xml" + File.separator;
        createFolderPrivate(CACHE_XML_PATH);

        TEMP_PLAY_PATH = DEFAULT_DIR_PATH + "temp_play" + File.separator;
        createFolderPrivate(TEMP_PLAY_PATH);

        CACHE_HTML = DEFAULT_DIR_PATH + "html" + File.separator;
        createFolderPrivate(CACHE_HTML);

        // Ignores the mount check and always uses the fixed removable-card path.
        createFolderPrivate(DIR_DOWNLOAD_UPDATE);

        APK_DOWNLOAD_PATH = DIR_DOWNLOAD_UPDATE + File.separator + "update_apk" + File.separator;
        createFolderPrivate(APK_DOWNLOAD_PATH);

        VIDEO_FILE_PATH = DIR_DOWNLOAD_UPDATE + File.separator + "player" + File.separator;
        createFolderPrivate(VIDEO_FILE_PATH);

    }

    public boolean getMounted() {
        return externalMemoryAvailable();
    }

    /**
     * Needs the "file" data scheme because media mount intents carry the volume as a file URI;
     * without it the receiver would get none of them.
     */
    public void initFolder() {
        logger.e("init folder path over");
        IntentFilter iff = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        iff.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iff.addAction(Intent.ACTION_MEDIA_REMOVED);
        iff.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        iff.addDataScheme("file");
        CalratraApplication.getInstance().registerReceiver(broadcastRec, iff);
    }

    /**
     * Message 100, posted two seconds after a mount, starts CssDownloadService if it is not
     * running and then restarts downloads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                if (!Utils.getServiceIsStart(CalratraApplication.getInstance(), CssDownloadService.class.getName())) {
                    CalratraApplication.getInstance().startService(new Intent(CalratraApplication.getInstance(), CssDownloadService.class));
                }
                DownloadUtil.getInstance().startDownload();
            }
        };
    };

    private final BroadcastReceiver broadcastRec = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            // A mount always resets the flag, notifies listeners and rebuilds paths, even if the
            // flag was already true.
            if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                flag = true;
                sendCast((flag));
                initFolderName();
                handler.sendEmptyMessageDelayed(100, 2 * 1000);
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED) || intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED) || intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
                // Several removal actions may fire for one ejection. The flag lets only the first
                // pause downloads, notify and rebuild paths until the next mount.
                if (flag) {
                    flag = false;
                    DownloadUtil.getInstance().pauseAll();
                    sendCast((flag));
                    initFolderName();
                }
            }
        }

    };

    /**
     * A plain file at the path is deleted and replaced by a folder. Returns true only if the
     * folder then exists and is readable and writable, and false on any exception.
     */
    private boolean createFolderPrivate(String folderPath) {
        boolean isCreate = false;
        try {
            logger.i("---createFolderPrivate---" + "path" + folderPath);
            File dirFile = new File(folderPath);
            if (!dirFile.exists()) {
                logger.i("---create folder---start");
                dirFile.mkdirs();
            } else if (!dirFile.isDirectory()) {
                logger.i("---delete file---start");
                dirFile.delete();
                logger.i("---create folder---start");
                dirFile.mkdirs();
            }
            if (dirFile.exists() && dirFile.canRead() && dirFile.canWrite()) {
                logger.i("---create folder---success");
                isCreate = true;
            } else {
                logger.i("---create folder---fail");
                isCreate = false;
            }
        } catch (Exception e) {
            logger.e(e);
        }
        return isCreate;
    }

    public String getCacheVideoMesgPath() {
        return CACHE_VIDEO_MESSAGE;
    }

    public String getCacheSoundMesgPath() {
        return CACHE_SOUND_MESSAGE;
    }

    public String getCachePhotoMesgPath() {
        return CACHE_PHOTO_MESSAGE;
    }

    public String getCacheUserAvatarPath() {
        return CACHE_PIC_USER;
    }

    public String getCacheContentImagePath() {
        return CACHE_PIC_CONTENT;
    }

    public String getCacheCourseDataPath() {

        return CACHE_XML_PATH;
    }

    public String getAPKUpdatePath() {

        return APK_DOWNLOAD_PATH;
    }

    public String getVideoFilePath() {

        return VIDEO_FILE_PATH;
    }

    public String getTempPlayPath() {

        return TEMP_PLAY_PATH;
    }

    public String getHtmlPath() {

        return CACHE_HTML;
    }

    public String getCacheXmlPath(String fileName) {

        // CACHE_XML_PATH already ends with a separator, so the result holds two in a row, for
        // example xml//lesson.xml.
        return getCacheCourseDataPath() + File.separator + fileName + ".xml";
    }

    /**
     * Broadcasts the mount state as the boolean extra "status" on ACTION_SDCARD_STATUS_CHANGED.
     */
    private void sendCast(boolean status) {
        Intent intent = new Intent(DirUtils.ACTION_SDCARD_STATUS_CHANGED);
        intent.putExtra("status", status);
        CalratraApplication.getInstance().sendBroadcast(intent);
    }

    public void cleanPic() {
        Utils.deleteFile(getCacheContentImagePath());
        // Also clears the internal-storage copy, since images may have been cached there while
        // storage was unmounted.
        Utils.deleteFile(CalratraApplication.getInstance().getFilesDir() + File.separator + DIR_MIDDLE + File.separator + "content_img" + File.separator);
    }
    
    public void cleanVideo(){
        Utils.deleteFile(getVideoFilePath());
    }

}
