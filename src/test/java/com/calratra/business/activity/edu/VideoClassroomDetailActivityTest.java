/*
 * Opens the first video of a course list whose rows show paid marks and checks its detail screen.
 * The checks cover the title, teacher and duration, the hidden price, the points shown after
 * loading, the extend info stored for video 101, and collecting from the title bar. Every check
 * reads the same detail activity and waits wherever the screen fills in after a load.
 */
package com.calratra.business.activity.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.common.cs.database.CollectVideoResolver;
import com.calratra.common.cs.database.PlayExtendsResolver;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoClassroomDetailActivityTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheVideoAndItsExtendInfoAndCollectsIt() {
		Activity main = Host.signIn("buyer1", "secret1");
		Activity algebra = Classroom.open(main, 0, 0);
		ListView list = (ListView) algebra.findViewById(R.id.list_view);
		Host.waitFor(() -> Classroom.rows(list) == 15, 10000);
		// Classroom.mark gives row 5's pay-mark drawable name with its price.
		assertEquals("mid_icon_paid 12" + algebra.getString(R.string.price_yuan), Classroom.mark(list, 5));
		Activity detail = Classroom.video(algebra, 0);
		assertEquals(VideoClassroomDetailActivity.class, detail.getClass());
		assertEquals("Algebra 1: Numbers and symbols", text(detail, R.id.actionbar_title));
		assertEquals("Wang Li", text(detail, R.id.teacher_name));
		assertEquals("00:11:00", text(detail, R.id.video_time));
		// For this video the price block is hidden and the bottom bar shown.
		assertEquals(View.GONE, detail.findViewById(R.id.price_ll).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());
		// jifen and xuefen fill in after a load, so the wait comes before reading them.
		Host.waitFor(() -> text(detail, R.id.jifen).length() > 0, 10000);
		assertEquals("0", text(detail, R.id.jifen));
		assertEquals("0", text(detail, R.id.xuefen));
		// The extend info for video 101 reaches the local database after the detail opens, so the
		// test waits for that row.
		Host.waitFor(() -> new PlayExtendsResolver(detail).queryByVideoId("101") != null, 10000);

		ViewGroup actions = (ViewGroup) detail.findViewById(R.id.actionbar_actions);
		assertFalse(new CollectVideoResolver(detail).queryCollectStatus("101"));
		// The first title-bar action collects the video; its stored status turns from false to
		// true, and the icon becomes n_collect.
		Host.click(actions.getChildAt(0));
		assertTrue(new CollectVideoResolver(detail).queryCollectStatus("101"));
		ImageButton collected = (ImageButton) actions.getChildAt(0).findViewById(R.id.actionbar_item);
		assertEquals(R.drawable.n_collect, shadowOf(collected.getDrawable()).getCreatedFromResId());
	}
}
