/*
 * Signs in, opens a classroom video whose play button starts M3U8PlayerActivity, lets it play
 * after loading, closes it with the back button, and checks the play history the server kept for
 * video 201 against the time played.
 */
package com.calratra.common.activity.m3u8;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.calratra.business.activity.edu.Classroom;
import com.calratra.common.cs.utils.Utils;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class M3U8PlayerActivityTest {
	@Test
	public void aVideoWithAnM3u8AddressPlaysThroughVitamio() throws Exception {
		Activity main = Host.signIn("student5", "secret5");
		Activity detail = Classroom.video(Classroom.open(main, 0, 1), 0);
		Activity player = Host.tapUntilStarted(detail.findViewById(R.id.online_play));
		assertEquals(M3U8PlayerActivity.class, player.getClass());
		Host.waitFor(() -> player.findViewById(R.id.playload).getVisibility() == View.GONE, 10000);

		// The loading view is already gone, so these three idled seconds are the playback the
		// saved history must reflect; the check below accepts 2000 to 3000 ms to allow for loading
		// and the back taps.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		Host.click(player.findViewById(R.id.backBtn));
		Host.click(player.findViewById(R.id.backBtn));
		Host.waitFor(player::isFinishing, 10000);
		long at = Long.parseLong(Host.server().catalog.played(Utils.getLoginUserId(), "201").getString("playHistory"));
		org.junit.Assert.assertTrue(String.valueOf(at), at >= 2000 && at <= 3000);
	}
}
