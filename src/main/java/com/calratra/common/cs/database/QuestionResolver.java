/*
 * Keeps questions in the question table, scoped to the logged-in user from Utils.getLoginUserId
 * and grouped by paper. saveUpload writes one question tagged with a paper id and title.
 * queryAllQuestion reads a paper's questions back in sequence order, queryAllPaper lists paper
 * columns from the user's rows, and deleteMessageById removes one question from one paper. Every
 * query and delete reads the user id at call time, so rows written under one login are not matched
 * under another. Each method logs exceptions and returns a default value instead of throwing.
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

public class QuestionResolver {

	public static final String TB_NAME = "question";

	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ "com.calratra.common.content.provider.com.calratra.edu.haitian2" + "/" + TB_NAME);

	// 用户名
	private static final String USER_ID = "userId";

	// 题目编号
	private static final String QUESTION_ID = "_id";

	// 题目序号
	private static final String QUESTION_SEQUENCE = "queSequence";

	// 题目选项数
	private static final String ANSWER_COUNT = "count";

	// 题目内容
	private static final String QUESTION_TITLE = "queTitle";

	// 选项
	private static final String QUESTION_ITEM = "queItem";

	// 题目的类型
	private static final String QUESTION_TYPE = "queType";

	// 答案
	private static final String QUESTION_ANSWER = "queAnswer";

	// 解析
	private static final String QUESTION_ANLYSE = "queAnlyse";

	// 考试试卷的Id
	private static final String PAPER_ID = "paperId";

	// 考试试卷的标题
	private static final String PAPER_TITLE = "paperTitle";

	// 考试试卷的题目类型
	private static final String PAPER_TYPE = "paperType";

	/**
	 * 创建实体的SQL语句
	 * 
	 * create table IF NOT EXISTS question ( _id integer primary key, userId
	 * text, queSequence integer, count integer, queTitle text, queItem text,
	 * queType integer, queAnswer text, queAnlyse text, paperId text, paperTitle
	 * text, paperType integer );
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME)
			.append("( ").append(QUESTION_ID).append(" integer primary key,")
			.append(USER_ID).append(" text, ").append(QUESTION_SEQUENCE)
			.append(" integer, ").append(ANSWER_COUNT).append(" integer, ")
			.append(QUESTION_TITLE).append(" text, ").append(QUESTION_ITEM)
			.append(" text, ").append(QUESTION_TYPE).append(" integer, ")
			.append(QUESTION_ANSWER).append(" text, ").append(QUESTION_ANLYSE)
			.append(" text, ").append(PAPER_ID).append(" text, ")
			.append(PAPER_TITLE).append(" text, ").append(PAPER_TYPE)
			.append(" integer );");

	private ContentResolver resolver = null;

	public QuestionResolver(Context cxt) {
		resolver = cxt.getContentResolver();
	}

	/**
	 * A later put on the same key replaces the earlier one, so the paperId and paperTitle
	 * arguments override the paper id and title carried by the question itself. The user id comes
	 * from the current login, not from the question.
	 */
	public static ContentValues questionToContentValues(TestQuestion question,
			String paperId, String paperTitle) {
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
		initValues.put(PAPER_ID, paperId);
		initValues.put(PAPER_TITLE, paperTitle);
		return initValues;
	}

	/**
	 * Returns the row Uri given by the provider, or null when the insert throws.
	 */
	public Uri saveUpload(TestQuestion item, String paperId, String paperTitle) {
		Uri id = null;
		try {
			id = resolver.insert(CONTENT_URI,
					questionToContentValues(item, paperId, paperTitle));
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}

	public List<TestQuestion> queryAllQuestion(String paperId) {
		List<TestQuestion> list = new ArrayList<TestQuestion>();
		try {
			// A null projection returns every column, so each field below is located by name
			// through getColumnIndex rather than by position. Rows come back sorted by queSequence
			// ascending.
			Cursor cursor = resolver.query(CONTENT_URI, null, USER_ID
					+ " = ? and " + PAPER_ID + " = ?", new String[] {
					Utils.getLoginUserId(), paperId }, QUESTION_SEQUENCE);
			// The do-while runs only when the count is positive, because on an empty cursor the
			// first read would fail. move(1) steps one row and the loop ends once the cursor
			// passes the last row; three rows give three items, after which isAfterLast is true.
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				do {
					TestQuestion index = new TestQuestion();
					index.setUserId(cursor.getString(cursor
							.getColumnIndex(USER_ID)));
					index.setPaperId(cursor.getString(cursor
							.getColumnIndex(PAPER_ID)));
					index.setPaperTitle(cursor.getString(cursor
							.getColumnIndex(PAPER_TITLE)));
					index.setPaperType(cursor.getInt(cursor
							.getColumnIndex(PAPER_TYPE)));
					index.setQueID(cursor.getString(cursor
							.getColumnIndex(QUESTION_ID)));
					index.setQueSequence(cursor.getInt(cursor
							.getColumnIndex(QUESTION_SEQUENCE)));
					index.setQueTitle(cursor.getString(cursor
							.getColumnIndex(QUESTION_TITLE)));
					index.setQueType(cursor.getInt(cursor
							.getColumnIndex(QUESTION_TYPE)));
					index.setQueAnswer(cursor.getString(cursor
							.getColumnIndex(QUESTION_ANSWER)));
					index.setQueAnlyse(cursor.getString(cursor
							.getColumnIndex(QUESTION_ANLYSE)));
					index.setQueItem(cursor.getString(cursor
							.getColumnIndex(QUESTION_ITEM)));
					index.setOptionCount(cursor.getInt(cursor
							.getColumnIndex(ANSWER_COUNT)));
					// Every question returned here is flagged as collected.
					index.setCollect(true);
					list.add(index);
					cursor.move(1);
				} while (!cursor.isAfterLast());
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return list;
	}

	/**
	 * Paper id, question id and current user must all match. The result is the provider's count of
	 * deleted rows, or 0 when the call throws.
	 */
	public int deleteMessageById(String paperId,String queId) {
		int i = 0;
		try {
			String[] args = new String[3];
			args[0] = paperId;
			args[1] = queId;
			args[2] = Utils.getLoginUserId();
			i = resolver
					.delete(CONTENT_URI, PAPER_ID + " =? and " + QUESTION_ID + " =? and " + USER_ID
							+ " =?", args);
		} catch (Exception e) {
			logger.e(e);
		}
		return i;
	}

	/**
	 * 查询所有的收藏题
	 * 
	 * @return
	 */
	public List<TestPaper> queryAllPaper() {
		List<TestPaper> list = new ArrayList<TestPaper>();
		TestPaper testPaper;
		try {
			String[] args = new String[3];
			args[0] = PAPER_ID;
			args[1] = PAPER_TITLE;
			args[2] = PAPER_TYPE;
			// Only the three paper columns are projected, the current user id is placed straight
			// into the selection text, and results are ordered by paperId descending.
			Cursor cursor = resolver.query(CONTENT_URI, args, USER_ID + "= '"
					+ Utils.getLoginUserId() + "'", new String[] { PAPER_ID },
					PAPER_ID + " desc");
			cursor.moveToFirst();
			// Same walk as queryAllQuestion: the loop runs only for a positive count and stops
			// once the cursor moves past the last row.
			if (cursor.getCount() > 0) {
				do {
					testPaper = new TestPaper();
					testPaper.setTestPaperId(cursor.getString(cursor
							.getColumnIndex(PAPER_ID)));
					testPaper.setTestPaperTitle(cursor.getString(cursor
							.getColumnIndex(PAPER_TITLE)));
					testPaper.setTestPaperType(cursor.getInt(cursor
							.getColumnIndex(PAPER_TYPE)));
					list.add(testPaper);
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
