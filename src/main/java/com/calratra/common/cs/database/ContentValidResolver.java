package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.IContentValid;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.model.TestPaper;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全验证: keeps, per user, the validity window, the allowed count and the used count of each
 * video (validType 1) and test paper (validType 2) in the "content_valid" table.
 * The provider updates an existing record of the same user and keyId instead of inserting it
 * again, and then leaves its used count (currentTimes) as it was.
 */
public class ContentValidResolver {

	public static final String TB_NAME = "content_valid";

	private static final String AUTHORITY = "com.calratra.common.content.provider.com.calratra.edu.haitian2";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TB_NAME);

	private static final String ID = "_id";

	// validType and contentId together, so a video and a paper with the same id stay apart
	private static final String KEYID = "keyId";

	private static final String USERID = "userId";

	private static final String CONTENTID = "contentId";

	// 1 视频, 2 试卷
	private static final String VALIDTYPE = "validType";

	private static final String VALIDSTARTTIME = "validStartTime";

	private static final String VALIDENDTIME = "validEndTime";

	// 可使用次数
	private static final String TIMES = "times";

	// 已使用次数
	private static final String CURRENTTIMES = "currentTimes";

	private static final String PLAYURLLISTSIZE = "playUrlListSize";

	/**
	 * The table has no unique key. Keeping one record per user and keyId is left to the provider.
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ")
			.append(ID).append(" integer primary key autoincrement,")
			.append(KEYID).append(" text, ")
			.append(USERID).append(" text, ")
			.append(CONTENTID).append(" text, ")
			.append(VALIDTYPE).append(" integer, ")
			.append(VALIDSTARTTIME).append(" integer, ")
			.append(VALIDENDTIME).append(" integer, ")
			.append(TIMES).append(" integer, ")
			.append(CURRENTTIMES).append(" integer, ")
			.append(PLAYURLLISTSIZE).append(" text );");

	private ContentResolver resolver = null;

	public ContentValidResolver(Context cxt) {
		resolver = cxt.getContentResolver();
	}

	private static String toKeyId(String contentId, int validType) {
		// Example: contentId "42" gives "1_42" as a video and "2_42" as a paper.
		return validType + "_" + contentId;
	}

	private static ContentValues toContentValues(IContentValid item) {
		ContentValues initValues = new ContentValues();
		initValues.put(KEYID, toKeyId(item.getContentId(), item.getValidType()));
		// The same login id is what query and updateTimes filter on. Records saved under another
		// login are not found.
		initValues.put(USERID, Utils.getLoginUserId());
		initValues.put(CONTENTID, item.getContentId());
		initValues.put(VALIDTYPE, item.getValidType());
		initValues.put(VALIDSTARTTIME, item.getValidStartTime());
		initValues.put(VALIDENDTIME, item.getValidEndTime());
		initValues.put(TIMES, item.getTimes());
		// Sets the used count of a new record only; for an existing one the provider keeps the
		// stored count.
		initValues.put(CURRENTTIMES, item.getCurrentTimes());
		initValues.put(PLAYURLLISTSIZE, item.getPlayUrlListSize());
		return initValues;
	}

	/**
	 * Stores the validity of one video or paper for the logged-in user; returns null on failure.
	 */
	public Uri save(IContentValid item) {
		Uri id = null;
		try {
			id = resolver.insert(CONTENT_URI, toContentValues(item));
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}

	public void saveAllVideo(List<IVideo> list) {
		saveAll(list);
	}

	public void saveAllPaper(List<TestPaper> list) {
		saveAll(list);
	}

	/**
	 * Stores the items in one batch; a null or empty list does nothing and null items are skipped.
	 */
	private void saveAll(List<? extends IContentValid> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (IContentValid item : list) {
			if (item != null) {
				// Null items are skipped. A list holding only nulls still applies an empty batch.
				ops.add(ContentProviderOperation.newInsert(CONTENT_URI)
						.withValues(toContentValues(item)).build());
			}
		}
		try {
			// All inserts go through one applyBatch call; a failure is only logged.
			resolver.applyBatch(AUTHORITY, ops);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * The stored validity of the content for the logged-in user, as a video (validType 1) or a
	 * test paper (validType 2); null when none is stored or the query fails.
	 */
	public IContentValid query(String contentId, int validType) {
		IContentValid result = null;
		try {
			Cursor cursor = resolver.query(CONTENT_URI,
					new String[] { VALIDSTARTTIME, VALIDENDTIME, TIMES, CURRENTTIMES, PLAYURLLISTSIZE },
					USERID + " = ? and " + KEYID + " = ?",
					new String[] { String.valueOf(Utils.getLoginUserId()), toKeyId(contentId, validType) }, null);
			if (cursor.moveToFirst()) {
				// Only 2 reads as a paper. Any other type, not just 1, is read as a video.
				if (validType == 2) {
					TestPaper paper = new TestPaper();
					paper.setTestPaperId(contentId);
					paper.setValidStartTime(cursor.getLong(0));
					paper.setValidEndTime(cursor.getLong(1));
					paper.setTimes(cursor.getInt(2));
					paper.setCurrentTimes(cursor.getInt(3));
					result = paper;
				} else {
					IVideo video = new IVideo();
					video.setVideoId(contentId);
					video.setValidStartTime(cursor.getLong(0));
					video.setValidEndTime(cursor.getLong(1));
					video.setTimes(cursor.getInt(2));
					video.setCurrentTimes(cursor.getInt(3));
					// playUrlListSize is kept only for videos; the paper branch ignores column 4.
					video.setPlayUrlListSize(cursor.getString(4));
					result = video;
				}
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return result;
	}

	/**
	 * Counts one more use (play or paper opening) of the content by the logged-in user. Content
	 * with no stored record is left alone.
	 */
	public void updateTimes(String contentId, int validType) {
		// Also returns here when the query fails, since query then gives null.
		IContentValid valid = query(contentId, validType);
		if (valid == null) {
			return;
		}
		try {
			ContentValues cv = new ContentValues();
			// The new count is the count read above plus one and replaces the stored value.
			// Example: 3 stored, 4 written.
			cv.put(CURRENTTIMES, valid.getCurrentTimes() + 1);
			resolver.update(CONTENT_URI, cv, USERID + " = ? and " + KEYID + " = ?",
					new String[] { String.valueOf(Utils.getLoginUserId()), toKeyId(contentId, validType) });
		} catch (Exception e) {
			logger.e(e);
		}
	}
}
