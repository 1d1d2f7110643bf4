package com.calratra.edu.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.calratra.common.activity.login.EnterpriseLoginActivity;
import com.calratra.common.activity.login.WelcomeActivity;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
	@Test
	public void firstRunShowsTheWelcomePagesAndTheNextRunTheLogin() {
		Host.launch(LauncherActivity.class);
		Activity first = Host.followWhenStarted(10000);
		assertEquals(WelcomeActivity.class, first.getClass());

		Host.launch(LauncherActivity.class);
		Activity next = Host.followWhenStarted(10000);
		assertEquals(EnterpriseLoginActivity.class, next.getClass());
		assertNotNull(next.findViewById(R.id.et_accounts));
		assertNotNull(next.findViewById(R.id.et_password));
	}
}
