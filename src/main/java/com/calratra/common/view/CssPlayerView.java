/*
 * Base for a two-button play control, offline and online, that picks a fully playable video record
 * and then applies its validity window from a separate store. It starts from the video passed in
 * the creation bundle. The constructor inflates both buttons and sends their taps through one
 * listener to hook methods, which do nothing here. onCreate must run before those hooks can rely
 * on the video field. The hosting context has to be a CssBaseActivity.
 */
package com.calratra.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.ContentValidResolver;
import com.calratra.common.cs.database.MyOrderLatestResolver;
import com.calratra.common.cs.database.MyOrderResolver;
import com.calratra.common.cs.model.IContentValid;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.edu.haitian2.R;

public class CssPlayerView extends LinearLayout implements IView {
	protected CssBaseActivity activity;
	/**
	 * Bundle key under which onCreate expects the serialized IVideo.
	 */
	public static final String GET_VIDEO = "GET_VIDEO";
	protected IVideo video;
	protected int showType = 0;

	protected ImageView offline;
	protected ImageView online;

	public CssPlayerView(Context context) {
		this(context, null);
	}

	public CssPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This cast throws ClassCastException if the view is inflated in any other kind of
		// context.
		this.activity = (CssBaseActivity) context;
		LayoutInflater.from(context).inflate(R.layout.v_player_btn, this);
		offline = (ImageView) findViewById(R.id.offline_play);
		offline.setOnClickListener(onClick);
		online = (ImageView) findViewById(R.id.online_play);
		online.setOnClickListener(onClick);
	}

	/**
	 * Dispatches by view id so one listener serves both buttons; subclasses change behaviour by
	 * overriding offlinePlay and onlinePlay.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.offline_play) {
				offlinePlay(v);
			} else if (v.getId() == R.id.online_play) {
				onlinePlay(v);
			}
		}
	};

	public void offlinePlay(View v) {

	}

	public void onlinePlay(View v) {

	}

	@Override
	public void onCreate(Activity activi, Bundle data) {
		this.activity = (CssBaseActivity) activi;
		// data must be non-null; a missing key leaves video null and skips every lookup below.
		this.video = (IVideo) data.getSerializable(GET_VIDEO);
		if (video != null) {
			// Lookup order is the latest-order table first, then the full order table. The first
			// record that passes validVideo replaces the passed one; if neither passes, the
			// original incomplete video is kept.
			if (!validVideo(video)) {
				IVideo temp;
				temp = new MyOrderLatestResolver(activity)
						.queryVideoId(video.getVideoId());
				if (validVideo(temp)) {
					video = temp;
				} else {// 从交易表中查询
					temp = new MyOrderResolver(activity).queryVideoId(video
							.getVideoId());
					if (validVideo(temp)) {
						video = temp;
					}
				}
			}
			// Runs for whichever record won above, keyed by its content id, so stored validity
			// data overrides the record's times and window. If no row is found, the video keeps
			// its own values.
			IContentValid icv = new ContentValidResolver(activity).query(
					video.getContentId(), 1);
			if (icv != null) {
				video.setTimes(icv.getTimes());
				video.setValidEndTime(icv.getValidEndTime());
				video.setValidStartTime(icv.getValidStartTime());
				video.setPlayUrlListSize(icv.getPlayUrlListSize());
			}
		}

	}

	/**
	 * A record counts as playable only when the single play URL, the URL list and the m3u8 URL are
	 * all non-empty according to StringUtil.isNull.
	 */
	private boolean validVideo(IVideo video) {
		return video != null && !StringUtil.isNull(video.getPlayUrl())
				&& !StringUtil.isNull(video.getPlayUrlList())
				&& !StringUtil.isNull(video.getM3u8Url());
	}

	public void onOtherHttpOver(OtherHttpBean mesg, Object result) {

	}

	@Override
	public void onPaused(Bundle data) {

	}

	@Override
	public void onDestroy(Bundle data) {

	}

	@Override
	public Bundle onActivityResult_2(int requestCode, int resultCode,
			Intent data) {
		return null;
	}

	public void onOfflineDownloadFinished() {

	}
}
