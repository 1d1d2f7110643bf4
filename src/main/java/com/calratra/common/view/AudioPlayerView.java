/*
 * Plays a voice clip attached to a chat message or a comment when the view is clicked, animating
 * its background while the sound plays. A static field remembers the one view now playing, so
 * clicking another view stops the first and clicking the same view again stops it. When no local
 * copy exists, a worker thread downloads the clip to a cache file and posts messages to the view's
 * Handler. Those messages show a progress dialog, then close it and start playback. onCreate must
 * run first, since it supplies the message, source type and drawables from a Bundle.
 */
package com.calratra.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.cs.download.DownloadFile;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 语音播放
 * 
 */
public class AudioPlayerView extends ImageView implements IView, View.OnClickListener {

	/**
	 * 来自聊天的语音
	 */
	public static final int FROM_MESSAGE = 1;

	/**
	 * 来自评论的语音
	 */
	public static final int FROM_COMMENT = 0;

	public static final String FROM = "from";

	public static final String MESSAGE = "message";

	public static final String ANIMATION = "animation";

	public static final String STOP_DRAWABLE = "stopDrawable";

	private Activity activity;

	private int animation;

	private int stopDrawable;

	private AnimationDrawable anim;

	private MediaPlayer mMediaPlayer;

	private IMessage message;

	private int from;

	private DirUtils dirUtils;

	/**
	 * Creation time in milliseconds, used by onClick to tell whether the clicked view is the one
	 * already playing.
	 */
	private long id = System.currentTimeMillis();

	/**
	 * Shared by all instances, so at most one view is tracked as playing at a time.
	 */
	private static AudioPlayerView audioPlayer = null;

	/**
	 * Created without a Looper, so it runs on the thread that built the view, letting the worker
	 * thread in doGetWebUrl show dialogs and start playback there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				if (msg.what == 1) {
					((CssActivity) activity).showDialog(10201, (Bundle) msg.obj);
				} else if (msg.what == 2) {
					((CssActivity) activity).removeDialog(10201);
					playFile((String) msg.obj);
				}
			} catch (Exception e) {
				logger.e(e);
			}
		};
	};

	/**
	 * After playback ends the player is released and cleared, so a later stopPlay finds null and
	 * only resets the animation.
	 */
	MediaPlayer.OnCompletionListener onCompleteListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			try {
				if (mMediaPlayer != null) {
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
			} catch (Exception e) {
				logger.e(e);
			}
			stopAnimation();
		}
	};

	MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			// Returning false makes MediaPlayer then call the completion listener, which releases
			// the player and stops the animation.
			setBackgroundResource(stopDrawable);
			return false;
		}
	};

	public AudioPlayerView(Context context) {
		super(context);
	}

	public AudioPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onCreate(Activity activi, Bundle data) {
		// 初始化数据
		activity = activi;
		// The Bundle must carry all four keys; missing ints read as 0 and a missing MESSAGE leaves
		// message null, which onClick dereferences.
		animation = data.getInt(ANIMATION);
		stopDrawable = data.getInt(STOP_DRAWABLE);
		message = (IMessage) data.getSerializable(MESSAGE);
		from = data.getInt(FROM);

		setOnClickListener(this);

		dirUtils = DirUtils.getInstance();
	}

	@Override
	public void onClick(View v) {

		AudioPlayerView self = (AudioPlayerView) v;

		// Toggle logic: the same view (same id) stops and clears the slot; a different view stops
		// the previous player and takes the slot before starting.
		if (audioPlayer != null) {
			if (audioPlayer.id == self.id) {
				self.stopPlay();
				audioPlayer = null;
				return;
			} else { // 换
				audioPlayer.stopPlay();
				audioPlayer = self;
			}
		} else {
			audioPlayer = self;
		}

		String senderId = message.getSenderId();
		String userId = Utils.getLoginUserId();
		String localContentUrl = message.getLocalContentUrl();

		Bundle data = new Bundle();
		data.putBoolean("request_task_dialog_can_cancel", true);
		data.putString("request_task_dialog_title", getResources().getString(R.string.dialog_title));
		data.putString("request_task_dialog_content", getResources().getString(R.string.get_playurl));

		// Only the sender's own clips can be played straight from localContentUrl; everyone else's
		// go through the download path.
		if (senderId.equals(userId)) {
			File file = new File(localContentUrl);
			if (file.exists()) {
				playFile(localContentUrl);
			} else {
				doGetWebUrl(data);
			}
		} else {
			doGetWebUrl(data);
		}
	}

	// 获取播放地址(比较耗时间)
	public void doGetWebUrl(Bundle data) {
		// The dialog message is posted before the blocking getWebUrl call and the play message
		// after it, so the dialog stays up exactly for the download.
		Thread t = new Thread() {
			public void run() {
				Message m1 = new Message();
				m1.what = 1;
				m1.obj = data;
				handler.sendMessage(m1);

				String playUrl = getWebUrl();

				Message m2 = new Message();
				m2.what = 2;
				m2.obj = playUrl;
				handler.sendMessage(m2);
			}
		};
		t.start();
	}

	public String getWebUrl() {
		String playUrl = null;
		String cachePlayUrl = null;
		// Any from value other than FROM_MESSAGE or FROM_COMMENT leaves playUrl null.
		if (from == FROM_MESSAGE) {
			cachePlayUrl = message.getLocalContentUrl();
			File file = new File(cachePlayUrl);
			if (file.exists()) {
				playUrl = cachePlayUrl;
			} else {
				playUrl = Utils.getPlayUrl(message);

				// The cache name's suffix comes from the URL's last dot, e.g. ".../voice.amr"
				// gives ".amr", then "_2.amr"; with no dot it becomes "_2.mp4".
				String suf = ".mp4";
				if (!StringUtil.isNull(playUrl) && playUrl.lastIndexOf(".") != -1) {
					suf = playUrl.substring(playUrl.lastIndexOf("."));
				}
				suf = "_2" + suf;
				String cachePath = Utils.getMessageCacheUrl(message, suf);

				logger.e("playUrl:" + playUrl);
				logger.e("cachePath=" + cachePath);

				boolean isSuccess = DownloadFile.downLoadFile(playUrl, cachePath);
				// 下载失败时没有可播放的地址
				playUrl = null;
				if (isSuccess) {
					// The downloaded file is renamed via changeMessageCacheName, and only a
					// non-empty returned path is used.
					cachePlayUrl = Utils.changeMessageCacheName(cachePath, suf);
					if (!StringUtil.isNull(cachePlayUrl)) {
						playUrl = cachePlayUrl;
					}
				}
			}
		} else if (from == FROM_COMMENT) {
			playUrl = Utils.getPlayUrl(message);

			// The comment cache file is named by the URL's hashCode, e.g. a hash of -42 gives
			// "-42.3gp", so the same URL reuses one downloaded file.
			String playHash = "" + playUrl.hashCode();
			String cachePath = dirUtils.getCacheSoundMesgPath() + playHash + ".3gp";

			File file = new File(cachePath);
			if (!file.exists()) {

				boolean isSuccess = DownloadFile.downLoadFile(playUrl, cachePath);

				if (isSuccess) {
					playUrl = cachePath;
				} else {
					// 下载失败时没有可播放的地址
					playUrl = null;
				}
			} else {
				playUrl = cachePath;
			}
		}
		return playUrl;
	}

	public void play() {
		// Goes through onClick, so calling play on a view that is already playing stops it
		// instead.
		performClick();
	}

	@Override
	public void onPaused(Bundle data) {
		// Only the animation stops here; the MediaPlayer keeps playing.
		stopAnimation();
	}

	@Override
	public void onDestroy(Bundle data) {
		stopPlay();
	}

	private void stopPlay() {
		try {
			stopAnimation();
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@Override
	public Bundle onActivityResult_2(int requestCode, int resultCode, Intent data) {
		return null;
	}

	public void playFile(String path) {
		mMediaPlayer = new MediaPlayer();
		try {
			// App-private paths are handed over as a file descriptor rather than a path string,
			// since the media service may not be able to open them by name.
			if (path.startsWith("/data/data")) {
				mMediaPlayer.setDataSource(new FileInputStream(new File(path)).getFD());
			} else {
				mMediaPlayer.setDataSource(path);
			}
			// prepare() blocks on the UI thread until the source is ready, so only local files
			// are passed here.
			mMediaPlayer.prepare();
			// Listeners are attached before start so completion or an error is always caught.
			mMediaPlayer.setOnCompletionListener(onCompleteListener);
			mMediaPlayer.setOnErrorListener(onErrorListener);
			mMediaPlayer.start();
			startAnimation();
		} catch (IllegalArgumentException e) {
			logger.e(e);
		} catch (IllegalStateException e) {
			logger.e(e);
		} catch (IOException e) {
			logger.e(e);
		}
	}

	public void startAnimation() {
		setBackgroundResource(animation);
		// The animation resource must be an AnimationDrawable, or this cast throws.
		anim = (AnimationDrawable) getBackground();
		anim.start();
	}

	public void stopAnimation() {
		if (anim != null) {
			if (anim.isRunning()) {
				// The idle drawable is restored only when the animation was running, so repeated
				// calls do nothing.
				anim.stop();
				setBackgroundResource(stopDrawable);
			}
		}
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

}
