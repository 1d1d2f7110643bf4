/*
 * Keeps the payment and cart records of the payinfo table behind a ContentResolver, so every read
 * and write goes through CONTENT_URI and not straight to SQLite. contentValues turns a PayInfo
 * into a row and gives it a sync flag based on its order status; savePayInfo inserts that row only
 * when ifExists finds no pending-cart row for the same content and user. The query methods copy
 * each matching row back into PayInfo objects field by field, and the update and delete methods
 * pick rows by order id, content id, row id or sync flag. Most lookups limit results to
 * Utils.getLoginUserId, but updates and deletes keyed by order id or sync flag touch rows of every
 * user. Every public method except ifExists catches exceptions, logs them and returns null, an
 * empty list or 0.
 */
package com.calratra.common.cs.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.calratra.common.cs.model.PayInfo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

public class PayInfoResolver {

	/**
	 * Values stored as text in the sync_flag column; contentValues picks SYNC_WAIT or SYNC_NOT
	 * when a record arrives without a flag.
	 */
	public static final String SYNC_NOT = "0"; // 未同步
	public static final String SYNC_SUCCESS = "1"; // 同步成功
	public static final String SYNC_WAIT = "2"; // 待同步

	public static final String ORDER_CHANNEL_KQ = "1";// 快钱
	public static final String ORDER_CHANNEL_ZFB = "2";// 支付宝

	/**
	 * Values stored as text in order_status; ORDER_IN marks an unpaid cart entry, which ifExists
	 * and queryCartOrder select on.
	 */
	public static final String ORDER_FAIL = "0";// 订单失败
	public static final String ORDER_SUCCESS = "1";// 订单成功
	public static final String ORDER_SINGLE_SUCCESS = "2";// 单次支付成功
	public static final String ORDER_CART_SUCCESS = "3";// 购物车支付成功
	public static final String ORDER_IN = "4";// 购物车中待支付

	// payinfo表的字段名
	private static final String ID = BaseColumns._ID; // 自增主键ID
	private static final String ORDER_ID = "order_id";// 订单ID
	private static final String ORDER_USER_ID = "order_user_id";// 用户ID
	private static final String ORDER_CONTENT_ID = "order_content_id";// 课程ID
	private static final String COMPAY_NAME = "compay_name";// 公司名
	private static final String PRODUCT_NAME = "product_name";// 产品名
	private static final String PRICE = "price";// 价格
	private static final String ORDER_STATUS = "order_status";// 订单状态
	private static final String ORDER_CHANNEL = "order_channel";// 订单渠道
	private static final String SYNC_FLAG = "sync_flag";// 同步标记
	private static final String ORDER_DATE = "orderDate";// 订单日期
	private static final String CREATE_TIME = "createTime";// 创建时间
	private static final String UPDATE_TIME = "updateTime";// 更新时间
	private static final String PICURL = "PICURL";// 产品封面地址
	private static final String TYPE = "TYPE";// 类型
	private static final String VIDEOTYPE = "VIDEOTYPE";// 视频类型
	public static final String TB_NAME = "payinfo";

	/**
	 * CREATE statement for the table: every column is text except the autoincrement _id and the
	 * integer TYPE. Reads look columns up by name with getColumnIndex, so the column order here
	 * does not affect them.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ")
			.append(ID).append(" integer primary key autoincrement,")
			.append(ORDER_ID).append(" text, ").append(ORDER_USER_ID)
			.append(" text, ").append(ORDER_CONTENT_ID).append(" text, ")
			.append(COMPAY_NAME).append(" text, ").append(PRODUCT_NAME)
			.append(" text, ").append(PRICE).append(" text, ")
			.append(ORDER_STATUS).append(" text, ").append(ORDER_CHANNEL)
			.append(" text, ").append(SYNC_FLAG).append(" text, ")
			.append(ORDER_DATE).append(" text, ").append(CREATE_TIME)
			.append(" text, ").append(TYPE).append(" integer, ").append(PICURL)
			.append(" text, ").append(VIDEOTYPE).append(" text, ")
			.append(UPDATE_TIME).append(" text );");

	/**
	 * Taken from the Context given to the constructor; each query, insert, update and delete below
	 * goes through it.
	 */
	private ContentResolver resolver = null;

	public PayInfoResolver(Context cxt) {
		resolver = cxt.getContentResolver();
	}

	/**
	 * Every method addresses the table through this URI; PlanDetailResolver uses the same
	 * authority for its own table and batches.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/" + TB_NAME);// 可全项目使用

	/**
	 * 处理ContentValues
	 * 
	 * @param message
	 * @return
	 */
	public static ContentValues contentValues(PayInfo message) {
		ContentValues initValues = new ContentValues();
		initValues.put(ORDER_ID, message.getOrderId());
		initValues.put(ORDER_USER_ID, message.getOrderUserId());
		initValues.put(ORDER_CONTENT_ID, message.getOrderContentId());
		initValues.put(COMPAY_NAME, message.getCompayName());
		initValues.put(PRODUCT_NAME, message.getProductName());
		initValues.put(PRICE, message.getPrice());
		initValues.put(ORDER_STATUS, message.getOrderStatus());
		initValues.put(ORDER_CHANNEL, message.getOrderChannel());
		initValues.put(ORDER_DATE, message.getOrderDate());
		initValues.put(CREATE_TIME, message.getCreateTime());
		initValues.put(UPDATE_TIME, message.getUpdatetime());
		initValues.put(TYPE, message.getType());
		initValues.put(PICURL, message.getPicUrl());
		initValues.put(VIDEOTYPE, message.getVideoType());

		// Fills in a missing sync flag from the order status, and writes it back into the caller's
		// PayInfo as well as into the row. For example, status "2" or "3" with no flag gives
		// SYNC_WAIT "2", and status "4" (ORDER_IN) gives SYNC_NOT "0". A flag the caller has
		// already set is kept.
		if (StringUtil.isNull(message.getSyncFlag())) {
			if (ORDER_SINGLE_SUCCESS.equals(message.getOrderStatus())
					|| ORDER_CART_SUCCESS.equals(message.getOrderStatus())) {
				message.setSyncFlag(SYNC_WAIT);
			} else {
				message.setSyncFlag(SYNC_NOT);
			}
		}
		initValues.put(SYNC_FLAG, message.getSyncFlag());
		return initValues;
	}

	/**
	 * 检查pay数据中是否有此课程的待支付记录
	 * 
	 * @param payinfo
	 * @param user_id
	 * @return
	 */
	public boolean ifExists(PayInfo payinfo, String user_id) {
		// count(*) over rows for this content id and user whose status is ORDER_IN; rows in any
		// other status are ignored. String.valueOf turns a null id into the text "null", which is
		// then matched literally. There is no try block here, so exceptions reach the caller;
		// savePayInfo catches them.
		Cursor c = resolver.query(CONTENT_URI, new String[] { "count(*)" },
				ORDER_CONTENT_ID + "= ? and order_user_id = ? and order_status = '"
						+ ORDER_IN + "'",
				new String[] { String.valueOf(payinfo.getOrderContentId()),
						String.valueOf(user_id) }, null);
		// An aggregate query always returns exactly one row, so moving to the first row and
		// reading column 0 is enough.
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		return count > 0;
	}

	/**
	 * 插入
	 * 
	 * @param message
	 * @return
	 */
	public Uri savePayInfo(PayInfo message) {
		Uri Uri = null;
		try {
			// Skips the insert when the logged-in user already has a pending-cart row for the same
			// content, and then returns null, which is also the result when the insert throws.
			if (!ifExists(message, Utils.getLoginUserId())) {
				Uri = resolver.insert(CONTENT_URI, contentValues(message));
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return Uri;
	}

	/**
	 * according video ID find pay Info
	 * 
	 * @param videoID
	 */
	public PayInfo queryPayStatusByVideoId(String videoID) {
		// Returned even when nothing matches, so callers get an empty PayInfo instead of null and
		// must check its fields to see whether a row was found.
		PayInfo payInfo = new PayInfo();
		try {
			Cursor cursor = resolver.query(
					CONTENT_URI,
					null,
					"order_content_id=? and " + ORDER_USER_ID + " = ?",
					new String[] { String.valueOf(videoID),
							String.valueOf(Utils.getLoginUserId()) },
					null);
			cursor.moveToFirst();

			// Reads only the row the cursor sits on after moveToFirst; if more than one row
			// matches the content and user, the others are ignored.
			if (cursor.getCount() > 0) {
				payInfo.setId(cursor.getString(cursor
						.getColumnIndex(BaseColumns._ID)));
				payInfo.setOrderId(cursor.getString(cursor
						.getColumnIndex(ORDER_ID)));
				payInfo.setOrderUserId(cursor.getString(cursor
						.getColumnIndex(ORDER_USER_ID)));
				payInfo.setOrderContentId(cursor.getString(cursor
						.getColumnIndex(ORDER_CONTENT_ID)));
				payInfo.setCompayName(cursor.getString(cursor
						.getColumnIndex(COMPAY_NAME)));
				payInfo.setProductName(cursor.getString(cursor
						.getColumnIndex(PRODUCT_NAME)));
				payInfo.setPrice(cursor.getString(cursor
						.getColumnIndex(PRICE)));
				payInfo.setOrderStatus(cursor.getString(cursor
						.getColumnIndex(ORDER_STATUS)));
				payInfo.setOrderChannel(cursor.getString(cursor
						.getColumnIndex(ORDER_CHANNEL)));
				payInfo.setSyncFlag(cursor.getString(cursor
						.getColumnIndex(SYNC_FLAG)));
				payInfo.setOrderDate(cursor.getString(cursor
						.getColumnIndex(ORDER_DATE)));
				payInfo.setUpdatetime(cursor.getString(cursor
						.getColumnIndex(UPDATE_TIME)));
				payInfo.setCreateTime(cursor.getString(cursor
						.getColumnIndex(CREATE_TIME)));
				payInfo.setPicUrl(cursor.getString(cursor
						.getColumnIndex(PICURL)));
				payInfo.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
				payInfo.setVideoType(cursor.getString(cursor
						.getColumnIndex(VIDEOTYPE)));
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return payInfo;
	}

	/**
	 * 根据订单ID查询数据
	 * 
	 * @param orderId
	 * @return
	 */
	public PayInfo queryPayInfoByOrderId(String orderId) {
		// Stays null when no row has this order id; when several rows share it, each pass replaces
		// the object, so the last row in cursor order is returned.
		PayInfo payInfo = null;
		try {
			Cursor cursor = resolver.query(CONTENT_URI, null, ORDER_ID + "=?",
					new String[] { String.valueOf(orderId) }, null);
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				payInfo = new PayInfo();
				payInfo.setId(cursor.getString(cursor
						.getColumnIndex(BaseColumns._ID)));
				payInfo.setOrderId(cursor.getString(cursor
						.getColumnIndex(ORDER_ID)));
				payInfo.setOrderUserId(cursor.getString(cursor
						.getColumnIndex(ORDER_USER_ID)));
				payInfo.setOrderContentId(cursor.getString(cursor
						.getColumnIndex(ORDER_CONTENT_ID)));
				payInfo.setCompayName(cursor.getString(cursor
						.getColumnIndex(COMPAY_NAME)));
				payInfo.setProductName(cursor.getString(cursor
						.getColumnIndex(PRODUCT_NAME)));
				payInfo.setPrice(cursor.getString(cursor
						.getColumnIndex(PRICE)));
				payInfo.setOrderStatus(cursor.getString(cursor
						.getColumnIndex(ORDER_STATUS)));
				payInfo.setOrderChannel(cursor.getString(cursor
						.getColumnIndex(ORDER_CHANNEL)));
				payInfo.setSyncFlag(cursor.getString(cursor
						.getColumnIndex(SYNC_FLAG)));
				payInfo.setOrderDate(cursor.getString(cursor
						.getColumnIndex(ORDER_DATE)));
				payInfo.setUpdatetime(cursor.getString(cursor
						.getColumnIndex(UPDATE_TIME)));
				payInfo.setCreateTime(cursor.getString(cursor
						.getColumnIndex(CREATE_TIME)));
				payInfo.setPicUrl(cursor.getString(cursor
						.getColumnIndex(PICURL)));
				payInfo.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
				payInfo.setVideoType(cursor.getString(cursor
						.getColumnIndex(VIDEOTYPE)));
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return payInfo;
	}

	/**
	 * 根据同步状态和订单状态查询当前用户的数据
	 * 
	 * @param syncFlag
	 * @param orderStatus
	 * @return
	 */
	public List<PayInfo> queryPayInfoBySyncFlagAndOrderStatus(String syncFlag,
			String orderStatus) {
		List<PayInfo> list = new ArrayList<PayInfo>();
		try {
			// Lists the logged-in user's rows that match both the given sync flag and the given
			// order status.
			Cursor cursor = resolver.query(CONTENT_URI, null, SYNC_FLAG
					+ "=? and " + ORDER_STATUS + " = ? and order_user_id = ?",
					new String[] { String.valueOf(syncFlag),
							String.valueOf(orderStatus),
							String.valueOf(Utils.getLoginUserId()) }, null);
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				PayInfo payInfo = new PayInfo();
				payInfo.setId(cursor.getString(cursor
						.getColumnIndex(BaseColumns._ID)));
				payInfo.setOrderId(cursor.getString(cursor
						.getColumnIndex(ORDER_ID)));
				payInfo.setOrderUserId(cursor.getString(cursor
						.getColumnIndex(ORDER_USER_ID)));
				payInfo.setOrderContentId(cursor.getString(cursor
						.getColumnIndex(ORDER_CONTENT_ID)));
				payInfo.setCompayName(cursor.getString(cursor
						.getColumnIndex(COMPAY_NAME)));
				payInfo.setProductName(cursor.getString(cursor
						.getColumnIndex(PRODUCT_NAME)));
				payInfo.setPrice(cursor.getString(cursor
						.getColumnIndex(PRICE)));
				payInfo.setOrderStatus(cursor.getString(cursor
						.getColumnIndex(ORDER_STATUS)));
				payInfo.setOrderChannel(cursor.getString(cursor
						.getColumnIndex(ORDER_CHANNEL)));
				payInfo.setSyncFlag(cursor.getString(cursor
						.getColumnIndex(SYNC_FLAG)));
				payInfo.setOrderDate(cursor.getString(cursor
						.getColumnIndex(ORDER_DATE)));
				payInfo.setUpdatetime(cursor.getString(cursor
						.getColumnIndex(UPDATE_TIME)));
				payInfo.setCreateTime(cursor.getString(cursor
						.getColumnIndex(CREATE_TIME)));
				payInfo.setPicUrl(cursor.getString(cursor
						.getColumnIndex(PICURL)));
				payInfo.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
				payInfo.setVideoType(cursor.getString(cursor
						.getColumnIndex(VIDEOTYPE)));
				list.add(payInfo);
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return list;
	}

	/**
	 * 根据订单Id修改同步标识状态
	 * 
	 * @param orderId
	 * @param syncFlag
	 * @return
	 */
	public int updateSyncFlag(String orderId, String syncFlag) {
		// Matches on order id alone, so rows of any user with that order id get the new flag; the
		// return value is the number of rows changed.
		int count = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put(SYNC_FLAG, syncFlag);
			String where = ORDER_ID + "=?";
			String[] Str = new String[] { orderId };
			count = resolver.update(CONTENT_URI, cv, where, Str);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 把订单ID为空的记录更新为购物车支付生成的订单ID
	 * 
	 * @param orderId
	 * @return
	 */
	public int appendCartOrderId(String orderId) {
		// Gives the new order id to every row whose order_id is exactly the empty string, the
		// value clearExpiredOrderId writes. Rows whose order_id is NULL are not matched by "=?",
		// and the user is not checked.
		int count = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put(ORDER_ID, orderId);
			String where = ORDER_ID + "=?";
			String[] Str = new String[] { "" };
			count = resolver.update(CONTENT_URI, cv, where, Str);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 当订单过期清空这些订单的订单ID
	 * 
	 * @param orderId
	 * @return
	 */
	public int clearExpiredOrderId(String orderId) {
		int count = 0;
		try {
			ContentValues cv = new ContentValues();
			// Stores an empty string instead of NULL so that appendCartOrderId can find these rows
			// again with an equality match.
			cv.put(ORDER_ID, "");
			String where = ORDER_ID + "=?";
			String[] Str = new String[] { orderId };
			count = resolver.update(CONTENT_URI, cv, where, Str);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 根据购物车生成的订单ID更改相关订单的状态
	 * 
	 * @param orderId
	 * @param orderStatus
	 * @return
	 */
	public int updateCartOrderStatusByOrderId(String orderId, String orderStatus) {
		// Changes the status of every row sharing this order id across all users, for example all
		// the items paid under one cart order.
		int count = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put(ORDER_STATUS, orderStatus);
			String where = ORDER_ID + "=?";
			String[] Str = new String[] { orderId };
			count = resolver.update(CONTENT_URI, cv, where, Str);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 根据订单内容Id和类型修改当前用户的订单状态
	 * 
	 * @param contentId
	 * @param orderStatus
	 * @param type
	 * @return
	 */
	public int updateStatusByContentId(String contentId, String orderStatus,
			String type) {
		int count = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put(ORDER_STATUS, orderStatus);
			// Limits the change to the logged-in user's rows for this content id and TYPE value.
			String where = ORDER_CONTENT_ID + "=? and " + ORDER_USER_ID
					+ "=? and TYPE=?";
			String[] Str = new String[] { contentId, Utils.getLoginUserId(),
					type };
			count = resolver.update(CONTENT_URI, cv, where, Str);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 根据payinfoId删除特定数据
	 * 
	 * @param id
	 * @return
	 */
	public int deletePayInfoById(Long id) {
		int count = 0;
		try {
			// A null id throws here; the exception is caught and logged, and 0 is returned.
			String[] args = new String[] { id.toString() };
			count = resolver.delete(CONTENT_URI, ID + "=?", args);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 根据contentId删除当前用户的特定数据
	 * 
	 * @param contentId
	 * @return
	 */
	public int deletePayInfoByContentId(String contentId) {
		int count = 0;
		try {
			// Deletes only the logged-in user's rows for the content id, and returns how many were
			// removed.
			String[] args = new String[] { contentId, Utils.getLoginUserId() };
			count = resolver.delete(CONTENT_URI, ORDER_CONTENT_ID + "=? and "
					+ ORDER_USER_ID + " =?", args);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 根据orderId删除特定数据
	 * 
	 * @param orderId
	 * @return
	 */
	public int deletePayInfoByOrderId(String orderId) {
		int count = 0;
		try {
			String[] args = new String[] { orderId };
			count = resolver.delete(CONTENT_URI, ORDER_ID + "=?", args);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * Deletes by sync flag alone, across all users, and returns the number of rows removed.
	 */
	public int deletePayInfoBySyncFlag(String syncFlag) {
		int count = 0;
		try {
			String[] args = new String[] { syncFlag };
			count = resolver.delete(CONTENT_URI, SYNC_FLAG + "=?", args);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 根据用户查询购物车
	 * 
	 * @param userId
	 * @return
	 */
	public List<PayInfo> queryCartOrder(String userId) {
		List<PayInfo> list = new ArrayList<PayInfo>();
		try {
			// Only userId is a bound argument; the ORDER_IN status and SYNC_WAIT flag are written
			// into the selection text. A cart row made through contentValues with no flag gets
			// SYNC_NOT, so it appears here only if its sync flag was set to SYNC_WAIT.
			Cursor cursor = resolver.query(CONTENT_URI, null, ORDER_USER_ID
					+ "=? and order_status = " + ORDER_IN
					+ " and sync_flag = " + SYNC_WAIT,
					new String[] { String.valueOf(userId) }, null);
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				PayInfo payInfo = new PayInfo();
				payInfo.setId(cursor.getString(cursor
						.getColumnIndex(BaseColumns._ID)));
				payInfo.setOrderId(cursor.getString(cursor
						.getColumnIndex(ORDER_ID)));
				payInfo.setOrderUserId(cursor.getString(cursor
						.getColumnIndex(ORDER_USER_ID)));
				payInfo.setOrderContentId(cursor.getString(cursor
						.getColumnIndex(ORDER_CONTENT_ID)));
				payInfo.setCompayName(cursor.getString(cursor
						.getColumnIndex(COMPAY_NAME)));
				payInfo.setProductName(cursor.getString(cursor
						.getColumnIndex(PRODUCT_NAME)));
				payInfo.setPrice(cursor.getString(cursor
						.getColumnIndex(PRICE)));
				payInfo.setOrderStatus(cursor.getString(cursor
						.getColumnIndex(ORDER_STATUS)));
				payInfo.setOrderChannel(cursor.getString(cursor
						.getColumnIndex(ORDER_CHANNEL)));
				payInfo.setSyncFlag(cursor.getString(cursor
						.getColumnIndex(SYNC_FLAG)));
				payInfo.setOrderDate(cursor.getString(cursor
						.getColumnIndex(ORDER_DATE)));
				payInfo.setUpdatetime(cursor.getString(cursor
						.getColumnIndex(UPDATE_TIME)));
				payInfo.setCreateTime(cursor.getString(cursor
						.getColumnIndex(CREATE_TIME)));
				payInfo.setPicUrl(cursor.getString(cursor
						.getColumnIndex(PICURL)));
				payInfo.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
				payInfo.setVideoType(cursor.getString(cursor
						.getColumnIndex(VIDEOTYPE)));
				list.add(payInfo);
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return list;
	}

}
