/*
 * Checks a video item's detail screen: the counter line after this view is counted, then a tap on
 * play opens the download-capable player on the item's file. counters builds the "reads | comments
 * | shares" text, which the article test reuses.
 */
package com.calratra.business.activity.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.calratra.business.fragment.square.SquareTab;
import com.calratra.common.activity.player.CssPlayerWithDownloadActivity;
import com.calratra.common.activity.player.VideoView;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SquareDetailActivityTest {
	/** The counters a square item's detail shows: reads, comments, shares. */
	static String counters(Activity a, int reads, int comments, int shares) {
		// For example, 40, 0, 1 gives the reads label followed by 40, then the comments label
		// followed by 0, then the shares label followed by 1, joined with " | ".
		return a.getString(R.string.videodetail_reads) + reads + " | " + a.getString(R.string.videodetail_commithits) + comments + " | " + a.getString(R.string.videodetail_sharehits) + shares;
	}

	@Test
	public void aVideoShowsItsCountersAndPlays() {
		Activity detail = SquareTab.openItem(SquareTab.open("square3"), 0, 1);
		assertEquals(SquareDetailActivity.class, detail.getClass());
		// one more read than the seed's 39, no comments yet
		Host.waitFor(() -> Host.text(detail).contains(counters(detail, 40, 0, 1)), 5000);
		assertTrue(Host.text(detail).startsWith("Morning drill | 04:13"));
		// the player asks for the address to play; a tap on play plays the item's file
		String url = Host.server().fileUrl("square-2001.mp4");
		// ShadowMediaPlayer needs media info for a data source before it can prepare it.
		// Registering the file's URL with a 60000 ms duration and 0 ms preparation delay lets
		// playback start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(detail, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Taps play and returns the activity that the tap starts.
		Activity player = Host.tapUntilStarted(detail.findViewById(R.id.online_play));
		assertEquals(CssPlayerWithDownloadActivity.class, player.getClass());
		// The playload indicator going GONE marks the end of loading, and only then is the
		// VideoView's current URL compared.
		Host.waitFor(() -> player.findViewById(R.id.playload).getVisibility() == View.GONE, 10000);
		assertEquals(url, ((VideoView) player.findViewById(R.id.vv)).getCurrentPlayUrl());
	}
}
