/*
 * Stores a signed-in user, then checks that the saved token equals one recomputed from the stored
 * account, password and user id.
 */
package com.calratra.common.cs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.calratra.common.cs.cache.MyPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	@Test
	public void theStoredTokenIsTheOneTheLauncherRecomputes() {
		MyPreference pref = MyPreference.getInstance(RuntimeEnvironment.getApplication());
		Utils.storeUserInfo(RuntimeEnvironment.getApplication(), "stu_01", "secret1", "1001", "", "Stu", "s@example.com", "13800138000");
		assertEquals("1001", Utils.getLoginUserId());
		// The recomputed token matches only while the stored password is the one the token was
		// built from.
		assertEquals(pref.getLoginTocken(), Utils.getTocken(Utils.getLoginUserAccount(), pref.getLoginUserPasswd(), Utils.getLoginUserId()));

		pref.storeLoginUserPasswd("changed1");
		// After the password changes, the saved token no longer matches.
		assertNotEquals(pref.getLoginTocken(), Utils.getTocken(Utils.getLoginUserAccount(), pref.getLoginUserPasswd(), Utils.getLoginUserId()));
	}
}
