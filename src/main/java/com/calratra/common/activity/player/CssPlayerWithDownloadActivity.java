/*
 * Plays video through a VideoView, choosing per scheme between direct HTTP or RTSP streaming and,
 * when the intent's extra_supportoffline flag is set, a background hand-off of the URL to
 * CssDesWithHandler, which posts back to myHandlerPlay to start a local file that is still being
 * written and later to mark it complete. canSeekAllVideo, seekFile and fileSize are shared by that
 * handler, preHttpPlay and the seek bar callbacks, and together they limit how far the user may
 * drag. Playback errors replay the current URL unless it failed again without advancing. A
 * receiver registered in onCreate and removed in onDestroy closes the screen when the storage
 * broadcast reports status false.
 */
package com.calratra.common.activity.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.widget.SeekBar;

import com.calratra.common.Constants;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.CssDesWithHandler;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.io.File;

/**
 * 
 * 1，支持http方式播放（带下载功能）<br>
 * 先播放后下载 <br>
 * 边下载边播放 <br>
 * 2，支持rtsp方式播放（不带下载功能）
 * <p>
 * 使用的是android播放器的播放otherhttp功能
 * 
 * @see com.calratra.common.activity.player.VideoView
 * @see com.calratra.common.util.CssDesWithHandler
 * 
 */
public class CssPlayerWithDownloadActivity extends CommPlayerActivity {

  /**
   * Assigned in getPlayerView; every play, stop and seek in this class goes through it.
   */
  private VideoView player;

  /**
   * <code>canSeekAllVideo</code>是否可以播放整个视频<br>
   * 1，当播放网络或者rtsp上视频，不需要下载，所以ture <br>
   * 2，当播放本地视频，已经下载完毕了，true<br>
   * 3，当播放本地视频，视频没有加密，人在下载，false<br>
   * 4，当播放本地视频，视频加密，人在下载，false<br>
   * 
   * @see com.calratra.common.activity.player.CssPlayerWithDownloadActivity#getPlayerView()
   * @see com.calratra.common.activity.player.CssPlayerWithDownloadActivity#myHandlerPlay
   * 
   */
  private boolean canSeekAllVideo = false;

  /**
   * Stays null if its constructor throws in onCreate; the offline download thread then does
   * nothing.
   */
  private CssDesWithHandler cdwh;

  /**
   * Total size taken from the START_PLAY_WITH_HANDLER message; showSecondSeekBar divides by it
   * minus 12.
   */
  private int fileSize;

  /**
   * Local file still being written during offline playback; its current length measures how much
   * can be played.
   */
  private File seekFile;

  /**
   * Together with lastErrorPosition, remembers where the last error replay started so a replay
   * that makes no progress is not repeated.
   */
  private String lastErrorUrl;

  private int lastErrorPosition;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // 注册广播
    register();
    // Created before super.onCreate; a failure is only logged, leaving cdwh null.
    try {
      cdwh = new CssDesWithHandler(myHandlerPlay);
    } catch (Exception e) {
      logger.e(e);
    }

    super.onCreate(savedInstanceState);
  }

  /**
   * Seeks only on user drags, and only if the whole video is available or the target lies inside
   * the secondary (downloaded) progress; with secondary 400, a drag to 500 is ignored, a drag to
   * 300 is applied.
   */
  @Override
  public void onProgressChanged_2(SeekBar seekbar, int progress, boolean fromUser) {
    // 允许拖动且本地可以播放或者已经缓冲到了
    if (fromUser
        && (this.canSeekAllVideo || seekbar.getSecondaryProgress() > seekbar.getProgress())) {
      logger.e(seekbar.getMax());
      logger.e(progress);
      // The seek bar value goes straight to seekTo, which IPlayer takes as milliseconds.
      this.player.seekTo(progress);// seekbar的
    }
  }

  /**
   * Replays when the URL differs from the last failed one or playback got further; e.g. an error
   * on URL A at 5000 ms replays, a second error on A at 5000 ms shows a toast and leaves, and one
   * at 8000 ms replays again. Always returns true.
   */
  @Override
  public boolean onError_2(int what, int extra) {
    super.onError_2(what, extra);
    // 错误发生，重新播放,用于播放异常情况处理，比如解密
    String url = this.player.getCurrentPlayUrl();
    if (!StringUtil.isNull(url)
        && (!url.equals(lastErrorUrl) || currentPlayPosition > lastErrorPosition)) {
      // 播放网络或者本地都可以重播（同一地址播放没有前进时不再重播）
      lastErrorUrl = url;
      lastErrorPosition = currentPlayPosition;
      this.player.stopPlayback();
      // Only the first four characters are compared, ignoring case, so "https" also takes the HTTP
      // branch; anything that is neither is played as a local MP4 path.
      if (url.regionMatches(true, 0, "rtsp", 0, 4)) {
        this.player.playRTSP(url);
      } else if (url.regionMatches(true, 0, "http", 0, 4)) {
        this.player.playHttp(url);
      } else {
        this.player.playLocalMP4(url);
      }
    } else {
      Utils.showToast(getBaseContext(), R.string.unknow_error, false);
      doBack(false);
    }

    return true;
  }

  /**
   * <code>seekFile</code>已下载的大小决定可以拖动的范围<br>
   * canSeekAllVideo主要判断可以播放整个视频
   */
  @Override
  protected void showSecondSeekBar(SeekBar seekBar) {
    super.showSecondSeekBar(seekBar);
    // 可以播放整个视频，直接满的
    if (canSeekAllVideo) {
      // Whole video playable, so the secondary bar is shown full.
      seekBar.setSecondaryProgress(seekBar.getMax());
    } else {
      // 不可以播放整个视频，于是文件在边下载边播放
      try {
        if (seekFile != null && fileSize > 0) {
          // getMax() times the long file length gives a long product, so large files do not
          // overflow int; e.g. max 1000, fileSize 1012, 506 bytes written gives 1000*506/1000 =
          // 506. A fileSize of 12 divides by zero and the catch below logs it.
          int progress = (int) (seekBar.getMax() * seekFile.length() / (fileSize - 12));
          seekBar.setSecondaryProgress(progress);// 显示ui
        }
      } catch (Exception e) {
        logger.e(e);
      }
    }
  }

  @Override
  protected void onDestroy() {
    // 重置当前播放地址的hashcode
    Constants.CURRENTPLAYVIDEOURLHASHCODE = -1;
    // 注销广播
    unRegister();

    super.onDestroy();
  }

  private void register() {
    // Same action string that broadcastRec checks.
    IntentFilter intentFilter = new IntentFilter("com.calratra.edu.haitian2.action.sdcard.changed");
    registerReceiver(broadcastRec, intentFilter);
  }

  private void unRegister() {
    unregisterReceiver(broadcastRec);
  }

  private final BroadcastReceiver broadcastRec = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // 处理广播事件
      String action = intent.getAction();
      if ("com.calratra.edu.haitian2.action.sdcard.changed".equals(action)) {
        // A missing extra counts as false, so it also closes the player.
        boolean status = intent.getBooleanExtra("status", false);
        if (!status) {
          Utils.showToast(getBaseContext(), R.string.sdcard_no_error, false);
          doBack(false);
        }
      }
    }
  };

  @Override
  public int getLayout() {
    return R.layout.l_video_sys;
  }

  @Override
  protected IPlayer getPlayerView() {
    // Routes the VideoView callbacks into the base class hooks; the error variant also receives
    // the URL, which is ignored here, and a size change resets the scale.
    player = (VideoView) findViewById(R.id.vv);

    this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      public void onPrepared(MediaPlayer mp) {
        onPrepared_2();
      }
    });

    this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      public void onCompletion(MediaPlayer mp) {
        onCompletion_2();
      }
    });

    this.player.setOnErrorListener(new VideoView.OnCssErrorListener() {
      @Override
      public boolean onError(MediaPlayer mp, String url, int what, int extra) {
        // 播放异常
        return onError_2(what, extra);
      }
    });
    this.player.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {
      @Override
      public void onVideoSizeChanged() {
        logger.e("----------onVideoSizeChanged-----------");
        setVideoScaleDefault();
      }
    });
    return this.player;
  }

  @Override
  protected void preHttpPlay(final String url) {
    boolean offline = getIntent().getBooleanExtra("extra_supportoffline", false);// 是否支持后台下载
    // Hash stored globally before either branch, so it is set even for online playback.
    Constants.CURRENTPLAYVIDEOURLHASHCODE = url.hashCode();
    
    if (offline) {
      // 先将视频下载到本地，然后播放
      new Thread() {
        @Override
        public void run() {
          logger.e("off line in");
          // Seeking stays limited to the downloaded part until FINISH_DES_WITH_HANDLER arrives.
          canSeekAllVideo = false;
          if (cdwh != null) {
            try {
              // 获取解密的文件路径
              cdwh.unLockDuration(url, currentPlayPosition > 60000);
            } catch (Exception e) {
              logger.e(e);
            }
          }
        }
      }.start();

    } else {
      // 在线播放
      isLocal = true;
      // Streamed HTTP exposes the whole video, so any seek is allowed and the secondary bar is
      // full.
      canSeekAllVideo = true;// 因为播放http都是播放整个video
      player.stopPlayback();
      player.playHttp(url);
      setPlayButtonDrable(false);
    }
  }

  @Override
  protected void preRtspPlay(String playPath) {
    isLocal = true;
    canSeekAllVideo = true;// 因为播放RTSP都是播放整个video
    // Stops any current playback before starting the RTSP stream, as the HTTP branch does.
    player.stopPlayback();
    player.playRTSP(playPath);
    setPlayButtonDrable(false);
  }

  @Override
  protected void preLocalPlay(String playPath) {
    // 本地地址不在此处播放，需要提供播放列表
    logger.e(playPath);
    logger.e(new Exception("you must provider the player list ..."));
    Utils.showToast(getBaseContext(), R.string.error_url, false);
  }

  /**
   * 
   * 1，处理解密的文件路径<br>
   * 2，处理本地视频是否全部播放（是否完整）<br>
   */
  private Handler myHandlerPlay = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case CssDesWithHandler.START_PLAY_WITH_HANDLER:
          // 收到可播放的本地文件，边下载边播放
          @SuppressWarnings("unchecked")
          Pair<Long, String> path = (Pair<Long, String>) msg.obj;
          // 1，文件大小
          // 2，文件路径
          canSeekAllVideo = false;
          seekFile = new File(path.second);
          // The Long goes through its string form; a size above Integer.MAX_VALUE makes parseInt
          // throw.
          fileSize = Integer.parseInt(path.first + "");
          // Stops the previous video so the new local file replaces it.
          player.stopPlayback();// 停掉之前的video
          player.playLocalMP4(path.second);
          setPlayButtonDrable(true);
          break;

        case CssDesWithHandler.FINISH_DES_WITH_HANDLER:
          // 下载完毕，可以播放整个视频
          canSeekAllVideo = true;
          break;
      }

      super.handleMessage(msg);
    }
  };

  @Override
  protected void cleanPlayerFile() {
    // Delegates file cleanup to the download helper.
    cdwh.clean(true);
  }
}
