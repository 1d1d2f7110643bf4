/*
 * Saves, updates, deletes and reads study plans in the studyplan table and keeps each plan's
 * detail rows in step through a PlanDetailResolver built in the constructor. Saving writes the
 * details before the plan row. Deleting removes the details before the plan rows. Date queries
 * attach each plan's detail list from the detail resolver. Every plan row is tagged with, and
 * filtered by, the logged-in user from Utils.getLoginUserId().
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.StudyPlan;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

public class StudyPlanResolver {
	
	/**
	 * CONTENT_URI is built from this value when the class loads, so assigning TB_NAME later does
	 * not change the Uri.
	 */
	public static String TB_NAME = "studyplan";

	public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/"
			+ TB_NAME);

	private static final String PLANID = "_id", TITLE = "title", STATUS = "status", STARTDATE = "startdate";
	private static final String STARTTIME= "starttime", ENDTIME= "endtime",ENDDATE = "enddate";
	private static final String USERID="userid";

	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ")
			.append(USERID).append(" text,")
			.append(STARTTIME).append(" text, ")
			.append(ENDTIME).append(" text, ")
			.append(STARTDATE).append(" text, ")
			.append(ENDDATE).append(" text, ")
			.append(TITLE).append(" text, ")
			.append(STATUS).append(" integer, ")
			.append(PLANID).append(" integer primary key );");
	
	private ContentResolver resolver = null;
	private  PlanDetailResolver detailResolver;
	public StudyPlanResolver(Context cxt) {
		resolver = cxt.getContentResolver();
		detailResolver= new PlanDetailResolver(cxt);
	}

	private static ContentValues planToContentValues(StudyPlan info) {
		ContentValues initValues = new ContentValues();	
		// The owner column is filled from the current login user rather than from the plan, so a
		// plan saved under another login is not found by the queries here.
		initValues.put(USERID, Utils.getLoginUserId());
		initValues.put(PLANID, info.getPlanId());
		initValues.put(STARTTIME, info.getStartTime());
		initValues.put(ENDTIME, info.getEndTime());
		initValues.put(TITLE, info.getTitle());
		initValues.put(STATUS, info.getStatus());
		initValues.put(STARTDATE, info.getStartDate());
		initValues.put(ENDDATE, info.getEndDate());
		return initValues;
	}

	public void saveDateInfo(StudyPlan info){
		// Details and plan share one try: if saving the details throws, the plan row is not
		// inserted.
		try{
			detailResolver.savePlanDetails(info.getList(), info.getPlanId());
			resolver.insert(CONTENT_URI, planToContentValues(info));
		}catch(Exception e){
			logger.e(e);
		}
	}
	
	public int updataStates(String planId, int state){
		int i=0;
		try{
			ContentValues cv =new ContentValues();
			cv.put(STATUS, state);
			// The update touches only the current user's row for this plan id; the return value is
			// the number of rows changed, 0 when nothing matched or the update threw.
			String where = USERID+"=? and "+PLANID+"=?";
			String[] selectionArgs={Utils.getLoginUserId(),planId};
			i=resolver.update(CONTENT_URI, cv, where, selectionArgs);
		}catch(Exception e){
			logger.e(e);
		}
		return i;
	}
	
	
	public void deletePlanDetailByPlanId(String planId){
		try{
			String where =USERID+" =? and "+PLANID+"=?";
			// Details are removed before the plan row; if that throws, the plan row stays.
			detailResolver.deletePlanDetailByPlanId(planId);
			resolver.delete(CONTENT_URI, where, new String[]{Utils.getLoginUserId(), planId});
			
		}catch(Exception e){
			logger.e(e);
		}
	}
	
	public void deletePlanDetailByPlanIds(List<StudyPlan> list) {
		if (list == null || list.size() == 0) {
			return ;
		}
		// The detail rows for the whole list are deleted first. Then one delete per non-null plan
		// is batched under the provider authority and applied in a single applyBatch call.
		detailResolver.deletePlanDetailByPlanIds(list);
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (StudyPlan item : list) {
			if(item==null)
				continue;
			
			String where =USERID+" =? and "+PLANID+"=?";
			ops.add(ContentProviderOperation
					.newDelete(CONTENT_URI)
					.withSelection(where,new String[]{Utils.getLoginUserId(), item.getPlanId()})
					.build());
		}
		try {
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);// 删除数据
		} catch (Exception e) {
			logger.e(e);
		}
	}

	public List<StudyPlan> queryPlanDetialByDateTime(long day){
		List<StudyPlan> result = new ArrayList<StudyPlan>();
		try{
			// Selects the current user's plans whose start date is at or before day and whose end
			// date is at or after it; the values are written into the clause, not bound as
			// arguments.
			String where=USERID+" ='"+Utils.getLoginUserId()+"' and "+STARTDATE+" <='"+day
					+"' and "+ENDDATE+" >='"+day+"'";
			logger.e(where);
			// Sorted by start time ascending, so the plans of the day come back in time order.
			Cursor c = resolver.query(CONTENT_URI, null, where, null, STARTTIME+" asc");
			c.moveToFirst();
			if(c.getCount()>0){
				do{
					StudyPlan plan = new StudyPlan();
					plan.setEndDate(c.getString(c.getColumnIndex(ENDDATE)));
					plan.setEndTime(c.getString(c.getColumnIndex(ENDTIME)));
					plan.setPlanId(c.getString(c.getColumnIndex(PLANID)));
					plan.setStartDate(c.getString(c.getColumnIndex(STARTDATE)));
					plan.setStartTime(c.getString(c.getColumnIndex(STARTTIME)));
					plan.setStatus(c.getInt(c.getColumnIndex(STATUS)));
					plan.setTitle(c.getString(c.getColumnIndex(TITLE)));
					// Runs one extra detail query per plan row.
					plan.setList(detailResolver.queryPlanDetialByPlanId(plan.getPlanId()));
					result.add(plan);
					c.moveToNext();
				}while(!c.isAfterLast());
			}
			c.close();
		}catch(Exception e){
			logger.e(e);
		}
		return result;
	}
	
	
	
	public StudyPlan queryPlanDetialFirst(String planId){
		// Returned even when no row matches or the query throws, so callers get an empty StudyPlan
		// rather than null; its detail list is not loaded here.
		StudyPlan result = new StudyPlan();
		try{
			String where=USERID+" =? and "+PLANID+" =?";
			logger.e(where);
			Cursor c = resolver.query(CONTENT_URI, null, where, new String[]{Utils.getLoginUserId(), planId}, null);
			c.moveToFirst();
			if(c.getCount()>0){
				result.setEndDate(c.getString(c.getColumnIndex(ENDDATE)));
				result.setEndTime(c.getString(c.getColumnIndex(ENDTIME)));
				result.setPlanId(c.getString(c.getColumnIndex(PLANID)));
				result.setStartDate(c.getString(c.getColumnIndex(STARTDATE)));
				result.setStartTime(c.getString(c.getColumnIndex(STARTTIME)));
				result.setStatus(c.getInt(c.getColumnIndex(STATUS)));
				result.setTitle(c.getString(c.getColumnIndex(TITLE)));
			}
			c.close();
		}catch(Exception e){
			logger.e(e);
		}
		return result;
	}
	
	
}
