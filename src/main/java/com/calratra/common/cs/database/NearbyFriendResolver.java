/*
 * Caches nearby-friend records in the nearby_friends table through the same provider authority as
 * MyOrderResolver, converting between Friend objects and rows. friendToContentValues feeds both
 * the single insert and the batch insert. queryAllFriends returns only the signed-in account's
 * rows, nearest first. On write, the owning account comes from the Friend's own user id rather
 * than from the current login.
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

public class NearbyFriendResolver {
	private static final String FRIEND_ID = "_id";
	private static final String ACCOUNT_ID = "accountId";
	private static final String NICKNAME = "nickName";
	private static final String DEPARTMENT = "department";
	private static final String MAIL = "mail";
	private static final String FRIENDTYPE = "friendType";
	private static final String USERNAME = "userName";
	private static final String SIP = "sip";
	private static final String COMPANY = "company";
	private static final String MOBILE = "mobile";
	private static final String PICTURE = "picture";
	private static final String GROUPID = "groupId";
	private static final String LETTERS = "letters";
	private static final String SIGNING = "signing";
	private static final String GENDER = "gender";
	private static final String DESC = "desc";
	/**
	 * The constant is named DISTANCE, but the column it names is distance2, and both the table
	 * definition and the sort order use that column.
	 */
	private static final String DISTANCE = "distance2";
	private static final String MYLATITUDE = "myLatitude";
	private static final String MYLONGITUDE = "myLongitude";

	public static final String TB_NAME = "nearby_friends";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/" + TB_NAME);

	/**
	 * _id is a text primary key here, and distance2 is the only integer column, so sorting by it
	 * is numeric rather than textual.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME)
			.append("( ").append(FRIEND_ID).append(" text primary key,")
			.append(ACCOUNT_ID).append(" text, ").append(NICKNAME)
			.append(" text, ").append(DEPARTMENT).append(" text, ")
			.append(MAIL).append(" text, ").append(FRIENDTYPE).append(" text, ")
			.append(USERNAME).append(" text, ").append(MOBILE)
			.append(" text, ").append(SIP).append(" text, ").append(COMPANY)
			.append(" text, ").append(PICTURE).append(" text, ").append(GROUPID)
			.append(" text, ").append(LETTERS).append(" text, ").append(SIGNING)
			.append(" text, ").append(GENDER).append(" text, ").append(DESC)
			.append(" text, ").append(MYLATITUDE).append(" text, ")
			.append(MYLONGITUDE).append(" text, ").append(DISTANCE)
			.append(" integer);");

	private ContentResolver resolver = null;

	public NearbyFriendResolver(Context cxt) {
		resolver = cxt.getContentResolver();
	}

	public static ContentValues friendToContentValues(Friend f) {
		ContentValues initValues = new ContentValues();
		initValues.put(FRIEND_ID, f.getFriendId());
		// The account is taken from the friend object, so rows only show up in queryAllFriends if
		// this id equals the login id at query time.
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
		initValues.put(GROUPID, f.getGroupId());
		initValues.put(LETTERS, f.getLetters());
		initValues.put(SIGNING, f.getSigning());
		initValues.put(GENDER, f.getGender());
		initValues.put(DESC, f.getDesc());
		initValues.put(DISTANCE, f.getDistance());
		initValues.put(MYLATITUDE, f.getMyLatitude());
		initValues.put(MYLONGITUDE, f.getMyLongitude());
		return initValues;
	}

	public Uri saveFriend(Friend item) {
		Uri id = null;
		try {
			id = resolver.insert(CONTENT_URI, friendToContentValues(item));
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}

	/**
	 * A null or empty list returns at once, null items are skipped, and all inserts go through a
	 * single applyBatch; the returned value is null on every path.
	 */
	public Uri saveFriends(List<Friend> list) {
		Uri id = null;
		if (list == null || list.size() == 0) {
			return id;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (Friend item : list) {
			if (item == null) {
				continue;
			}
			ops.add(ContentProviderOperation.newInsert(CONTENT_URI)
					.withValues(friendToContentValues(item)).build());
		}
		try {
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}

	/**
	 * Rows are filtered to the current login and ordered by distance2 ascending; an empty list
	 * comes back when nothing matches, the cursor is null or any read throws.
	 */
	public List<Friend> queryAllFriends() {
		List<Friend> list = new ArrayList<Friend>();
		try {
			String[] columns = new String[] { FRIEND_ID, NICKNAME, DEPARTMENT,
					MAIL, FRIENDTYPE, USERNAME, MOBILE, SIP, COMPANY, PICTURE,
					GROUPID, LETTERS, SIGNING, GENDER, DESC, DISTANCE,
					MYLATITUDE, MYLONGITUDE };
			Cursor c = resolver.query(CONTENT_URI, columns, ACCOUNT_ID + " = ?",
					new String[] { String.valueOf(Utils.getLoginUserId()) },
					DISTANCE + " ASC");
			c.moveToFirst();
			Friend f = null;
			if (c.getCount() > 0) {
				do {
					f = new Friend();
					f.setFriendId(c.getString(0));
					// The projection leaves out the account column, so the user id is filled from
					// the current login, which is the same value the selection matched on.
					f.setUserId(Utils.getLoginUserId());
					f.setNickName(c.getString(1));
					f.setDepartment(c.getString(2));
					f.setMail(c.getString(3));
					f.setFriendType(c.getString(4));
					f.setUserName(c.getString(5));
					f.setMobile(c.getString(6));
					f.setSip(c.getString(7));
					f.setCompany(c.getString(8));
					f.setPicture(c.getString(9));
					f.setGroupId(c.getString(10));
					f.setLetters(c.getString(11));
					f.setSigning(c.getString(12));
					f.setGender(c.getString(13));
					f.setDesc(c.getString(14));
					f.setDistance(c.getInt(15));
					f.setMyLatitude(c.getString(16));
					f.setMyLongitude(c.getString(17));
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
	 * Deletes the rows of every account, and unlike the other write methods it does not catch
	 * provider exceptions.
	 */
	public void deleteAll() {
		resolver.delete(CONTENT_URI, null, null);
	}
}
