/*
 * Stand-in for the Vitamio player library: io.vov.vitamio.MediaPlayer. It decodes nothing; it is
 * the handle the stand-in VideoView passes to the listeners the app sets.
 */
package io.vov.vitamio;

/**
 * Player handle given to the playback listeners.
 */
public class MediaPlayer {

	/**
	 * Called when the end of the media is reached during playback.
	 */
	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	/**
	 * Called when the media cannot be opened or played. Returns true if the error was handled.
	 */
	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	/**
	 * Called when the media is ready to play.
	 */
	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	/**
	 * Called with information or warnings about the playback. Returns true if handled.
	 */
	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}
}
