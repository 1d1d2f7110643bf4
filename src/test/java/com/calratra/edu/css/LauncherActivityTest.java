/*
 * Covers the launcher's routing: the first run shows the welcome pages and a later launch goes to
 * login. It also checks that pausing the splash holds back the next screen until it resumes.
 */
package com.calratra.edu.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calratra.common.activity.login.EnterpriseLoginActivity;
import com.calratra.common.activity.login.WelcomeActivity;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
	@Test
	public void firstRunShowsTheWelcomePagesAndTheNextRunTheLogin() {
		Host.launch(LauncherActivity.class);
		Activity first = Host.followWhenStarted(10000);
		assertEquals(WelcomeActivity.class, first.getClass());

		// The second launch in the same test counts as a later run.
		Host.launch(LauncherActivity.class);
		Activity next = Host.followWhenStarted(10000);
		assertEquals(EnterpriseLoginActivity.class, next.getClass());
		assertNotNull(next.findViewById(R.id.et_accounts));
		assertNotNull(next.findViewById(R.id.et_password));
	}

	@Test
	public void leavingTheSplashStartsNothingTillTheUserComesBack() throws Exception {
		// Starting the server first sets the API address before the launcher reads it.
		Host.server();
		ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
		Thread.sleep(300);
		Host.settle();
		launcher.pause();
		// Waits three seconds of real time while paused. The assertion then shows nothing was
		// started during the pause.
		Thread.sleep(3000);
		Host.settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		launcher.resume();
		// Once resumed, the launcher does start its next screen.
		assertNotNull(Host.followWhenStarted(10000));
	}
}
