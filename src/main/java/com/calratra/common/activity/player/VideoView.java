package com.calratra.common.activity.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Video surface played by the platform MediaPlayer, for local files (also ones still being
 * written by a download), http and rtsp addresses. Playing a source prepares it and hands it to
 * the OnPreparedListener; the owner then calls start, usually start(position). Errors go to the
 * OnCssErrorListener together with the address that failed, and a change of the video size is
 * reported to the MySizeChangeLinstener after the surface has taken the new size.
 */
public class VideoView extends SurfaceView implements IPlayer {
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	/** Set once the current source is prepared, cleared when it fails or is stopped. */
	private boolean prepared;
	private String currentPlayUrl;
	private int videoWidth;
	private int videoHeight;

	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private OnCssErrorListener onErrorListener;
	private MySizeChangeLinstener mySizeChangeLinstener;

	public VideoView(Context context) {
		super(context);
		init();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The callback tracks the surface, so a player opened before the surface exists gets the
		// display in surfaceCreated.
		getHolder().addCallback(surfaceCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			surfaceHolder = holder;
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			surfaceHolder = null;
			// The player keeps its source and position and shows again on the next surface.
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(null);
			}
		}
	};

	/** Plays a file on this device, given by its path. */
	public void playLocalMP4(String path) {
		openVideo(path, true);
	}

	/** Plays an http address, streamed. */
	public void playHttp(String url) {
		openVideo(url, false);
	}

	/** Plays an rtsp address. */
	public void playRTSP(String url) {
		openVideo(url, false);
	}

	private void openVideo(String url, boolean local) {
		// The previous player is released first, so only one MediaPlayer ever exists. The size is
		// reset, so getVideoWidth and getVideoHeight report 0 until the new source reports its
		// size.
		release();
		currentPlayUrl = url;
		videoWidth = 0;
		videoHeight = 0;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(preparedListener);
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnErrorListener(errorListener);
		mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
		try {
			if (local) {
				mediaPlayer.setDataSource(url);
			} else {
				mediaPlayer.setDataSource(getContext(), Uri.parse(url));
			}
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// prepareAsync returns at once. prepared is set, and the owner's listener called, only
			// in onPrepared.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// A source that cannot even be opened is reported like a playback error, and like one
			// it arrives later through the looper, so a listener may play again from there.
			final MediaPlayer failed = mediaPlayer;
			post(new Runnable() {
				@Override
				public void run() {
					// The report is skipped when another source was opened before this runnable
					// runs. The failed player stays in mediaPlayer until the next openVideo or
					// stopPlayback releases it.
					if (failed == mediaPlayer) {
						errorListener.onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}
				}
			});
		}
	}

	private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			prepared = true;
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			if (videoWidth > 0 && videoHeight > 0) {
				// The surface buffer takes the video's size, so frames are scaled only by the
				// view's layout.
				getHolder().setFixedSize(videoWidth, videoHeight);
			}
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(mp);
			}
		}
	};

	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(mp);
			}
		}
	};

	private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// After an error, start, seekTo and pause do nothing until a new source is opened and
			// prepared.
			prepared = false;
			if (onErrorListener != null) {
				return onErrorListener.onError(mp, currentPlayUrl, what, extra);
			}
			return false;
		}
	};

	private final MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			videoWidth = width;
			videoHeight = height;
			if (width > 0 && height > 0) {
				getHolder().setFixedSize(width, height);
				requestLayout();
				if (mySizeChangeLinstener != null) {
					mySizeChangeLinstener.onVideoSizeChanged();
				}
			}
		}
	};

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}

	@Override
	public void start() {
		// Calls before onPrepared are dropped, not queued. The owner starts from its
		// OnPreparedListener.
		if (prepared) {
			mediaPlayer.start();
		}
	}

	/** Starts from msec; 0 or less starts where the player stands. */
	@Override
	public void start(long msec) {
		// A position of 0 is not sought, so start(0) continues from where the player stands rather
		// than rewinding.
		if (msec > 0) {
			seekTo(msec);
		}
		start();
	}

	@Override
	public void pause() {
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public boolean isPlaying() {
		return prepared && mediaPlayer.isPlaying();
	}

	@Override
	public void seekTo(long msec) {
		if (prepared) {
			mediaPlayer.seekTo((int) msec);
		}
	}

	/** Stops and releases the player; the address stays readable through getCurrentPlayUrl. */
	@Override
	public void stopPlayback() {
		if (mediaPlayer != null) {
			if (prepared) {
				// stop is called only on a prepared player; an unprepared one is just reset and
				// released.
				mediaPlayer.stop();
			}
			release();
		}
	}

	@Override
	public int getVideoHeight() {
		return videoHeight;
	}

	@Override
	public int getVideoWidth() {
		return videoWidth;
	}

	@Override
	public long getCurrentPosition() {
		// 0 while nothing is prepared, including after an error or stopPlayback.
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	/** The length in ms, or -1 while nothing is prepared. */
	@Override
	public long getDuration() {
		return prepared ? mediaPlayer.getDuration() : -1;
	}

	/** The address last given to a play method. */
	@Override
	public String getCurrentPlayUrl() {
		return currentPlayUrl;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	public void setOnErrorListener(OnCssErrorListener l) {
		onErrorListener = l;
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		mySizeChangeLinstener = l;
	}

	/** Hears playback errors together with the address being played. */
	public interface OnCssErrorListener {
		/** @return true when handled; false lets the player report completion as well. */
		boolean onError(MediaPlayer mp, String url, int what, int extra);
	}

	/** Hears that the video got a new size and the surface follows it. */
	public interface MySizeChangeLinstener {
		void onVideoSizeChanged();
	}
}
