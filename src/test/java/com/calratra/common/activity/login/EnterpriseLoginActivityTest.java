package com.calratra.common.activity.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.calratra.business.activity.EducationMainActivity;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseLoginActivityTest {
	@Test
	public void logInReachesTheMainScreen() {
		Activity main = Host.signIn("student1", "secret1");
		assertEquals(EducationMainActivity.class, main.getClass());
	}
}
