/*
 * Walks the login screen through its local checks, two server refusals and a successful login,
 * then restarts from the launcher to check that the stored login skips the login screen.
 */
package com.calratra.common.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calratra.business.activity.EducationMainActivity;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.edu.css.LauncherActivity;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.EduServer;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseLoginActivityTest {
	@Test
	public void wrongEntriesStayOnTheLoginScreenALoginReachesTheMainScreenAndTheNextStartStaysLoggedIn() {
		EduServer server = Host.server();
		server.accounts.ensure("student1", "secret1");
		Activity login = Host.loginScreen();

		// empty fields are refused before any request
		int requests = server.received.size();
		Host.click(login.findViewById(R.id.loginBtn));
		assertEquals(login.getString(R.string.err_username_length), ShadowToast.getTextOfLatestToast());
		// With an account but no password, the next check is the password length.
		Host.type(login, R.id.et_accounts, "student1");
		Host.click(login.findViewById(R.id.loginBtn));
		assertEquals(login.getString(R.string.err_passwd_length), ShadowToast.getTextOfLatestToast());
		assertEquals(requests, server.received.size());

		// an unknown account (1001) and a wrong password (1002) show the server's message
		tryLogin(login, "nobody99", "secret1", "There is no such account.");
		tryLogin(login, "student1", "wrong99", "The password is wrong.");

		// The account field still holds student1 from the last tryLogin, so only the password is
		// typed.
		Host.type(login, R.id.et_password, "secret1");
		Host.click(login.findViewById(R.id.loginBtn));
		Activity main = Host.followWhenStarted(10000);
		assertEquals(EducationMainActivity.class, main.getClass());
		// The id stored in preferences must be the server's id for this account.
		assertEquals(server.accounts.byAccount("student1").userId, MyPreference.getInstance().getLoginUserId());

		// the next start goes straight to the main screen
		main.finish();
		Host.launch(LauncherActivity.class);
		assertEquals(EducationMainActivity.class, Host.followWhenStarted(10000).getClass());
	}

	/**
	 * Types both fields, taps login and waits up to ten seconds for the server's message as the
	 * latest toast.
	 */
	private static void tryLogin(Activity login, String account, String password, String message) {
		Host.type(login, R.id.et_accounts, account);
		Host.type(login, R.id.et_password, password);
		Host.click(login.findViewById(R.id.loginBtn));
		Host.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()), 10000);
		// A refusal keeps the login screen open and starts no other activity.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
