package com.calratra.business.activity.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calratra.business.fragment.square.SquareTab;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquareDetailActivityTest {
	@Test
	public void aVideoShowsItsCountersAndAsksForItsPlayAddress() {
		Activity detail = SquareTab.openItem(SquareTab.open("square3"), 0, 1);
		assertEquals(SquareDetailActivity.class, detail.getClass());
		// one more read than the seed's 39, no comments yet
		Host.waitFor(() -> Host.text(detail).contains("Reads: 40 | Comments: 0 | Shares: 1"), 5000);
		assertTrue(Host.text(detail).startsWith("Morning drill | 04:13"));
		// the player asks for the address to play (the education issue's player takes it from there)
		Host.waitFor(() -> Host.server().received.contains("GET_PLAYURL"), 5000);
	}
}
