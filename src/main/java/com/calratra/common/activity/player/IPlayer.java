/*
 * Playback surface the player activities drive: transport control, positions and duration in long
 * milliseconds, video size, layout parameters and the URL now playing.
 */
package com.calratra.common.activity.player;

import android.view.ViewGroup;

public interface IPlayer {
  void start();

  void pause();

  boolean isPlaying();

  void seekTo(long msec);

  void stopPlayback();

  void start(long msec);

  int getVideoHeight();

  int getVideoWidth();

  long getCurrentPosition();

  long getDuration();

  ViewGroup.LayoutParams getLayoutParams();

  void setLayoutParams(ViewGroup.LayoutParams params);

  String getCurrentPlayUrl();
}
