/*
 * Stand-in for the Vitamio player library: io.vov.vitamio.widget.VideoView. There is no decoder:
 * it is a plain View that keeps the media path, the play position and the duration, runs a play
 * clock, and calls the listeners the code sets (prepared after a path is set, completion when the
 * clock reaches the duration, error when a local file is missing).
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

import java.io.File;

/**
 * Video surface with play, pause and seek controls driven by the app.
 */
public class VideoView extends View {

	/** Error code reported when the media cannot be opened. */
	private static final int MEDIA_ERROR_UNKNOWN = 1;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final MediaPlayer mMediaPlayer = new MediaPlayer();

	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;

	private Uri mUri;
	private boolean mPrepared;
	/** True once start was called and until pause, completion or stop. */
	private boolean mPlaying;
	/** Length in ms, 0 when unknown. */
	private long mDuration;
	private int mVideoWidth;
	private int mVideoHeight;
	/** Position in ms at the last start, seek or pause. */
	private long mPosition;
	/** Uptime in ms when the play clock last started running. */
	private long mClockStart;

	private final Runnable mPrepareTask = new Runnable() {
		@Override
		public void run() {
			prepare();
		}
	};

	private final Runnable mCompletionTask = new Runnable() {
		@Override
		public void run() {
			mPosition = mDuration;
			mPlaying = false;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mMediaPlayer);
			}
		}
	};

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	/**
	 * Kept for the app; the stand-in has no info events to report.
	 */
	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	/**
	 * Drops the current media and prepares the new one asynchronously on the main thread, like the
	 * real player; the prepared (or error) listener runs afterwards.
	 */
	public void setVideoURI(Uri uri) {
		stopPlayback();
		mUri = uri;
		mHandler.post(mPrepareTask);
	}

	private void prepare() {
		String scheme = mUri.getScheme();
		boolean local = scheme == null || "file".equals(scheme);
		// Only a missing local file reports an error, unlike Vitamio, which also reports media it
		// cannot play or reach.
		if (local && !new File(mUri.getPath()).exists()) {
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mMediaPlayer, MEDIA_ERROR_UNKNOWN, 0);
			}
			return;
		}
		if (local || "content".equals(scheme)) {
			readMetadata();
		}
		mPrepared = true;
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(mMediaPlayer);
		}
		// start may have been called before the media was ready
		if (mPlaying) {
			mClockStart = SystemClock.uptimeMillis();
			scheduleCompletion();
		}
	}

	/**
	 * Reads the length and frame size of local media; streams stay unknown (0), as the stand-in
	 * does not go to the network.
	 */
	private void readMetadata() {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(getContext(), mUri);
			mDuration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			mVideoWidth = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			mVideoHeight = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
		} catch (RuntimeException e) {
			// unreadable media: length and size stay unknown
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing to free
			}
		}
	}

	private static long parseLong(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void start() {
		if (mPlaying) {
			return;
		}
		mPlaying = true;
		if (mPrepared) {
			mClockStart = SystemClock.uptimeMillis();
			scheduleCompletion();
		}
	}

	public void pause() {
		if (isPlaying()) {
			mPosition = getCurrentPosition();
			mHandler.removeCallbacks(mCompletionTask);
		}
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPrepared && mPlaying;
	}

	public void seekTo(long msec) {
		long position = Math.max(0, msec);
		if (mDuration > 0) {
			position = Math.min(position, mDuration);
		}
		mPosition = position;
		if (isPlaying()) {
			mClockStart = SystemClock.uptimeMillis();
			scheduleCompletion();
		}
	}

	/**
	 * Releases the media: the listeners stay set, everything else is reset.
	 */
	public void stopPlayback() {
		mHandler.removeCallbacks(mPrepareTask);
		mHandler.removeCallbacks(mCompletionTask);
		mUri = null;
		mPrepared = false;
		mPlaying = false;
		mDuration = 0;
		mVideoWidth = 0;
		mVideoHeight = 0;
		mPosition = 0;
	}

	public long getCurrentPosition() {
		if (!isPlaying()) {
			return mPosition;
		}
		long position = mPosition + SystemClock.uptimeMillis() - mClockStart;
		return mDuration > 0 ? Math.min(position, mDuration) : position;
	}

	public long getDuration() {
		return mDuration;
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	private void scheduleCompletion() {
		mHandler.removeCallbacks(mCompletionTask);
		// With an unknown length (a stream or unreadable media) completion never fires, unlike
		// Vitamio, which reports the end of playback.
		if (mDuration > 0) {
			mHandler.postDelayed(mCompletionTask, Math.max(0, mDuration - getCurrentPosition()));
		}
	}
}
