/*
 * Drives the classroom screen against the test server: the latest list, choosing a category from
 * the option bar's panel, paging with the footer, and a second visit. Between visits titles are
 * changed on the server, and counts of the actions the server received show which lists were asked
 * for again and which came from what was stored.
 */
package com.calratra.business.activity.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.common.cs.model.EduOptionBean;
import com.calratra.common.cs.model.IVideo;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoClassroomActivity2Test {
	/**
	 * Adapter positions run one ahead of the video rows, so row 0 is read from position 1.
	 */
	private static IVideo video(ListView list, int i) {
		return (IVideo) list.getAdapter().getItem(i + 1);
	}

	/**
	 * Joins every panel option's name with ", ", for example "Algebra, Geometry"; an empty panel
	 * gives "".
	 */
	private static String names(ListView panel) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < panel.getAdapter().getCount(); i++) {
			out.append(out.length() > 0 ? ", " : "").append(((EduOptionBean) panel.getAdapter().getItem(i)).getOptionName());
		}
		return out.toString();
	}

	/** Opens a category through the bar's category tab, level by level. */
	private static void choose(Activity classroom, int... positions) {
		View tab = classroom.findViewById(R.id.tv_option);
		// The tab is clicked only once it is visible.
		Host.waitFor(() -> tab.getVisibility() == View.VISIBLE, 10000);
		Host.click(tab);
		ListView panel = (ListView) classroom.findViewById(R.id.panel).findViewById(R.id.listview);
		// Each position is clicked on the same panel, one level after another, in the given order.
		for (int p : positions) {
			Host.clickItem(panel, p);
		}
	}

	/**
	 * Tests read this before and after a step; an unchanged count means that action was not sent.
	 */
	private static int count(String action) {
		return Collections.frequency(Host.server().received, action);
	}

	@Test
	public void latestThenACategoryPageByPageAndTheCacheOnTheNextVisit() throws Exception {
		Activity main = Host.signIn("student1", "secret1");
		Activity classroom = Host.openTile(main, R.string.edu_main_class);
		ListView list = (ListView) classroom.findViewById(R.id.list_view);
		Host.waitFor(() -> Classroom.rows(list) == 15, 10000);
		assertTrue(classroom.findViewById(R.id.tv_latest).isSelected());
		assertEquals("Listening 1: At the station", video(list, 0).getVideoTitle());
		String yuan = classroom.getString(R.string.price_yuan);
		// mark gives the pay icon's resource name and then the shown price, here "mid_icon_charge
		// " + "8" + the yuan string.
		assertEquals("mid_icon_charge 8" + yuan, Classroom.mark(list, 0));
		assertEquals("Algebra 7: Simultaneous equations", video(list, 14).getVideoTitle());

		choose(classroom, 0);
		ListView panel = (ListView) classroom.findViewById(R.id.panel).findViewById(R.id.listview);
		assertEquals("Algebra, Geometry", names(panel));
		// Picking a child closes the panel and loads that category's first 15 videos.
		Host.clickItem(panel, 0);
		assertEquals(View.GONE, classroom.findViewById(R.id.panel).getVisibility());
		Host.waitFor(() -> Classroom.rows(list) == 15 && video(list, 0).getVideoTitle().startsWith("Algebra 1:"), 10000);
		assertEquals("mid_icon_free", Classroom.mark(list, 0));
		assertEquals("mid_icon_charge 12" + yuan, Classroom.mark(list, 5));
		assertEquals("Algebra 15: Gradients", video(list, 14).getVideoTitle());
		TextView footer = (TextView) Host.footer(list).findViewById(R.id.bar_text);
		assertEquals(classroom.getString(R.string.loadmore), footer.getText().toString());

		// The footer loads the next page: 2 more videos make 17 rows, and the footer text changes
		// to loadmore_tolast.
		Host.click(Host.footer(list).findViewById(R.id.footer));
		Host.waitFor(() -> Classroom.rows(list) == 17, 10000);
		assertEquals("Algebra 17: Review", video(list, 16).getVideoTitle());
		assertEquals(classroom.getString(R.string.loadmore_tolast), footer.getText().toString());
		classroom.finish();

		// The title is changed on the server after the first visit, so a list showing it must have
		// been asked for again.
		Host.server().catalog.edit("101", "videoTitle", "Algebra 1: Signs and symbols");
		int newest = count("GET_EDU_VIDEO_LIST_NEWEST"), more = count("GET_EDU_VIDEO_LIST_LOADMORE"), refresh = count("GET_EDU_VIDEO_LIST_REFRESH");
		Activity opened = Host.openTile(main, R.string.edu_main_class);
		ListView kept = (ListView) opened.findViewById(R.id.list_view);
		Host.waitFor(() -> Classroom.rows(kept) == 15, 10000);
		// The latest list is shown again without a new GET_EDU_VIDEO_LIST_NEWEST request.
		assertEquals(newest, count("GET_EDU_VIDEO_LIST_NEWEST"));
		assertEquals(View.VISIBLE, opened.findViewById(R.id.tv_option).getVisibility());
		Activity again = Classroom.choose(main, opened, 0, 0);
		ListView cached = (ListView) again.findViewById(R.id.list_view);
		Host.waitFor(() -> "Algebra 1: Signs and symbols".equals(video(cached, 0).getVideoTitle()), 10000);
		// The category keeps the 17 rows paged in before, with no new load-more request and
		// exactly one refresh, which brings the changed title.
		assertEquals(17, Classroom.rows(cached));
		assertEquals(more, count("GET_EDU_VIDEO_LIST_LOADMORE"));
		assertEquals(refresh + 1, count("GET_EDU_VIDEO_LIST_REFRESH"));

		Host.server().catalog.edit("102", "videoTitle", "Algebra 2: Collecting like terms");
		// Pulling the list asks again and shows the second change, with the row count still 17.
		Host.pull(cached);
		Host.waitFor(() -> "Algebra 2: Collecting like terms".equals(video(cached, 1).getVideoTitle()), 10000);
		assertEquals(17, Classroom.rows(cached));
	}
}
