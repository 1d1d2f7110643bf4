/*
 * Plays a stream through a Vitamio-based view inside CommPlayerActivity's shared player flow.
 * getPlayerView finds the M3U8VideoView and routes its completion, error and prepared events to
 * the base class hooks. The pre*Play methods then hand the view the address. Those methods use the
 * view field, which is only assigned in getPlayerView, so getPlayerView has to run first.
 */
package com.calratra.common.activity.m3u8;

import android.net.Uri;
import android.widget.SeekBar;

import com.calratra.common.activity.player.CommPlayerActivity;
import com.calratra.common.activity.player.IPlayer;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

public class M3U8PlayerActivity extends CommPlayerActivity
{
    private M3U8VideoView view = null;
    
    private void initPlayer(VideoView mVideoView) {
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                onCompletion_2();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
            {
                return onError_2(what, extra);
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer)
            {
               onPrepared_2();
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener()
        {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra)
            {
                // Returning false marks info events as not handled, and none are acted on.
                return false;
            }
        });
    }
    @Override
    public int getLayout()
    {
        return R.layout.l_cssvideo_m3u8;
    }

    @Override
    protected IPlayer getPlayerView()
    {
       view = (M3U8VideoView)findViewById(R.id.vv);
       initPlayer(view);
        return view;
    }

    @Override
    protected void preHttpPlay(String playPath)
    {
        view.setVideoURI(Uri.parse(playPath));// 添加播放URL
        
    }

    @Override
    protected void preRtspPlay(String playPath)
    {
        view.setVideoURI(Uri.parse(playPath));// 添加播放URL
        
    }

    @Override
    protected void preLocalPlay(String playPath)
    {
        // Local files go in as a plain path. The network addresses above are parsed into a Uri
        // instead.
        view.setVideoPath(playPath);
        
    }

    @Override
    public void onProgressChanged_2(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Only user drags seek, so progress updates set by code cannot trigger a seek. The
        // progress value is passed straight to seekTo, so the seek bar range must be in the
        // player's position units.
        if (fromUser)
        {
            player.seekTo(progress);
        }
        
    }

    @Override
    public boolean onError_2(int what, int extra)
    {
        super.onError_2(what, extra);
        logger.e("onCompletion -- " + what + "---" + extra);
        Utils.showToast(getBaseContext(), R.string.unknow_error, false);
        // After the base handling, the user sees an error toast and the screen backs out.
        // Returning true reports the error as handled.
        doBack(false);
        return true;
    }
}
