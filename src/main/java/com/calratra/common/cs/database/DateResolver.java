/*
 * Stores and reads per-user rows that link a day string to a plan id and an integer hash, going
 * through a ContentResolver to the provider behind CONTENT_URI. Every write, delete and query
 * scopes rows to the id from Utils.getLoginUserId() at call time, so rows belong to whichever user
 * is logged in then. Inserts and deletes run one at a time or batched with applyBatch. Exceptions
 * are logged and swallowed, so callers get no error signal. Queries map cursor rows back to
 * DateInfo, leaving out userid and _id.
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.DateInfo;
import com.calratra.common.cs.model.StudyPlan;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库表Date 相关操作类
 */
public class DateResolver {
	/**
	 * Used both in the CONTENT_URI path and in SQL_NAME, so renaming it changes both the URI and
	 * the created table.
	 */
	public static String TB_NAME = "date";					// 表名称

	/**
	 * The authority part of this URI is the same string passed to applyBatch below, and the two
	 * must stay equal.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/" + TB_NAME);	// 内容提供者
	
	// --------------------------------------------DB-----------------------------------------------------------------------------
	private static final String USERID  = "userid";					// 用户id
	private static final String DATEDAY = "dateday";				// 日期
	private static final String PLANID  = "planid";					// 计划ID
	private static final String DATEHASH = "datehash";				// 当天日程安排的Hash
	/**
	 * Autoincrement key; queryDateInfoFirst sorts on it descending, so the largest id counts as
	 * the newest row.
	 */
	private static final String ID = "_id";							// ID
	// --------------------------------------------DB-----------------------------------------------------------------------------
	
	// Date表的SQL语句
	public static final StringBuffer	SQL_NAME  = new StringBuffer()
					.append("CREATE TABLE IF NOT EXISTS ")
					.append(TB_NAME).append("( ")
					.append(USERID).append(" text,")
					.append(DATEDAY).append(" text, ")
					.append(PLANID).append(" text, ")
					.append(DATEHASH).append(" integer, ")
					.append(ID).append(" integer primary key autoincrement);")
					;
	
	private ContentResolver resolver = null;	// 解析器

	// 构造函数
	public DateResolver(Context cxt){
		this.resolver = cxt.getContentResolver();
	}
	
	/**
	 * 转换函数 DateInfo->ContentValues
	 * @param 	info
	 * @return
	 */
	private static ContentValues dateInfoToContentValues(DateInfo info){
		ContentValues initValues = new ContentValues();
		// userid comes from the current login, not from info, so the same DateInfo saved under two
		// logins gives two separate rows.
		initValues.put(USERID,  Utils.getLoginUserId());
		initValues.put(DATEDAY, info.getDateDay());
		initValues.put(PLANID, info.getPlanId());
		initValues.put(DATEHASH, info.getDateHash());
		
		return initValues;
	}
	
	/**
	 * 批量保存
	 * @param 	list 日期列表
	 */
	public void saveDateInfos(List<DateInfo> list){
		// A null or empty list returns without calling the provider.
		if (list == null || list.size() == 0){
			return;
		}
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation saveTmp = null;
		
		for (DateInfo dateInfo : list) {
			// Null entries are skipped; a list holding only nulls still calls applyBatch with an
			// empty operation list.
			if (dateInfo != null) {
				saveTmp = ContentProviderOperation.newInsert(CONTENT_URI).withValues(dateInfoToContentValues(dateInfo)).build();
				operations.add(saveTmp);
			}
		}
		
		try {
			// Any exception from the batch is logged and the method returns normally.
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", operations);
		} catch (Exception e) {
			logger.e(e);
		}
	}
	
	/**
	 * 保存单个
	 * @param 	info
	 */
	public void saveDateInfo(DateInfo info){
		try {
			resolver.insert(CONTENT_URI, dateInfoToContentValues(info));
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * Delete By Date
	 * @param date
	 */
	public void deleteDateInfoForDay(String date){
		try {
			// The day is matched as an exact string, so it must use the same format it was saved
			// with.
			String where =  USERID  + " = ? and "
					      + DATEDAY + " = ?";
			resolver.delete(CONTENT_URI, where,
					new String[]{String.valueOf(Utils.getLoginUserId()), String.valueOf(date)});
		} catch (Exception e) {
			logger.e(e);
		}
	}
	
	/**
	 * Delete By PlanID
	 * @param planId
	 */
	public void deleteDateInfoForPlan(String planId){
		try {
			String where =  USERID  + " = ? and "
					      + PLANID  + " = ?";
			resolver.delete(CONTENT_URI, where,
					new String[]{String.valueOf(Utils.getLoginUserId()), String.valueOf(planId)});
		} catch (Exception e) {
			logger.e(e);
		}
	}
	
	/**
	 * 批量删除
	 * @param 	list
	 */
	public void deleteDateInfoForPlans(List<StudyPlan> list){
		if (list == null || list.size() == 0){
			return;
		}
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation deleteTmp = null;
		
		for (StudyPlan studyPlan : list) {
			if (studyPlan != null) {
				// One delete per plan, matching the plan id and the current user; a repeated plan
				// just adds a delete that removes nothing.
				deleteTmp = ContentProviderOperation.newDelete(CONTENT_URI)
								.withSelection(PLANID + " = ? and "
										+ USERID + " = ?",
										new String[]{String.valueOf(studyPlan.getPlanId()), String.valueOf(Utils.getLoginUserId())}).build();
				operations.add(deleteTmp);
			}
		}
		
		try {
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", operations);
		} catch (Exception e) {
			logger.e(e);
		}
	}
	
	public List<DateInfo> queryDateInfo(String start, String end){
		List<DateInfo> result = new ArrayList<DateInfo>();
		DateInfo info = null;
		Cursor c = null;
		
		try {
			// Both bounds are inclusive and compare text, so the order is lexical: with start "01"
			// and end "10", "05" matches but "5" does not, since "5" sorts after "10".
			String where = USERID + " = ? and "
						   + DATEDAY + " >= ? and "+ DATEDAY + " <= ?";
			logger.e(where);
			String[] selectionArgs = new String[]{String.valueOf(Utils.getLoginUserId()), String.valueOf(start), String.valueOf(end)};
			c = resolver.query(CONTENT_URI, null, where, 
									  selectionArgs, DATEDAY + " asc");
			// The cursor is moved to the first row before the count check, and the do-while reads
			// each row until it passes the last one.
			c.moveToFirst();
			if (c.getCount() > 0){
				do{
					info = new DateInfo();
					info.setDateDay(c.getString(c.getColumnIndex(DATEDAY)));
					info.setPlanId(c.getString(c.getColumnIndex(PLANID)));
					info.setDateHash(c.getInt(c.getColumnIndex(DATEHASH)));
					result.add(info);
					c.moveToNext();
				}while(!c.isAfterLast());
			}
		} catch (Exception e) {
			logger.e(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		// Returns an empty list when no rows match or the query fails.
		return result;
	}
	/**
	 * 查询最新的一条数据
	 * @return
	 */
	public DateInfo queryDateInfoFirst(){
		// Created before the query, so with no rows or on failure an empty DateInfo is returned
		// rather than null.
		DateInfo info = new DateInfo();
		Cursor c = null;
		
		try {
			String where = USERID + " = ?";
			logger.e(where);
			c = resolver.query(CONTENT_URI, null, where, 
									  new String[]{String.valueOf(Utils.getLoginUserId())}, ID + " desc");
			c.moveToFirst();
			if (c.getCount() > 0){
				info.setDateDay(c.getString(c.getColumnIndex(DATEDAY)));
				info.setPlanId(c.getString(c.getColumnIndex(PLANID)));
				info.setDateHash(c.getInt(c.getColumnIndex(DATEHASH)));
			}
		} catch (Exception e) {
			logger.e(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return info;
	}
}
