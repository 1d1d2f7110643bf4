/*
 * Keeps wrongly answered test questions in the question_wrong table behind a content provider and
 * reads them back per paper. questionToContentValues turns a TestQuestion plus a paper id and
 * title into a row stamped with the current login's id, and saveUpload inserts it.
 * queryAllQuestion and deleteMessageById work on rows of that same login, while queryAllPaper
 * lists the paper fields of its rows. Each method that reaches the provider catches and logs
 * exceptions, then returns null, 0 or an empty list.
 */
package com.calratra.common.cs.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.TestPaper;
import com.calratra.common.cs.model.TestQuestion;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

public class WrongQuestionResolver {
	
	private static final String QUESTION_ID = "_id";//试题ID
	
	private static final String ANSWER_COUNT = "count";//选项个数
	
	private static final String QUESTION_TITLE = "queTitle";//试题题面	
	
	private static final String QUESTION_ITEM = "queItem";//试题子项	
	
	private static final String QUESTION_TYPE = "queType";//试题作答类型
	
	private static final String QUESTION_ANSWER = "queAnswer";//试题答案
	
	private static final String QUESTION_ANLYSE = "queAnlyse";//试题解析
	
	private static final String PAPER_ID = "paperId";//试卷ID
	
	private static final String PAPER_TITLE = "paperTitle";//试卷名称
	
	private static final String PAPER_TYPE = "paperType";//试卷类型
	
	private static final String QUESTION_SEQUENCE = "queSequence";//习题序号
	
	private static final String USER_ID = "userId";//账号ID
	
	public static final String TB_NAME = "question_wrong";
	public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/question_wrong");

	/**
	 * CREATE TABLE statement with the question id as the integer primary key; IF NOT EXISTS leaves
	 * an existing table and its columns as they are.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME)
			.append("( ").append(QUESTION_ID).append(" integer primary key,")
			.append(USER_ID).append(" text, ")
			.append(QUESTION_SEQUENCE).append(" integer, ")
			.append(ANSWER_COUNT).append(" integer, ")
			.append(QUESTION_TITLE).append(" text, ")
			.append(QUESTION_ITEM).append(" text, ")
			.append(QUESTION_TYPE).append(" integer, ")
			.append(QUESTION_ANSWER).append(" text, ")
			.append(QUESTION_ANLYSE).append(" text, ")
			.append(PAPER_ID).append(" text, ")
			.append(PAPER_TITLE).append(" text, ")
			.append(PAPER_TYPE).append(" integer );");

	/**
	 * Set once by the constructor and used by every instance method.
	 */
	private ContentResolver resolver = null;
	
	public WrongQuestionResolver(Context cxt) {
		resolver = cxt.getContentResolver();
	}
	
	/**
	 * userId is filled from the login at call time, which is what the user filters in the read and
	 * delete methods match.
	 */
	public static ContentValues questionToContentValues(TestQuestion question,	String paperId, String paperTitle) {
		ContentValues initValues = new ContentValues();
		initValues.put(USER_ID, Utils.getLoginUserId());
		initValues.put(QUESTION_ID, question.getQueID());
		initValues.put(QUESTION_TITLE, question.getQueTitle());
		initValues.put(QUESTION_ITEM, question.getQueItem());
		initValues.put(QUESTION_TYPE, question.getQueType());
		initValues.put(QUESTION_ANSWER, question.getQueAnswer());
		initValues.put(QUESTION_ANLYSE, question.getQueAnlyse());

		initValues.put(PAPER_ID, question.getPaperId());
		initValues.put(PAPER_TITLE, question.getPaperTitle());
		initValues.put(PAPER_TYPE, question.getPaperType());
		initValues.put(QUESTION_SEQUENCE, question.getQueSequence());
		initValues.put(ANSWER_COUNT, question.getOptionCount());
		// ContentValues keeps only the last value put under a key, so these two puts replace the
		// paperId and paperTitle taken from the question above. The method arguments are what end
		// up stored.
		initValues.put(PAPER_ID, paperId);
		initValues.put(PAPER_TITLE, paperTitle);
	
		return initValues;
	}

	/**
	 * 保存一道错题
	 * @param item
	 * @return
	 */
	public Uri saveUpload(TestQuestion item, String paperId, String paperTitle) {
		Uri id = null;
		try {
			// Returns the provider's Uri for the new row, or null when an exception was logged.
			id = resolver.insert(CONTENT_URI, questionToContentValues(item, paperId, paperTitle));
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}
	
	/**
	 * 查询试卷下的全部错题
	 * @return
	 */
	public List<TestQuestion> queryAllQuestion(String paperId){
		// Loads this login's wrong questions for one paper, ordered by queSequence. With a null
		// projection every column comes back, so each field is read by name through getColumnIndex
		// rather than by position.
		List<TestQuestion> questions = new ArrayList<TestQuestion>();
		try{
			Cursor cursor = resolver.query(CONTENT_URI, null, USER_ID + " = ? and " + PAPER_ID +" = ?", new String[]{String.valueOf(Utils.getLoginUserId()), String.valueOf(paperId)}, QUESTION_SEQUENCE);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				do {
					TestQuestion question = new TestQuestion();
					question.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
					question.setPaperId(cursor.getString(cursor.getColumnIndex(PAPER_ID)));
					question.setPaperTitle(cursor.getString(cursor.getColumnIndex(PAPER_TITLE)));
					question.setPaperType(cursor.getInt(cursor.getColumnIndex(PAPER_TYPE)));
					question.setQueID(cursor.getString(cursor.getColumnIndex(QUESTION_ID)));
					question.setQueSequence(cursor.getInt(cursor.getColumnIndex(QUESTION_SEQUENCE)));
					question.setQueTitle(cursor.getString(cursor.getColumnIndex(QUESTION_TITLE)));
					question.setQueType(cursor.getInt(cursor.getColumnIndex(QUESTION_TYPE)));
					question.setQueAnswer(cursor.getString(cursor.getColumnIndex(QUESTION_ANSWER)));
					question.setQueAnlyse(cursor.getString(cursor.getColumnIndex(QUESTION_ANLYSE)));
					question.setQueItem(cursor.getString(cursor.getColumnIndex(QUESTION_ITEM)));
					question.setOptionCount(cursor.getInt(cursor.getColumnIndex(ANSWER_COUNT)));
					// Every question loaded from this table is marked as collected.
					question.setCollect(true);
					questions.add(question);
					// Steps one row at a time; the earlier getCount check keeps an empty cursor
					// out of the loop.
					cursor.move(1);
				} while (!cursor.isAfterLast());
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return questions;		
	}
	
	/**
	 * 删除一道错题
	 * @param paperId
	 * @param queId
	 * @return
	 */
	public int deleteMessageById(String paperId, String queId) {
		// Removes the row matching paper id, question id and the current login. Returns the row
		// count the provider reports, or 0 when an exception was logged.
		int rowsDeleted = 0;
		try {
			String where = PAPER_ID + " =? and " + QUESTION_ID + " =? and " + USER_ID + " =?";
			String[] whereArgs = {paperId, queId, Utils.getLoginUserId()};
			rowsDeleted = resolver.delete(CONTENT_URI,where,whereArgs);
		} catch (Exception e) {
			logger.e(e);
		}
		return rowsDeleted;
	}
	
	/**
	 * 查询全部试卷
	 * @return
	 */
	public List<TestPaper> queryAllPaper(){
		// Builds one TestPaper per returned row from the three paper columns, ordered by paperId
		// descending; the list comes back empty on no rows or a logged exception.
		List<TestPaper> list = new ArrayList<TestPaper>();
		try{
			Cursor cursor = resolver.query(CONTENT_URI, new String[]{PAPER_ID, PAPER_TITLE, PAPER_TYPE}, USER_ID + "= '" + Utils.getLoginUserId() + "'", new String[]{PAPER_ID}, PAPER_ID + " desc");
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				do {
					TestPaper paper = new TestPaper();
					paper.setTestPaperId(cursor.getString(cursor.getColumnIndex(PAPER_ID)));
					paper.setTestPaperTitle(cursor.getString(cursor.getColumnIndex(PAPER_TITLE)));
					paper.setTestPaperType(cursor.getInt(cursor.getColumnIndex(PAPER_TYPE)));
					list.add(paper);
					cursor.move(1);
				} while (!cursor.isAfterLast());
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return list;		
	}
}
