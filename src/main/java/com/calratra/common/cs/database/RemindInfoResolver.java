/*
 * Stores reminder entries (plan id, time, title) in the remind_info table for the logged-in user
 * and reads them back in time order. Rows get an autoincrement _id, and nothing in the schema
 * keeps plan ids unique. Deletes go by plan id, one at a time or batched for a list of study
 * plans, and always also match the current user id. Failures are logged, not thrown.
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.RemindInfo;
import com.calratra.common.cs.model.StudyPlan;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

public class RemindInfoResolver {

	public static String TB_NAME = "remind_info";

	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ "com.calratra.common.content.provider.com.calratra.edu.haitian2" + "/" + TB_NAME);

	//提醒主键
	private static final String ID = "_id";

	// 用户名
	private static final String USERID = "userid";

	// 提醒的计划id
	private static final String PLANID = "planid";

	// 提醒时间
	private static final String TIME = "time";

	// 提醒title
	private static final String TITLE = "title";

	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME)
			.append("( ").append(ID).append(" integer primary key autoincrement,")
			.append(USERID).append(" text, ").append(PLANID)
			.append(" text, ").append(TIME).append(" text, ")
			.append(TITLE).append(" text );");

	private ContentResolver resolver = null;

	public RemindInfoResolver(Context cxt) {
		resolver = cxt.getContentResolver();
	}

	/**
	 * The user id is taken from the current login rather than from the RemindInfo, so a reminder
	 * belongs to whoever is logged in when it is saved.
	 */
	private static ContentValues remindInfoToContentValues(RemindInfo info){
		ContentValues initValues = new ContentValues();
		initValues.put(USERID, Utils.getLoginUserId());
		initValues.put(TIME, info.getTime());
		initValues.put(PLANID, info.getPlanId());
		initValues.put(TITLE, info.getTitle());
		return initValues;
	}


	public void saveDateInfo(RemindInfo info) {
		try {
			resolver.insert(CONTENT_URI, remindInfoToContentValues(info));
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * 根据计划ID删除闹钟
	 * @param planId
	 */
	public void deleteRemindInfo(String planId){
		try {
			String where = USERID + " =? and " + PLANID + " =?";
			resolver.delete(CONTENT_URI, where, new String[] { Utils.getLoginUserId(), planId });
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * 批量删除闹钟
	 * @param list
	 */
	public void deletePlanDetailByPlanIds(List<StudyPlan> list) {
		// Null or empty input returns before any provider call; null entries in the list are
		// skipped.
		if (list == null || list.size() == 0)
			return;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (StudyPlan item : list) {
			if (item != null) {
				String where = USERID + " =? and " + PLANID + "=?";
				ops.add(ContentProviderOperation.newDelete(CONTENT_URI)
						.withSelection(where, new String[] { Utils.getLoginUserId(), item.getPlanId() }).build());
			}
		}
		try {
			// The batch is addressed by authority, which must match the authority inside
			// CONTENT_URI; all the deletes go to the provider in one call.
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * 查询闹钟
	 * @return
     */
	public List<RemindInfo> queryRemindInfoList() {
		List<RemindInfo> list = new ArrayList<RemindInfo>();
		RemindInfo info = null;
		try {
			String where = USERID + " =?";
			// Time is a text column, so ascending order compares the stored strings.
			Cursor c = resolver.query(CONTENT_URI, null, where, new String[] { Utils.getLoginUserId() }, TIME + " asc");
			c.moveToFirst();
			// Rows are walked only for a positive count; _id and userid are not copied into the
			// returned objects.
			if (c.getCount() > 0) {
				do {
					info = new RemindInfo();
					info.setTime(c.getString(c.getColumnIndex(TIME)));
					info.setPlanId(c.getString(c.getColumnIndex(PLANID)));
					info.setTitle(c.getString(c.getColumnIndex(TITLE)));
					list.add(info);
					c.moveToNext();
				} while (!c.isAfterLast());
			}
		} catch ( Exception e ){
			logger.e( e );
		}
		return list;
	}


}
