/*
 * Goes from the login screen through the terms page to the registration form, checks each local
 * input rule and one server refusal, then registers a new account and follows the launcher to the
 * main screen.
 */
package com.calratra.common.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.calratra.business.activity.EducationMainActivity;
import com.calratra.edu.css.LauncherActivity;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.EduServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	@Test
	public void theTermsLeadToTheFormWhoseChecksAndTheServerRefuseBadEntriesThenARegistrationLogsStraightIn() {
		EduServer server = Host.server();
		server.accounts.ensure("taken01", "secret1");
		Activity login = Host.loginScreen();
		Host.click(login.findViewById(R.id.registBtn));
		Activity clause = Host.follow();
		assertEquals(ClauseActivity.class, clause.getClass());
		WebView page = (WebView) clause.findViewById(R.id.clause_web);
		// The terms page must be the clause.html asset, loaded as data with a base URL.
		assertEquals(com.calratra.common.activity.other.HtmlUtils.getAssetsFile("clause.html"), shadowOf(page).getLastLoadDataWithBaseURL().data);
		Host.click(clause.findViewById(R.id.submit));
		Activity form = Host.follow();
		assertEquals(RegisterActivity.class, form.getClass());

		// the input checks, each with its message and no request
		int requests = server.received.size();
		// "abc" has 3 characters and "abcdefghijklm" has 13, one on each side of the limits named
		// by username_less_6 and username_greater_12; every other field is valid, so only the name
		// check fires.
		register(form, "abc", "secret1", "13800000000", "a@example.com", form.getString(R.string.username_less_6));
		register(form, "abcdefghijklm", "secret1", "13800000000", "a@example.com", form.getString(R.string.username_greater_12));
		// A name with the two escaped characters gets the username_exist_chinese message.
		register(form, "\u5b66\u751fabcdef", "secret1", "13800000000", "a@example.com", form.getString(R.string.username_exist_chinese));
		register(form, "newuser1", "", "13800000000", "a@example.com", form.getString(R.string.password_null));
		register(form, "newuser1", "secret1", "12345", "a@example.com", form.getString(R.string.moblie_rule));
		register(form, "newuser1", "secret1", "13800000000", "not-a-mail", form.getString(R.string.mail_rule));
		// None of the six refusals sent a request to the server.
		assertEquals(requests, server.received.size());

		// a taken account is refused by the server
		register(form, "taken01", "secret1", "13800000000", "a@example.com", null);
		Host.waitFor(() -> "The account taken01 is already registered.".equals(ShadowToast.getTextOfLatestToast()), 10000);

		register(form, "newuser1", "secret2", "13900000000", "new@example.com", null);
		Activity launcher = Host.followWhenStarted(10000);
		assertEquals(LauncherActivity.class, launcher.getClass());
		// Registration opens the launcher, which forwards to the main screen, so the new account
		// is logged in without the login form.
		assertEquals(EducationMainActivity.class, Host.followWhenStarted(10000).getClass());
		assertNotNull(server.accounts.byAccount("newuser1"));
		assertEquals("new@example.com", server.accounts.byAccount("newuser1").email);
	}

	private static void register(Activity form, String account, String password, String mobile, String email, String message) {
		Host.type(form, R.id.et_accounts, account);
		Host.type(form, R.id.et_password, password);
		Host.type(form, R.id.et_msidn, mobile);
		Host.type(form, R.id.et_mail, email);
		Host.click(form.findViewById(R.id.send));
		// Local checks show their toast right away, so the assertion can run straight after the
		// click.
		if (message != null) {
			assertEquals(message, ShadowToast.getTextOfLatestToast());
		}
	}
}
