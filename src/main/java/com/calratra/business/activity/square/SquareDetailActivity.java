/*
 * Shows a square video's detail page: it fills the views from the video passed in the intent, asks
 * the server for fresh counts, sets up the embedded player and reacts to offline download
 * broadcasts. onCreate shows progress dialog 10201 and sends the GET_SQUARE_DETAIL request. When
 * the reply comes in, onOtherHttpOver at once has handler start the player with the current video.
 * A worker thread meanwhile parses the reply, saves a merged copy and posts it to updateHandler,
 * which replaces video and redraws the counters. Replies with any other unique type, and dialog
 * creation, go to the player; the download receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.calratra.business.activity.square;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.business.activity.life.LifeVideoCommentActivity;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.VideoSquareResolver;
import com.calratra.common.cs.download.DownloadInfo;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssPlayerViewWithBuy;
import com.calratra.common.view.CssWebView;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SquareDetailActivity extends CssNetBaseActivity implements
		View.OnClickListener {

	/**
	 * Unique type that tags the detail request, and also the updateHandler message code for a
	 * refreshed video; it must stay different from 1, which updateHandler uses to close the
	 * dialog.
	 */
	private static final int HTTP_LIST = 3;

	/**
	 * Bundle key that tells the player it may play an offline copy; handler always sets it to
	 * true.
	 */
	public static final String SUPPORT_OFFLINE_PLAY = "support_offline_play";

	// 播放器
	private CssPlayerViewWithBuy ivPlay;

	private TextView tvTime;
	private Button commentBtn;
	private ImageView videoImage;

	private IVideo video;// 操作的video实体类

	/**
	 * Passed to the player in its bundle under "videoType"; onCreate fixes it to "video_square".
	 */
	private String videoType;

	private CssWebView webView;

	/**
	 * Saves the refreshed video copy; it is called from the worker thread in onOtherHttpOver.
	 */
	private VideoSquareResolver resolver = null;
	private ImageView videoCharge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// resolver, videoType and video are assigned before super.onCreate, so they are already
		// set if the base class calls overrides such as initTilteBar, which reads the video title,
		// during its own onCreate.
		resolver = new VideoSquareResolver(this);
		videoType = "video_square";
		// The caller must pass an IVideo under "video"; most methods here dereference it without a
		// null check.
		video = (IVideo) getIntent().getSerializableExtra("video");
		super.onCreate(savedInstanceState);
		initViews();
		// The reply is handled in onOtherHttpOver, which closes dialog 10201 whether the result is
		// null or not.
		getVideoDetails();
		Bundle extras = new Bundle();
		Bundle b = new Bundle();
		b.putString("request_task_dialog_content",
				getString(R.string.square_video_get_detail));
		// Dialog 10201 carries the loading text in its bundle; handler messages 1 and 2 and
		// updateHandler message 1 dismiss it.
		showCssDialog(10201, b);
		IntentFilter filter = new IntentFilter("com.calratra.common.action.com.calratra.edu.haitian2.download.status");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
	}

	/**
	 * 获取视频详情接口
	 */
	public void getVideoDetails() {
		// The server looks the item up by the logged-in user id plus the video's id and category,
		// and the reply comes back tagged with HTTP_LIST.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("contentId", video.getVideoId());
		map.put("category", video.getCategory());
		OtherHttpBean videoBean = new OtherHttpBean();
		videoBean.setHttpDatas(map);
		videoBean.setRequestServerApi("GET_SQUARE_DETAIL");
		videoBean.setUniqueType(HTTP_LIST);
		setOtherHttp(videoBean);
	}

	/**
	 * 显示播放
	 */
	public void initShowBtn() {
		ivPlay = (CssPlayerViewWithBuy) findViewById(R.id.player);
	}

	/**
	 * 初始化各组件
	 */
	public void initViews() {

		initShowBtn();
		videoCharge = (ImageView) findViewById(R.id.iv_pay_status);
		// The pay-status icon is visible but has no background until receiver sets one for a
		// finished download of this video.
		videoCharge.setVisibility(View.VISIBLE);

		videoCharge.setBackgroundDrawable(null);

		videoImage = (ImageView) findViewById(R.id.iv_videoImage);

		tvTime = (TextView) findViewById(R.id.video_time);

		tvTime.setText(StringUtil.nullToString(video.getVideoTime()));

		webView = (CssWebView) findViewById(R.id.word_webview);

		// Until the reply arrives every field comes from the intent's video; later only the
		// counters are redrawn by updateViews.
		webView.loadDetailDesc(video.getVideoDesc(), video.getUpdateTime());

		ImageLoader.setViewImage(this.getClass().getName(), videoImage,
				video.getPicUrl());

		commentBtn = (Button) findViewById(R.id.commentBtn);
		commentBtn.setOnClickListener(this);
		findViewById(R.id.shareBtn).setOnClickListener(this);
	}

	/**
	 * 更新页面函数
	 */
	public void updateViews() {
		((TextView) (findViewById(R.id.d_comment))).setText(this
				.getString(R.string.videodetail_commithits)
				+ video.getCommentHits());
		((TextView) (findViewById(R.id.d_share))).setText(this
				.getString(R.string.videodetail_sharehits)
				+ video.getShareHits());
		((TextView) (findViewById(R.id.d_read)))
				.setText(this.getString(R.string.videodetail_reads)
						+ video.getReader());
	}

	@Override
	public int getLayout() {
		return R.layout.l_square_detail;
	}

	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		// The title comes from the intent's video, and the refreshed copy does not change it.
		bar.setTitle(video.getVideoTitle());
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		// Both buttons pass the current video, which after the reply is the clone carrying the
		// server's share title and content.
		if (id == R.id.commentBtn) {
			Intent intent = new Intent();
			intent.setClass(this, LifeVideoCommentActivity.class);
			intent.putExtra("KEY_VIDEO", video);
			startActivity(intent);
		} else if (id == R.id.shareBtn) {
			new SquareShare().share(this, video);
		}
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * 关闭请求对话框并初始化播放器
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dismissCssDialog(10201);
				// Within this class handler only receives sendEmptyMessage(1), so obj is null and
				// the else branch builds the player from whatever video the field holds at that
				// moment.
				IVideo temp = (IVideo) msg.obj;
				if (temp != null) {
					Bundle b = new Bundle();
					b.putSerializable("GET_VIDEO", temp);
					b.putBoolean(SUPPORT_OFFLINE_PLAY, true);
					b.putString("videoType", videoType);
					ivPlay.onCreate(SquareDetailActivity.this,
							b);
				} else {
					Bundle b = new Bundle();
					b.putSerializable("GET_VIDEO", video);
					b.putBoolean(SUPPORT_OFFLINE_PLAY, true);
					b.putString("videoType", videoType);
					ivPlay.onCreate(SquareDetailActivity.this,
							b);
				}
				break;
			// Message 2 only closes the dialog and does not start the player.
			case 2:
				dismissCssDialog(10201);
				break;
			}
		}
	};

	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent when the reply is null, together with the server error message.
			case 1:
				dismissCssDialog(10201);
				break;
			case HTTP_LIST:
				// Swaps in the clone built by the worker thread; this runs on the main thread, so
				// the views can be updated here.
				video = (IVideo) msg.obj;
				updateViews();
				break;
			}
		}
	};

	@Override
	public void onOtherHttpOver(OtherHttpBean mesg, Object result) {
		// Replies with any other unique type belong to requests the player made and are forwarded
		// to it in the else branch.
		if (mesg.getUniqueType() == HTTP_LIST) {
			if (result != null) {
				final JSONObject myJson = (JSONObject) result;
				switch (mesg.getUniqueType()) {
				case HTTP_LIST:// 展示异步处理
					if (myJson != null) {
						// Parsing and the database save run off the main thread, and only the
						// share and count fields of the server copy are merged into a clone of the
						// current video, so id, title, picture and description keep the intent's
						// values.
						new Thread() {
							public void run() {
								IVideo temps = WebserviceImpl
										.getNewSquareVideo(myJson);
								IVideo t = video.clone();

								t.setShareContent(temps.getShareContent());
								t.setShareTitle(temps.getShareTitle());
								t.setShareHits(temps.getShareHits());
								t.setReader(temps.getReader());
								t.setCommentHits(temps.getCommentHits());
								resolver.saveVideo(t);
								updateHandler.sendMessage(updateHandler
										.obtainMessage(HTTP_LIST, t));
							};
						}.start();
					}
					// Sent right after the thread starts, without waiting for it, so the dialog
					// closes and the player starts while parsing goes on.
					handler.sendEmptyMessage(1);
					break;
				}
			} else {
				updateHandler.sendEmptyMessage(1);
				showMsg(R.string.err_server);
			}
		} else {
			ivPlay.onOtherHttpOver(mesg, result);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// The player gets the first chance to build a dialog for the id; the base class handles
		// any id for which it returns null.
		Dialog dialog = ivPlay.onCreateDialog(id, args);
		if (dialog == null) {
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context,
				Intent intent) {
			if (intent.getAction().equals("com.calratra.common.action.com.calratra.edu.haitian2.download.status")) {
				// Only status 4 or -1 is acted on; an intent without the extra reads as -2 and is
				// ignored.
				if (intent.getIntExtra("status", -2) == 4
						|| intent.getIntExtra("status",
								-2) == -1) {
					logger.e("finish");
					DownloadInfo info = (DownloadInfo) intent
							.getSerializableExtra("DOWNLOADBEAN");
					// Downloads are matched by group id against this page's video id, so
					// broadcasts for other videos are skipped.
					if (video.getVideoId().equals(info.getGroupId())) {
						videoCharge.setVisibility(View.VISIBLE);
						videoCharge.setBackgroundResource(R.drawable.n_mid_icon_off);
						if (ivPlay != null) {
							ivPlay.onOfflineDownloadFinished();
						}
					}
				}
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void doHttpDialogBack(DialogInterface dialog) {
		// Backing out of the request dialog dismisses it and closes the page.
		if (dialog != null) {
			dialog.dismiss();
			finish();
		}
	}

}
