/*
 * Stores per-video playback extras (integration, credit, play history and a sync flag) in the
 * playextends table through the app's content provider, and links each video to the anchors kept
 * by AnchorResolver. Both save and update first read the current row with queryByVideoId, so every
 * write is preceded by a lookup. queryByVideoId also loads the video's anchors, and save passes
 * the item's anchors to AnchorResolver after the row insert. All methods log exceptions rather
 * than throw them.
 */
package com.calratra.common.cs.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.PlayExtends;
import com.calratra.common.util.logger;

public class PlayExtendsResolver {

	public static final String TB_NAME = "playextends";

	public static final String PLAY_OVER = "over";

	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ "com.calratra.common.content.provider.com.calratra.edu.haitian2" + "/" + TB_NAME);

	// 视频编号
	private static final String VIDEOID = "videoId";

	// 获得的积分
	private static final String INTEGRATION = "integration";

	// 获得的学分
	private static final String CREDIT = "credit";

	// 播放记录
	private static final String PLAYHISTORY = "playHistory";
	
	// 同步状态
	private static final String SYNCSTATUS = "syncstatus";

	/**
	 * Projection for queryByVideoId; its order fixes the cursor indexes 0 to 4 read there, so
	 * reordering it means changing those reads too.
	 */
	private static final String[] ARGS = { VIDEOID, INTEGRATION, CREDIT,
			PLAYHISTORY, SYNCSTATUS };

	/**
	 * 创建实体的SQL语句
	 * 
	 * create table IF NOT EXISTS playextends (videoId integer primary key ,
	 * integration integer, credit integer, syncstatus integer, playHistory text );
	 */
	public static final StringBuffer SQL_NAME = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME)
			.append("( ").append(VIDEOID).append(" integer primary key,")
			.append(INTEGRATION).append(" integer, ").append(CREDIT)
			.append(" integer, ").append(SYNCSTATUS).append(" integer,")
			.append(PLAYHISTORY).append(" text );");

	private ContentResolver resolver = null;

	private AnchorResolver anchorResolver;

	public PlayExtendsResolver(Context cxt) {
		resolver = cxt.getContentResolver();
		anchorResolver = new AnchorResolver(cxt);
	}

	/**
	 * The sync flag is stored as 1 or 0 because the column is an integer; queryByVideoId maps only
	 * 1 back to true.
	 */
	public static ContentValues toContentValues(PlayExtends myBean) {
		ContentValues initValues = new ContentValues();
		initValues.put(VIDEOID, myBean.getVideoId());
		initValues.put(INTEGRATION, myBean.getIntegration());
		initValues.put(CREDIT, myBean.getCredit());
		initValues.put(PLAYHISTORY, myBean.getPlayHistory());
		initValues.put(SYNCSTATUS, myBean.isSyncStatus() ? 1 : 0);
		return initValues;
	}

	public Uri save(PlayExtends item) {
		Uri id = null;
		try {
			PlayExtends temp = queryByVideoId(item.getVideoId());
			// With no stored row, or a stored row already marked synced, the item is written as
			// given. Otherwise the stored credit, integration and play history replace the item's
			// own values before writing, so an unsynced local record is carried over. Example:
			// stored credit 5 and unsynced, incoming credit 0, gives a written credit of 5.
			if (temp == null || temp.isSyncStatus()) {
				id = resolver.insert(CONTENT_URI, toContentValues(item));
			} else {
				item.setCredit(temp.getCredit());
				item.setIntegration(temp.getIntegration());
				item.setPlayHistory(temp.getPlayHistory());
				id = resolver.insert(CONTENT_URI, toContentValues(item));
			}
			// Runs after the insert in both branches; if the lookup or the insert throws, anchors
			// are not saved and null is returned.
			anchorResolver.saveAll(item.getAnchors(),item.getVideoId());
		} catch (Exception e) {
			logger.e(e);
		}
		return id;
	}

	public void update(boolean flag, String videoId, String history) {
		try {
			// A missing row is created through save; an existing row has only its history and sync
			// flag overwritten, so its credit and integration stay as they were.
			PlayExtends pe = queryByVideoId(videoId);
			if (pe == null) {
				pe = new PlayExtends();
				pe.setVideoId(videoId);
				pe.setSyncStatus(flag);
				pe.setPlayHistory(history);
				save(pe);
			} else {
				ContentValues cv = new ContentValues();
				cv.put(PLAYHISTORY, history);
				cv.put(SYNCSTATUS, flag ? 1 : 0);
				resolver.update(CONTENT_URI, cv, VIDEOID + "=?",
						new String[] { videoId });
			}
		} catch (Exception e) {
			logger.e(e);
		}

	}

	public PlayExtends queryByVideoId(String videoId) {
		PlayExtends pe = null;
		try {
			Cursor cursor = resolver.query(CONTENT_URI, ARGS, VIDEOID + " =?",
					new String[] { videoId }, null);
			// The cursor is positioned on the first row before the count check so the reads below
			// use the single row a primary-key match can give; with zero rows pe stays null, and
			// if the query throws or yields no cursor the error is logged and null is returned.
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				pe = new PlayExtends();
				pe.setVideoId(cursor.getString(0));
				pe.setIntegration(cursor.getInt(1));
				pe.setCredit(cursor.getInt(2));
				pe.setPlayHistory(cursor.getString(3));
				pe.setSyncStatus((cursor.getInt(4) == 1));
				pe.setAnchors(anchorResolver.query(videoId));
			}
			cursor.close();
		} catch (Exception e) {
			logger.e(e);
		}
		return pe;
	}
}
