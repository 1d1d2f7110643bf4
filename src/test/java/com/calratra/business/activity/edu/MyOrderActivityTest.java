package com.calratra.business.activity.edu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.common.activity.player.CssPlayerWithDownloadActivity;
import com.calratra.common.activity.player.VideoView;
import com.calratra.common.cs.model.IVideo;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.server.Catalog;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
	private static IVideo video(ListView list, int i) {
		return (IVideo) list.getAdapter().getItem(i + 1);
	}

	/** The pay mark a row shows. */
	private static String mark(ListView list, int row) {
		View view = list.getAdapter().getView(row + 1, null, list);
		return list.getResources().getResourceEntryName(shadowOf(view.findViewById(R.id.iv_pay_status).getBackground()).getCreatedFromResId());
	}

	private static String footer(ListView list) {
		return ((TextView) Host.footer(list).findViewById(R.id.bar_text)).getText().toString();
	}

	@Test
	public void theBoughtVideosLatestAndByCategoryWithRefreshAndLoadMoreAndOnePlays() throws Exception {
		Activity main = Host.signIn("orderer1", "secret1");
		Activity orders = Host.openTile(main, R.string.edu_main_buy);
		ListView list = (ListView) orders.findViewById(R.id.listview);
		View none = orders.findViewById(R.id.ll);
		Host.waitFor(() -> none.getVisibility() == View.VISIBLE, 10000);
		assertEquals(0, Classroom.rows(list));
		assertEquals(orders.getString(R.string.no_order_notice) + orders.getString(R.string.edu_main_class) + orders.getString(R.string.no_order_notice_edu),
				((TextView) orders.findViewById(R.id.no_data_text)).getText().toString());

		// the user buys the whole algebra course and a geometry lesson
		Catalog catalog = Host.server().catalog;
		for (int id = 101; id <= 117; id++) {
			catalog.edit("" + id, "price", "9");
			catalog.buy("" + id, "orderer1");
		}
		catalog.buy("202", "orderer1");
		Host.pull(list);
		Host.waitFor(() -> Classroom.rows(list) == 15, 10000);
		assertEquals(View.GONE, none.getVisibility());
		assertEquals("mid_icon_paid", mark(list, 0));
		Host.click(Host.footer(list).findViewById(R.id.footer));
		Host.waitFor(() -> orders.getString(R.string.loadmore_tolast).equals(footer(list)), 10000);
		assertEquals(15, Classroom.rows(list));

		// by category: Mathematics, Algebra, page by page
		Host.click(orders.findViewById(R.id.tv_option));
		ListView panel = (ListView) orders.findViewById(R.id.panel).findViewById(R.id.listview);
		Host.clickItem(panel, 0);
		Host.clickItem(panel, 0);
		Host.waitFor(() -> Classroom.rows(list) == 15 && video(list, 0).getVideoTitle().startsWith("Algebra 1:"), 10000);
		assertEquals("Algebra 15: Gradients", video(list, 14).getVideoTitle());
		assertEquals(orders.getString(R.string.loadmore), footer(list));
		Host.click(Host.footer(list).findViewById(R.id.footer));
		Host.waitFor(() -> Classroom.rows(list) == 17, 10000);
		assertEquals("Algebra 17: Review", video(list, 16).getVideoTitle());
		assertEquals(orders.getString(R.string.loadmore_tolast), footer(list));

		catalog.edit("103", "videoTitle", "Algebra 3: Brackets and signs");
		Host.pull(list);
		Host.waitFor(() -> "Algebra 3: Brackets and signs".equals(video(list, 2).getVideoTitle()), 10000);
		assertEquals(17, Classroom.rows(list));

		// a bought video's detail plays the whole video
		String url = Host.server().fileUrl("v101-welcome.mp4");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Host.clickItem(list, 1);
		Activity detail = Host.followWhenStarted(10000);
		assertEquals("Algebra 1: Numbers and symbols", ((TextView) detail.findViewById(R.id.actionbar_title)).getText().toString());
		Activity player = Host.tapUntilStarted(detail.findViewById(R.id.online_play));
		assertEquals(CssPlayerWithDownloadActivity.class, player.getClass());
		Host.waitFor(() -> player.findViewById(R.id.playload).getVisibility() == View.GONE, 10000);
		assertEquals(url, ((VideoView) player.findViewById(R.id.vv)).getCurrentPlayUrl());
	}
}
