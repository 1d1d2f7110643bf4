/*
 * Walks the course sign-up flow from a square item. The detail page loads its HTML from the
 * server, the form refuses a malformed phone number on the phone, and a valid one leads to a
 * confirmation screen that shows an order number. The bad number must produce only a toast: no
 * USER_NAME_PHONE request reaches the server and no activity is started.
 */
package com.calratra.business.activity.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.calratra.business.fragment.square.SquareTab;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseRegistrationActivityTest {
	@Test
	public void aBadPhoneNumberIsRefusedAndAGoodOneGetsAnOrderNumber() {
		Activity course = SquareTab.openItem(SquareTab.open("square5"), 2, 1);
		assertEquals(CourseClassDetailActivity.class, course.getClass());
		// The detail WebView must have loaded the course page by URL from the server's file
		// address.
		assertEquals(Host.server().fileUrl("square-course-4001.html"), shadowOf((WebView) course.findViewById(R.id.webview)).getLastLoadedUrl());
		Host.click(course.findViewById(R.id.imageview1));
		Activity form = Host.follow();
		assertTrue(Host.text(form).startsWith(form.getString(R.string.course_zaixian_baoming) + " | Spring maths class |"));

		((TextView) form.findViewById(R.id.et_accounts)).setText("Li Lei");
		((TextView) form.findViewById(R.id.et_moble)).setText("2380000000");
		// The form refuses this ten-digit number, while the eleven-digit one below is accepted.
		Host.click(form.findViewById(R.id.imageView));
		assertEquals(form.getString(R.string.course_error_phone), ShadowToast.getTextOfLatestToast());
		assertFalse(Host.server().received.contains("USER_NAME_PHONE"));
		// peekNextStartedActivity leaves the started-activity queue untouched, so the later follow
		// still sees the confirmation start.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		((TextView) form.findViewById(R.id.et_moble)).setText("13800000000");
		Host.click(form.findViewById(R.id.imageView));
		// Waits up to 5000 ms for the confirmation screen to be started.
		Activity confirm = Host.followWhenStarted(5000);
		assertEquals(CourseComfirmActivity.class, confirm.getClass());
		// The message form of assertTrue prints the whole screen text on failure; the order number
		// must sit between the two course_queren strings.
		assertTrue(Host.text(confirm), Host.text(confirm).contains(confirm.getString(R.string.course_queren_start) + "880001" + confirm.getString(R.string.course_queren_end)));
	}
}
