/*
 * Checks the update flow against the server's latest-version record. With optional 2.0 set at
 * login, the main screen opens UpdateFromBgActivity at once. From Settings, version 1.0 gives the
 * newest toast, optional 2.0 downloads the APK and starts the installer, and forced 2.1 offers
 * only log out. The storage state and StatFs shadows give the update directory a mounted card with
 * free blocks.
 */
package com.calratra.common.activity.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Environment;

import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.util.DirUtils;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.server.EduServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateFromBgActivityTest {
	@Test
	public void theLoginAndTheUpdateRowOfferNoOptionalOrForcedUpdateAndTheUpdateIsDownloaded() throws Exception {
		// the device has a storage card with room for the download
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1000 total, free and available blocks for the update directory, so a space
		// check there sees room.
		ShadowStatFs.registerStats(new File(DirUtils.getInstance().getAPKUpdatePath()), 1000, 1000, 1000);
		EduServer server = Host.server();
		byte[] apk = "the new version".getBytes(StandardCharsets.UTF_8);
		server.putFile("haitian2-2.0.apk", apk);

		// an optional update known at login: the main screen offers it as it shows
		server.accounts.setLatest("2.0", 1, "haitian2-2.0.apk");
		TabActivity main = (TabActivity) Host.signIn("student1", "secret1");
		Activity offer = Host.follow();
		assertEquals(UpdateFromBgActivity.class, offer.getClass());
		assertEquals(offer.getString(R.string.update_free), title());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.settle();
		assertTrue(offer.isFinishing());

		main.getTabHost().setCurrentTab(4);
		Host.settle();
		Activity setup = main.getCurrentActivity();

		// nothing newer: "newest"
		server.accounts.setLatest("1.0", 1, "haitian2-2.0.apk");
		Host.click(setup.findViewById(R.id.fshrButton));
		Host.waitFor(() -> setup.getString(R.string.is_newest).equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertNull(Host.follow());

		// optional: accepted, the new version is downloaded and handed to the installer
		server.accounts.setLatest("2.0", 1, "haitian2-2.0.apk");
		Activity optional = checkUpdate(setup);
		assertEquals(optional.getString(R.string.update_free), title());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download runs in the background; the installer is the next activity started on the
		// application, a VIEW intent for the package-archive type whose file holds the served
		// bytes.
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertTrue(optional.isFinishing());

		// forced: the dialog cannot be put off, and the user is logged out
		server.accounts.setLatest("2.1", 2, "haitian2-2.0.apk");
		// With mode 2 the negative button reads logout, and the stored account is already empty
		// once the screen shows.
		Activity forced = checkUpdate(setup);
		assertEquals(forced.getString(R.string.update_force), title());
		assertEquals(forced.getString(R.string.logout), ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("", MyPreference.getInstance().getLoginUserAccount());
	}

	/** Taps the update row and returns the update screen the server's answer opens. */
	private static Activity checkUpdate(Activity setup) {
		Host.click(setup.findViewById(R.id.fshrButton));
		Activity update = Host.followWhenStarted(10000);
		assertEquals(UpdateFromBgActivity.class, update.getClass());
		return update;
	}

	/**
	 * Reads the title of the newest AlertDialog, the one the update screen shows.
	 */
	private static String title() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}
}
