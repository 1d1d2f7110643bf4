/*
 * Plays an audio course from a classroom video's detail screen with a faked 90-second media file,
 * checks the shown duration and handout page, then leaves after three seconds and reads back the
 * play position the server stored. A second launch, with a file that does not exist, checks that
 * the notes dialog still opens.
 */
package com.calratra.common.activity.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calratra.business.activity.edu.Classroom;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.dialog.VideoNoteDialog;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CommAudioPlayerActivityTest {
	@Test
	public void anAudioCoursePlaysWithItsHandout() throws Exception {
		Activity main = Host.signIn("student6", "secret6");
		// MediaInfo(90000, 0) gives 90000 ms, which is 1 minute 30 seconds, the "00:01:30" checked
		// below; the 0 is the preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Host.server().fileUrl("a301.mp3")), new ShadowMediaPlayer.MediaInfo(90000, 0));
		Activity detail = Classroom.video(Classroom.open(main, 1, 0), 0);
		Activity player = Host.tapUntilStarted(detail.findViewById(R.id.online_play));
		assertEquals(CommAudioPlayerActivity.class, player.getClass());
		Host.waitFor(() -> player.findViewById(R.id.playload).getVisibility() == View.GONE, 10000);
		assertEquals("00:01:30", ((TextView) player.findViewById(R.id.duration)).getText().toString());
		assertEquals(Host.server().fileUrl("handout-301.html"), shadowOf((android.webkit.WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());

		// Three seconds on the main looper's clock stand for play time; the stored history is then
		// expected between 2000 and 3000, so it is counted in milliseconds.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		Host.click(player.findViewById(R.id.backBtn));
		Host.click(player.findViewById(R.id.backBtn));
		Host.waitFor(player::isFinishing, 10000);
		// played(...) returns the record for the logged-in user and course 301; its playHistory is
		// a string and is parsed here.
		long at = Long.parseLong(Host.server().catalog.played(Utils.getLoginUserId(), "301").getString("playHistory"));
		org.junit.Assert.assertTrue(String.valueOf(at), at >= 2000 && at <= 3000);

		// the notes open before there is anything to play
		Intent missing = new Intent(main, CommAudioPlayerActivity.class)
				.putExtra("extra_playerUrls", new ArrayList<>(Arrays.asList("/sdcard/none/a.mp3")))
				.putExtra("extra_video_id", "301");
		Activity silent = Host.launch(CommAudioPlayerActivity.class, missing);
		Host.click(silent.findViewById(R.id.biji));
		Dialog notes = ShadowDialog.getLatestDialog();
		assertTrue(notes instanceof VideoNoteDialog && notes.isShowing());
	}
}
