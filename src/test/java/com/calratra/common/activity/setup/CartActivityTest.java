/*
 * Covers the cart end to end for one shopper. Two additions from classrooms leave three rows, and
 * the test checks row navigation and deletion with its confirmation. It then places an order and
 * follows the payment that cannot be signed, a reply of unpaid, and a delete confirmed after the
 * row is already gone. Last comes an order mixing a paper and a course, which the server refuses
 * at a changed price and then accepts. The local rows read through PayInfoResolver and the
 * server's order store are the shared state each step checks.
 */
package com.calratra.common.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.business.activity.edu.Classroom;
import com.calratra.common.cs.alipay.MobileSecurePayer;
import com.calratra.common.cs.database.PayInfoResolver;
import com.calratra.common.cs.model.PayInfo;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.dialog.BuyChoices;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens the video at that row of the category and adds it to the cart. */
	private static void addToCart(Activity main, int row, int... category) {
		Activity classroom = Classroom.open(main, category);
		Activity detail = Classroom.video(classroom, row);
		// Picks the add-to-cart entry of the buy dialog, then closes the dialog that follows with
		// continue shopping; finishing the detail and the classroom returns to the main tabs for
		// the next call.
		BuyChoices.choose(detail, R.string.dialog_addto_cart);
		Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.continueShopping));
		detail.finish();
		classroom.finish();
	}

	/** Taps the delete button of the cart's row and returns the confirmation it asks. */
	private static AlertDialog delete(ListView rows, int row) {
		Host.click(rows.getChildAt(row).findViewById(R.id.cart_delete));
		// The confirmation is left open; callers press its positive button, in one case after
		// changing the table first.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Reads a private field by reflection; getDeclaredField searches only the object's own class,
	 * so a field declared in a superclass throws NoSuchFieldException.
	 */
	private static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void theCartTotalsDeletesOpensPlacesTheOrderAndStaysUnpaid() throws Exception {
		TabActivity main = (TabActivity) Host.signIn("shopper2", "secret2");
		addToCart(main, 0, 1, 1);
		addToCart(main, 1, 0, 1);
		main.getTabHost().setCurrentTab(4);
		Host.settle();
		Host.click(main.getCurrentActivity().findViewById(R.id.checkCartButton));
		Activity cart = Host.follow();
		ListView rows = (ListView) cart.findViewById(R.id.cart_listview);
		// The totals come from the row prices: 28.0 before the delete and 20.0 after, so the
		// deleted first row cost 8.0.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("Listening 1: At the station", text(rows.getChildAt(0), R.id.title));
		assertEquals("Geometry 2: Triangles", text(rows.getChildAt(1), R.id.title));
		assertEquals("28.0" + cart.getString(R.string.price_yuan), text(cart.getWindow().getDecorView(), R.id.totalPrice));

		// a row opens its own course
		Host.clickItem(rows, 1);
		Activity detail = Host.follow();
		assertEquals("Geometry 2: Triangles", text(detail.getWindow().getDecorView(), R.id.actionbar_title));
		detail.finish();

		// delete a row
		AlertDialog confirm = delete(rows, 0);
		assertEquals(cart.getString(R.string.cart_dialog_delete), shadowOf(confirm).getTitle().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals(cart.getString(R.string.cart_dialog_delete_success), ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("20.0" + cart.getString(R.string.price_yuan), text(cart.getWindow().getDecorView(), R.id.totalPrice));
		PayInfoResolver payInfos = new PayInfoResolver(cart);
		String userId = Utils.getLoginUserId();
		// The delete also removes the local row, leaving one cart row for this user.
		assertEquals(1, payInfos.queryCartOrder(userId).size());

		// place the order: the server keeps it unpaid and its id goes into the row
		Host.click(cart.findViewById(R.id.goToPay));
		// goToPay sends the order in the background; the test polls until the server's order id
		// has been written into the local row.
		Host.waitFor(() -> !payInfos.queryCartOrder(userId).get(0).getOrderId().isEmpty(), 10000);
		String orderId = payInfos.queryCartOrder(userId).get(0).getOrderId();
		JSONObject order = Host.server().orders.order(orderId);
		assertEquals(userId, order.getString("userid"));
		// products holds each item as a kind and an id joined by six dashes, with items separated
		// by commas; the single course 202 matches the 20.0 sum.
		assertEquals("1------202", order.getString("products"));
		assertEquals("20.0", order.getString("sumprice"));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(cart.getString(R.string.cart_your_order_id) + orderId + "!", shadowOf(shown).getMessage().toString());

		// pay: with no partner or seller the code shows its key error; nothing is paid
		shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals("密钥错误", ShadowToast.getTextOfLatestToast());
		PayInfo row = payInfos.queryCartOrder(userId).get(0);
		// The pay attempt fails before anything is sent, so the local row keeps its order id with
		// status 4, the server order stays at status 0, and no sync request arrives.
		assertEquals("4", row.getOrderStatus());
		assertEquals(orderId, row.getOrderId());
		assertEquals("0", Host.server().orders.order(orderId).getString("status"));
		assertFalse(Host.server().received.contains("SYNC_USER_ORDER"));

		// the pay app's stand-in answers unpaid: the app says so and frees the rows of the order
		Handler answers = (Handler) field(field(cart, "payUtil"), "alixHandler");
		// pay is called with an empty order string and the captured handler; the assertions after
		// it show the outcome: the sign dialog, and the row's order id cleared.
		new MobileSecurePayer().pay("", answers, 1, cart);
		Host.settle();
		AlertDialog unpaid = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(cart.getString(R.string.alipay_sign), shadowOf(unpaid).getTitle().toString());
		assertEquals("支付服务不可用", shadowOf(unpaid).getMessage().toString());
		List<PayInfo> left = payInfos.queryCartOrder(userId);
		assertEquals(1, left.size());
		assertEquals("", left.get(0).getOrderId());
		assertFalse(Host.server().received.contains("SYNC_USER_ORDER"));

		// a row already gone from the cart when the delete is confirmed
		confirm = delete(rows, 0);
		// The row is removed from the table between opening the confirmation and confirming it, so
		// the activity's delete fails, shows the fail toast, and the cart shows its empty view.
		payInfos.deletePayInfoById(Long.parseLong(left.get(0).getId()));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals(cart.getString(R.string.cart_dialog_delete_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, cart.findViewById(R.id.cart_empty).getVisibility());
		cart.finish();

		// an order with a paper: the paper's price has changed since it went into the cart, so the server refuses the total
		main.getTabHost().setCurrentTab(0);
		Host.settle();
		Activity tests = Host.openTile(main, R.string.edu_main_test);
		ListView papers = (ListView) tests.findViewById(R.id.listview);
		// Paper rows load in the background; the wait ends once any row is listed, before item 1
		// is tapped.
		Host.waitFor(() -> Classroom.rows(papers) > 0, 10000);
		Host.clickItem(papers, 1);
		BuyChoices.pick(BuyChoices.shown(() -> { }), tests.getString(R.string.dialog_addto_cart));
		Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.continueShopping));
		tests.finish();
		addToCart(main, 1, 0, 1);
		main.getTabHost().setCurrentTab(4);
		Host.settle();
		Host.click(main.getCurrentActivity().findViewById(R.id.checkCartButton));
		Activity both = Host.follow();
		// Paper plus course is 26.0 with the course at 20.0, so the paper went into the cart at
		// 6.0.
		assertEquals("26.0" + both.getString(R.string.price_yuan), text(both.getWindow().getDecorView(), R.id.totalPrice));
		// At 7 the server's sum for the two items would be 27.0, which no longer matches the
		// cart's 26.0.
		Host.server().papers.edit("4017", "price", "7");
		Host.click(both.findViewById(R.id.goToPay));
		Host.waitFor(() -> {
			try {
				// The refusal is seen as the private productsType returning to PRODUCTS_TYPE_ALL;
				// reflection errors are wrapped in an unchecked exception because the condition
				// cannot throw checked ones.
				return field(both, "productsType").equals(CartActivity.PRODUCTS_TYPE_ALL);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 10000);
		// No stored order for the user may hold both products, so the refused total created none.
		for (JSONObject kept : Host.server().orders.of(userId)) {
			assertNotEquals("2------4017,1------202", kept.getString("products"));
		}

		// at the cart's prices the paper's is counted with the course's and the order is kept
		Host.server().papers.edit("4017", "price", "6");
		Host.click(both.findViewById(R.id.goToPay));
		Host.waitFor(() -> !payInfos.queryCartOrder(userId).get(0).getOrderId().isEmpty(), 10000);
		order = Host.server().orders.order(payInfos.queryCartOrder(userId).get(0).getOrderId());
		assertEquals("2------4017,1------202 26.0", order.getString("products") + " " + order.getString("sumprice"));
	}
}
