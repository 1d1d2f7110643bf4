/*
 * Drives the download-capable player through one video. It registers a 60 s length for the file's
 * URL with Robolectric's media shadow and plays the video, then opens the lecture and anchor
 * dialogs. It answers two question dialogs raised during playback, leaves, and opens the video
 * again. Between steps it checks the server's play record for video 101 and the wrong answers kept
 * through WrongQuestionResolver. On the second opening the player must resume at or past the saved
 * position, and a seek back to 9 s must raise a question dialog again.
 */
package com.calratra.common.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.business.activity.edu.Classroom;
import com.calratra.common.cs.database.WrongQuestionResolver;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.dialog.AnthologieDialog;
import com.calratra.common.dialog.VideoWorkDialog;
import com.calratra.common.dialog.WebViewDialog;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CssPlayerWithDownloadActivityTest {
	/** Taps play on the detail until it answers (it has asked GET_PLAYURL first) and returns the player it opens. */
	static Activity play(Activity detail) {
		return Host.tapUntilStarted(detail.findViewById(R.id.online_play));
	}

	/** Lets the video play until a dialog of that type opens. */
	private static <T extends Dialog> T playUntil(Class<T> type) {
		// Idles the main looper one second at a time, giving up to 30 s of playback, and returns
		// the first shown dialog of the type; the isShowing check passes over a dialog of that
		// type that was already dismissed, such as the previous question.
		for (int s = 0; s < 30; s++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			if (type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()) {
				return type.cast(ShadowDialog.getLatestDialog());
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void playsAsksAtTheAnchorsAndResumesWhereItWasLeft() throws Exception {
		Activity main = Host.signIn("student3", "secret3");
		String url = Host.server().fileUrl("v101-welcome.mp4");
		// Without this entry the shadow media player reports no length; 60000 ms is what the
		// duration label must show as 00:01:00.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Activity classroom = Classroom.open(main, 0, 0);
		Activity detail = Classroom.video(classroom, 0);
		Activity player = play(detail);
		assertEquals(CssPlayerWithDownloadActivity.class, player.getClass());
		Host.waitFor(() -> player.findViewById(R.id.playload).getVisibility() == View.GONE, 10000);
		assertEquals("00:01:00", ((TextView) player.findViewById(R.id.duration)).getText().toString());
		assertEquals(url, ((VideoView) player.findViewById(R.id.vv)).getCurrentPlayUrl());

		Host.click(player.findViewById(R.id.jiangyi));
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebViewDialog);
		ShadowDialog.getLatestDialog().cancel();
		Host.click(player.findViewById(R.id.anchor_list));
		ListView anchors = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AnthologieDialog);
		assertEquals(2, anchors.getAdapter().getCount());
		ShadowDialog.getLatestDialog().cancel();

		VideoWorkDialog first = playUntil(VideoWorkDialog.class);
		// The first question dialog opens at the 5 s anchor; the integer division drops the
		// milliseconds of the position.
		assertEquals(5, ((VideoView) player.findViewById(R.id.vv)).getCurrentPosition() / 1000);
		first.findViewById(R.id.myRadioButton1).performClick();
		Host.click(first.findViewById(R.id.stopBtn));
		// Choosing the first option and stopping leaves question 9001 in the local wrong-question
		// table for video 101, read straight from the database.
		assertEquals("9001", new WrongQuestionResolver(player).queryAllQuestion("101").get(0).getQueID());
		VideoWorkDialog second = playUntil(VideoWorkDialog.class);
		// The second dialog is a multiple-choice question: the single-answer row is hidden, and
		// four of the five checkboxes are shown.
		assertEquals(View.GONE, second.findViewById(R.id.ll_answerR).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.myCheck4).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.myCheck5).getVisibility());
		second.findViewById(R.id.myCheck1).performClick();
		second.findViewById(R.id.myCheck3).performClick();
		Host.click(second.findViewById(R.id.stopBtn));
		// Checking boxes 1 and 3 adds no row, so that answer is not kept as wrong and the count
		// stays one.
		assertEquals(1, new WrongQuestionResolver(player).queryAllQuestion("101").size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		Host.click(player.findViewById(R.id.backBtn));
		Host.click(player.findViewById(R.id.backBtn));
		Host.waitFor(player::isFinishing, 10000);
		JSONObject left = Host.server().catalog.played(Utils.getLoginUserId(), "101");
		long at = Long.parseLong(left.getString("playHistory"));
		// About 5 s to the first dialog, further play to the second, and the 2 s idle put the
		// saved position between 11 and 13 s; errorPids holds 701 followed by a comma.
		assertTrue(String.valueOf(at), at >= 11000 && at < 13000);
		assertEquals("701,", left.getString("errorPids"));

		detail.finish();
		Activity again = Classroom.video(classroom, 0);
		// The reopened detail screen loads the record in the background; the test waits until its
		// jifen view reads 1 before playing.
		Host.waitFor(() -> "1".equals(((TextView) again.findViewById(R.id.jifen)).getText().toString()), 10000);
		Activity resumed = play(again);
		Host.waitFor(() -> resumed.findViewById(R.id.playload).getVisibility() == View.GONE, 10000);
		// The resumed player must start at or after the saved position rather than from zero.
		assertTrue(((VideoView) resumed.findViewById(R.id.vv)).getCurrentPosition() >= at);

		// a new dialog starts with no ticks: A alone is wrong (the player looks at its position once a second)
		for (int i = 0; i < 3 && !(ShadowDialog.getLatestDialog() instanceof VideoWorkDialog); i++) {
			((VideoView) resumed.findViewById(R.id.vv)).seekTo(9000);
			// Each half-second idle follows a fresh seek to 9 s, so the once-a-second position
			// check gets up to three chances to open the dialog.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		VideoWorkDialog third = (VideoWorkDialog) ShadowDialog.getLatestDialog();
		third.findViewById(R.id.myCheck1).performClick();
		Host.click(third.findViewById(R.id.stopBtn));
		// Checking the first box alone is kept as a wrong answer, giving a second row for video
		// 101.
		assertEquals(2, new WrongQuestionResolver(resumed).queryAllQuestion("101").size());
	}
}
