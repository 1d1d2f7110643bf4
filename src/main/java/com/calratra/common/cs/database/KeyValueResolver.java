/*
 * Stores per-user key/value records in the refresh_time table through the same content provider;
 * each row has an integer type, a text value and a blob. Keys are scoped to the logged-in user by
 * appending the user id to the caller's key. save rewrites the bean's key this way before
 * inserting, and each lookup or delete by key builds the same suffixed id, so callers pass the
 * bare key. Queries and deletes also filter on userId and type, and exceptions are logged and
 * turned into null or 0 results.
 */
package com.calratra.common.cs.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.bean.KeyValueBean;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

/**
 * 
 * 按用户保存的键值数据
 */
public class KeyValueResolver
{
    private static final String KEY = "_id";

    private static final String TYPE = "type";

    private static final String USERID = "userId";

    private static final String OBJECT = "object";

    private static final String VALUE = "value";

    public static final String TB_NAME = "refresh_time";

    public static final Uri CONTENT_URI = Uri.parse("content://"
            + "com.calratra.common.content.provider.com.calratra.edu.haitian2" + "/" + TB_NAME);

    /**
     * _id is a text primary key holding key plus user id, so the same key can exist once per user;
     * object is a blob for raw bytes and value is text.
     */
    public static final StringBuffer SQL_NAME = new StringBuffer(
            "CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ").append(
            KEY).append(" text primary key,").append(TYPE).append(" integer,")
            .append(USERID).append(" text,").append(OBJECT).append(" blob,")
            .append(VALUE).append(" text );");

    private ContentResolver resolver = null;

    public KeyValueResolver(Context cxt)
    {
        resolver = cxt.getContentResolver();
    }

    /**
     * return ContentValues
     */
    public static ContentValues toContentValues(KeyValueBean myBean)
    {
        ContentValues initValues = new ContentValues();
        // Writes the key exactly as the bean holds it; the lookups here only match keys that end
        // with the logged-in user id, which save appends first.
        initValues.put(KEY, myBean.getKey());
        initValues.put(TYPE, myBean.getType());
        initValues.put(VALUE, myBean.getVlaue());
        initValues.put(USERID, myBean.getUserId());
        initValues.put(OBJECT, myBean.getObj());
        return initValues;
    }

    public Uri save(KeyValueBean item)
    {
        Uri id = null;
        try
        {
            // The key is changed on the caller's bean, so saving the same bean twice appends the
            // id twice: key "a" with user 7 becomes "a7", then "a77".
            if (item != null)
            {
                item.setKey(item.getKey() + Utils.getLoginUserId());
            }
            id = resolver.insert(CONTENT_URI, toContentValues(item));
        }
        catch (Exception e)
        {
            logger.e(e);
        }
        return id;
    }

    /**
     * 根据key 从数据查询time
     * 
     * @param key
     * @return String
     */
    public String queryTimeByKey(int type, String key)
    {
        // For type 2, key "feed" and user 7 the lookup matches _id "feed7", type 2 and userId 7.
        String id = key + Utils.getLoginUserId();
        String time = null;
        try
        {
            Cursor cursor = resolver.query(CONTENT_URI,
                    new String[] { VALUE }, TYPE + " = ? and " + KEY
                            + " = ? and " + USERID + " = ?",
                    new String[] { String.valueOf(type), id,
                            String.valueOf(Utils.getLoginUserId()) }, null);
            cursor.moveToFirst();
            // Returns the value column of the matching row, or null when no row matches or the
            // column is NULL.
            if (cursor.getCount() > 0)
            {
                time = cursor.getString(0);
            }
            cursor.close();
        }
        catch (Exception e)
        {
            logger.e(e);
        }
        return time;
    }

    /**
     * 根据key 从数据查询Obj
     * 
     * @param key
     * @return byte[]
     */
    public byte[] queryObjByKey(int type, String key)
    {
        // Same lookup as queryTimeByKey, but it reads the blob column; null when no row exists.
        String id = key + Utils.getLoginUserId();
        byte[] time = null;
        try
        {
            Cursor cursor = resolver.query(CONTENT_URI,
                    new String[] { OBJECT }, TYPE + " = ? and " + KEY
                            + " = ? and " + USERID + " = ?",
                    new String[] { String.valueOf(type), id,
                            String.valueOf(Utils.getLoginUserId()) }, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
            {
                time = cursor.getBlob(0);
            }
            cursor.close();
        }
        catch (Exception e)
        {
            logger.e(e);
        }
        return time;
    }

    /**
     * 根据type 从数据查询 删除
     * 
     * @param type
     * @return int
     */
    public int deleteBeansByType(int type)
    {
        int i = 0;
        try
        {
            // Removes every row of this type for the current user whatever its key; returns the
            // count deleted, or 0 after a logged failure.
            i = resolver.delete(CONTENT_URI, TYPE + " = ? and "
                    + USERID + " = ?", new String[] { String.valueOf(type),
                    String.valueOf(Utils.getLoginUserId()) });
        }
        catch (Exception e)
        {
            logger.e(e);
        }
        return i;
    }

    /**
     * 根据type和key 从数据查询 删除
     * 
     * @param type
     * @param key
     * @return int
     */
    public int deleteBeanByKey(int type, String key)
    {
        // _id is the primary key, so at most one row matches and the count returned is 0 or 1.
        String id = key + Utils.getLoginUserId();
        int i = 0;
        try
        {
            i = resolver.delete(CONTENT_URI, TYPE + " = ? and "
                    + USERID + " = ? and " + KEY + " = ?",
                    new String[] { String.valueOf(type),
                            String.valueOf(Utils.getLoginUserId()), id });
        }
        catch (Exception e)
        {
            logger.e(e);
        }
        return i;
    }
}
