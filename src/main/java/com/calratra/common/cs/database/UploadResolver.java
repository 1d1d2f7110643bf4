/*
 * Keeps a record of video upload jobs in the videoUpload table, which is reached only through the
 * content provider at CONTENT_URI rather than through a direct database handle.
 * uploadToContentValues turns an UploadItem into a row. The save, update, query and delete methods
 * then address rows by the item's local file path, which serves as the job key. queryAllUploading
 * returns every job whose status is not 4, keyed by that path. Each method catches and logs
 * exceptions instead of throwing, so callers see a failure only as a null, empty or unchanged
 * result.
 */
package com.calratra.common.cs.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.UploadItem;
import com.calratra.common.util.logger;

import java.util.HashMap;
import java.util.List;

/**
 * 视频上传信息表相关操作
 */
public class UploadResolver {
    
    /**
     * Column names of the upload table. SQLNAME, uploadToContentValues and the query projections
     * all use these constants, so renaming a column here renames it everywhere in this class.
     */
    public static final String	ID				= "_id";
    public static final String	USERNAME		= "userName";
    public static final String	FILEURL			= "uploadFileUrl";
    public static final String	SHOWNAME		= "uploadShowName";
    public static final String	STATUS			= "uploadStatus";
    public static final String	PROGRESS		= "uploadProgress";
    public static final String	UPLOADFILEPATH	= "localPath";
    public static final String	TITLE			= "videoTitle";
    public static final String	DESCRIPTION		= "videoDesc";
    public static final String	VIDEOTIME		= "videoTime";
    public static final String	USERID			= "userId";
    public static final String	PREDILECTION_ID	= "predId";
    public static final String	OPHONE_FLAG		= "ophoneFlag";
    public static final String	USER_ACCOUNT	= "userAccount";
    
    /**
     * Provider address for the upload table; its last path segment equals TB_NAME.
     */
    public static final Uri						CONTENT_URI	= Uri
            .parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/videoUpload");
    
    private ContentResolver resolver= null;
    
    public static final String       TB_NAME            = "videoUpload";
    /**
     * Table definition for whatever creates the database. Every column except the autoincrement
     * _id is text, so status, progress and flag numbers are stored as text and read back with
     * getInt.
     */
    public static final String SQLNAME = "CREATE TABLE IF NOT EXISTS " + TB_NAME + "( " + ID + " integer primary key autoincrement,"
                                                   + USERNAME + " text, " 
                                                   + FILEURL + " text, " 
                                                   + SHOWNAME + " text, " 
                                                   + STATUS + " text ," 
                                                   + PROGRESS + " text, " 
                                                   + UPLOADFILEPATH + " text, " 
                                                   + TITLE + " text, "
                                                   + DESCRIPTION + " text, "
                                                   + VIDEOTIME + " text, "
                                                   + USERID+ " text, "
                                                   + USER_ACCOUNT + " text, "
                                                   + PREDILECTION_ID +" text, "
                                                   + OPHONE_FLAG +" text"
                                                   + ");";
    
    /**
     * Only the ContentResolver is kept; the Context itself is not stored.
     */
    public UploadResolver(Context cxt){
        resolver=cxt.getContentResolver();
    }
    
    /**
     * Builds the row used for both insert and update. _id is left out, so the table assigns it on
     * insert and an update never changes it.
     */
    public static ContentValues uploadToContentValues(UploadItem uploadItem) {
        ContentValues initiaValues=new ContentValues();
        initiaValues.put(STATUS, uploadItem.status);
        initiaValues.put(USERNAME, uploadItem.userName);
        initiaValues.put(SHOWNAME, uploadItem.serverFileName);
        initiaValues.put(FILEURL, uploadItem.serverPath);
        initiaValues.put(PROGRESS, uploadItem.mProgress);
        initiaValues.put(UPLOADFILEPATH, uploadItem.localPath);
        initiaValues.put(TITLE, uploadItem.title);
        initiaValues.put(DESCRIPTION, uploadItem.description);
        initiaValues.put(VIDEOTIME, uploadItem.videoTime);
        initiaValues.put(USERID, uploadItem.userId);
        initiaValues.put(USER_ACCOUNT, uploadItem.userAccount);
        initiaValues.put(PREDILECTION_ID, uploadItem.predId);
        initiaValues.put(OPHONE_FLAG, uploadItem.openFlag);
        return initiaValues;
    }
    
    /*
     * 保存
     */
    public Uri saveUpload(UploadItem item) {
        // Stays null when the insert throws, so a null return means the row was not saved.
        Uri id = null;
        try {
            logger.d("----save----uplado---");

            id = resolver.insert(UploadResolver.CONTENT_URI, uploadToContentValues(item));
        }
        catch (Exception e) {
            logger.e(e);
        }
        return id;
    }

    /**
     * <br>功能简述:更新上传表
     * @param tmp
     */
    public void updateUploadByFilePath(UploadItem tmp) {
        try {
            // Overwrites every row with the same local path in all columns except _id.
            // String.valueOf turns a null path into the text "null".
            resolver.update(UploadResolver.CONTENT_URI,uploadToContentValues(tmp),UPLOADFILEPATH +"=?",new String[] { String.valueOf(tmp.localPath) });
        }catch(Exception e){
            logger.e(e);
        }
    }
    
    /*
     * 根据localpath获取异常数据
     */
    public UploadItem queryUploadByFilePath(UploadItem item) {
        UploadItem index = null;
        try {
            if (null!=item) {
               Cursor cursor =  resolver.query(UploadResolver.CONTENT_URI,
                        new String[] { ID, USERNAME, FILEURL, STATUS, SHOWNAME, PROGRESS,
                                UPLOADFILEPATH ,TITLE,DESCRIPTION,VIDEOTIME,USERID,PREDILECTION_ID,OPHONE_FLAG,USER_ACCOUNT},
                                UPLOADFILEPATH + "=?", new String[] { String.valueOf(item.localPath) }, null);
                // Only the first matching row is read; further rows with the same path are
                // ignored, and no match leaves the result null.
                cursor.moveToFirst();
                if(cursor.getCount()>0){
                    index= new UploadItem();
                    index.id=cursor.getLong(0);
                    index.userName=cursor.getString(1);
                    index.serverPath=cursor.getString(2);
                    // Cursor indices here follow this method's own projection order, which differs
                    // from the order in queryAllUploading.
                    index.status=cursor.getInt(3);
                    index.serverFileName=cursor.getString(4);
                    index.mProgress=cursor.getInt(5);
                    index.localPath=cursor.getString(6);
                    index.title=cursor.getString(7);
                    index.description=cursor.getString(8);
                    index.videoTime=cursor.getString(9);
                    index.userId=cursor.getString(10);
                    index.predId=cursor.getString(11);
                    index.openFlag=cursor.getInt(12);
                    index.userAccount = cursor.getString(13);
                }
                cursor.close();
            }
        }
        catch (Exception e) {
            logger.e(e);
        }
        return index;
    }
    
    /*
     * 查询所有进行过得任务
     */
    public HashMap<String, UploadItem> queryAllUploading() {
        HashMap<String, UploadItem> map = new HashMap<String, UploadItem>();
        try {
            Cursor cursor = resolver.query(UploadResolver.CONTENT_URI,
             new String[] { ID, FILEURL, STATUS, SHOWNAME, PROGRESS,
                     UPLOADFILEPATH ,USERNAME,TITLE,DESCRIPTION,VIDEOTIME,USERID, PREDILECTION_ID,OPHONE_FLAG,USER_ACCOUNT},
                    STATUS + "<>'" + 4+"'", null, null);
             cursor.moveToFirst();
             if (cursor.getCount() > 0) {
                 UploadItem index = null;
                do {
                    index = new UploadItem();
                    index.id = cursor.getLong(0);
                    index.serverPath = cursor.getString(1);
                    logger.e("+++++++++++++++++++++++++"+cursor.getString(2));
                    // The stored status is only logged. Each returned item carries status 3,
                    // whatever value was stored.
                    index.status = 3;
                    index.serverFileName = cursor.getString(3);
                    index.mProgress = cursor.getInt(4);
                    index.localPath = cursor.getString(5);
                    index.userName = cursor.getString(6);
                    index.title = cursor.getString(7);
                    index.description = cursor.getString(8);
                    index.videoTime = cursor.getString(9);
                    index.userId = cursor.getString(10);
                    index.predId = cursor.getString(11);
                    index.openFlag = cursor.getInt(12);
                    index.userAccount = cursor.getString(13);
                    // Keyed by local path, so when two rows share a path the later cursor row
                    // replaces the earlier one.
                    map.put(index.localPath, index);
                    // Moving one step past the last row makes isAfterLast true and ends the loop.
                    cursor.move(1);
                } while (!cursor.isAfterLast());
            }
             cursor.close();
        }
        catch (Exception e) {
            logger.e(e);
        }
        return map;
    }
    
    /*
     * 根据filePath删除上传数据
     */
    public void deleteUploadByFilePath(UploadItem item) {
        try {
            if (null != item) {
                // Removes every row whose local path equals the item's path; a null item skips the
                // provider call.
                resolver.delete(UploadResolver.CONTENT_URI, UPLOADFILEPATH + "=?",
                        new String[] { String.valueOf(item.localPath) });
            }
        }
        catch (Exception e) {
            logger.e(e);
        }
    }
    
    /**
     * Deletes the list's items one at a time through deleteUploadByFilePath; a null or empty list
     * does nothing.
     */
    public void deleteUploadByFilePathList(List<UploadItem> uploadList){
        if (null!=uploadList && uploadList.size() != 0) {
            for (UploadItem uploadItem : uploadList) {
                if(null != uploadItem){
                    deleteUploadByFilePath(uploadItem);
                }else{
                    // The first null element ends the whole method, so items after it are not
                    // deleted.
                    return;
                }
            }
        }
    }
}
