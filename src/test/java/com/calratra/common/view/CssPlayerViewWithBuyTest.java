/*
 * Checks an unbought course's detail: its price, the charge mark, its three buy choices, and that
 * a repeated add to the cart reports failure. It then writes files for another course's video and
 * waits for that course's detail to show the offline mark.
 */
package com.calratra.common.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.calratra.business.activity.edu.Classroom;
import com.calratra.common.dialog.BuyChoices;
import com.calratra.common.util.DirUtils;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CssPlayerViewWithBuyTest {
	private static String payMark(Activity detail) {
		// The entry name of the resource the pay status background was created from.
		return detail.getResources().getResourceEntryName(shadowOf(detail.findViewById(R.id.iv_pay_status).getBackground()).getCreatedFromResId());
	}

	/**
	 * Writes a file of that many zero bytes into the app's video folder.
	 */
	private static void download(String name, int size) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(DirUtils.getInstance().getVideoFilePath(), name))) {
			out.write(new byte[size]);
		}
	}

	@Test
	public void anUnboughtCourseOffersTheBuyChoicesAndADownloadedOneShowsOffline() throws Exception {
		Activity main = Host.signIn("student4", "secret4");
		Activity geometry = Classroom.open(main, 0, 1);
		Activity detail = Classroom.video(geometry, 1);
		assertEquals("Geometry 2: Triangles", ((TextView) detail.findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals("20", ((TextView) detail.findViewById(R.id.video_price)).getText().toString());
		assertEquals("mid_icon_charge", payMark(detail));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
		AlertDialog choices = BuyChoices.shown(() -> Host.click(detail.findViewById(R.id.online_play)));
		// Exactly these three choices, in this order.
		assertArrayEquals(new String[] { detail.getString(R.string.dialog_preview_video), detail.getString(R.string.dialog_buy_zfb), detail.getString(R.string.dialog_addto_cart) }, BuyChoices.labels(choices));
		choices.dismiss();
		// each add to the cart shows its own result
		for (int result : new int[] { R.string.cart_add_success, R.string.cart_add_fail }) {
			BuyChoices.choose(detail, R.string.dialog_addto_cart);
			assertEquals(detail.getString(result), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result)).getText().toString());
			ShadowDialog.getLatestDialog().dismiss();
		}
		detail.finish();
		geometry.finish();

		// Files of 1024 and 3072 bytes for the first course's first video are enough for its
		// detail to show offline.
		download("v101-welcome.mp4", 1024);
		download("v101-lesson.mp4", 3072);
		Activity algebra = Classroom.video(Classroom.open(main, 0, 0), 0);
		Host.waitFor(() -> "n_mid_icon_off".equals(payMark(algebra)), 10000);
	}
}
