/*
 * Reads and writes chat messages as rows of the messages table behind a content provider URI,
 * converting between IMessage objects and table columns. Inserts and full updates build their
 * values through messageToContentValues. List queries project MESG_SELECTIONS and pass the cursor
 * to initMesgCursor, which reads columns by position, so that array and that method must keep the
 * same 27-column order. Reads filter on a user id that is either passed in or taken from
 * Utils.getLoginUserId, and the conversation list is two queries, split on receiverType "1",
 * joined end to end. Failures are caught and logged, leaving an empty list, null or 0 as the
 * result.
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance only wraps a ContentResolver, and all column names, CONTENT_URI and SQL_NAME are
 * static. CONTENT_URI can use TB_NAME before its declaration because TB_NAME is a compile-time
 * constant that Java inlines.
 */
public class MessagesResolver {
	/** ID */
	private static final String ID = "_id";
	/** 消息ID */
	private static final String MSG_ID = "msgId";
	/** 消息类型 */
	private static final String MESSAGE_TYPE = "receiverType";
	/** 用户Id */
	private static final String USER_ID = "userId";
	/** 对方Id */
	private static final String OTHER_ID = "otherId";
	/** 对方昵称 */
	private static final String OTHER_NICK_NAME = "otherNickName";
	/** 对方头像 */
	private static final String OTHER_PIC_URL = "otherPicUrl";
	/** 发送者帐号 */
	private static final String SENDER_ID = "senderId";
	/** 接受者帐号 */
	private static final String RECEIVER_ID = "receiverId";
	/** 消息内容 */
	private static final String CONTENT = "content";
	/** 组群ID */
	private static final String GROUP_ID = "groupId";
	/** 组群名称 */
	private static final String GROUP_NAME = "groupName";
	/** 组群图像 */
	private static final String GROUP_PIC_URL = "groupPicUrl";
	/** 附件ID */
	private static final String ATTACHMENT_ID = "attachmentId";
	/** 附件类型 */
	private static final String ATTACHMENT_TYPE = "attachmentType";
	/** 附件图片地址 */
	private static final String ATTACHMENT_PIC_URL = "attachmentPicUrl";
	/** 消息状态 */
	private static final String STATUS = "status";
	/** 消息创建时间 */
	private static final String MSG_CREATE_TIME = "msgCreateTime";
	/** 问题ID */
	private static final String QUESTION_ID = "questionId";
	/** 多媒体类型 */
	private static final String VIDEOTYPE = "videoType";
	/** 内容id */
	private static final String CONTENTID = "contentId";
	/** 本地内容地址 */
	private static final String LOCAL_CONTENT_URL = "localContentUrl";
	/** 是否离线消息 */
	private static final String ISOFFLINE = "isOffline";
	/** 缩略图 */
	private static final String THUMBNAIL = "thumbnail";
	/** 我的位置地址 */
	private static final String LOCATIONADDRESS = "locationAddress";
	/** 我的经度 */
	private static final String MYLONGITUDE = "myLongitude";
	/** 我的纬度 */
	private static final String MYLATITUDE = "myLatitude";

	/** Resolver */
	private ContentResolver resolver = null;
	/** ContentUri */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/"
					+ MessagesResolver.TB_NAME);

	/** TABLE_NAME */
	public static final String TB_NAME = "messages";

	/**
	 * Projection for every IMessage list query, and its positions are the indexes initMesgCursor
	 * reads. For example, index 2 is receiverType, read with getInt, and index 17 is
	 * msgCreateTime, so adding or moving a column here means shifting the reads there as well.
	 */
	private static final String[] MESG_SELECTIONS = new String[] { ID, MSG_ID,
			MESSAGE_TYPE, USER_ID, OTHER_ID, OTHER_NICK_NAME, OTHER_PIC_URL,
			SENDER_ID, RECEIVER_ID, GROUP_ID, GROUP_NAME, GROUP_PIC_URL,
			CONTENT, ATTACHMENT_ID, ATTACHMENT_TYPE, ATTACHMENT_PIC_URL,
			STATUS, MSG_CREATE_TIME, LOCAL_CONTENT_URL, QUESTION_ID,
			THUMBNAIL, ISOFFLINE, CONTENTID, VIDEOTYPE, LOCATIONADDRESS,
			MYLONGITUDE, MYLATITUDE };

	/**
	 * The having clause of the conversation lists: its one max() makes each otherId group yield
	 * its newest message (by time, then by _id).
	 */
	private static final String NEWEST = "max(" + MSG_CREATE_TIME + " || printf('%09d', " + ID + "))";

	/**
	 * With autoincrement, inserts (which never put _id) get keys that are not reused after
	 * deletes. isOffline is the only int column; every other column is text, so the msgCreateTime
	 * sorts used below order values as text.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ")
			.append(ID).append(" integer primary key autoincrement,")
			.append(MSG_ID).append(" text, ").append(MESSAGE_TYPE)
			.append(" text, ").append(USER_ID).append(" text, ")
			.append(OTHER_ID).append(" text, ").append(OTHER_NICK_NAME)
			.append(" text, ").append(OTHER_PIC_URL).append(" text, ")
			.append(SENDER_ID).append(" text, ").append(RECEIVER_ID)
			.append(" text, ").append(GROUP_ID).append(" text, ")
			.append(GROUP_NAME).append(" text, ").append(GROUP_PIC_URL)
			.append(" text, ").append(CONTENT).append(" text, ")
			.append(ATTACHMENT_TYPE).append(" text, ").append(ATTACHMENT_ID)
			.append(" text, ").append(ATTACHMENT_PIC_URL).append(" text, ")
			.append(STATUS).append(" text, ").append(MSG_CREATE_TIME)
			.append(" text, ").append(QUESTION_ID).append(" text, ")
			.append(VIDEOTYPE).append(" text, ").append(CONTENTID)
			.append(" text, ").append(LOCAL_CONTENT_URL).append(" text, ")
			.append(THUMBNAIL).append(" text, ").append(LOCATIONADDRESS)
			.append(" text, ").append(MYLONGITUDE).append(" text, ")
			.append(MYLATITUDE).append(" text, ").append(ISOFFLINE)
			.append(" int );");

	/**
	 * Every method goes through this resolver, so each call reaches whatever provider is
	 * registered for CONTENT_URI's authority.
	 */
	public MessagesResolver(Context cxt) {
		resolver = cxt.getContentResolver();
	}

	/**
	 * @description 将message转换为ContentValues
	 */
	public static ContentValues messageToContentValues(IMessage message) {
		// _id is left out, so an insert gets a fresh autoincrement key and updateMessages never
		// rewrites the key. Each other column is copied as is, nulls included.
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
		initValues.put(CONTENTID, message.getContentId());
		initValues.put(VIDEOTYPE, message.getVideoType());
		initValues.put(LOCAL_CONTENT_URL, message.getLocalContentUrl());
		initValues.put(THUMBNAIL, message.getThumbNail());
		initValues.put(ISOFFLINE, message.getIsOffline());
		initValues.put(LOCATIONADDRESS, message.getLocationAddress());
		initValues.put(MYLONGITUDE, message.getMyLongitude());
		initValues.put(MYLATITUDE, message.getMyLatitude());
		return initValues;
	}

	/**
	 * @description 保存单条消息
	 */
	public Uri saveMessage(IMessage item) {
		Uri id = null;
		try {
			// Yields the new row's Uri from the provider, or stays null when insert throws, in
			// which case the exception is only logged.
			id = resolver.insert(CONTENT_URI, messageToContentValues(item));
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}

	/**
	 * @description 保存多条消息
	 */
	public Uri saveMessages(List<IMessage> list) {
		Uri id = null;
		// A null or empty list skips the provider call entirely.
		if (list != null && list.size() != 0) {
			ArrayList<ContentProviderOperation> ops = new ArrayList<>();
			for (IMessage item : list) {
				// Null entries are dropped, not inserted as empty rows.
				if (item != null) {
					ops.add(ContentProviderOperation
							.newInsert(CONTENT_URI)
							.withValues(
									MessagesResolver.messageToContentValues(item))
							.build());
				}
			}
			try {
				// All inserts go to the provider in a single applyBatch call under the same
				// authority as CONTENT_URI. An exception there is logged and not rethrown.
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
	 * @description 根据条件查询数据列表
	 */
	public List<IMessage> queryMessageList(boolean isFrom3M) {
		// Without a login user id, as judged by StringUtil.isNull, no query runs and the list
		// comes back empty.
		String userId = Utils.getLoginUserId();
		List<IMessage> list = new ArrayList<IMessage>();
		if (!StringUtil.isNull(userId)) {
			List<IMessage> temp = null;
			// Rows whose receiverType is not "1" go into the list first.
			temp = queryMessageListSanMei(userId);
			if (temp != null && temp.size() > 0) {
				list.addAll(temp);
			}

			// Type "1" rows are appended, not merged by time. With isFrom3M false, every
			// other-type row therefore precedes every type "1" row, and each part is ordered by
			// msgCreateTime descending.
			if (!isFrom3M) {
				temp = queryMessageListNormarl(userId);
				if (temp != null && temp.size() > 0) {
					list.addAll(temp);
				}
			}

		}
		return list;
	}

	/**
	 * @desc 三美定制的非普通聊天消息
	 */
	public List<IMessage> queryMessageListSanMei(String userId) {
		// 非普通聊天消息 receiverType <> 1
		Cursor cursor = null;
		List<IMessage> list = new ArrayList<IMessage>();
		try {
			// These strings travel in the selectionArgs slot of resolver.query, not the
			// projection. NEWEST concatenates msgCreateTime with _id padded to nine digits: for
			// equal times, _id 7 gives "...000000007" and _id 12 gives "...000000012", so the
			// larger _id yields the larger string.
			String[] columns = { OTHER_ID, NEWEST };
			// userId is inlined through sqlEscapeString, which quotes it and doubles inner quotes,
			// so a'b becomes 'a''b'. receiverType is compared against the text '1'.
			cursor = resolver.query(CONTENT_URI, MESG_SELECTIONS, USER_ID
					+ " = " + DatabaseUtils.sqlEscapeString(userId) + " and "
					+ MESSAGE_TYPE + " <> '"
					+ "1" + "'", columns, MSG_CREATE_TIME
					+ " desc");
			// initMesgCursor positions the cursor itself, so no moveToFirst is needed first.
			list.addAll(initMesgCursor(cursor));

		} catch (Exception e) {
			logger.e(e);
		} finally {
			// The cursor is closed even when mapping throws. A query that throws leaves it null,
			// and the empty list is returned.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					logger.e(e);
				}
			}
		}
		return list;
	}

	/**
	 * @desc 将cursor转成list
	 */
	private List<IMessage> initMesgCursor(Cursor cursor) {
		// Walks rows by absolute position from 0 to getCount()-1, so the cursor's starting
		// position does not matter and an empty cursor yields an empty list. The cursor stays open
		// for the caller to close.
		List<IMessage> list = new ArrayList<IMessage>();
		IMessage index = null;
		for (int i = 0; i < cursor.getCount(); i++) {
			// j advances once per read, so each setter takes the next column of MESG_SELECTIONS.
			int j = 0;
			cursor.moveToPosition(i);
			index = new IMessage();
			index.setId(cursor.getString(j++));
			index.setMsgId(cursor.getString(j++));
			// receiverType is a text column read with getInt, so a stored "1" comes back as 1.
			index.setMessageType(cursor.getInt(j++));
			index.setUserId(cursor.getString(j++));
			index.setOtherId(cursor.getString(j++));
			index.setOtherNickName(cursor.getString(j++));
			index.setOtherPicUrl(cursor.getString(j++));
			index.setSenderId(cursor.getString(j++));
			index.setReceiverId(cursor.getString(j++));
			index.setGroupId(cursor.getString(j++));
			index.setGroupName(cursor.getString(j++));
			index.setGroupPicUrl(cursor.getString(j++));
			index.setContent(cursor.getString(j++));
			index.setAttachmentId(cursor.getString(j++));
			index.setAttachmentType(cursor.getInt(j++));
			index.setAttachmentPic(cursor.getString(j++));
			index.setStatus(cursor.getInt(j++));
			index.setMsgCreateTime(cursor.getString(j++));
			index.setLocalContentUrl(cursor.getString(j++));
			index.setQuestionId(cursor.getString(j++));
			index.setThumbNail(cursor.getString(j++));
			// isOffline is the one int column in the schema.
			index.setIsOffline(cursor.getInt(j++));
			index.setContentId(cursor.getString(j++));
			index.setVideoType(cursor.getString(j++));
			index.setLocationAddress(cursor.getString(j++));
			index.setMyLongitude(cursor.getString(j++));
			index.setMyLatitude(cursor.getString(j++));
			list.add(index);
		}
		return list;
	}

	/**
	 * Same query as queryMessageListSanMei except that receiverType must equal '1'.
	 */
	private List<IMessage> queryMessageListNormarl(String userId) {
		// 普通聊天消息 receiverType = 1
		Cursor cursor = null;
		List<IMessage> list = new ArrayList<IMessage>();
		try {
			String[] columns = { OTHER_ID, NEWEST };
			cursor = resolver.query(CONTENT_URI, MESG_SELECTIONS, USER_ID
					+ " = " + DatabaseUtils.sqlEscapeString(userId) + " and "
					+ MESSAGE_TYPE + " = '"
					+ "1" + "'", columns, MSG_CREATE_TIME
					+ " desc");
			// Has no effect on the result, since initMesgCursor repositions the cursor row by row.
			cursor.moveToFirst();
			list.addAll(initMesgCursor(cursor));

		} catch (Exception e) {
			logger.e(e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					logger.e(e);
				}
			}
		}
		return list;
	}

	/**
	 * @description 按对方Id检索与其的消息
	 */
	public List<IMessage> queryMessageListByOtherId(String otherId) {
		List<IMessage> list = new ArrayList<IMessage>();
		// A null otherId returns an empty list without querying.
		if (otherId != null) {
			Cursor cursor = null;
			try {
				// Both values are bound as ? arguments. String.valueOf turns a null login id into
				// the text "null". Rows come oldest first.
				cursor = resolver.query(CONTENT_URI, MESG_SELECTIONS, USER_ID
						+ " = ? and " + OTHER_ID + " = ?",
						new String[] { String.valueOf(Utils.getLoginUserId()),
								otherId }, MSG_CREATE_TIME
						+ " asc");
				cursor.moveToFirst();
				list.addAll(initMesgCursor(cursor));
			} catch (Exception e) {
				logger.e(e);
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
						logger.e(e);
					}
				}
			}
		}
		return list;
	}

	/**
	 * @description 检索离线消息
	 */
	public List<IMessage> queryOfflineMessages() {
		List<IMessage> list = new ArrayList<IMessage>();
		Cursor cursor = null;
		try {
			// Selects the login user's rows whose isOffline equals 0, oldest first. Against the
			// int column, the quoted '0' is compared as the number 0.
			cursor = resolver.query(CONTENT_URI, MESG_SELECTIONS, USER_ID
					+ " = ? and " + ISOFFLINE + " = '0'",
					new String[] { String.valueOf(Utils.getLoginUserId()) },
					MSG_CREATE_TIME + " asc");
			cursor.moveToFirst();
			list.addAll(initMesgCursor(cursor));
		} catch (Exception e) {
			logger.e(e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					logger.e(e);
				}
			}
		}
		return list;
	}

	/**
	 * @description 修改离线消息的标识符
	 */
	public int updateOfflineFlags(String id, int flag) {
		int i = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put(ISOFFLINE, flag);
			String where = ID + "=?";
			String[] whereArgs = { id };
			// At most one row can match, because _id is the primary key. The result is 1 on a
			// match, and 0 when none matches or the update throws.
			i = resolver.update(CONTENT_URI, cv, where, whereArgs);
		} catch (Exception e) {
			logger.e(e);
		}
		return i;
	}

	/**
	 * @description 通过otherId检索指定状态的消息数量
	 */
	public int messageCountByOtherId(String userId, String otherId,
			String isRead) {
		int count = 0;
		try {
			// count(*) always yields exactly one row, so moveToFirst followed by getInt(0) is
			// valid even when nothing matches, giving 0. String.valueOf turns a null argument into
			// the text "null".
			Cursor cursor = resolver.query(CONTENT_URI,
					new String[] { "count(*)" + " AS " + "count" }, USER_ID
							+ " = ? and " + OTHER_ID + " = ? and " + STATUS
							+ " = ?", new String[] { String.valueOf(userId),
							String.valueOf(otherId), String.valueOf(isRead) },
					null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		// Also 0 when the query throws.
		return count;
	}

	/**
	 * @description 更新消息状态
	 */
	public int updateMessageStatus(String userId, String otherId, String IsRead) {
		int i = 0;
		try {
			ContentValues cv = new ContentValues();
			// Sets status on every row of the userId/otherId conversation, not on a single
			// message, and yields the number of rows changed.
			cv.put(STATUS, IsRead);
			String where = USER_ID + "=? and " + OTHER_ID + "=?";
			String[] whereArgs = { userId, otherId };
			i = resolver.update(CONTENT_URI, cv, where, whereArgs);
		} catch (Exception e) {
			logger.e(e);
		}
		return i;
	}

	public int selectUnReadCount(String userId) {
		int count = 0;
		try {
			// Counts the user's rows whose status is the text '1', across all conversations.
			// Unlike messageCountByOtherId, the status value here is fixed rather than bound.
			Cursor cursor = resolver.query(CONTENT_URI,
					new String[] { "count(*) as count" }, USER_ID
							+ "= ? and status= '" + 1
							+ "'", new String[] { String.valueOf(userId) },
					null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * @description 删除单条消息
	 */
	public int deleteMessageById(String id) {
		int i = 0;
		try {
			// A null id throws NullPointerException here; the catch logs it and 0 is returned.
			// Otherwise the result is the number of rows deleted, at most one.
			String[] args = { id.toString() };
			i = resolver.delete(CONTENT_URI, ID + "=?", args);
		} catch (Exception e) {
			logger.e(e);
		}
		return i;
	}

	/**
	 * @description 更新消息
	 */
	public void updateMessages(IMessage item) {
		try {
			// Rewrites every column except _id with the item's values, so any field the item holds
			// as null becomes NULL in the row. The row is matched by String.valueOf(item.getId()).
			resolver.update(CONTENT_URI, messageToContentValues(item), ID
					+ "=?", new String[] { String.valueOf(item.getId()) });
		} catch (Exception e) {
			logger.e(e);
		}
	}

}
