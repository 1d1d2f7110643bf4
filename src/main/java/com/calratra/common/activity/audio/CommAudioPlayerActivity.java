/*
 * Plays a list of audio paths in order, shows lecture HTML in a WebView, and reports the last
 * position to a server when the user leaves. Paths fall into three kinds. Plain http URLs are
 * streamed. Paths ending in ".cv" are handed to CssDesWithHandler on a background thread, which
 * later posts to myHandlerPlay to start playback from a local file. Any other path is played from
 * disk. myHandler drives a repeating refresh of the seek bar and clock. doBack sends the history
 * through setOtherHttp, and the activity finishes only when onOtherHttpOver gets that reply and
 * calls doBackEnd.
 */
package com.calratra.common.activity.audio;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.calratra.common.Constants;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.FtpBean;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.ContentValidResolver;
import com.calratra.common.cs.database.PlayExtendsResolver;
import com.calratra.common.cs.database.WrongQuestionResolver;
import com.calratra.common.cs.model.Anchor;
import com.calratra.common.cs.model.PlayExtends;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.dialog.AnthologieDialog;
import com.calratra.common.dialog.VideoNoteDialog;
import com.calratra.common.dialog.VideoWorkDialog;
import com.calratra.common.dialog.WebViewDialog;
import com.calratra.common.util.CssDesWithHandler;
import com.calratra.common.util.StatisticUtil;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssWebView;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommAudioPlayerActivity extends CssNetBaseActivity implements
		OnClickListener {

	/**
	 * Message id for both loops in myHandler: the one-second progress refresh while playing, and
	 * the 100 ms record counter otherwise.
	 */
	protected final static int PROGRESS_CHANGED = 1;

	protected final static int HIDE_CONTROLER = 2;

	private VideoNoteDialog notDialog = null;

	private PlayExtendsResolver resolver = null;

	/**
	 * Index into playUrls of the item now loaded; onCompletionListener advances it.
	 */
	private int currIndex = 0;

	private List<String> playUrls;

	/**
	 * Playback position in milliseconds. It is restored from the saved history, refreshed every
	 * second while playing, set to -1 after an item completes, and sent as the play history on
	 * exit.
	 */
	private int currentPosition;

	private MediaPlayer mediaPlayer;

	private String currentPlayPath;

	private CssDesWithHandler cdwh = null;

	/**
	 * Becomes true once CssDesWithHandler reports FINISH_DES_WITH_HANDLER; until then, seeking on
	 * a ".cv" item is limited to what the secondary progress shows as ready.
	 */
	private boolean canSeekAllVideo = false;

	/**
	 * Local file and its expected size, both taken from START_PLAY_WITH_HANDLER, used to derive
	 * the secondary progress while the file grows.
	 */
	private File seekFile;

	private int fileSize;

	private int currRecordTime = 0;

	/**
	 * Milliseconds added to currRecordTime per tick; matches the 100 ms delay of the non-playing
	 * branch in myHandler.
	 */
	private int timeCountSpan = 100;

	private TextView timeCountTv = null;

	/**
	 * True only for streamed http items, which may seek anywhere.
	 */
	private boolean isNet = false;

	private WrongQuestionResolver questionResolver = null;

	private boolean canShowAnchor = false;

	/**
	 * Anchor ids answered wrongly, each held once; joined into "errorPids" when the history is
	 * committed.
	 */
	private List<String> errorAnchors = new ArrayList<String>();

	/**
	 * Set in onPrepared and cleared whenever a new source loads; the play button and onError both
	 * branch on it.
	 */
	private boolean isPrepared = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The keep-screen-on flag is applied to the window before super.onCreate runs.
		getWindow().setFlags(
				LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);

		webView = (CssWebView) findViewById(R.id.webView);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		currentTime = (TextView) findViewById(R.id.has_played);
		totalTime = (TextView) findViewById(R.id.duration);
		playButton = (ImageView) findViewById(R.id.button_play);
		logoLayout = findViewById(R.id.playload);
		timeCountTv = (TextView) findViewById(R.id.record_time);

		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.jiangyi).setVisibility(View.GONE);
		findViewById(R.id.biji).setOnClickListener(this);
		findViewById(R.id.anchor_list).setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		playButton.setOnClickListener(this);

		playUrls = (List<String>) getIntent().getSerializableExtra(
				"extra_playerUrls");
		playName = getIntent().getStringExtra("extra_video_name");
		videoId = getIntent().getStringExtra("extra_video_id");
		htmlUrl = getIntent().getStringExtra("extra_htmlurl");
		updateTime = getIntent().getStringExtra("extra_update_time");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用java代码指定用WebView加载页面
				view.loadUrl(url);
				return true;
			}
		});
		// The lecture page loads only when a URL was passed in, with updateTime as the second
		// argument.
		if (!StringUtil.isNull(htmlUrl)) {
			webView.loadUrl(htmlUrl, updateTime);
		}
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		// If the helper fails to construct, cdwh stays null.
		try {
			cdwh = new CssDesWithHandler(myHandlerPlay);
		} catch (Exception e) {
			logger.e(e);
		}
		resolver = new PlayExtendsResolver(this);
		questionResolver = new WrongQuestionResolver(this);
		extendsInfo = resolver.queryByVideoId(videoId);
		if (extendsInfo != null) {
			String temp = extendsInfo.getPlayHistory();
			// A history of "over" marks a finished item, so it does not restore a position; any
			// other non-empty value is parsed as milliseconds to resume from.
			if (!StringUtil.isNull(temp) && !"over".equals(temp)) {
				currentPosition = Integer.parseInt(temp);
			}
			canShowAnchor = extendsInfo.getAnchors() != null
					&& extendsInfo.getAnchors().size() > 0;
		}
		if (canShowAnchor) {
			findViewById(R.id.anchor_list).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.anchor_list).setVisibility(View.GONE);
		}

		// With no id, a timestamp becomes the id, so later dialogs and the history commit still
		// have a key; a real id instead bumps its count in ContentValidResolver.
		if (StringUtil.isNull(videoId)) {
			videoId = "" + System.currentTimeMillis();
		} else {
			new ContentValidResolver(this).updateTimes(videoId, 1);
		}
		// Playback needs at least one list entry whose first element is non-empty; otherwise a
		// toast is shown and the activity finishes.
		if (playUrls != null && playUrls.size() > 0
				&& !StringUtil.isNull(playUrls.get(0))) {
			currIndex = 0;
			downloadPlay();
		} else {
			logger.e(new Exception("you must provider the player list ..."));
			Utils.showToast(this, R.string.error_url, false);
			finish();
		}
		// Starts the myHandler loop at once; before preparation it runs the 100 ms counter branch.
		myHandler.sendEmptyMessage(PROGRESS_CHANGED);
		StatisticUtil.playVideoEvent(this, playName, videoId, true, false);
		sendBroadcast(new Intent(
				"com.calratra.edu.haitian2.action.Download_fdas"));
	}

	private static final int HTTP_TYPE_COMMIT_PE = 10000;

	private ImageView playButton;

	private String htmlUrl;

	private String updateTime;

	private String playName;

	private String videoId;

	private TextView totalTime;

	private TextView currentTime;

	private SeekBar seekBar;

	private CssWebView webView;

	private PlayExtends extendsInfo;

	private int screenHeight = 0;

	private View logoLayout;

	OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onProgressChanged(SeekBar seekbar, int progress,
				boolean fromUser) {
			handleProgressChanged(seekbar, progress, fromUser);
		}
	};

	/**
	 * Reacts only to user drags. Streams always seek. Local items seek only when fully unlocked,
	 * or when the secondary (ready) progress is ahead of the seek bar's progress.
	 */
	protected void handleProgressChanged(SeekBar seekbar, int progress,
			boolean fromUser) {
		if (fromUser) {
			if (isNet) {
				mediaPlayer.seekTo(progress);
			} else {
				if (canSeekAllVideo
						|| seekbar.getSecondaryProgress() > seekbar
								.getProgress()) {
					logger.e(seekbar.getMax());
					logger.e(progress);
					mediaPlayer.seekTo(progress);
				}
			}
		}
	}

	private OnCompletionListener onCompletionListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Setting -1 keeps onPrepared from seeking the next item, since it only seeks when the
			// position is over 1000 ms.
			currentPosition = -1;
			releasePlayer();
			currIndex++;
			// Past the last item the activity finishes; with a two-item list, the second
			// completion makes currIndex 2 and ends it.
			if (playUrls == null || currIndex >= playUrls.size()) {
				finish();
			} else {
				downloadPlay();
			}
		}
	};

	private OnErrorListener onErrorListener = new OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// An error after preparation restarts the current path from scratch. An error before
			// preparation moves on as if the item had completed. Returning true suppresses the
			// completion callback.
			if (isPrepared) {
				isPrepared = false;
				initAndPlay(currentPlayPath);
			} else {
				onCompletionListener.onCompletion(mp);
			}
			return true;
		}
	};

	/**
	 * Picks how to open playUrls[currIndex]. The ".cv" check wins even for http URLs, because the
	 * first branch excludes that suffix.
	 */
	private void downloadPlay() {
		isPrepared = false;
		currentPlayPath = playUrls.get(currIndex);
		if (currentPlayPath.startsWith("http://")
				&& !currentPlayPath.endsWith(".cv")) {
			initAndPlay(currentPlayPath);
			isNet = true;
		} else if (currentPlayPath.endsWith(".cv")) {
			isNet = false;
			try {
				// The hash of the path is stored in the global; onDestroy resets it to -1.
				Constants.CURRENTPLAYVIDEOURLHASHCODE = currentPlayPath
						.hashCode();
				canSeekAllVideo = false;
				new Thread() {
					public void run() {
						try {
							// The flag is true when the resume point is past 60000 ms. Playback
							// for this branch starts only when myHandlerPlay receives
							// START_PLAY_WITH_HANDLER.
							cdwh.unLockDuration(currentPlayPath,
									currentPosition > 60000 ? true : false);
						} catch (Exception e) {
							logger.e(e);
						}
					};
				}.start();
			} catch (Exception e) {
				logger.e(e);
			}
		} else {
			isNet = false;
			initAndPlay(currentPlayPath);
		}
	}

	private OnPreparedListener onPreparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			isPrepared = true;
			logoLayout.setVisibility(View.GONE);
			// The seek bar max is the duration in milliseconds, so its progress and mediaPlayer
			// positions share one scale.
			int duration = mediaPlayer.getDuration();
			Log.d("onCompletion", duration + "");
			seekBar.setMax(duration);
			// Converts to h:m:s; for example 3725000 ms gives 3725 s, minute 62, hour 1, second 5,
			// then minute 2, shown as "01:02:05".
			duration /= 1000;
			int minute = duration / 60;
			int hour = minute / 60;
			int second = duration % 60;
			minute %= 60;
			totalTime.setText(String.format("%02d:%02d:%02d", hour, minute,
					second));
			try {
				mp.start();
				// Seeks only for a resume point over one second, so a restored position of 0 or
				// the -1 set after completion plays from the start.
				if (currentPosition > 1000) {
					mp.seekTo(currentPosition);
				}
			} catch (Exception e) {
				logger.e(e);
			}
			playButton.setImageResource(R.drawable.v_pause_2_bg);
			// Removing pending messages first keeps only one refresh loop alive.
			myHandler.removeMessages(PROGRESS_CHANGED);
			myHandler.sendEmptyMessage(PROGRESS_CHANGED);
		}
	};

	/**
	 * Always releases any previous player first. For a non-http path that does not exist, it
	 * returns with mediaPlayer left null. Streams prepare asynchronously; local files prepare on
	 * the calling thread.
	 */
	private void initAndPlay(String playUrl) {
		if (mediaPlayer != null) {
			releasePlayer();
		}
		if (!playUrl.startsWith("http://")) {
			File file = new File(playUrl);
			if (!file.exists()) {
				return;
			}
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
			mediaPlayer.setOnPreparedListener(onPreparedListener);
			mediaPlayer.setOnErrorListener(onErrorListener);
			mediaPlayer.setOnCompletionListener(onCompletionListener);
			mediaPlayer.setDataSource(playUrl);
			logger.e(playUrl);
			if (playUrl.startsWith("http://")) {
				mediaPlayer.prepareAsync();
			} else {
				mediaPlayer.prepare();
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * stop and release are each wrapped separately so a failure in stop still lets release run;
	 * the field is nulled either way.
	 */
	private void releasePlayer() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
				logger.e(e);
			}
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				logger.e(e);
			}
			mediaPlayer = null;
		}
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == PROGRESS_CHANGED) {
				// While playing and prepared, the seek bar and clock refresh every 1000 ms.
				// Otherwise the record counter advances every 100 ms, so this loop only ends when
				// stopPlay removes its messages.
				if (mediaPlayer != null && mediaPlayer.isPlaying()
						&& isPrepared) {
					currentPosition = mediaPlayer.getCurrentPosition();
					int pos = currentPosition;
					seekBar.setProgress(pos);
					if (canSeekAllVideo) {
						seekBar.setSecondaryProgress(seekBar.getMax());
					} else {
						try {
							if (seekFile != null && fileSize > 0) {
								// The length is a long, so the product cannot overflow int. For
								// example, length 5000, max 60000 and fileSize 10012 give
								// 5000*60000/10000 = 30000.
								int secondaryProgress = (int) (seekFile
										.length() * seekBar.getMax() / (fileSize - 12));
								seekBar.setSecondaryProgress(secondaryProgress);
							}
						} catch (Exception e) {
							logger.e(e);
						}
					}
					pos /= 1000;
					int minute = pos / 60;
					int hour = minute / 60;
					int second = pos % 60;
					minute %= 60;
					currentTime.setText(String.format("%02d:%02d:%02d", hour,
							minute, second));
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
				} else {
					String timeStr = CommAudioPlayerActivity
							.convertTime(currRecordTime);
					currRecordTime += timeCountSpan;
					timeCountTv.setText(timeStr);
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
				}
			}
		}
	};

	/**
	 * Renders minutes and tenths of seconds, truncated not rounded; 75300 ms gives 75.3 s, minute
	 * 1, 15.3 s, so "1:15.3".
	 */
	private static String convertTime(long millis) {
		float second = millis / 1000.0f;
		int minute = (int) (second / 60.0f);
		second = ((int) (second % 60.0f * 10.0f)) / 10.0f;
		return minute + ":" + second;
	}

	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	private Handler myHandlerPlay = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The background job posts the local path with its expected size; each such message
			// rebuilds the player through initAndPlay.
			case CssDesWithHandler.START_PLAY_WITH_HANDLER:
				canSeekAllVideo = false;
				@SuppressWarnings("unchecked")
				Pair<Long, String> path = (Pair<Long, String>) msg.obj;
				seekFile = new File(path.second);
				fileSize = Integer.parseInt("" + path.first);
				initAndPlay(path.second);
				break;
			case CssDesWithHandler.FINISH_DES_WITH_HANDLER:
				canSeekAllVideo = true;
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public int getLayout() {
		return R.layout.n_audio_play;
	}

	private boolean isPause = false;

	@Override
	public void onOtherHttpOver(OtherHttpBean mesg, Object Object) {
		super.onOtherHttpOver(mesg, Object);
		if (notDialog != null) {
			notDialog.onOtherHttpOver(mesg, Object);
		}
		// Only the history commit is handled here. A JSON "result" of 1 marks it synced, and the
		// local record is written with that status before finishing.
		if (mesg.getUniqueType() == HTTP_TYPE_COMMIT_PE) {
			logger.e(Object);
			boolean syncStatus = false;
			try {
				JSONObject resultJSON = (JSONObject) Object;
				if (resultJSON != null && resultJSON.getInt("result") == 1) {
					syncStatus = true;
					Utils.showToast(getBaseContext(), "播放历史提交成功！", false);
				}
			} catch (Exception e) {
				logger.e(e);
			}
			doBackEnd(syncStatus,
					(String) mesg.getHttpDatas().get("playHistory"));
		}
	}

	/**
	 * Stores the history locally along with whether the server accepted it, then closes the
	 * player.
	 */
	protected void doBackEnd(boolean syncStatus, String history) {
		resolver.update(syncStatus, videoId, history);
		finish();
	}

	private void setOnDialogShow() {
		// The notes button is reachable before a player exists.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses and stops the refresh loop; isPause makes the next onResume restart playback.
		stopPlay();
		isPause = true;
	}

	private void stopPlay() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		playButton.setImageResource(R.drawable.v_play_2_bg);
		myHandler.removeMessages(PROGRESS_CHANGED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume after onCreate skips this, because isPause is still false.
		if (isPause) {
			isPause = false;
			startPlay();
		}
	}

	private void startPlay() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.start();
			} catch (Exception e) {
				logger.e(e);
			}
		}
		playButton.setImageResource(R.drawable.v_pause_2_bg);
		myHandler.sendEmptyMessage(PROGRESS_CHANGED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constants.CURRENTPLAYVIDEOURLHASHCODE = -1;
		releasePlayer();
		sendBroadcast(new Intent(
				"com.calratra.edu.haitian2.action.DOWNLOAD_START_fdas"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_play) {
			// Clicks before preparation are ignored, since doPlayButtonClick reads mediaPlayer
			// without a null check.
			if (isPrepared) {
				doPlayButtonClick();
			}
		} else if (v.getId() == R.id.backBtn) {
			toBack();
		} else if (v.getId() == R.id.biji) {
			setOnDialogShow();
			showDialog(10224, null);
		} else if (v.getId() == R.id.jiangyi) {
			Bundle args = new Bundle();
			args.putString("extra_url", htmlUrl);
			args.putString("extra_updateTime", updateTime);
			showDialog(10225, args);
		} else if (v.getId() == R.id.anchor_list) {
			Bundle args = new Bundle();
			// The anchor dialog height is the screen height minus twice the height of the button's
			// parent view.
			args.putInt("HEIGHT", screenHeight - ((View) v.getParent()).getHeight() * 2);
			args.putSerializable("LIST_DATA",
					(Serializable) extendsInfo.getAnchors());
			showDialog(10226, args);
		} else if (v.getId() == R.id.ll_bottom) {
		}
	}

	private void doPlayButtonClick() {
		if (mediaPlayer.isPlaying()) {
			stopPlay();
		} else {
			startPlay();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			toBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected long mExitTime = 0;

	protected void toBack() {
		// A first press, or one more than 2000 ms after the last, only shows a hint; a second
		// press within 2000 ms exits through doBack.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Utils.showToast(getBaseContext(), "再按一次退出播放器", false);
			mExitTime = System.currentTimeMillis();
		} else {
			doBack(false);
		}
	}

	/**
	 * Passing true records "over" instead of the position, which onCreate then ignores on the next
	 * open. Dialogs are removed and playback stopped before the files are cleaned and the history
	 * is sent.
	 */
	protected void doBack(boolean over) {
		String histroy;
		if (over) {
			histroy = "over";
		} else {
			histroy = "" + currentPosition;
		}
		try {
			removeDialog(10224);
			removeDialog(10225);
			removeDialog(10226);
		} catch (Exception e) {
			logger.e(e);
		}

		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
			Utils.systemGC(this);
		} catch (Exception e) {
			logger.e(e);
		}

		cleanPlayerFile();
		commitPlayExtends(histroy);
	}

	/**
	 * 清理播放文件
	 */
	protected void cleanPlayerFile() {
		/** 清除缓存完成播放的文件 */
		cdwh.clean(true);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog bdialog = null;
		switch (id) {
		case 10215:
		// When notDialog is null, control falls through into the default branch and the superclass
		// builds the dialog.
		case 10228: {
			if (notDialog != null) {
				bdialog = notDialog.onCreateDialog(id, args);
				break;
			}
		}
		default: {
			bdialog = super.onCreateDialog(id, args);
			break;
		}
		case 10224: {
			notDialog = new VideoNoteDialog(this, args);
			notDialog.setCanceledOnTouchOutside(true);
			notDialog.setCancelable(true);
			notDialog.setVideoId(videoId);
			notDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the notes dialog resumes audio paused by setOnDialogShow.
					if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
						startPlay();
					}
				}
			});
			bdialog = notDialog;
			break;
		}
		case 10225: {
			WebViewDialog webViewDialog = new WebViewDialog(this, args);
			bdialog = webViewDialog;
			webViewDialog.setCanceledOnTouchOutside(true);
			webViewDialog.setCancelable(true);
			webViewDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Removing the dialog on cancel makes the next showDialog build it again from
					// fresh args.
					removeDialog(10225);
				}
			});
			break;
		}
		case 10226: {
			AnthologieDialog ad = new AnthologieDialog(this, args);
			ad.setCanceledOnTouchOutside(true);
			ad.setCancelable(true);
			ad.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			bdialog = ad;
			break;
		}
		case 10227: {
			VideoWorkDialog vwd = new VideoWorkDialog(this, args);
			vwd.setCancelable(false);
			vwd.setListener(new VideoWorkDialog.OnAnswerEndListener() {

				@Override
				public void answerEnd(boolean result, Anchor anchor) {
					if (result) {
						Utils.showToast(getBaseContext(), "恭喜你回答正常！", false);
					} else {
						// A wrong answer saves the question for upload. Removing the id before
						// adding it keeps each id once and moves it to the end.
						questionResolver.saveUpload(anchor.getQuestion(),
								anchor.getQuestion().getPaperId(), anchor
										.getQuestion().getPaperTitle());
						Utils.showToast(getBaseContext(), "Sorry！回答错误！", false);
						errorAnchors.remove(anchor.getAnchorId());
						errorAnchors.add(anchor.getAnchorId());
					}
					if (!mediaPlayer.isPlaying()) {
						startPlay();
					}
				}
			});
			bdialog = vwd;
			break;
		}
		}
		return bdialog;
	}

	/**
	 * Builds the comma-joined wrong-anchor list with a trailing comma, e.g. ["a","b"] gives
	 * "a,b,". The request carries HTTP_TYPE_COMMIT_PE so onOtherHttpOver can recognise the reply.
	 */
	private void commitPlayExtends(String history) {
		StringBuffer anchors = new StringBuffer("");
		for (String s : errorAnchors) {
			anchors.append(s).append(",");
		}
		OtherHttpBean bean = new OtherHttpBean();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("videoId", videoId);
		map.put("playHistory", history);
		map.put("errorPids", anchors.toString());
		bean.setHttpDatas(map);
		bean.setShowDialog(true);
		Bundle dialogBundle = new Bundle();
		dialogBundle.putString("request_task_dialog_content",
				"正在提交播放历史记录");
		bean.setDialogBundle(dialogBundle);
		bean.setRequestServerApi("SUBMIT_PLAYER_EXTEND_INFO");
		bean.setUniqueType(HTTP_TYPE_COMMIT_PE);
		setOtherHttp(bean);
	}

	/**
	 * Uses the first anchor whose time equals time exactly. It returns at once for a null list or
	 * a time of zero or less, and opens the question dialog only when that anchor has a question.
	 */
	private void showAnchor(int time, List<Anchor> list) {
		if (list == null || time <= 0) {
			return;
		}
		Anchor anchor = null;
		for (Anchor item : list) {
			if (item != null && item.getAnchorTime() == time) {
				anchor = item;
				break;
			}
		}
		if (anchor != null && anchor.getQuestion() != null) {
			stopPlay();
			Bundle bundle = new Bundle();
			bundle.putSerializable("TEST_QUESTION", anchor);
			showDialog(10227, bundle);
		}
	}

	@Override
	public void onUploadToFTPOver(FtpBean mesg, Object flag) {
		// Upload results are forwarded to the notes dialog once it has been created.
		super.onUploadToFTPOver(mesg, flag);
		if (notDialog != null) {
			notDialog.onUploadToFTPOver(mesg, flag);
		}
	}
}
