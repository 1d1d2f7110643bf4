/*
 * Walks an unbought video's three buy choices in order. The preview opens the M3U8 player, Alipay
 * fails on missing keys and records no payment, and add to cart writes a pay row and opens the
 * cart. BuyChoices does each tap on the detail and each pick from the dialog.
 */
package com.calratra.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.business.activity.edu.Classroom;
import com.calratra.common.activity.m3u8.M3U8PlayerActivity;
import com.calratra.common.activity.setup.CartActivity;
import com.calratra.common.cs.database.PayInfoResolver;
import com.calratra.common.cs.model.PayInfo;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddToCartResultDialogTest {
	@Test
	public void anUnboughtVideoPreviewsRefusesAlipayWithoutKeysAndGoesToTheCart() throws Exception {
		Activity main = Host.signIn("shopper1", "secret1");
		// Opens the classroom's second course and that course's second video.
		Activity detail = Classroom.video(Classroom.open(main, 0, 1), 1);
		assertEquals("Geometry 2: Triangles", ((TextView) detail.findViewById(R.id.actionbar_title)).getText().toString());

		// the preview plays
		BuyChoices.choose(detail, R.string.dialog_preview_video);
		Activity player = Host.follow();
		assertEquals(M3U8PlayerActivity.class, player.getClass());
		// The player gets a single URL, the preview file on the test server.
		assertEquals(Collections.singletonList(Host.server().fileUrl("p202.mp4")), player.getIntent().getSerializableExtra("extra_playerUrls"));
		Host.waitFor(() -> player.findViewById(R.id.playload).getVisibility() == View.GONE, 10000);
		player.finish();

		// Alipay: with no partner or seller the code shows its key error and nothing is paid
		BuyChoices.choose(detail, R.string.dialog_buy_zfb);
		// The exact toast text shows the key error, and the video's pay row still has no order
		// status.
		assertEquals("密钥错误", ShadowToast.getTextOfLatestToast());
		PayInfoResolver payInfos = new PayInfoResolver(detail);
		assertNull(payInfos.queryPayStatusByVideoId("202").getOrderStatus());

		// add to the cart, then go to it
		BuyChoices.choose(detail, R.string.dialog_addto_cart);
		Dialog added = ShadowDialog.getLatestDialog();
		assertTrue(added instanceof AddToCartResultDialog);
		assertEquals(detail.getString(R.string.cart_add_success), ((TextView) added.findViewById(R.id.result)).getText().toString());
		// The cart row holds order status "4", price "20" and an empty order id.
		PayInfo row = payInfos.queryPayStatusByVideoId("202");
		assertEquals("4", row.getOrderStatus());
		assertEquals("20", row.getPrice());
		assertEquals("", row.getOrderId());
		// Going to the cart closes the result dialog and starts the cart screen.
		Host.click(added.findViewById(R.id.goToCart));
		assertFalse(added.isShowing());
		Activity cart = Host.follow();
		assertEquals(CartActivity.class, cart.getClass());
		ListView rows = (ListView) cart.findViewById(R.id.cart_listview);
		// The cart list's adapter reports two rows, and the first is this video.
		assertEquals(2, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("Geometry 2: Triangles", ((TextView) first.findViewById(R.id.title)).getText().toString());
		// The total is the price in one-decimal form followed by the currency string.
		assertEquals("20.0" + cart.getString(R.string.price_yuan), ((TextView) cart.findViewById(R.id.totalPrice)).getText().toString());
		// The server must not have received a pay-info sync.
		assertFalse(Host.server().received.contains("SYNC_PAY_INFO_EDU"));
	}
}
