/*
 * Stores the items of study plans in the plandetail table through a ContentResolver, each row
 * tagged with the logged-in user and a plan id. Inserts always take the user id from
 * Utils.getLoginUserId rather than from the PlanDetail, so rows belong to whoever is logged in
 * when they are saved. Multi-row inserts and deletes are gathered into ContentProviderOperation
 * lists and sent in one applyBatch call, while single rows use insert and delete directly. Reads
 * and deletes filter on both the current user and the plan id, and every failure is only logged.
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.calratra.common.cs.model.PlanDetail;
import com.calratra.common.cs.model.StudyPlan;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划详情resolver
 * 
 */
public class PlanDetailResolver {

	private static final String USERID = "userid";
	private static final String PLANID = "planid";
	private static final String TYPE = "type";
	private static final String CONTENT_ID = "content_id";
	private static final String CONTENT = "content";
	private static final String WHEREDB = "wheredb";
	private static final String ID = BaseColumns._ID;

	public static String TB_NAME = "plandetail";

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/" + TB_NAME);

	/**
	 * Table with user, plan, type, content id, content and wheredb columns, plus the autoincrement
	 * _id declared last; reads use getColumnIndex, so the column order does not matter.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ")
			.append(USERID).append(" text, ").append(PLANID).append(" text, ")
			.append(TYPE).append(" integer, ").append(CONTENT_ID)
			.append(" text, ").append(CONTENT).append(" text, ")
			.append(WHEREDB).append(" text, ").append(ID)
			.append(" integer primary key autoincrement);");

	private ContentResolver resolver = null;

	public PlanDetailResolver(Context cxt) {
		resolver = cxt.getContentResolver();
	}

	/**
	 * 处理ContentValues
	 * 
	 * @param info
	 * @return
	 */
	private static ContentValues planDetailToContentValues(PlanDetail info) {
		ContentValues initValues = new ContentValues();
		// Uses the current login instead of any user field on the PlanDetail, so the row's owner
		// is fixed at save time.
		initValues.put(USERID, Utils.getLoginUserId());
		initValues.put(PLANID, info.getPlanId());
		initValues.put(TYPE, info.getType());
		initValues.put(CONTENT_ID, info.getContentId());
		initValues.put(CONTENT, info.getContent());
		initValues.put(WHEREDB, info.getWhereDB());
		return initValues;
	}

	/**
	 * 多条插入
	 * 
	 * @param infos
	 */
	public void savePlanDetails(List<PlanDetail> infos, String planId) {
		// Null or empty input sends no batch; null entries are skipped, and each remaining
		// PlanDetail in the caller's list gets its planId overwritten with the argument before it
		// is converted.
		if (infos == null || infos.size() == 0)
			return;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (PlanDetail info : infos) {
			if (info != null) {
				info.setPlanId(planId);
				ContentProviderOperation operation = ContentProviderOperation
						.newInsert(CONTENT_URI)
						.withValues(planDetailToContentValues(info)).build();
				operations.add(operation);
			}
		}
		try {
			// The authority must match the one in CONTENT_URI; an exception from the batch is only
			// logged, so the caller is not told about the failure.
			resolver.applyBatch(
					"com.calratra.common.content.provider.com.calratra.edu.haitian2",
					operations);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * 单条插入
	 * 
	 * @param info
	 */
	public void saveDateInfo(PlanDetail info) {
		try {
			resolver.insert(CONTENT_URI, planDetailToContentValues(info));
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * 根据planId删除计划
	 * 
	 * @param planid
	 */
	public void deletePlanDetailByPlanId(String planid) {
		try {
			String where = USERID + " =? and " + PLANID + "=?";
			resolver.delete(CONTENT_URI, where, new String[] {
					String.valueOf(Utils.getLoginUserId()),
					String.valueOf(planid) });
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * 根据planId集合删除计划
	 * 
	 * @param studyplans
	 */
	public void deletePlanDetailByPlanIds(List<StudyPlan> studyplans) {
		// Builds one delete for each non-null plan, each limited to the logged-in user, and sends
		// them all in a single batch.
		if (studyplans == null || studyplans.size() == 0)
			return;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (StudyPlan info : studyplans) {
			if (info != null) {
				String where = USERID + " =? and " + PLANID + "=?";
				String[] args = new String[] {
						String.valueOf(Utils.getLoginUserId()),
						String.valueOf(info.getPlanId()) };
				ContentProviderOperation operation = ContentProviderOperation
						.newDelete(CONTENT_URI).withSelection(where, args)
						.build();
				operations.add(operation);
			}
		}
		try {
			resolver.applyBatch(
					"com.calratra.common.content.provider.com.calratra.edu.haitian2",
					operations);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * 根据planId查询计划详情
	 * 
	 * @param planId
	 * @return
	 */
	public List<PlanDetail> queryPlanDetialByPlanId(String planId) {
		List<PlanDetail> infos = new ArrayList<PlanDetail>();
		try {
			String where = USERID + " =? and " + PLANID + " =?";
			String[] args = new String[] {
					String.valueOf(Utils.getLoginUserId()),
					String.valueOf(planId) };
			Cursor c = resolver.query(CONTENT_URI, null, where, args, null);
			// The do-while reads a row before advancing and stops when moveToNext fails. The
			// rebuilt PlanDetail objects get plan id, type, content, content id and wheredb, but
			// not the user id or _id.
			c.moveToFirst();
			if (c.getCount() > 0) {
				do {
					PlanDetail info = new PlanDetail();
					info.setPlanId(c.getString(c.getColumnIndex(PLANID)));
					info.setType(c.getInt(c.getColumnIndex(TYPE)));
					info.setContent(c.getString(c.getColumnIndex(CONTENT)));
					info.setContentId(c.getString(c.getColumnIndex(CONTENT_ID)));
					info.setWhereDB(c.getString(c.getColumnIndex(WHEREDB)));
					infos.add(info);
				} while (c.moveToNext() && !c.isAfterLast());
			}
			c.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return infos;
	}
}
