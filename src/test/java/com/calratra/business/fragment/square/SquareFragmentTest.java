/*
 * Pages the square's first option list from 15 to 17 items through its footer, then withdraws one
 * item on the server and pulls to refresh, checking that the item leaves both the list and the
 * local cache.
 */
package com.calratra.business.fragment.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.common.Util;
import com.calratra.common.cs.database.VideoSquareResolver;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquareFragmentTest {
	@Test
	public void theListLoadsPagesToTheLastAndAPullAppliesTheDeleteList() throws Exception {
		FragmentActivity square = SquareTab.open("square2");
		ListView list = SquareTab.list(square, 0);
		// For the last position the adapter hands back the list's own footer view, so footerText
		// keeps showing later changes and can be polled below without fetching it again.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		TextView footerText = (TextView) footer.findViewById(R.id.bar_text);
		assertEquals(15, SquareTab.rows(list));
		Host.waitFor(() -> square.getString(R.string.loadmore).equals(footerText.getText().toString()), 5000);

		// the footer asks for the page after the last rank held: the last two items
		Host.click(footer.findViewById(R.id.footer));
		Host.waitFor(() -> SquareTab.rows(list) == 17, 10000);
		Host.waitFor(() -> square.getString(R.string.loadmore_tolast).equals(footerText.getText().toString()), 5000);
		// title indexes the adapter directly, without skipping header rows the way SquareTab.rows
		// does.
		assertEquals("Night sky", title(list, 17));
		assertNotNull(Util.getLastRefreshTimeByClassName(SquareFragment.class.getName() + "101"));

		// an item withdrawn on the server leaves the list and the cache at the next pull
		VideoSquareResolver cache = new VideoSquareResolver(square);
		assertNotNull(cache.querySquareVideo("2003"));
		Host.server().square.withdraw("2003");
		Host.pull(list);
		// 17 items less the withdrawn one leaves 16.
		Host.waitFor(() -> SquareTab.rows(list) == 16, 10000);
		// The last request the server received must be the refresh, not another page request.
		assertEquals("GET_SQUARE_LIST_REFRESH", last(Host.server().received));
		assertEquals("Counting to ten", title(list, 3));
		assertNull(cache.querySquareVideo("2003"));
	}

	private static String title(ListView list, int row) {
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.title)).getText().toString();
	}

	private static String last(java.util.List<String> actions) {
		// Throws on an empty list, since get(-1) is out of bounds.
		return actions.get(actions.size() - 1);
	}
}
