/*
 * Lists the downloads returned by queryAllDownloadInfo(true) and lets the user play or delete
 * them. Row clicks arrive in onAdapterViewClick. A delete tap stores the group id and opens
 * question dialog 10212, whose confirm listener deletes through DownloadUtil and prunes the
 * in-memory list. The handler either redraws that list (REFRESH_UI) or requeries the database
 * first (REFRESH_DB_UI); acceptToRefresh posts the second.
 */
package com.calratra.common.activity.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calratra.common.activity.fragment.CssFragment;
import com.calratra.common.activity.fragment.dialog.CssQuestionFragmentDialog;
import com.calratra.common.activity.other.PlayerUtils;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.cs.download.DownloadInfo;
import com.calratra.common.cs.download.DownloadUtil;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.view.CssListView;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadFinishFragment extends CssFragment {

	private CssListView listview;
	private DownloadFragmentAdapter adapter;
	private List<DownloadInfo> list;
	private int currPostion;
	/**
	 * Group id captured when a row is clicked; the confirm listener deletes by it.
	 */
	private String currVideoId;

	private static final int REFRESH_UI = 1;
	private static final int REFRESH_DB_UI = 2;

	public static DownloadFinishFragment newInstance(Bundle content) {
		DownloadFinishFragment fragment = new DownloadFinishFragment();
		fragment.setArguments(content);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		listview = (CssListView) layout.findViewById(R.id.download_list);
		list = DownloadUtil.getInstance().getResolver()
				.queryAllDownloadInfo(true);
		adapter = new DownloadFragmentAdapter(this, list, R.id.download_list);
		listview.setAdapter(adapter);
		return layout;
	}

	@Override
	public void onAdapterViewClick(View view, int position, int clickType,
			int adapterViewId) {
		super.onAdapterViewClick(view, position, clickType, adapterViewId);
		DownloadInfo info = list.get(position);
		String videoId = info.getGroupId();
		currPostion = position;
		currVideoId = videoId;
		if (view.getId() == R.id.download_delete) {
			showCssFragmentDialog(10212, null);
		} else if (view.getId() == R.id.iv_detail) {
			// The IVideo carries the row's id, page URL, type, title and update time into the
			// validity check and into doOfflinePlay.
			IVideo video = new IVideo();
			video.setVideoId(info.getGroupId());
			video.setHtmlUrl(info.getHtmlUrl());
			video.setCategory(info.getVideoType());
			video.setVideoTitle(info.getVideoName());
			video.setUpdateTime(info.getUpdateTime());
			// Playback happens only when checkContentValid returns false.
			if (!UIUtils.checkContentValid(getActivity(), video)) {
				// Gathers the URL of every record stored under this group id for the offline
				// player.
				List<DownloadInfo> temp = DownloadUtil.getInstance()
						.getResolver()
						.queryDownloadInfoByVideoId(info.getGroupId()).first;
				List<String> lists = new ArrayList<String>();
				for (DownloadInfo tempInfo : temp) {
					lists.add(tempInfo.getUrl());
				}

				PlayerUtils.doOfflinePlay(getActivity(), video, lists);
			}
		}
	}

	@Override
	public DialogFragment onCreateFragmentsDialog(int id, Bundle data) {
		DialogFragment fragment = null;
		if (id == 10212) {
			fragment = CssQuestionFragmentDialog.newInstance(null);
			((CssQuestionFragmentDialog) fragment).setListener(listener);
		} else {

			fragment = super.onCreateFragmentsDialog(id, data);
		}
		return fragment;
	}

	private CssQuestionFragmentDialog.OnButtonClickListener listener = new CssQuestionFragmentDialog.OnButtonClickListener() {

		@Override
		public void onConfirmation() {
			// The video id is captured at click time, so a reload in between does not change
			// which download is deleted.
			String videoId = currVideoId;
			DownloadUtil.getInstance().deleteByVideoId(videoId);
			DownloadFragmentAdapter.map.remove(videoId);
			// Walks backwards so that removing an entry does not shift entries not yet visited.
			// Every row with this id is removed, not just the clicked one.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (TextUtils.equals(videoId, list.get(i).getGroupId())) {
					list.remove(i);
				}
			}
			// Redraws from memory without requerying the database.
			handler.sendEmptyMessage(REFRESH_UI);
		}

		@Override
		public void onCancel() {

		}
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_UI:
				adapter.updateData(list);
				break;
			case REFRESH_DB_UI:
				list = DownloadUtil.getInstance().getResolver()
						.queryAllDownloadInfo(true);
				adapter.updateData(list);
				break;
			}
		};
	};

	@Override
	public int getLayout() {
		return R.layout.l_download_fragment;
	}

	@Override
	public Object getData() {
		return list;
	}

	@Override
	public void setData(Object data) {

	}

	@Override
	public void whichOperate(Object which) {

	}

	@Override
	public void acceptToRefresh() {
		// Posted through the handler, so the requery and redraw run on the handler's looper.
		handler.sendEmptyMessage(REFRESH_DB_UI);
	}

}
