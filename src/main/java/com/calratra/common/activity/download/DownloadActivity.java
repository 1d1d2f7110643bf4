/*
 * Shows every stored download in a list, lets the user start, pause, delete or play each row, and
 * keeps the list current. Rows come from DownloadUtil's resolver. The adapter decides each row's
 * status, and onAdapterViewClick later reads that status to choose between starting and pausing.
 * All reloads pass through one Handler: message 2 repeats every five seconds and posts message 1,
 * while clicks, deletes and broadcasts post message 3 or 4. onResume starts the polling and
 * onPause and onDestroy cancel it, so the database is polled only while the screen is resumed.
 */
package com.calratra.common.activity.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.activity.other.PlayerUtils;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.cs.database.DownloadInfoResolver;
import com.calratra.common.cs.download.DownloadInfo;
import com.calratra.common.cs.download.DownloadUtil;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.util.logger;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends CssBaseActivity {
	/**
	 * Interval in ms at which message 2 reposts itself.
	 */
	private static final int DELAY_TIME = 5000;
	/**
	 * Minimum gap in ms between accepted title-bar taps. clickTime is static, so the gap also
	 * holds across instances of this screen.
	 */
	private static final int CLICK_DELAY_TIME = 2000;
	private static long clickTime;
	private DownloadAdapter adapter;
	private ListView listView;
	private List<DownloadInfo> data;
	/**
	 * True between onResume and onPause; network-change broadcasts reload the list only while it
	 * is set.
	 */
	private boolean isAction = false;
	/**
	 * Row index of the last clicked row.
	 */
	private int currPostion = 0;
	/**
	 * Row remembered for the delete dialog, whose confirm handler deletes this download.
	 */
	private DownloadInfo currInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = (ListView) findViewById(R.id.download_list);
		// These are the initial rows only; the handler later replaces this field with fresh query
		// results.
		data = DownloadUtil.getInstance().getResolver().queryAllDownloadInfo();
		adapter = new DownloadAdapter(this, data, R.id.download_list);
		listView.setAdapter(adapter);
		// The centered message is added over the layout and set as the list's empty view, so it
		// shows only when there are no rows.
		TextView tv = new TextView(this);
		tv.setText(R.string.download_no_data);
		tv.setTextColor(getResources().getColor(R.color.color_black));
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(tv, params);
		listView.setEmptyView(tv);
		// Registered here and unregistered in onDestroy, so each creation pairs with one
		// unregister.
		IntentFilter filter = new IntentFilter(
				"com.calratra.common.action.com.calratra.edu.haitian2.download.finish");
		filter.addAction(CalratraApplication.NETWORKCHANGE);
		registerReceiver(br, filter);
	}

	@Override
	public int getLayout() {
		return R.layout.l_mian_download;
	}

	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(R.string.download_manager);
		bar.addAction(pauseAction);
	}

	@Override
	public void onAdapterViewClick(View view, int position, int clickType,
			int adapterViewId) {
		super.onAdapterViewClick(view, position, clickType, adapterViewId);
		DownloadInfo info = data.get(position);
		currPostion = position;
		currInfo = info;
		String videoId = info.getGroupId();
		// Delete only remembers the row; the confirm button of dialog 10212, built in
		// onCreateDialog, does the deletion.
		if (view.getId() == R.id.download_delete) {
			showCssDialog(10212, null);
		} else if (view.getId() == R.id.download_download) {
			// DownloadAdapter.getView writes this status. Status 0 (not started) or 1 (paused)
			// starts the download, and any other value pauses it. canUse drops a second tap that
			// comes within 500 ms.
			int state = info.getCurrentStatus();
			if (state == 0 || state == 1) {
				if (canUse()) {
					DownloadUtil.getInstance().startDownload(videoId);
				}

			} else {
				if (canUse()) {
					DownloadUtil.getInstance().userToPause(videoId);
				}
			}
			// Redraws from the current rows 200 ms later instead of requerying the database.
			handler.sendEmptyMessageDelayed(3, 200);
		} else if (view.getId() == R.id.iv_detail) {
			IVideo video = new IVideo();
			video.setVideoId(info.getGroupId());
			// A true result ends the click here, which also skips the notifyDataSetChanged below.
			if(UIUtils.checkContentValid(this, video)){
				return ;
			}
			// Collects the URL of every record stored under this group id, so the player receives
			// all of them.
			List<DownloadInfo> temp = DownloadUtil.getInstance().getResolver()
					.queryDownloadInfoByVideoId(info.getGroupId()).first;
			List<String> lists = new ArrayList<String>();
			for (DownloadInfo tempInfo : temp) {
				lists.add(tempInfo.getUrl());
			}
			// Type 1 plays as video and type 2 as audio; any other type opens nothing.
			if(info.getVideoType()==1){
				PlayerUtils.playVideoOffline(this,
						info.getHtmlUrl(), lists, info.getGroupId(),
						info.getVideoName(), info.getUpdateTime(),info.getPicUrl());
			} else if(info.getVideoType()==2) {
				PlayerUtils.playAudioOffline(this,
						info.getHtmlUrl(), lists, info.getGroupId(),
						info.getVideoName(), info.getUpdateTime());
			}
			
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(br);
		handler.removeMessages(1);
		handler.removeMessages(2);
	}

	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.calratra.common.action.com.calratra.edu.haitian2.download.finish".equals(action)) {
				logger.e("finish----------------");
				// Message 4 requeries and redraws whether or not the screen is resumed.
				handler.sendEmptyMessage(4);
			} else if(CalratraApplication.NETWORKCHANGE.equals(action)) {
				if(isAction)
				handler.sendEmptyMessage(4);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeMessages(1);
		handler.removeMessages(2);
		isAction=false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the polling chain: message 2 posts 1 at once and then reposts itself every
		// DELAY_TIME.
		handler.sendEmptyMessage(2);
		isAction=true;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle b) {
		Dialog dialog = null;
		// Id 10212 is the delete confirmation; any other id goes to the base class.
		if (id == 10212) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.download_dialog);
			builder.setPositiveButton(R.string.Ensure,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.dismiss();

								// Uses the row saved at click time, so a reload since does not
								// change which download is deleted.
								DownloadInfo info = currInfo;
								String videoId = info.getGroupId();
								DownloadUtil.getInstance().deleteByVideoId(
										videoId);
								// Clears the cached percentage, so a later row with this id whose
								// size is still unknown does not show the deleted download's
								// progress.
								DownloadAdapter.map.remove(videoId);
								data.remove(info);
								// Message 4 then requeries, so the list reflects the database and
								// not only the local removal.
								handler.sendEmptyMessage(4);
							} catch (Exception e) {
								logger.e(e);
							}

						}

					});
			builder.setNegativeButton(R.string.Cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog = builder.create();

		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private ActionBar.Action pauseAction = new ActionBar.Action() {

		@Override
		public void performAction(View view) {
			long tempTime = System.currentTimeMillis();
			// Example: a tap at t=0 is accepted, one at 1500 ms is ignored and one at 2100 ms is
			// accepted.
			if (tempTime - clickTime >= CLICK_DELAY_TIME) {
				DownloadUtil.getInstance().pauseAll();
				refreshUI();
				clickTime = System.currentTimeMillis();
			}
		}

		@Override
		public int getDrawable() {
			return R.drawable.n_action_stopall;
		}
	};

	private ActionBar.Action startAction = new ActionBar.Action() {

		@Override
		public void performAction(View view) {
			long tempTime = System.currentTimeMillis();
			if (tempTime - clickTime >= CLICK_DELAY_TIME) {
				DownloadUtil.getInstance().startAll();
				refreshUI();
				clickTime = System.currentTimeMillis();
			}
		}

		@Override
		public int getDrawable() {
			return R.drawable.n_action_startall;
		}
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Requeries, but redraws only if some row is not FINISH. When every row is finished,
			// or there are none, the adapter keeps its last list while the field data still takes
			// the new result.
			case 1:
				data = DownloadUtil.getInstance().getResolver()
						.queryAllDownloadInfo();
				boolean flag = true;
				for (DownloadInfo info : data) {
					if (info.getState() != DownloadInfoResolver.FINISH) {
						flag = false;
						break;
					}
				}
				if (!flag) {
					adapter.updateData(data);
				}
				break;
			case 2:
				// periodic refresh while the screen is shown
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessageDelayed(2, DELAY_TIME);
				break;
			case 3:
				adapter.updateData(data);
				break;
			case 4:
				data = DownloadUtil.getInstance().getResolver()
						.queryAllDownloadInfo();
				adapter.updateData(data);
				break;
			}
		};
	};

	/**
	 * Pending poll messages are cancelled before reposting, so only one periodic chain runs. The
	 * list reloads at once through message 1, and again when message 2 posts another 1.
	 */
	private void refreshUI() {
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
	}

	// ignores clicks that come within 500 ms of the last accepted one
	protected boolean canUse() {
		// Example with taps at t, t+400 and t+600 ms: the first and third pass and the second is
		// dropped, because only a passing tap moves mExitTime.
		boolean accepted = false;
		if (System.currentTimeMillis() - mExitTime > 500) {
			mExitTime = System.currentTimeMillis();
			accepted = true;
		}
		return accepted;
	}

	private long mExitTime = 0;
}
