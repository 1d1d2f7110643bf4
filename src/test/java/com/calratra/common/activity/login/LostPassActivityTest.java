/*
 * Submits the lost-password form empty, with an unknown account and with a known one, checking the
 * toast each time and that only the known account closes the screen.
 */
package com.calratra.common.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LostPassActivityTest {
	@Test
	public void theServerAnswersByTheAccountItKnowsOrNot() {
		Host.server().accounts.ensure("student1", "secret1");
		Activity login = Host.loginScreen();
		Host.click(login.findViewById(R.id.change_pass));
		Activity lost = Host.follow();
		assertEquals(LostPassActivity.class, lost.getClass());

		// An empty field is refused with a toast at once, without waiting on the server.
		Host.click(lost.findViewById(R.id.submitBtn));
		assertEquals(lost.getString(R.string.lost_error_email_null), ShadowToast.getTextOfLatestToast());

		Host.type(lost, R.id.et_changepass, "nobody99");
		Host.click(lost.findViewById(R.id.submitBtn));
		Host.waitFor(() -> "There is no such account.".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(lost.isFinishing());

		Host.type(lost, R.id.et_changepass, "student1");
		Host.click(lost.findViewById(R.id.submitBtn));
		// The server's reply names the account's address, and the screen then finishes.
		Host.waitFor(() -> "The password has been sent to student1@example.com.".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(lost.isFinishing());
	}
}
