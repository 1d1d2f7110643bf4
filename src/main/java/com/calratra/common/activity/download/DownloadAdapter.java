/*
 * Binds each DownloadInfo to a list row and works out, from the stored sizes and DownloadUtil,
 * whether the download is unstarted, paused, running or complete. getView writes that status back
 * into the row's DownloadInfo, then sets the label, progress bar, start/pause button and the click
 * tags that the hosting activity dispatches. Percentages are kept in a static map keyed by group
 * id, which the delete handlers also clear. updateData checks SD card use again before passing new
 * rows to the base adapter.
 */
package com.calratra.common.activity.download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.common.Util;
import com.calratra.common.activity.CssActivity;
import com.calratra.common.bean.TagBean;
import com.calratra.common.cs.database.DownloadInfoResolver;
import com.calratra.common.cs.download.DownloadInfo;
import com.calratra.common.cs.download.DownloadUtil;
import com.calratra.common.cs.http.HttpConstant;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssAdapter;
import com.calratra.common.view.CssProgressBar;
import com.calratra.edu.haitian2.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadAdapter extends CssAdapter<List<DownloadInfo>> {

	/**
	 * Row statuses. Their values also serve as indexes into STATE and as the codes
	 * DownloadActivity tests.
	 */
	private static final int UNSTART = 0;
	private static final int PAUSE = 1;
	private static final int COMPLETE = 2;
	private static final int DOWNLOADING = 3;

	/**
	 * Last known percentage per group id. The map is static and synchronized, so every adapter
	 * instance shares it.
	 */
	public static Map<String, Float> map = Collections
			.synchronizedMap(new HashMap<String, Float>());

	private static final int[] STATE = { R.string.download_pause,
			R.string.download_pause, R.string.complete_download,
			R.string.downloading_download };

	/**
	 * Result of Util.canUseSdCard at the last updateData; when false, rows that are not complete
	 * show textView.
	 */
	private boolean RAM_STATE = true;

	public DownloadAdapter(CssActivity cxt, List<DownloadInfo> datas,
			int listViewId) {
		super(cxt, datas, listViewId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		if (datas == null) {
			return null;
		}
		DownloadInfo info = datas.get(position);
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.v_download_adapter, null);
			convertView = view;
		}
		// The holder is kept in the view tag, so a recycled row skips the findViewById lookups.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.videoName = (TextView) convertView
					.findViewById(R.id.download_videoname);
			holder.tvState = (TextView) convertView.findViewById(R.id.download_states);
			holder.progressBar = (CssProgressBar) convertView
					.findViewById(R.id.download_progress);
			holder.startBtn = (Button) convertView.findViewById(R.id.download_download);
			holder.deletBtn = (Button) convertView.findViewById(R.id.download_delete);
			holder.layout = convertView.findViewById(R.id.ll);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_detail);
			holder.textView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		}
		if (RAM_STATE) {
			holder.textView.setVisibility(View.GONE);
		} else {
			holder.textView.setVisibility(View.VISIBLE);
		}

		holder.videoName.setText(StringUtil.nullToString(info.getVideoName()));
		long compelet = info.getCompeleteSize();
		long total = info.getFileSize();
		// Examples: 0 of 500 bytes gives UNSTART, and 500 of 500 gives COMPLETE. 200 of 500 gives
		// DOWNLOADING if DownloadUtil reports the id as downloading, otherwise PAUSE. When the
		// total is 0 or less, a nonzero count becomes COMPLETE only if queryFinishByVideoId
		// confirms it. A negative count matches no branch and stays UNSTART.
		int state = UNSTART;
		if (compelet == 0) {
			state = UNSTART;
		} else if (compelet >= total) {
			if (total <= 0) {
				if (DownloadUtil.getInstance().queryFinishByVideoId(
						info.getGroupId())) {
					state = COMPLETE;
					holder.textView.setVisibility(View.GONE);
				} else {
					state = PAUSE;
				}
			} else {
				state = COMPLETE;
				holder.textView.setVisibility(View.GONE);
			}
		} else if (compelet > 0) {
			if (DownloadUtil.getInstance().getState(info.getGroupId()) == DownloadInfoResolver.DOWNLOADING) {
				state = DOWNLOADING;
			} else {
				state = PAUSE;
			}
		}
		// Stored before the offline override below, so the activity's start/pause choice uses this
		// value and not the forced PAUSE.
		info.setCurrentStatus(state);
		if (state == COMPLETE) {
			holder.progressBar.setProgress(100);
			map.remove(info.getGroupId());
		} else {
			// Example: 150 of 600 bytes stores 25.0. When the total is unknown, the previously
			// stored value, if any, is shown instead of 0.
			if (total > 0) {
				map.put(info.getGroupId(), compelet * 100.0F / total);
			}
			if (map.containsKey(info.getGroupId())) {
				holder.progressBar.setProgress(map.get(info.getGroupId()));
			} else {
				holder.progressBar.setProgress(0);
			}
		}
		if(info.getVideoType()==2) {
			ImageLoader.setViewImage(activity.getClass().getName(), holder.imageView,R.drawable.audio_img);
		} else {
			ImageLoader.setViewImage(activity.getClass().getName(), holder.imageView,info.getPicUrl());
		}
		
		holder.startBtn.setVisibility(View.VISIBLE);
		// Stays disabled until the COMPLETE case below enables it, so only finished rows open the
		// player.
		holder.imageView.setEnabled(false);
		// An error flag of -100, or no connection, turns an unfinished row into PAUSE and shows
		// the warning icon. This changes only the label and button drawn here.
		if(info.getErrorFlag()==-100 || !HttpConstant.getIS_CONNECTED() ) {
			if(state!=COMPLETE) {
				state=PAUSE;
				convertView.findViewById(R.id.imageView).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.imageView).setVisibility(View.INVISIBLE);
			}
		} else {
			convertView.findViewById(R.id.imageView).setVisibility(View.INVISIBLE);
		}
		holder.tvState.setText(STATE[state]);
		switch (state) {
		case UNSTART:
			// A row with no bytes yet still gets the pause look if DownloadUtil already has it
			// downloading.
			if (DownloadUtil.getInstance().isExitDownloading(info.getGroupId())) {
				holder.startBtn.setBackgroundResource(R.drawable.n_download_pause_bg);
			} else {
				holder.startBtn
						.setBackgroundResource(R.drawable.n_download_download_bg);
			}
			break;
		case PAUSE:
			holder.startBtn
					.setBackgroundResource(R.drawable.n_download_download_bg);
			break;
		case DOWNLOADING:
			holder.startBtn
					.setBackgroundResource(R.drawable.n_download_pause_bg);
			break;
		case COMPLETE:
			holder.startBtn.setVisibility(View.INVISIBLE);
			holder.imageView.setEnabled(true);
			break;

		}
		// The third TagBean argument is the click type: 0 for start, 2 for delete and 1 for the
		// image. The activity itself branches on the view id.
		try {
			holder.startBtn.setTag(R.string.tag_tag_bean, new TagBean(position,
					listViewId, 0));
			activity.setAdapterClick(holder.startBtn);
		
			holder.deletBtn.setTag(R.string.tag_tag_bean, new TagBean(position,
					listViewId, 2));
			activity.setAdapterClick(holder.deletBtn);
		
			holder.imageView.setTag(R.string.tag_tag_bean, new TagBean(position,
					listViewId, 1));
			activity.setAdapterClick(holder.imageView);
		} catch(Exception e) {
			logger.e(e);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView videoName;
		TextView tvState;
		Button startBtn;
		Button deletBtn;
		CssProgressBar progressBar;
		View layout;
		ImageView imageView;
		TextView textView;
	}

	@Override
	public void updateData(List<DownloadInfo> datas) {
		// Checked again on each refresh, so the row hint follows SD card availability.
		RAM_STATE = Util.canUseSdCard();
		super.updateData(datas);
	}
}
