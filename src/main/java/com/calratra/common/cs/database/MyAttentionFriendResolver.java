/*
 * Stores the logged-in account's followed friends as rows of my_attention_friends, through the
 * same provider authority used for messages. friendToContentValues maps a Friend to a row, keyed
 * by the friend's own id and tagged with the owner's id in accountId. saveFriend and saveFriends
 * insert rows. queryAllFriends and queryMaxAndMinTime read back only rows of the login account
 * with friendType "1", and deleteByIds removes rows by key in one batch. Exceptions are logged and
 * turned into null, an empty or partial list, or the default result.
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
 * @description 我的关注好友表
 */

public class MyAttentionFriendResolver {

	/** ID */
	private static final String FRIEND_ID = "_id";

	/** AccountId */
	private static final String ACCOUNT_ID = "accountId";
	/** NickName */
	private static final String NICKNAME = "nickName";
	/** Department */
	private static final String DEPARTMENT = "department";
	/** Mail */
	private static final String MAIL = "mail";
	/** FriendType */
	private static final String FRIENDTYPE = "friendType";
	/** UserName */
	private static final String USERNAME = "userName";
	/** Mobile */
	private static final String MOBILE = "mobile";
	/** Sip */
	private static final String SIP = "sip";
	/** 公司 */
	private static final String COMPANY = "company";
	/** 图像 */
	private static final String PICTURE = "picture";
	/** 群组id */
	private static final String GROUPID = "groupId";
	/** Letters */
	private static final String LETTERS = "letters";
	/** signing */
	private static final String SIGNING = "signing";
	/** gender */
	private static final String GENDER = "gender";
	/** 描述 */
	private static final String DESC = "desc";
	/** 操作类型 */
	private static final String OPERTYPE = "operType";
	/** 修改时间 */
	private static final String UPDATETIME = "updateTime";
	/** 加关注类型 */
	private static final String ATTENTION = "attentionType";
	/** 创建时间 */
	private static final String CREATETIME = "createTime";

	/** Resolver */
	private ContentResolver resolver = null;
	/** ContentUri */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/"
					+ MyAttentionFriendResolver.TB_NAME);

	/** TABLE_NAME */
	public static final String TB_NAME = "my_attention_friends";

	/**
	 * _id is a plain integer primary key filled from the friend's own id rather than generated, so
	 * two rows can never share a friend id. Every other column is text.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME)
			.append("( ").append(FRIEND_ID).append(" integer primary key,")
			.append(ACCOUNT_ID).append(" text, ").append(NICKNAME)
			.append(" text, ").append(DEPARTMENT).append(" text, ")
			.append(MAIL).append(" text, ").append(FRIENDTYPE)
			.append(" text, ").append(USERNAME).append(" text, ")
			.append(MOBILE).append(" text, ").append(SIP).append(" text, ")
			.append(COMPANY).append(" text, ").append(PICTURE)
			.append(" text, ").append(GROUPID).append(" text, ")
			.append(LETTERS).append(" text, ").append(SIGNING)
			.append(" text, ").append(GENDER).append(" text, ")
			.append(DESC).append(" text, ").append(OPERTYPE)
			.append(" text, ").append(UPDATETIME).append(" text, ")
			.append(ATTENTION).append(" text, ").append(CREATETIME)
			.append(" text );");

	/**
	 * Every method goes through this resolver to the provider registered for CONTENT_URI's
	 * authority.
	 */
	public MyAttentionFriendResolver(Context cxt) {
		resolver = cxt.getContentResolver();

	}

	/**
	 * @description 将好友转换为ContentValues
	 */
	public static ContentValues friendToContentValues(Friend f) {
		ContentValues initValues = new ContentValues();
		// The friend's id becomes _id, and its userId goes into accountId, the column the queries
		// filter on for the login account.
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
	 * @description 保存单个好友
	 */
	public Uri saveFriend(Friend item) {
		Uri id = null;
		try {
			// Yields the inserted row's Uri, or stays null when insert throws, in which case the
			// exception is only logged.
			id = resolver.insert(CONTENT_URI, friendToContentValues(item));
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}

	/**
	 * @description 保存多个好友
	 */
	public Uri saveFriends(List<Friend> list) {
		Uri id = null;
		// A null or empty list skips the provider call; null entries are dropped.
		if (list != null && list.size() != 0) {
			ArrayList<ContentProviderOperation> ops = new ArrayList<>();
			for (Friend item : list) {
				if (item != null) {
					ops.add(ContentProviderOperation
							.newInsert(CONTENT_URI)
							.withValues(
									MyAttentionFriendResolver
											.friendToContentValues(item))
							.build());
				}
			}
			try {
				// All inserts are sent in a single applyBatch call. An exception is logged and not
				// rethrown.
				resolver.applyBatch(
						"com.calratra.common.content.provider.com.calratra.edu.haitian2",
						ops);
			} catch (Exception e) {
				logger.e(e);
			}
		}
		return id;
	}

	/**
	 * @description 查询最大修改时间
	 */
	public String queryMaxAndMinTime() {
		String startTime = null;
		// Only friendType "1" rows take part, the same filter queryAllFriends uses.
		String type = "1";
		try {
			// max() always returns one row. Its value is NULL when no row matches, so getString
			// gives null and startTime stays null. updateTime is text, so the maximum follows text
			// order.
			Cursor c = resolver.query(CONTENT_URI, new String[] { "max("
					+ UPDATETIME + ") as max" }, ACCOUNT_ID + " = ? and "
					+ FRIENDTYPE + " = ?", new String[] {
					String.valueOf(Utils.getLoginUserId()), type }, null);
			c.moveToFirst();
			if (c.getCount() > 0)
				startTime = c.getString(0);
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return startTime;
	}

	/**
	 * @description 根据账号查询所有的好友
	 */
	public List<Friend> queryAllFriends(String like) {
		List<Friend> list = new ArrayList<Friend>();

		String type = "1";

		try {
			String account_id = Utils.getLoginUserId();
			Friend f = null;
			// Projection order fixes the indexes read below: 0 is _id and 18 is createTime.
			// accountId is not read back; the login id is set on each Friend instead.
			String[] columns = { FRIEND_ID, NICKNAME, DEPARTMENT, MAIL,
					FRIENDTYPE, USERNAME, MOBILE, SIP, COMPANY, PICTURE,
					ATTENTION, GROUPID, LETTERS, SIGNING, GENDER, DESC,
					OPERTYPE, UPDATETIME, CREATETIME };
			String where = "";
			String[] args = { String.valueOf(account_id), type };
			// A null like means no nickname filter. Otherwise the value is wrapped as %like%, so
			// "an" matches any nickname containing "an", and a % or _ in it acts as a wildcard.
			// args grows to three entries in the order of the ? marks.
			if (like != null) {
				// 按昵称模糊匹配
				where += " and " + NICKNAME + " like ?";
				args = new String[] { String.valueOf(account_id), type,
						"%" + like + "%" };
			}
			// Rows whose operType is 3 are always left out.
			Cursor c = resolver.query(CONTENT_URI, columns, ACCOUNT_ID
					+ " = ? and " + FRIENDTYPE + " = ?" + where + " and "
					+ OPERTYPE + " <> 3 ", args, null);
			c.moveToFirst();
			// Guards the do-while, which would otherwise read a row from an empty cursor.
			if (c.getCount() > 0) {
				do {
					f = new Friend();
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
					// Moving past the last row sets isAfterLast, which ends the loop.
					c.move(1);
				} while (c.isAfterLast() == false);
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		// On an exception, whatever rows were already mapped are returned.
		return list;
	}

	/**
	 * @description 根据id数组，批量删除好友
	 */
	public boolean deleteByIds(List<String> ids) {
		boolean flag = false;
		if (ids != null && ids.size() != 0) {
			ArrayList<ContentProviderOperation> ops = new ArrayList<>();
			for (String item : ids) {
				// Each non-null id becomes one delete on _id, and all deletes go out in one
				// applyBatch.
				if (item != null) {
					ops.add(ContentProviderOperation
							.newDelete(CONTENT_URI)
							.withSelection(FRIEND_ID + " = ?",
									new String[] { item }).build());
				}
			}
			try {
				resolver.applyBatch(
						"com.calratra.common.content.provider.com.calratra.edu.haitian2",
						ops);
			} catch (Exception e) {
				logger.e(e);
			}
			// Set after the batch call whatever its outcome, so true means only that a non-empty
			// list was given.
			flag = true;
		}
		return flag;
	}

}
