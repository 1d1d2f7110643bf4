/*
 * Adapts the Vitamio VideoView to the app's IPlayer interface. It reports no current play URL and
 * can resume from a saved position.
 */
package com.calratra.common.activity.m3u8;

import android.content.Context;
import android.util.AttributeSet;

import com.calratra.common.activity.player.IPlayer;

import io.vov.vitamio.widget.VideoView;

public class M3U8VideoView extends VideoView implements IPlayer
{

    public M3U8VideoView(Context context)
    {
        super(context);
    }

    public M3U8VideoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public M3U8VideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public String getCurrentPlayUrl()
    {
        return null;
    }

    /**
     * Example: start(500) plays from wherever the view already is, while start(90000) starts and
     * then seeks to 90000.
     */
    @Override
    public void start(long pos)
    {
        // only seek when resuming past the first second
        if (pos > 1000)
        {
            start();
            seekTo(pos);
        }
        else
        {
            start();
        }
    }

}
