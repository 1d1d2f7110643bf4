/*
 * Works like a per-user note store over the opennote table, reached through the shared content
 * provider, with the same column set as the note table. Inserts take their accountId from the
 * current login, and the queries, single delete and update filter on it. noteToContentValues feeds
 * both saveNotes overloads, and queryAllNotes rebuilds Note objects from rows. Most methods
 * swallow and log any exception, returning null, an empty list or 0 instead.
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.Note;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

public class OpenNoteResolver {

	/**
	 * Used both as the table name in SQL_NAME and as the final segment of CONTENT_URI.
	 */
	public static final String TB_NAME = "opennote";

	private static final String NOTEID = "_id";

	private static final String VIDEOID = "videoId";

	private static final String NOTETEXT = "noteText";

	private static final String NOTEPICURL = "notePicUrl";

	private static final String PERMISSION = "permission";

	private static final String ACCOUNTID = "accountId";

	private static final String CREATETIME = "createTime";

	private static final String SORTRANK = "sortrank";

	private static final String UPDATETIME = "updateTime";

	private static final String NOTELOCALPIC = "notelocalpic";

	private static final String OPERTYPE = "operType";

	/**
	 * Its authority must equal the literal given to applyBatch below, or batch operations would
	 * target a different provider.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/" + TB_NAME);
	/**
	 * Columns match the note table exactly: text _id primary key, integer permission and sortrank,
	 * and all the rest text.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME)
			.append("( ").append(NOTEID).append(" text primary key, ")
			.append(VIDEOID).append(" text, ").append(NOTETEXT)
			.append(" text, ").append(NOTEPICURL).append(" text, ")
			.append(PERMISSION).append(" integer, ").append(CREATETIME)
			.append(" text, ").append(SORTRANK).append(" integer, ")
			.append(UPDATETIME).append(" text, ").append(NOTELOCALPIC)
			.append(" text, ")
			.append(ACCOUNTID).append(" text, ").append(OPERTYPE).append(" text );");

	/**
	 * Resolved from the constructor's Context and shared by all calls.
	 */
	private ContentResolver resolver = null;

	public OpenNoteResolver(Context cxt) {
		this.resolver = cxt.getContentResolver();
	}

	/**
	 * accountId is taken from Utils.getLoginUserId() instead of the Note, so ownership follows the
	 * login at save time.
	 */
	public ContentValues noteToContentValues(Note note) {
		ContentValues initValues = new ContentValues();
		initValues.put(NOTEID, note.getNoteId());
		initValues.put(VIDEOID, note.getVideoId());
		initValues.put(NOTETEXT, note.getNoteText());
		initValues.put(NOTEPICURL, note.getNotePicUrl());
		initValues.put(PERMISSION, note.getPermission());
		initValues.put(CREATETIME, note.getCreateTime());
		initValues.put(SORTRANK, note.getSortrank());
		initValues.put(UPDATETIME, note.getUpdateTime());
		initValues.put(OPERTYPE,note.getOperType());
		initValues.put(NOTELOCALPIC, note.getNotelocalPic());
		initValues.put(ACCOUNTID, Utils.getLoginUserId());
		return initValues;
	}

	/**
	 * 保存笔记
	 * 
	 * @param note
	 */
	public Uri saveNotes(Note note) {
		Uri uri = null;
		try {
			// If the insert throws, the error is logged and null is returned.
			uri = resolver.insert(CONTENT_URI, noteToContentValues(note));
		} catch (Exception e) {
			logger.e(e);
		}
		return uri;
	}

	/**
	 * 批量保存笔记
	 * 
	 * @param noteArray
	 * @return 始终返回null
	 */
	public Uri saveNotes(List<Note> noteArray) {
		Uri uri = null;
		// Returns straight away for a null or empty list.
		if (noteArray == null || noteArray.size() == 0) {
			return uri;
		}
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (Note note : noteArray) {
			// Null notes are skipped; a list of only nulls still reaches applyBatch as an empty
			// batch.
			if (note == null) {
				continue;
			}
			operations
					.add(ContentProviderOperation
							.newInsert(CONTENT_URI)
							.withValues(noteToContentValues(note))
							.build());
		}
		try {
			// One applyBatch call carries every insert; a failure is logged and not rethrown.
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", operations);
		} catch (Exception e) {
			logger.e(e);
		}
		return uri;
	}


	/**
	 * 查询该视频的笔记
	 * 
	 * @param videoId
	 *            视频id
	 * @return 笔记列表
	 */
	public List<Note> queryAllNotes(String videoId) {
		List<Note> list = new ArrayList<Note>();
		try {
			String account_id = Utils.getLoginUserId();
			// Limits the result to the given video and the logged-in account.
			String selection = VIDEOID + "=? and " + ACCOUNTID
					+ "= ?";
			String[] selectionArgs = new String[] { videoId, account_id };
			Cursor cursor = resolver.query(CONTENT_URI, null, selection, selectionArgs,
					CREATETIME + " DESC");
			// If the query gives a null cursor, this call throws and the empty list is returned.
			// Otherwise the count check keeps an empty cursor out of the loop.
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				do {
					Note note = new Note();
					note.setCreateTime(cursor.getString(cursor
							.getColumnIndex(CREATETIME)));
					note.setNotelocalPic(cursor.getString(cursor.getColumnIndex(NOTELOCALPIC)));
					note.setNotePicUrl(cursor.getString(cursor.getColumnIndex(NOTEPICURL)));
					note.setNoteText(cursor.getString(cursor.getColumnIndex(NOTETEXT)));
					note.setOperType(cursor.getString(cursor.getColumnIndex(OPERTYPE)));
					note.setPermission(cursor.getInt(cursor.getColumnIndex(PERMISSION)));
					note.setSortrank(cursor.getInt(cursor.getColumnIndex(SORTRANK)));
					note.setUpdateTime(cursor.getString(cursor.getColumnIndex(UPDATETIME)));
					note.setVideoId(cursor.getString(cursor.getColumnIndex(VIDEOID)));
					note.setNoteId(cursor.getString(cursor.getColumnIndex(NOTEID)));
					list.add(note);
					// Steps one row forward; the loop ends after the last row, running once per
					// row.
					cursor.move(1);
				} while (!cursor.isAfterLast());
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return list;
	}

	public int queryMaxRank(String videoId) {
		int max = 0;
		try {
			// Aggregate projection: the cursor returns a single row whose column 0 is
			// max(sortrank).
			String[] rankArray = new String[] { "max(" + SORTRANK + ") as max" };
			// Counts only the current account's rows for this video with operType '1'.
			String selection = ACCOUNTID + " = ? and "+OPERTYPE+" = '1' "+" and "+VIDEOID+" =  ?";
			String[] selectionArgs = new String[] { Utils.getLoginUserId(), videoId };
			Cursor cursor = resolver.query(CONTENT_URI, rankArray, selection,
					selectionArgs, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				// With matching ranks 4 and 9, this reads 9.
				max = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		// 如果没有排名信息，就直接设置为int型最大数
		if (max == 0) {
			// A real maximum of 0 or a query that threw also yields Integer.MAX_VALUE.
			max = Integer.MAX_VALUE;
		}
		return max;
	}
	
	
	public String queryMaxTime(String videoId) {
		String max = null;
		try {
			// Same single-row aggregate and filters as queryMaxRank, applied to updateTime; the
			// result stays null when the query throws.
			String[] rankArray = new String[] { "max(" + UPDATETIME + ") as max" };
			String selection = ACCOUNTID + " = ? and "+OPERTYPE+" = 1 "+" and "+VIDEOID+" =  ?";
			String[] selectionArgs = new String[] { Utils.getLoginUserId(), videoId };
			Cursor cursor = resolver.query(CONTENT_URI, rankArray, selection,
					selectionArgs, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				max = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return max;
	}

	/**
	 * 根据noteid删除笔记，
	 * 
	 * @param noteId
	 *            笔记id
	 * @return int
	 */
	public int deleteByNoteId(String noteId) {
		int count = 0;
		try {
			// Argument order is note id, then account; a note owned by another account is not
			// deleted and 0 comes back.
			String[] selectionArgs = new String[] { noteId, Utils.getLoginUserId() };
			count = resolver.delete(CONTENT_URI, NOTEID + "=? and "
					+ ACCOUNTID + " = ?", selectionArgs);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 批量删除笔记
	 * 
	 * @param ids
	 *            笔记id列表
	 * @return 列表非空时返回true，否则返回false
	 */
	public boolean deleteByIds(List<String> ids) {
		boolean result = false;
		if (ids == null || ids.size() == 0) {
			return result;
		}
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (String id : ids) {
			if (id == null) {
				continue;
			}
			// Matches on _id only; no account condition is added, unlike deleteByNoteId.
			operations.add(ContentProviderOperation.newDelete(CONTENT_URI)
					.withSelection(NOTEID + " = ?", new String[] { id })
					.build());
		}
		try {
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", operations);
		} catch (Exception e) {
			logger.e(e);
		}
		// Becomes true whenever a non-empty list was given, whether or not applyBatch threw.
		result = true;
		return result;
	}
	
	/**
	 * 根据noteid更新笔记，
	 * 
	 * @param note
	 *            笔记
	 * @return int
	 */
	public int updateNote(Note note) {
		int count = 0;
		try {
			ContentValues values = new ContentValues();
			// Only permission and noteText change; the other columns are left as stored.
			values.put(PERMISSION, note.getPermission());
			values.put(NOTETEXT, note.getNoteText());
			String whereClause = ACCOUNTID+"=? and " + NOTEID +"=?";
			logger.e("noteid = "+note.getNoteId());
			// Account first, then note id, matching the where clause; returns 0 when nothing
			// matches.
			String[] whereArgs = new String[] { Utils.getLoginUserId(),note.getNoteId()};
			count = resolver.update(CONTENT_URI, values, whereClause, whereArgs);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

}
