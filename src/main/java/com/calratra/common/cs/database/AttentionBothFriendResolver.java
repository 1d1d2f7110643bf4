/*
 * Keeps a local copy of friend records in the attention_both_friends table behind the app's
 * content provider and reads it back for the logged-in user. friendToContentValues maps a Friend
 * to a row for both the single insert in saveFriend and the batched insert in saveFriends;
 * queryAllFriends maps rows back, and deleteByIds removes rows by id in one batch.
 * queryMaxAndMinTime gives the newest updateTime stored for the current user. Both queries filter
 * on the account id from Utils.getLoginUserId and on friendType "1", and each method that calls
 * the provider catches and logs failures instead of throwing.
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.Friend;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

public class AttentionBothFriendResolver {

    public static final String TB_NAME = "attention_both_friends";

    public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/" + TB_NAME);

    /**
     * The friend id is stored under _id, the integer primary key, so each friend id has at most
     * one row.
     */
    private static final String FRIEND_ID = "_id";
    
    private static final String ACCOUNT_ID = "accountId";
    
    private static final String NICKNAME = "nickName";

    private static final String DEPARTMENT = "department";

    private static final String MAIL = "mail";
    
    private static final String FRIENDTYPE = "friendType";
    
    private static final String USERNAME = "userName";

    private static final String SIP = "sip";
    
    private static final String COMPANY = "company";
    
    private static final String PICTURE = "picture";
    
    private static final String MOBILE = "mobile";

    private static final String ATTENTION = "attentionType";
    
    private static final String GROUPID = "groupId";
    
    private static final String LETTERS = "letters";

    private static final String SIGNING = "signing";
    
    private static final String GENDER = "gender";
    
    private static final String DESC = "desc";

    private static final String OPERTYPE = "operType";
    
    private static final String UPDATETIME = "updateTime";
    
    private static final String CREATETIME = "createTime";

    /**
     * Creation SQL; every column other than _id is text, so updateTime values compare as strings.
     */
    public static final StringBuffer SQL_NAME = new StringBuffer().append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME)
            .append("( ").append(FRIEND_ID).append(" integer primary key,").append(ACCOUNT_ID).append(" text, ").append(NICKNAME)
            .append(" text, ").append(DEPARTMENT).append(" text, ").append(MAIL).append(" text, ")
            .append(FRIENDTYPE).append(" text, ")
            .append(USERNAME).append(" text, ")
            .append(MOBILE).append(" text, ") .append(SIP).append(" text, ") 
            .append(COMPANY).append(" text, ")
            .append(PICTURE).append(" text, ") .append(GROUPID).append(" text, ") .append(LETTERS).append(" text, ")
            .append(SIGNING).append(" text, ") .append(GENDER).append(" text, ")
            .append(DESC).append(" text, ") .append(OPERTYPE).append(" text, ") .append(UPDATETIME).append(" text, ")
            .append(ATTENTION).append(" text, ") .append(CREATETIME).append(" text );");

    private ContentResolver resolver = null;

    public AttentionBothFriendResolver(Context cxt) {
        resolver = cxt.getContentResolver();
    }

    /**
     * Copies each Friend field into a row, putting getUserId under accountId; both queries rely on
     * that column to tell users apart.
     */
    public static ContentValues friendToContentValues(Friend f) {
        ContentValues initValues = new ContentValues();
        initValues.put(FRIEND_ID, f.getFriendId());
        initValues.put(ACCOUNT_ID, f.getUserId());
        initValues.put(NICKNAME, f.getNickName());
        initValues.put(DEPARTMENT, f.getDepartment());
        initValues.put(MAIL, f.getMail());
        initValues.put(FRIENDTYPE, f.getFriendType());
        initValues.put(USERNAME, f.getUserName());
        initValues.put(SIP, f.getSip());
        initValues.put(COMPANY, f.getCompany());
        initValues.put(MOBILE, f.getMobile());
        initValues.put(PICTURE, f.getPicture());
        initValues.put(ATTENTION, f.getAttention());
        initValues.put(GROUPID, f.getGroupId());
        initValues.put(LETTERS, f.getLetters());
        initValues.put(SIGNING, f.getSigning());
        initValues.put(GENDER, f.getGender());
        initValues.put(DESC, f.getDesc());
        initValues.put(OPERTYPE, f.getOperType());
        initValues.put(UPDATETIME, f.getUpdateTime());
        initValues.put(CREATETIME, f.getCreateTime());
        return initValues;
    }


    /**
     * Inserts one friend and returns the Uri the provider gives for the new row, or null if the
     * insert threw.
     */
    public Uri saveFriend(Friend item) {
        Uri id = null;
        try {
            id = resolver.insert(CONTENT_URI, friendToContentValues(item));
            // 返回一个uri
        } catch (Exception e) {
            logger.e(e);
        }
        return id;
    }

    /**
     * 使用{@link ContentProviderOperation}方式进行批量插入
     */
    public Uri saveFriends(List<Friend> list) {
        Uri id = null;
        // A null or empty list returns before any operation is built, so nothing reaches the
        // provider.
        if (list == null || list.size() == 0)
            return id;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (Friend item : list) {
            // Null entries are dropped, so the batch can be shorter than the list.
            if (item != null) {
                ops.add(ContentProviderOperation.newInsert(CONTENT_URI).withValues(friendToContentValues(item)).build());
            }
        }
        try {
            // The provider replaces a row with the same id, so a duplicate does not fail the
            // batch; any other failure is only logged.
            resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
        } catch (Exception e) {
            logger.e(e);
        }
        // id is never assigned, so the result is always null and tells the caller nothing about
        // whether the batch succeeded.
        return id;
    }

    /**
     * Returns the largest updateTime among the current user's rows with friendType "1", or null.
     * The column is text, so max compares strings: of "9" and "10" it picks "9". With no matching
     * rows the aggregate still yields one row holding null, so the result is null.
     */
    public String queryMaxAndMinTime() {
        String startTime = null;
        String type = "1";
        try {
            Cursor c = resolver.query(CONTENT_URI, new String[] { "max(" + UPDATETIME + ") as max" }, ACCOUNT_ID + " = '" + Utils.getLoginUserId() + "' and " + FRIENDTYPE + " = '" + type + "'", null, null);
            c.moveToFirst();
            if (c.getCount() > 0) {
                startTime = c.getString(0);
            }
            c.close();
        } catch (Exception e) {
            logger.e(e);
        }
        return startTime;
    }
    
    /**
     * 查询
     * @param like 昵称查询
     */
    public List<Friend> queryAllFriends(String like) {
        // Lists the current user's friends with friendType "1" whose operType is not 3. A null
        // like adds no name filter; an empty one becomes like '%%' and keeps every row with a
        // non-null nickname.
        List<Friend> list = new ArrayList<Friend>();
        String account_id;
        String type = "1";
        try {
            account_id = Utils.getLoginUserId();
            // Projection order fixes the indexes read below, 0 for _id through 18 for createTime;
            // accountId is left out because its value is already known.
            String[] columns = new String[] { FRIEND_ID, NICKNAME, DEPARTMENT, MAIL, FRIENDTYPE, USERNAME, MOBILE, SIP, COMPANY, PICTURE, ATTENTION, GROUPID, LETTERS, SIGNING, GENDER, DESC, OPERTYPE, UPDATETIME, CREATETIME };
            String selection = "";
            if (like != null) {
                // Single quotes are doubled so the text stays inside the SQL literal: O'Neil
                // becomes like '%O''Neil%'. The clause starts with and so it can follow the
                // friendType test.
                selection = selection + " and " + NICKNAME + " like '%" + like.replace("'", "''") + "%'";
            }
            Cursor c = resolver.query(CONTENT_URI, columns, ACCOUNT_ID + " = '" + account_id + "' and " + FRIENDTYPE + " = '" + type + "' " + selection + " and " + OPERTYPE + " <> 3 ", null, null);            
            c.moveToFirst();
            if (c.getCount() > 0) {
                do {
                    Friend f = new Friend();
                    f.setFriendId(c.getString(0));
                    // accountId is not read back, so each friend takes the id the selection
                    // filtered on.
                    f.setUserId(account_id);
                    f.setNickName(c.getString(1));
                    f.setDepartment(c.getString(2));
                    f.setMail(c.getString(3));
                    f.setFriendType(c.getString(4));
                    f.setUserName(c.getString(5));
                    f.setMobile(c.getString(6));
                    f.setSip(c.getString(7));
                    f.setCompany(c.getString(8));
                    f.setPicture(c.getString(9));
                    f.setAttention(c.getString(10));
                    f.setGroupId(c.getString(11));
                    f.setLetters(c.getString(12));
                    f.setSigning(c.getString(13));
                    f.setGender(c.getString(14));
                    f.setDesc(c.getString(15));
                    f.setOperType(c.getString(16));
                    f.setUpdateTime(c.getString(17));
                    f.setCreateTime(c.getString(18));
                    logger.e(f.getPicture());
                    list.add(f);
                    c.move(1);
                } while (!c.isAfterLast());
            }
            c.close();
        } catch (Exception e) {
            logger.e(e);
        }
        return list;
    }
    
    /**
     * Deletes the rows whose _id matches each non-null id, all in one batch. Returns false only
     * for a null or empty list; otherwise true, even when the batch threw and was only logged.
     */
    public boolean deleteByIds(List<String> ids) {
        boolean result = false;
        if (ids == null || ids.size() == 0)
            return result;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (String item : ids) {
            if (item != null) {
                // Each id is bound as a selection argument, and since _id is the primary key one
                // operation removes at most one row.
                ops.add(ContentProviderOperation.newDelete(CONTENT_URI).withSelection(FRIEND_ID + " = ?", new String[] { item }).build());
            }
        }
        try {
            resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
        } catch (Exception e) {
            logger.e(e);
        }
        result = true;
        return result;
    }

}
