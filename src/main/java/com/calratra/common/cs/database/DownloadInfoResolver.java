/*
 * Stores per-part video download records through a content provider and tags every inserted row
 * with the logged-in user's id; the reads, updates and deletes here filter on that id. Rows are
 * inserted one at a time or in batches after downloadInfoToContentValues maps a DownloadInfo to
 * columns, keyed by the hash code of the part's URL. Later per-part updates (state, completed
 * size, file size, local path) find the row by that hash plus the user id, while group-level calls
 * act on every part sharing a groupId. Queries rebuild DownloadInfo objects either per part for
 * one group or as summed totals per listing row. Most methods catch and log exceptions, returning
 * null, zero, false or an empty list instead.
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.util.Pair;

import com.calratra.common.Util;
import com.calratra.common.cs.download.DownloadInfo;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadInfoResolver {
	public static String TB_NAME = "downloadinfo";
	public final static String GROUP_ID = "groupId";
	public final static String USER_ID = "userId";
	/**
	 * State codes kept in the states column; inserts only ever write INIT or FINISH, while
	 * updataStates(int, int) can write any code the caller passes.
	 */
	public final static int INIT = 1;
	public final static int DOWNLOADING = 2;
	public final static int PAUSE = 3;
	public final static int FINISH = 4;
	public final static int USER_PAUSE = 6;
	public final static int ERROR = -100;
	public final static int IS_EXIST = -1;
	public final static int NO_EXIST = -2;
	public final static String THREAD_ID = "threadId";
	public final static String START_POS = "startPos";
	public final static String END_POS = "endPos";
	public final static String STATES = "states";
	public final static String FILE_SIZE = "filesize";
	public final static String URL = "url";
	public final static String COMPELETE_SIZE = "compeleteSize";
	public final static String LOCAL_URL = "localurl";
	public final static String _ID = "_id";
	public final static String CREATE_TIME = "ctreatetime";
	public final static String VIDEONAME = "videoname";
	public final static String VIDEOTYPE = "videotype";
	public final static String HTMLURL = "htmlurl";
	public final static String PICURL = "picurl";
	public final static String UPDATETIME = "updatetime";
	public final static String ERROR_FLAG = "error_flag";

	public final static int ONEM = 5;

	/**
	 * Obtained once from the constructor's Context and shared by every instance method for all
	 * provider calls.
	 */
	private ContentResolver resolver = null;

	/**
	 * Values of the error_flag column: each insert writes FLAG_SUCCEED, and updataErrorStates and
	 * updataResetErrorStates switch a whole group between the two.
	 */
	public static final int FLAG_SUCCEED = 100;
	public static final int FLAG_FAILURE = -100;

	public DownloadInfoResolver(Context cxt) {
		resolver = cxt.getContentResolver();

	}

	/**
	 * The authority in this URI is also passed as a literal to applyBatch in saveFinish and
	 * saveInfos, so the two strings must stay identical.
	 */
	public final static Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/"
			+ TB_NAME);
	/**
	 * Table schema whose column names are the string constants above; _id is the integer primary
	 * key and receives the URL hash code.
	 */
	public final static StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME)
			.append("( ").append(GROUP_ID).append(" integer,")
			.append(USER_ID).append(" text, ")
			.append(THREAD_ID).append(" text, ")
			.append(START_POS).append(" text, ").append(END_POS)
			.append(" text, ").append(STATES).append(" integer, ")
			.append(FILE_SIZE).append(" integer, ").append(COMPELETE_SIZE)
			.append(" text, ").append(LOCAL_URL).append(" text, ")
			.append(CREATE_TIME).append(" date, ").append(URL)
			.append(" text, ").append(VIDEONAME).append(" text, ")
			.append(VIDEOTYPE).append(" integer, ")
			.append(HTMLURL).append(" text, ").append(PICURL)
			.append(" text, ").append(ERROR_FLAG).append(" integer, ")
			.append(UPDATETIME).append(" text, ").append(_ID)
			.append(" integer primary key );");

	public Uri saveUpload(DownloadInfo item) {
		Uri uri = null;
		try {
			// A null URL in the item makes downloadInfoToContentValues throw; here that is caught
			// and logged, and null is returned.
			ContentValues cv = downloadInfoToContentValues(item);
			// Returns the row URI reported by the provider, or null when the insert threw.
			uri = resolver.insert(CONTENT_URI, cv);
		} catch (Exception e) {
			logger.e(e);
		}
		return uri;
	}

	/**
	 * 设置整个video下载完成
	 */
	public Uri saveFinish(IVideo video, List<String> urls) {
		Uri uri = null;
		// Writes only when the user has no rows yet for this video, so calling it twice does not
		// duplicate parts.
		if (!isHasInfors(video.getVideoId())) {
			try {
				List<DownloadInfo> saveInfos = new ArrayList<DownloadInfo>();

				for (String string : urls) {
					DownloadInfo downloadInfo = new DownloadInfo();
					downloadInfo.setGroupId(video.getVideoId());
					// Setting both sizes to 100 makes queryAllDownloadInfo(true) treat the part as
					// complete: 100 >= 100 and 100 > 0.
					downloadInfo.setCompeleteSize(100);
					downloadInfo.setState(FINISH);
					downloadInfo.setPicUrl(video.getPicUrl());
					downloadInfo.setVideoName(video.getVideoTitle());
					downloadInfo.setFileSize(100);
					// Every URL gets thread id 0; the rows still differ because _id comes from
					// each URL's hash.
					downloadInfo.setThreadId(0);
					downloadInfo.setUrl(string);
					downloadInfo.setHtmlUrl(video.getHtmlUrl());
					downloadInfo.setVideoType(video.getCategory());
					saveInfos.add(downloadInfo);
				}
				ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
				for (DownloadInfo item : saveInfos) {
					if (item != null) {
						ContentProviderOperation op = ContentProviderOperation
								.newInsert(CONTENT_URI)
								.withValues(downloadInfoToContentValues(item))
								.build();
						operationList.add(op);

					}
				}
				try {
					// All inserts go to the provider in one batch; a failure is logged and nothing
					// is retried.
					resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", operationList);
				} catch (Exception e) {
					logger.e(e);
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}

		return uri;
	}

	public Uri saveInfos(List<DownloadInfo> saveInfos) {
		Uri uri = null;
		// Null or empty input returns null without touching the provider.
		if (saveInfos == null || saveInfos.size() == 0)
			return uri;
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		for (DownloadInfo item : saveInfos) {
			// Null entries are skipped, but an item with a null URL throws from
			// downloadInfoToContentValues outside the try below.
			if (item != null) {
				ContentProviderOperation op = ContentProviderOperation
						.newInsert(CONTENT_URI)
						.withValues(downloadInfoToContentValues(item)).build();
				operationList.add(op);

			}
		}
		try {
			resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", operationList);
		} catch (Exception e) {
			logger.e(e);
		}
		return uri;
	}

	/**
	 * Builds the insert values for one part; the owner is always the current login user rather
	 * than anything carried by the item.
	 */
	public static ContentValues downloadInfoToContentValues(DownloadInfo item) {
		ContentValues cv = new ContentValues();
		cv.put(USER_ID, Utils.getLoginUserId());
		cv.put(GROUP_ID, item.getGroupId());
		cv.put(THREAD_ID, item.getThreadId());
		cv.put(START_POS, item.getStartPos());
		cv.put(END_POS, item.getEndPos());
		cv.put(COMPELETE_SIZE, item.getCompeleteSize());
		cv.put(URL, item.getUrl());
		cv.put(FILE_SIZE, item.getFileSize());
		// Every inserted row starts in state INIT unless the item carries FINISH, as set in
		// saveFinish.
		cv.put(STATES, item.getState() == FINISH ? FINISH : INIT);
		cv.put(LOCAL_URL, item.getLocalUrl());

		// The primary key is the URL's String.hashCode; two parts with the same URL get the same
		// _id, and the per-part update methods rely on callers passing this same hash.
		cv.put(_ID, item.getUrl().hashCode());

		// Create time is the insert moment; the listing queries order by this stored value
		// ascending.
		cv.put(CREATE_TIME, Util.dateToString(new Date()));

		cv.put(VIDEONAME, item.getVideoName());
		cv.put(VIDEOTYPE, item.getVideoType());
		cv.put(HTMLURL, item.getHtmlUrl());
		cv.put(PICURL, item.getPicUrl());
		cv.put(UPDATETIME, item.getUpdateTime());
		// Every new row starts without the failure flag.
		cv.put(ERROR_FLAG, FLAG_SUCCEED);
		return cv;
	}

	/**
	 * 更新一条状态
	 * 
	 * @param hashcode
	 * @param state
	 */
	public int updataStates(int hashcode, int state) {
		int count = 0;
		try {
			ContentValues values = new ContentValues();
			values.put(STATES, state);
			// Matches a single part by user and URL hash; the result is the number of rows
			// changed, 0 when nothing matched or the update threw.
			String whereClause = USER_ID + "=? and " + _ID + "=?";
			String url[] = new String[] { Utils.getLoginUserId(), hashcode + "" };
			count = resolver.update(CONTENT_URI, values, whereClause, url);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 更新所有状态为完成
	 * 
	 * @param groupId
	 */
	public int updataStates(String groupId) {
		int count = 0;
		try {
			ContentValues values = new ContentValues();
			// Marks every part of the group FINISH, after which queryStateByVideoId for that group
			// returns true.
			values.put(STATES, FINISH);
			String whereClause = USER_ID + "=? and " + GROUP_ID + "=?";
			String url[] = new String[] { Utils.getLoginUserId(), groupId };
			count = resolver.update(CONTENT_URI, values, whereClause, url);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 更新完成的下载大小
	 * 
	 * @param completeSize
	 * @param hashcode
	 */
	public int updataInfos(long completeSize, int hashcode) {
		int count = 0;
		try {

			ContentValues values = new ContentValues();
			// Overwrites the completed size with the absolute value passed in; it does not add to
			// the stored one.
			values.put(COMPELETE_SIZE, completeSize);
			String whereClause = USER_ID + "=? and " + _ID + "=?";
			String url[] = new String[] { Utils.getLoginUserId(), hashcode + "" };
			count = resolver.update(CONTENT_URI, values, whereClause, url);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 重置下载大小
	 * 
	 * @param hashcode
	 */
	public int updataCompleteToZero(int hashcode) {
		int count = 0;
		try {

			ContentValues values = new ContentValues();
			// Resets progress for one part while leaving its state, file size and local path
			// unchanged.
			values.put(COMPELETE_SIZE, 0);
			String whereClause = USER_ID + "=? and " + _ID + "=?";
			String url[] = new String[] { Utils.getLoginUserId(), hashcode + "" };
			count = resolver.update(CONTENT_URI, values, whereClause, url);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 更新该group下面的全部错误设置为FLAG_FAILURE
	 * 
	 * @param groupId
	 */
	public int updataErrorStates(String groupId) {
		int count = 0;
		try {

			ContentValues values = new ContentValues();
			// Flags every part of the group, not a single part, as failed.
			values.put(ERROR_FLAG, FLAG_FAILURE);
			String whereClause = USER_ID + "=? and " + GROUP_ID + "=?";
			String url[] = new String[] { Utils.getLoginUserId(), groupId };
			count = resolver.update(CONTENT_URI, values, whereClause, url);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 更新该group下面的全部错误设置为FLAG_SUCCEED
	 * 
	 * @param groupId
	 */
	public int updataResetErrorStates(String groupId) {
		int count = 0;
		try {

			ContentValues values = new ContentValues();
			// Clears the failure flag for every part in the group, undoing updataErrorStates.
			values.put(ERROR_FLAG, FLAG_SUCCEED);
			String whereClause = USER_ID + "=? and " + GROUP_ID + "=?";
			String url[] = new String[] { Utils.getLoginUserId(), groupId };
			count = resolver.update(CONTENT_URI, values, whereClause, url);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 更新URL
	 * 
	 * @param hascode
	 * @param filename
	 */
	public int updateLocalUrlByUrl(int hascode, String filename) {
		int count = 0;
		try {
			ContentValues values = new ContentValues();
			// Stores the local file path for the part whose URL hash matches.
			values.put(LOCAL_URL, filename);
			String whereClause = USER_ID + "=? and " + _ID + "=?";
			String url[] = new String[] { Utils.getLoginUserId(), hascode + "" };
			count = resolver.update(CONTENT_URI, values, whereClause, url);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 更新文件大小
	 * 
	 * @param filesize
	 * @param hashcode
	 */
	public int updataFileSize(long filesize, int hashcode) {
		int count = 0;
		try {

			ContentValues values = new ContentValues();
			// Records the total size for one part; queryAllDownloadInfo later sums these across a
			// group.
			values.put(FILE_SIZE, filesize);
			String whereClause = USER_ID + "=? and " + _ID + "=?";
			String url[] = new String[] { Utils.getLoginUserId(), hashcode + "" };
			count = resolver.update(CONTENT_URI, values, whereClause, url);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 删除一个圈子的
	 * 
	 * @param groupId
	 */
	public int deleteMessageById(String groupId) {
		int count = 0;
		try {
			// Argument order here is group id first, then user id, matching the placeholders in
			// this clause.
			String where = GROUP_ID + " =? and " + USER_ID + " =?";
			// Returns how many part rows were removed, or 0 on failure.
			String[] args = new String[] { groupId, Utils.getLoginUserId() };
			count = resolver.delete(CONTENT_URI, where, args);
		} catch (Exception e) {
			logger.e(e);
		}
		return count;
	}

	/**
	 * 删除一个圈子的
	 * 
	 * @param groupId
	 */
	public void delete(String groupId) {
		try {
			// Same filter as deleteMessageById but the deleted count is dropped.
			String where = GROUP_ID + " =? and " + USER_ID + " =?";
			String[] args = new String[] { groupId, Utils.getLoginUserId() };
			resolver.delete(CONTENT_URI, where, args);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * 删除所有的
	 */
	public void deleteAll() {
		try {
			// The user id is inlined as an escaped literal rather than a selection argument;
			// sqlEscapeString quotes it and doubles inner quotes, so ab'c becomes 'ab''c'.
			String where = USER_ID + " = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(Utils.getLoginUserId()));
			resolver.delete(CONTENT_URI, where, null);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	public List<String> queryAllVideoId() {
		List<String> downloadInfolist = new ArrayList<String>();
		Cursor cursor = null;
		try {
			String[] projection = { GROUP_ID };
			// Reads the group id column only, ordered by create time ascending, for the current
			// user.
			cursor = resolver.query(CONTENT_URI, projection, USER_ID + " = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(Utils.getLoginUserId())),
					new String[] { GROUP_ID, null }, CREATE_TIME + " asc");
			// The cursor is positioned before the count is checked; with zero rows the loop is
			// skipped, otherwise each step reads column 0 and moves one row until the cursor
			// passes the last row.
			cursor.moveToFirst();
			int count = cursor.getCount();
			if (count > 0) {
				while (true) {
					String groupId = cursor.getString(0);
					downloadInfolist.add(groupId);
					cursor.move(1);
					if (cursor.isAfterLast())
						break;
				}
			}
		} catch (Exception e) {
			logger.e(e);
		} finally {
			// The cursor is closed on both the success and the failure path, and a close failure
			// is only logged.
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
					
				logger.e(e);
			}

		}
		return downloadInfolist;

	}

	/**
	 * Filters the summed listing rows by whether each row's total completed size has reached its
	 * total file size.
	 */
	public List<DownloadInfo> queryAllDownloadInfo(boolean complete) {
		List<DownloadInfo> downloadInfolist = queryAllDownloadInfo();
		List<DownloadInfo> downloadInfolistFinal = new ArrayList<DownloadInfo>();
		for (DownloadInfo downloadInfo : downloadInfolist) {
			if (complete) {
				// Complete means the summed sizes meet and the size is positive: 300 of 300
				// passes, while 0 of 0 fails because nothing is known yet.
				if (downloadInfo.getCompeleteSize() >= downloadInfo
						.getFileSize() && downloadInfo.getFileSize() > 0)
					downloadInfolistFinal.add(downloadInfo);
			} else {
				// Exact complement of the test above, so every row lands in exactly one of the two
				// lists; 0 of 0 counts as unfinished.
				if (downloadInfo.getCompeleteSize() < downloadInfo
						.getFileSize() || downloadInfo.getFileSize() <= 0)
					downloadInfolistFinal.add(downloadInfo);
			}
		}
		return downloadInfolistFinal;

	}

	public List<DownloadInfo> queryAllDownloadInfo() {
		List<DownloadInfo> downloadInfolist = new ArrayList<DownloadInfo>();
		Cursor cursor = null;
		try {
			// Completed size, file size and state are returned as sums over the rows combined into
			// each result row, so each DownloadInfo carries totals, not one part's values.
			String[] projection = { "sum(" + COMPELETE_SIZE + ") as "
					+ COMPELETE_SIZE, "sum(" + FILE_SIZE + ") as " + FILE_SIZE,
					"sum(" + STATES + ") as " + STATES, GROUP_ID, CREATE_TIME,
					_ID, VIDEONAME, HTMLURL, VIDEOTYPE, PICURL, UPDATETIME,
					ERROR_FLAG };
			cursor = resolver.query(CONTENT_URI, projection, USER_ID + " = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(Utils.getLoginUserId())),
					new String[] { GROUP_ID, null }, CREATE_TIME + " asc");
			cursor.moveToFirst();
			int count = cursor.getCount();
			if (count > 0) {
				while (true) {
					DownloadInfo downloadInfo = new DownloadInfo();
					downloadInfo.setCompeleteSize(cursor.getInt(cursor
							.getColumnIndex(COMPELETE_SIZE)));
					downloadInfo.setGroupId(cursor.getString(cursor
							.getColumnIndex(GROUP_ID)));
					// The state here is a sum of codes, not a single code: two FINISH parts give
					// 8.
					downloadInfo.setState(cursor.getInt(cursor
							.getColumnIndex(STATES)));
					downloadInfo.setFileSize(cursor.getInt(cursor
							.getColumnIndex(FILE_SIZE)));
					// As a bare column next to aggregates, _id comes from whichever source row
					// SQLite picks for that result row.
					downloadInfo.setUrlHashCode(cursor.getInt(cursor
							.getColumnIndex(_ID)));
					downloadInfo.setVideoName(cursor.getString(cursor
							.getColumnIndex(VIDEONAME)));
					downloadInfo.setHtmlUrl(cursor.getString(cursor
							.getColumnIndex(HTMLURL)));
					downloadInfo.setVideoType(cursor.getInt(cursor
							.getColumnIndex(VIDEOTYPE)));
					downloadInfo.setPicUrl(cursor.getString(cursor
							.getColumnIndex(PICURL)));
					
					downloadInfo.setUpdateTime(cursor.getString(cursor
							.getColumnIndex(UPDATETIME)));
					downloadInfo.setErrorFlag(cursor.getInt(cursor
							.getColumnIndex(ERROR_FLAG)));
					downloadInfolist.add(downloadInfo);
					cursor.move(1);
					if (cursor.isAfterLast())
						break;
				}
			}

		} catch (Exception e) {
			logger.e(e);
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
					
				logger.e(e);
			}

		}
		return downloadInfolist;

	}

	/**
	 * 
	 * @param groupId
	 */
	public Pair<List<DownloadInfo>, Boolean> queryDownloadInfoByVideoId(String groupId) {
		List<DownloadInfo> downloadInfolist = new ArrayList<DownloadInfo>();
		boolean userPause = false;
		Cursor cursor = null;
		try {
			// Selects all columns for the user's parts of one group, ordered by thread id
			// ascending.
			cursor = resolver.query(CONTENT_URI, null, USER_ID + " = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(Utils.getLoginUserId()))
					+ " and " + GROUP_ID + " = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(groupId)),
					null, THREAD_ID + " asc");
			cursor.moveToFirst();
			int count = cursor.getCount();
			if (count > 0) {
				while (true) {
					DownloadInfo downloadInfo = new DownloadInfo();
					downloadInfo.setCompeleteSize(cursor.getInt(cursor
							.getColumnIndex(COMPELETE_SIZE)));
					downloadInfo.setEndPos(cursor.getInt(cursor
							.getColumnIndex(END_POS)));
					downloadInfo.setGroupId(cursor.getString(cursor
							.getColumnIndex(GROUP_ID)));
					downloadInfo.setStartPos(cursor.getInt(cursor
							.getColumnIndex(START_POS)));
					downloadInfo.setThreadId(cursor.getInt(cursor
							.getColumnIndex(THREAD_ID)));
					downloadInfo.setUrl(cursor.getString(cursor
							.getColumnIndex(URL)));
					downloadInfo.setState(cursor.getInt(cursor
							.getColumnIndex(STATES)));
					downloadInfo.setFileSize(cursor.getInt(cursor
							.getColumnIndex(FILE_SIZE)));
					downloadInfo.setLocalUrl(cursor.getString(cursor
							.getColumnIndex(LOCAL_URL)));
					downloadInfo.setHtmlUrl(cursor.getString(cursor
							.getColumnIndex(HTMLURL)));
					downloadInfo.setPicUrl(cursor.getString(cursor
							.getColumnIndex(PICURL)));
					downloadInfo.setVideoType(cursor.getInt(cursor
							.getColumnIndex(VIDEOTYPE)));
					downloadInfo.setUpdateTime(cursor.getString(cursor
							.getColumnIndex(UPDATETIME)));
					// One part in USER_PAUSE is enough to report the whole group as paused by the
					// user.
					if (downloadInfo.getState() == USER_PAUSE)
						userPause = true;
					downloadInfolist.add(downloadInfo);
					cursor.move(1);
					if (cursor.isAfterLast())
						break;
				}
			}
			cursor.close();

		}
		catch (Exception e) {
			logger.e(e);
		}
		// On failure the list may be partial or empty and the flag reflects only the rows read so
		// far.
		return new Pair<List<DownloadInfo>, Boolean>(downloadInfolist, userPause);
	}

	/**
	 * 查询下载是否完成
	 * 
	 * @param groupId
	 */
	public boolean queryStateByVideoId(String groupId) {
		boolean isOver = false;
		Cursor cursor = null;
		try {
			String[] projection = { STATES };
			// Counts parts not yet FINISH; the code is compared as the text '4', which the integer
			// column's affinity turns into the number 4.
			cursor = resolver.query(CONTENT_URI, projection, USER_ID + " = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(Utils.getLoginUserId()))
					+ " and " + GROUP_ID + " = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(groupId))
					+ " and " + STATES + " <> '" + FINISH + "'",
					null, null);
			// No unfinished rows yields true, including when the group has no rows at all; a
			// failed query leaves the result false.
			if (cursor.getCount() == 0)
				isOver = true;

		} catch (Exception e) {
			logger.e(e);
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
					
				logger.e(e);
			}

		}
		return isOver;

	}

	public boolean isHasInfors(String groupId) {
		int cou = 0;
		try {
			// Asks the provider for a single count(*) row instead of fetching the matching
			// records.
			Cursor cursor = resolver.query(CONTENT_URI, new String[] { "count(*) AS count" },
					USER_ID + " = "
							+ DatabaseUtils.sqlEscapeString(String.valueOf(Utils.getLoginUserId()))
							+ " and " + GROUP_ID + " = "
							+ DatabaseUtils.sqlEscapeString(String.valueOf(groupId)),
					null, null);
			cursor.moveToFirst();
			cou = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		// A failed query leaves the count at 0, so errors read as no records.
		return cou > 0;
	}

	/**
	 * 查询一个下载的完成数据,根据视频URL的hashcode
	 * 
	 * @param hashcode
	 */
	public long queryCompeleteSizeByUrlHashcode(String hashcode) {
		long completeSize = 0;
		Cursor cursor = null;
		try {
			if (hashcode != null) {
				// The string argument is hashed here to match _id, which was set from the URL's
				// hashCode at insert, so callers pass the URL itself.
				int urlHashCode = hashcode.hashCode();
				String[] projection = { COMPELETE_SIZE };
				cursor = resolver.query(CONTENT_URI, projection, USER_ID
						+ " = "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(Utils.getLoginUserId()))
						+ " and " + _ID
						+ " = '" + urlHashCode + "'", null, null);
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					// Reads the first matching row only; no match, a null argument or an error all
					// return 0.
					completeSize = cursor.getLong(0);
				}
			}

		} catch (Exception e) {
			logger.e(e);
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
					
				logger.e(e);
			}

		}

		return completeSize;
	}
}
