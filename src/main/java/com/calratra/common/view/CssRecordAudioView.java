/*
 * Voice-note recorder panel with record, stop, re-record and play buttons. Starting a recording
 * creates a time-named file in the sound cache folder and derives its FTP upload path. Stopping
 * finalizes the file and reports the local path, server path and type to the hosting CssActivity.
 * Playback uses a STOP/PLAYING/PAUSED state machine around one MediaPlayer, and buttons are
 * re-enabled when playback pauses, ends or fails. onDestroy frees the recorder and player.
 */
package com.calratra.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CssRecordAudioView extends LinearLayout implements IView {
	private Context context;
	private MediaPlayer mMediaPlayer;
	private MediaRecorder mMediaRecorder01;
	private Button recetBt, docetBtn, stopcetBtn, playBt;

	/**
	 * Empty until a recording starts; stopcet and the play and re-record buttons all work from
	 * this path.
	 */
	private String attachmentLocalPath = "";
	private String attachmentServerPath = "";
	// 当前语音播放状态
	enum PlayStatus {
		PLAYING, PAUSED, STOP
	}

	// 发送的
	private int attachmentType = 0;
	private String audioSuffix = ".mp4";

	/**
	 * Drives playFile: each tap on play moves STOP to PLAYING, PLAYING to PAUSED, and PAUSED back
	 * to PLAYING.
	 */
	PlayStatus currStatus = PlayStatus.STOP;
	View.OnClickListener ib_videoCLick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			default:
				return;
			}
		}
	};

	/** 完成监听 */
	MediaPlayer.OnCompletionListener onCompleteListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			endPlayVoice();
		}
	};

	/** 错误监听 */
	MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
			endPlayVoice();
			// Returning false tells MediaPlayer the error was not handled, so it also calls the
			// completion listener.
			return false;
		}
	};

	/**
	 * 播放声音
	 */
	View.OnClickListener playBtClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			File myPlayFile = new File(attachmentLocalPath);
			if (myPlayFile != null && myPlayFile.exists()) {
				playFile(myPlayFile);
			} else {
				Toast.makeText(context, R.string.no_data, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * 开始录音
	 */
	View.OnClickListener docetClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			try {
				// Ends any recording already in progress before a new file name is chosen.
				stopcet();
				docetBtn.setVisibility(View.GONE);
				stopcetBtn.setVisibility(View.VISIBLE);
				// The name is the current time string plus .mp4, so each recording gets its own
				// file in the sound cache directory.
				attachmentLocalPath = DirUtils.getInstance()
						.getCacheSoundMesgPath()
						+ UIUtils.getCurrentTimeToString() + audioSuffix;
				File audioFile = new File(attachmentLocalPath);

				attachmentServerPath = Utils.getFtpUploadPath(
						R.string.ftp_chat_audio_path, audioFile.getName());

				// Frees any leftover recorder, because stopcet only stops one whose output file
				// exists.
				releaseRecorder();

				mMediaRecorder01 = new MediaRecorder();

				mMediaRecorder01.setAudioSource(MediaRecorder.AudioSource.MIC);

				// MediaRecorder needs source, output format, encoder and output file in this
				// order, then prepare before start; other orders raise IllegalStateException.
				mMediaRecorder01
						.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				mMediaRecorder01
						.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mMediaRecorder01.setOutputFile(attachmentLocalPath);
				mMediaRecorder01.prepare();
				mMediaRecorder01.start();
				// "docetClick" matches neither special name in setButtonClickable, so re-record,
				// play and record are all disabled while recording, leaving only stop usable.
				setButtonClickable(false, "docetClick");
			} catch (IOException e) {
				logger.e(e);
			} catch (Exception e) {
				logger.e(e);
				Utils.showToast(getContext(), "录音失败~", false);
			}

		}
	};

	/**
	 * 停止录音
	 */
	View.OnClickListener stopcetClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			stopcet();
		}
	};

	/**
	 * 重新录音
	 */
	View.OnClickListener recetBtClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Deletes the finished file and clears the type, but both path fields keep their old
			// values.
			File myPlayFile = new File(attachmentLocalPath);
			if (myPlayFile != null && myPlayFile.exists()) {
				myPlayFile.delete();
				attachmentType = 0;
				Toast.makeText(context, R.string.del_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(context, R.string.no_data, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	public CssRecordAudioView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CssRecordAudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.dialog_post_audio,
				this);

		recetBt = (Button) findViewById(R.id.recetBt);
		docetBtn = (Button) findViewById(R.id.docetBt);
		stopcetBtn = (Button) findViewById(R.id.stopcetBt);
		playBt = (Button) findViewById(R.id.playBt);

		recetBt.setOnClickListener(recetBtClick);
		docetBtn.setOnClickListener(docetClick);
		stopcetBtn.setOnClickListener(stopcetClick);
		playBt.setOnClickListener(playBtClick);
	}

	@Override
	public void onCreate(Activity activity, Bundle data) {
		this.context = activity;
	}

	@Override
	public void onPaused(Bundle data) {
	}

	@Override
	public void onDestroy(Bundle data) {
		releaseRecorder();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void releaseRecorder() {
		if (mMediaRecorder01 != null) {
			try {
				mMediaRecorder01.stop();
			} catch (Exception e) {
				logger.e(e.toString());
			}
			mMediaRecorder01.release();
			mMediaRecorder01 = null;
		}
	}

	/**
	 * 播放工作
	 */
	public void playFile(File f) {
		switch (currStatus) {
		case STOP:
			try {
				recyleMediaPlayer();
				mMediaPlayer = new MediaPlayer();
				// Files under app-private /data/data are opened as a stream and handed to the
				// player by file descriptor; other paths are passed as a string.
				if (f.getAbsolutePath().startsWith("/data/data")) {
					FileInputStream fs = new FileInputStream(new File(
							f.getAbsolutePath()));
					mMediaPlayer.setDataSource(fs.getFD());
				} else {
					mMediaPlayer.setDataSource(f.getAbsolutePath());
				}
				// prepare blocks until the file is ready; any exception in this block is printed
				// and leaves the state at STOP.
				mMediaPlayer.prepare();
				mMediaPlayer.setOnCompletionListener(onCompleteListener);
				mMediaPlayer.setOnErrorListener(onErrorListener);
				mMediaPlayer.start();
				currStatus = PlayStatus.PLAYING;
				playBt.setBackgroundResource(R.drawable.record_anniu_pause);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		// Resumes the existing player without preparing it again.
		case PAUSED:
			mMediaPlayer.start();
			currStatus = PlayStatus.PLAYING;
			playBt.setBackgroundResource(R.drawable.record_anniu_play);
			break;
		case PLAYING:
			voicePause();
			break;
		default:
			break;
		}
	}

	/**
	 * Stops and frees any earlier player so only one is alive at a time.
	 */
	private void recyleMediaPlayer() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 暂停
	 */
	private void voicePause() {
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.pause();
				currStatus = PlayStatus.PAUSED;
				playBt.setBackgroundResource(R.drawable.record_anniu_pause);
				// Pausing hands control back, so all buttons become clickable again.
				setButtonClickable(true, "");
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止
	 */
	private void endPlayVoice() {
		// Called on completion or error; returning to STOP makes the next tap prepare the file
		// from scratch.
		try {
			mMediaPlayer.release();
			mMediaPlayer = null;
			setButtonClickable(true, "");
			currStatus = PlayStatus.STOP;
			playBt.setBackgroundResource(R.drawable.record_anniu_play);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置按钮的点击
	 */
	private void setButtonClickable(boolean ckb, String type) {
		// type names a button to leave untouched: "playBt" skips play and "docetBtn" skips record.
		// Any other string, including empty, changes all three, and re-record always changes.
		recetBt.setClickable(ckb);
		if (!"playBt".equals(type)) {
			playBt.setClickable(ckb);
		}
		if (!"docetBtn".equals(type)) {
			docetBtn.setClickable(ckb);
		}
	}

	/**
	 * 停止录音
	 */
	private void stopcet() {
		try {
			stopcetBtn.setVisibility(View.GONE);
			docetBtn.setVisibility(View.VISIBLE);
			setButtonClickable(true,"");
			// Only a recorder whose output file already exists is stopped. It is nulled before
			// sendDataBack, so the nested stopcet finds no recorder and does not report again.
			if (!StringUtil.isNull(attachmentLocalPath)) {
				File audioFile = new File(attachmentLocalPath);
				if (audioFile.exists() && mMediaRecorder01 != null) {
					mMediaRecorder01.stop();
					mMediaRecorder01.release();
					mMediaRecorder01 = null;

					attachmentType = 2;
					sendDataBack();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Bundle onActivityResult_2(int requestCode, int resultCode,
			Intent data) {
		return null;
	}

	public void sendDataBack() {
		// The context must be a CssActivity, or the cast below throws. It receives the local path,
		// the upload path and the current type.
		stopcet();
		((CssActivity) context).setRecordInfo(attachmentLocalPath,
				attachmentServerPath, attachmentType);
	}
}
