/*
 * Keeps chat messages (IMessage) in the sanmeimesg table through a content provider. Messages are
 * written one row each via messageToContentValues. They are read back per conversation: every
 * query filters on the logged-in user from Utils.getLoginUserId() plus the other party's id. Two
 * aggregate queries give the newest updateTime and the smallest message id of a conversation.
 * Failures are logged and turned into null or an empty list, never thrown.
 */
package com.calratra.common.cs.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

public class SanMeiMesgResolver {

	public static final String TB_NAME = "sanmeimesg";

	public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/"
			+ TB_NAME);

	private static final String MSG_ID = "_id", MESSAGE_TYPE = "messageType", USER_ID = "userId",
			OTHER_ID = "otherId", OTHER_NICK_NAME = "otherNickName",OTHER_PIC_URL = "otherPicUrl", SENDER_ID = "senderId",
			RECEIVER_ID = "receiverId", GROUP_ID = "groupId", GROUP_NAME = "groupName";
	private static final String GROUP_PIC_URL = "groupPicUrl", CONTENT = "content", ATTACHMENT_TYPE = "attachmentType",
			ATTACHMENT_ID = "attachmentId", ATTACHMENT_PIC_URL = "attachmentPicUrl";
	
	private static final String STATUS = "status", MSG_CREATE_TIME = "msgCreateTime", QUESTION_ID= "questionId",
			LOCAL_CONTENT_URL = "localContentUrl", UPDATETIME="updateTime", THUMBNAIL = "thumbnail";

	/**
	 * _id is an integer primary key, so SQLite uses it as the row id. Fields read with getInt
	 * (messageType, attachmentType, status) are still declared text here.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ")
			.append(MSG_ID).append(" integer primary key,")
			.append(MESSAGE_TYPE).append(" text, ")
			.append(USER_ID).append(" text, ")
			.append(OTHER_ID).append(" text, ")
			.append(OTHER_NICK_NAME).append(" text, ")
			.append(OTHER_PIC_URL).append(" text, ")
			.append(SENDER_ID).append(" text, ")
			.append(RECEIVER_ID).append(" text, ")
			.append(GROUP_ID).append(" text, ")
			.append(GROUP_NAME).append(" text, ")
			.append(GROUP_PIC_URL).append(" text, ")
			.append(CONTENT).append(" text, ")
			.append(ATTACHMENT_TYPE).append(" text, ")
			.append(ATTACHMENT_ID).append(" text, ")
			.append(ATTACHMENT_PIC_URL).append(" text, ")
			.append(STATUS).append(" text, ")
			.append(MSG_CREATE_TIME).append(" text, ")
			.append(QUESTION_ID).append(" text, ")
			.append(LOCAL_CONTENT_URL).append(" text, ")
			.append(UPDATETIME).append(" text, ")
			.append(THUMBNAIL).append(" text );");
	
	private ContentResolver resolver = null;

	public SanMeiMesgResolver(Context cxt) {
		resolver = cxt.getContentResolver();
	}

	/**
	 * Each IMessage field goes into the column of the same meaning; queryMessageListByOtherId
	 * reads the same columns back, so both must change together.
	 */
	public static ContentValues messageToContentValues(IMessage message) {
		ContentValues initValues = new ContentValues();	
		initValues.put(MSG_ID, message.getMsgId());
		initValues.put(MESSAGE_TYPE, message.getMessageType());
		initValues.put(USER_ID, message.getUserId());
		initValues.put(OTHER_ID, message.getOtherId());
		initValues.put(OTHER_NICK_NAME, message.getOtherNickName());
		initValues.put(OTHER_PIC_URL, message.getOtherPicUrl());
		initValues.put(SENDER_ID, message.getSenderId());
		initValues.put(RECEIVER_ID, message.getReceiverId());
		initValues.put(GROUP_ID, message.getGroupId());
		initValues.put(GROUP_NAME, message.getGroupName());
		initValues.put(GROUP_PIC_URL, message.getGroupPicUrl());
		initValues.put(CONTENT, message.getContent());
		initValues.put(ATTACHMENT_ID, message.getAttachmentId());
		initValues.put(ATTACHMENT_TYPE, message.getAttachmentType());
		initValues.put(ATTACHMENT_PIC_URL, message.getAttachmentPic());
		initValues.put(STATUS, message.getStatus());
		initValues.put(MSG_CREATE_TIME, message.getMsgCreateTime());
		initValues.put(QUESTION_ID, message.getQuestionId());
		initValues.put(LOCAL_CONTENT_URL, message.getLocalContentUrl());
		initValues.put(THUMBNAIL, message.getThumbNail());
		initValues.put(UPDATETIME, message.getUpdateTime());
		return initValues;
	}

	
	public Uri saveMessage(IMessage item) {
		Uri id = null;
		try {
			// Returns the new row's Uri, or null when the insert throws.
			id = resolver.insert(CONTENT_URI, messageToContentValues(item));
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}
	
	/**
	 * Null or empty input does nothing. Otherwise each message is inserted on its own call, and
	 * saveMessage logs a failure, so one failed row does not stop the rest.
	 */
	public void saveMessages(List<IMessage> list) {
		if (list == null || list.size() == 0) {
			return ;
		}
		for (IMessage item : list) {
			saveMessage(item);
		}
	}
	
	public List<IMessage> queryMessageListByOtherId(String otherId) {
		List<IMessage> list = new ArrayList<IMessage>();
		// Returns an empty list rather than querying when no other party is given.
		if(otherId == null)
			return list;
		// Rows are limited to the current login user and the given other id, sorted by _id
		// descending, so the highest id comes first in the list.
		try {
			// 利用游标遍历所有数据对象
			Cursor cursor = resolver.query(CONTENT_URI, null ,USER_ID + " = ?"
					+" and "+OTHER_ID+" = ?", new String[]{Utils.getLoginUserId(), otherId},MSG_ID+" DESC");
			cursor.moveToFirst();
			for(int i=0;i<cursor.getCount();i++){
				// Each index from 0 to getCount()-1 is visited once by absolute position, so an
				// empty cursor yields an empty list.
				cursor.moveToPosition(i);
				IMessage index = new IMessage();
				index.setMsgId(cursor.getString(cursor.getColumnIndex(MSG_ID)));
				// These three fields are read as ints although their columns are text; the other
				// fields are read as strings.
				index.setMessageType(cursor.getInt(cursor.getColumnIndex(MESSAGE_TYPE)));
				index.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
				index.setOtherId(cursor.getString(cursor.getColumnIndex(OTHER_ID)));
				index.setOtherNickName(cursor.getString(cursor.getColumnIndex(OTHER_NICK_NAME)));
				index.setOtherPicUrl(cursor.getString(cursor.getColumnIndex(OTHER_PIC_URL)));
				index.setSenderId(cursor.getString(cursor.getColumnIndex(SENDER_ID)));
				index.setReceiverId(cursor.getString(cursor.getColumnIndex(RECEIVER_ID)));
				index.setGroupId(cursor.getString(cursor.getColumnIndex(GROUP_ID)));
				index.setGroupName(cursor.getString(cursor.getColumnIndex(GROUP_NAME)));
				index.setGroupPicUrl(cursor.getString(cursor.getColumnIndex(GROUP_PIC_URL)));
				index.setContent(cursor.getString(cursor.getColumnIndex(CONTENT)));
				index.setAttachmentId(cursor.getString(cursor.getColumnIndex(ATTACHMENT_ID)));
				index.setAttachmentType(cursor.getInt(cursor.getColumnIndex(ATTACHMENT_TYPE)));
				index.setAttachmentPic(cursor.getString(cursor.getColumnIndex(ATTACHMENT_PIC_URL)));
				index.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
				index.setMsgCreateTime(cursor.getString(cursor.getColumnIndex(MSG_CREATE_TIME)));
				index.setLocalContentUrl(cursor.getString(cursor.getColumnIndex(LOCAL_CONTENT_URL)));
				index.setQuestionId(cursor.getString(cursor.getColumnIndex(QUESTION_ID)));
				index.setThumbNail((cursor.getString(cursor.getColumnIndex(THUMBNAIL))));
				index.setUpdateTime(cursor.getString(cursor.getColumnIndex(UPDATETIME)));
				list.add(index);
			}
			// A failure inside the loop skips this close and returns the messages built so far.
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return list;
	}
	
	public String queryMaxTime(String otherId) {
		String startTime = null;
		try {
			// SQLite aggregates always return one row, so with no matching messages getString(0)
			// yields null. The column holds the largest updateTime stored for this user and other
			// party.
			Cursor c = resolver.query(CONTENT_URI, new String[]{"max(updateTime) as max"} ,USER_ID + " = ?"
					+ " and " +OTHER_ID + " = ?", 
					new String[]{Utils.getLoginUserId(), otherId}, null);
			c.moveToFirst();
			if (c != null && c.getCount()>0) {
				startTime = c.getString(0);
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return startTime;
	}
	
	public String queryMinMsgId(String otherId) {
		String startTime = null;
		try {
			// Same pattern as queryMaxTime, but takes the smallest _id of the conversation,
			// returned as a string; null if there are no rows or the query fails.
			Cursor c = resolver.query(CONTENT_URI, new String[]{"min(_id) as min"} ,USER_ID + " = ?"
					+ " and " +OTHER_ID + " = ?", 
					new String[]{Utils.getLoginUserId(), otherId}, null);
			c.moveToFirst();
			if (c != null && c.getCount()>0) {
				startTime = c.getString(0);
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return startTime;
	}
	
}
