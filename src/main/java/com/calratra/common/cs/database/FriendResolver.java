/*
 * Maps Friend objects to and from rows of the friends table, reached through a content provider
 * rather than a direct database handle. SQL_NAME holds the table definition, and
 * friendToContentValues turns a Friend into a row. The instance methods send inserts, queries,
 * updates and deletes through the ContentResolver taken from the Context in the constructor. Reads
 * and the max-time lookup keep only rows for the logged-in user with friend type "1".
 * deleteFriends marks rows with operType 3, which queryAllFriends then skips, while deleteByIds
 * removes rows outright. Every provider call catches its exception and logs it instead of
 * rethrowing.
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

/**
 * 
 * 联系人
 */
public class FriendResolver
{
    /**
     * Column names below are shared by SQL_NAME, the ContentValues built here and the query
     * projections and selections, so renaming one changes the schema and every query together.
     */
    private static final String FRIEND_ID = "_id";

    private static final String ACCOUNT_ID = "accountId";

    private static final String NICKNAME = "nickName";

    private static final String DEPARTMENT = "department";

    private static final String MAIL = "mail";

    private static final String FRIENDTYPE = "friendType";

    private static final String USERNAME = "userName";

    private static final String MOBILE = "mobile";

    private static final String SIP = "sip";

    private static final String COMPANY = "company";

    private static final String PICTURE = "picture";

    private static final String GROUPID = "groupId";

    private static final String LETTERS = "letters";

    private static final String SIGNING = "signing";

    private static final String GENDER = "gender";

    private static final String DESC = "desc";

    private static final String OPERTYPE = "operType";

    private static final String UPDATETIME = "updateTime";

    private static final String ATTENTION = "attentionType";

    private static final String CREATETIME = "createTime";

    public static final String TB_NAME = "friends";

    /**
     * Content URI for the friends table; its authority string must match the one passed to
     * applyBatch in the batch methods, since batches are routed by authority and not by this URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + "com.calratra.common.content.provider.com.calratra.edu.haitian2" + "/" + TB_NAME);

    /**
     * Table DDL built once at class load: _id is the integer primary key and every other column,
     * times included, is declared text, so max(updateTime) compares stored text values.
     */
    public static final StringBuffer SQL_NAME = new StringBuffer(
            "CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ")
            .append(FRIEND_ID).append(" integer primary key,").append(
                    ACCOUNT_ID).append(" text, ").append(NICKNAME).append(
                    " text, ").append(DEPARTMENT).append(" text, ").append(
                    MAIL).append(" text, ").append(FRIENDTYPE).append(
                    " text, ").append(USERNAME).append(" text, ").append(
                    MOBILE).append(" text, ").append(SIP).append(" text, ")
            .append(COMPANY).append(" text, ").append(PICTURE).append(
                    " text, ").append(GROUPID).append(" text, ").append(
                    LETTERS).append(" text, ").append(SIGNING).append(
                    " text, ").append(GENDER).append(" text, ").append(DESC)
            .append(" text, ").append(OPERTYPE).append(" text, ").append(
                    UPDATETIME).append(" text, ").append(ATTENTION).append(
                    " text, ").append(CREATETIME).append(" text );");

    /**
     * Set once in the constructor; every instance method goes through it.
     */
    private ContentResolver resolver = null;

    public FriendResolver(Context cxt)
    {
        resolver = cxt.getContentResolver();
    }

    /**
     * 
     * return ContentValues
     */
    public static ContentValues friendToContentValues(Friend f)
    {
        // Copies every column, including _id from getFriendId, so the friend's own id becomes the
        // primary key instead of one assigned by SQLite; accountId is filled from getUserId.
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
     * 新增friend
     * 
     * @param item
     * @return uri
     */
    public Uri saveFriend(Friend item)
    {
        Uri id = null;
        try
        {
            // insert returns the new row's Uri or null; an exception is logged and null is
            // returned as well.
            id = resolver.insert(CONTENT_URI, friendToContentValues(item));
        }
        catch (Exception e)
        {
            logger.e(e);
        }
        return id;
    }

    /**
     * 批量新增friend
     * 
     * @param list
     * @return uri
     */
    public Uri saveFriends(List<Friend> list)
    {
        Uri id = null;
        // A null or empty list skips the provider entirely.
        if (list != null && list.size() != 0)
        {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (Friend item : list)
            {
                // Null entries are skipped so a missing element does not add a broken operation to
                // the batch.
                if (item != null)
                {
                    ops.add(ContentProviderOperation
                            .newInsert(CONTENT_URI)
                            .withValues(friendToContentValues(item)).build());
                }
            }
            try
            {
                // All inserts are sent in one applyBatch call, addressed by provider authority; a
                // failure is logged, not thrown.
                resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
            }
            catch (Exception e)
            {
                logger.e(e);
            }
        }
        return id;
    }

    /**
     * 查询最大updateTime
     */
    public String queryMaxTime()
    {
        String startTime = null;
        String type = "1";// 1好友
        try
        {
            String where = "accountId = ? and friendType = ?";
            String[] whereArgs = { String.valueOf(Utils.getLoginUserId()), type };
            // An aggregate with no GROUP BY yields one row even when nothing matches; max is then
            // SQL NULL and getString returns null, so startTime stays null either way.
            Cursor c = resolver.query(CONTENT_URI,
                    new String[] { "max(updateTime) as max" }, where, whereArgs,
                    null);
            c.moveToFirst();
            if (c.getCount() > 0)
            {
                startTime = c.getString(0);
            }
            c.close();
        }
        catch (Exception e)
        {
            logger.e(e);
        }
        return startTime;
    }

    /**
     * 查询当前登录用户下所有好友 模糊搜索
     */
    public List<Friend> queryAllFriends(String like)
    {
        List<Friend> list = new ArrayList<Friend>();
        String type = "1";// 1好友
        try
        {
            // accountId is not projected; each Friend gets the logged-in user id directly, since
            // the selection already limits rows to that user.
            String account_id = Utils.getLoginUserId();
            // Projection order fixes the cursor indexes read below, from 0 for _id to 18 for
            // createTime; adding or reordering a column means shifting every getString index in
            // the loop.
            String[] columns = { FRIEND_ID, NICKNAME, DEPARTMENT, MAIL,
                    FRIENDTYPE, USERNAME, MOBILE, SIP, COMPANY, PICTURE,
                    ATTENTION, GROUPID, LETTERS, SIGNING, GENDER, DESC,
                    OPERTYPE, UPDATETIME, CREATETIME };
            // operType <> 3 hides rows marked by deleteFriends; rows whose operType is NULL are
            // excluded too, because a comparison with NULL is not true in SQL.
            String where = ACCOUNT_ID + " = ?"
                    + " and friendType = ?"
                    + " and operType <> 3 ";
            String[] whereArgs;
            if (like != null)
            {
                // 按昵称模糊匹配
                where += " and nickName like ?";
                // The search text is wrapped in % on both sides, so "li" matches "Lily" and "Ali";
                // binding it as an argument keeps it out of the SQL text.
                whereArgs = new String[] { String.valueOf(account_id), type,
                        "%" + like + "%" };
            }
            else
            {
                // A null like returns every unmarked friend of the user; an empty string instead
                // takes the branch above and becomes "%%", which matches every non-NULL nickname.
                whereArgs = new String[] { String.valueOf(account_id), type };
            }
            Cursor c = resolver.query(CONTENT_URI, columns, where, whereArgs, null);
            c.moveToFirst();
            // The loop is a do-while after moveToFirst, so this count check keeps an empty result
            // from reading a row that is not there.
            if (c.getCount() > 0)
            {
                do
                {
                    Friend f = new Friend();
                    f.setFriendId(c.getString(0));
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
                    list.add(f);
                    // move(1) followed by isAfterLast ends the loop right after the last row.
                    c.move(1);
                }
                while (!c.isAfterLast());
            }
            c.close();
        }
        catch (Exception e)
        {
            // On failure the rows gathered so far are returned; the list may be empty but is never
            // null.
            logger.e(e);
        }
        return list;
    }

    /**
     * 批量删除好友接口
     */
    public Uri deleteFriends(List<Friend> list)
    {
        Uri id = null;
        if (list != null && list.size() != 0)
        {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (Friend item : list)
            {
                if (item != null)
                {
                    // Each friend's row, matched only by _id, gets operType 3 and has its
                    // accountId set to the logged-in user; the row stays in the table and
                    // queryAllFriends filters it out.
                    ops.add(ContentProviderOperation
                            .newUpdate(CONTENT_URI)
                            .withValue(OPERTYPE, 3)
                            .withValue(ACCOUNT_ID, Utils.getLoginUserId())
                            .withSelection(FRIEND_ID + " = ?",
                                    new String[] { String.valueOf(item.getFriendId()) })
                            .build());
                }
            }
            try
            {
                resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
            }
            catch (Exception e)
            {
                logger.e(e);
            }
        }
        return id;
    }
    
    /**
     * 根据id删除数据(物理删除)
     * @param ids
     * @return 是否提交了删除
     */
    public boolean deleteByIds(List<String> ids){
    	// flag records only that a non-empty list reached the batch step; a logged applyBatch
    	// failure still leaves it true.
    	boolean flag = false;
        if (ids != null && ids.size() != 0)
        {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (String item : ids)
            {
                if (item != null)
                {
                    // Physical delete matched on _id alone, with no accountId filter; the ids must
                    // be the _id values written by friendToContentValues.
                    ops.add(ContentProviderOperation
                            .newDelete(CONTENT_URI)
                            .withSelection(FRIEND_ID + " = ?", new String[] { item })
                            .build());
                }
            }
            try
            {
                resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
            }
            catch (Exception e)
            {
                logger.e(e);
            }
            flag= true;
        }
        return flag;
    }
}
