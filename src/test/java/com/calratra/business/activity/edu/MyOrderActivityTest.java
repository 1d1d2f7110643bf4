/*
 * Checks the bought-videos screen for one user: empty at first, then filled once the server's
 * catalog records purchases, with pull-to-refresh, load-more paging, a category filter and
 * playback of a bought video. The last part buys one video from the classroom and reads the order
 * id from the pay info the app holds, using reflection. It compares that id with the order the
 * server keeps, then broadcasts a paid report, which CssPayService must sync before the video is
 * listed. The static helpers are package-private, so other tests in this package can call them.
 */
package com.calratra.business.activity.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.common.activity.player.CssPlayerWithDownloadActivity;
import com.calratra.common.activity.player.VideoView;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.model.PayInfo;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.dialog.BuyChoices;
import com.calratra.common.service.CssPayService;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.server.Catalog;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
	private static IVideo video(ListView list, int i) {
		// Position 0 of the list's adapter is the header row, so video i sits at i + 1.
		return (IVideo) list.getAdapter().getItem(i + 1);
	}

	/** The pay mark a row shows. */
	private static String mark(ListView list, int row) {
		View view = list.getAdapter().getView(row + 1, null, list);
		// Builds a fresh row view and returns the resource name its pay icon background was
		// created from, for example mid_icon_paid.
		return list.getResources().getResourceEntryName(shadowOf(view.findViewById(R.id.iv_pay_status).getBackground()).getCreatedFromResId());
	}

	private static String footer(ListView list) {
		return ((TextView) Host.footer(list).findViewById(R.id.bar_text)).getText().toString();
	}

	/** Starts the services the main screen asked for, up to CssPayService (it syncs what is paid). */
	static void startPayService() {
		// Takes the started services in order until CssPayService; a null from followService means
		// it was never reached, and the test fails there.
		for (Service s = Host.followService(); !(s instanceof CssPayService); s = Host.followService()) {
			assertNotNull(s);
		}
	}

	/** The pay info the app holds (holder's payInfo) for buying one video or paper. */
	static PayInfo payInfo(Object holder) throws Exception {
		// getDeclaredField looks only at the holder's own class, so a payInfo field declared in a
		// superclass would throw NoSuchFieldException.
		java.lang.reflect.Field f = holder.getClass().getDeclaredField("payInfo");
		f.setAccessible(true);
		return (PayInfo) f.get(holder);
	}

	/** The order as the server holds it: user, products, total, status. */
	static String order(String orderId) throws Exception {
		JSONObject o = Host.server().orders.order(orderId);
		// Joins the four fields with spaces, for example the user id, 1------302, 8 and 0 for the
		// unpaid order checked in the test.
		return o.getString("userid") + " " + o.getString("products") + " " + o.getString("sumprice") + " " + o.getString("status");
	}

	/** The pay app reporting the order paid: what PayUtil broadcasts then; CssPayService syncs it (SYNC_PAY_INFO_EDU). */
	static void reportPaid(Activity screen, String orderId) {
		PayInfo paid = new PayInfo();
		// Only the order id is filled in on the PayInfo that is broadcast.
		paid.setOrderId(orderId);
		screen.sendBroadcast(new Intent("BROADCAST_TO_SERVER_PAY").putExtra("BROADCAST_TO_PAYINFO_EXTRA", paid));
		Host.waitFor(() -> {
			try {
				// Status "1" is the paid state waited for, up to 20 s; a JSON error is rethrown
				// unchecked because the lambda cannot throw checked exceptions.
				return "1".equals(Host.server().orders.order(orderId).getString("status"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 20000);
	}

	@Test
	public void theBoughtVideosLatestAndByCategoryWithRefreshAndLoadMoreAndOnePlays() throws Exception {
		Activity main = Host.signIn("orderer1", "secret1");
		Activity orders = Host.openTile(main, R.string.edu_main_buy);
		ListView list = (ListView) orders.findViewById(R.id.listview);
		View none = orders.findViewById(R.id.ll);
		// The no-data view is waited for first, so the empty count is read only after the first
		// load has finished.
		Host.waitFor(() -> none.getVisibility() == View.VISIBLE, 10000);
		assertEquals(0, Classroom.rows(list));
		assertEquals(orders.getString(R.string.no_order_notice) + orders.getString(R.string.edu_main_class) + orders.getString(R.string.no_order_notice_edu),
				((TextView) orders.findViewById(R.id.no_data_text)).getText().toString());

		// the user buys the whole algebra course and a geometry lesson
		Catalog catalog = Host.server().catalog;
		// Ids 101 to 117 are seventeen videos, each priced 9 and then bought; together with 202
		// that makes eighteen purchases.
		for (int id = 101; id <= 117; id++) {
			catalog.edit("" + id, "price", "9");
			catalog.buy("" + id, "orderer1");
		}
		catalog.buy("202", "orderer1");
		Host.pull(list);
		// The latest list shows 15 of the 18 bought videos, and tapping the footer only turns it
		// to loadmore_tolast, leaving 15 rows.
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
		// Two taps on position 0 choose two levels; the wait also requires Algebra 1 at the top,
		// so rows left over from the latest list are not counted.
		Host.waitFor(() -> Classroom.rows(list) == 15 && video(list, 0).getVideoTitle().startsWith("Algebra 1:"), 10000);
		assertEquals("Algebra 15: Gradients", video(list, 14).getVideoTitle());
		assertEquals(orders.getString(R.string.loadmore), footer(list));
		Host.click(Host.footer(list).findViewById(R.id.footer));
		// The first page holds 15 of the 17 algebra videos; load more adds the last 2, and the
		// footer then shows loadmore_tolast.
		Host.waitFor(() -> Classroom.rows(list) == 17, 10000);
		assertEquals("Algebra 17: Review", video(list, 16).getVideoTitle());
		assertEquals(orders.getString(R.string.loadmore_tolast), footer(list));

		catalog.edit("103", "videoTitle", "Algebra 3: Brackets and signs");
		Host.pull(list);
		// Renaming 103 on the server and pulling again shows the new title at row 2, while all 17
		// loaded rows stay.
		Host.waitFor(() -> "Algebra 3: Brackets and signs".equals(video(list, 2).getVideoTitle()), 10000);
		assertEquals(17, Classroom.rows(list));

		// a bought video's detail plays the whole video
		String url = Host.server().fileUrl("v101-welcome.mp4");
		// Registers a 60000 ms media info for the file URL so that Robolectric's MediaPlayer has a
		// duration to report for it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Position 1 is the first video, just past the header.
		Host.clickItem(list, 1);
		Activity detail = Host.followWhenStarted(10000);
		assertEquals("Algebra 1: Numbers and symbols", ((TextView) detail.findViewById(R.id.actionbar_title)).getText().toString());
		Activity player = Host.tapUntilStarted(detail.findViewById(R.id.online_play));
		assertEquals(CssPlayerWithDownloadActivity.class, player.getClass());
		Host.waitFor(() -> player.findViewById(R.id.playload).getVisibility() == View.GONE, 10000);
		assertEquals(url, ((VideoView) player.findViewById(R.id.vv)).getCurrentPlayUrl());
		player.finish();
		detail.finish();
		orders.finish();

		// a video bought alone: the pay info names the unpaid order the server keeps for it; once synced as paid the video is listed
		startPayService();
		// Positions 1, 1 choose the second option on each of two levels; the first video there is
		// the Listening lesson that is expected at the end.
		VideoClassroomDetailActivity listening = (VideoClassroomDetailActivity) Classroom.video(Classroom.open(main, 1, 1), 0);
		BuyChoices.choose(listening, R.string.dialog_buy_zfb);
		assertEquals("密钥错误", ShadowToast.getTextOfLatestToast());
		// The toast follows the choice in the pay dialog, yet the pay info of the play button
		// already holds an order id.
		String id = payInfo(listening.ivPlay).getOrderId();
		// Status 0 means not yet paid; reportPaid then waits for it to become 1.
		assertEquals(Utils.getLoginUserId() + " 1------302 8 0", order(id));
		reportPaid(listening, id);
		ListView latest = (ListView) Host.openTile(main, R.string.edu_main_buy).findViewById(R.id.listview);
		// A newly opened bought-videos screen must list the Listening video in its first row.
		Host.waitFor(() -> Classroom.rows(latest) > 0 && "Listening 1: At the station".equals(video(latest, 0).getVideoTitle()), 10000);
	}
}
