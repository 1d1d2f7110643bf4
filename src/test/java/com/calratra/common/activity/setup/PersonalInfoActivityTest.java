/*
 * Checks the personal-info screen opened from the fifth tab. It tries the form's mobile and e-mail
 * rules, then takes a new photo through the camera and crop results. The save must leave the new
 * details on the server and the photo under the user's folder on the FTP root. The same values
 * must then be read back from MyPreference. Counting the server's received requests shows that
 * refused input sends nothing.
 */
package com.calratra.common.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratra.common.cs.cache.MyPreference;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Accounts;
import standin.server.EduServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
	@Test
	public void badEntriesAreRefusedAndTheNewPhotoGoesOverFtpBeforeTheDetailsAreSaved() throws Exception {
		EduServer server = Host.server();
		TabActivity main = (TabActivity) Host.signIn("student1", "secret1");
		main.getTabHost().setCurrentTab(4);
		Host.settle();
		Host.click(main.getCurrentActivity().findViewById(R.id.perinfoButton));
		Activity info = Host.follow();
		assertEquals("student1", ((TextView) info.findViewById(R.id.userAccount)).getText().toString());
		assertEquals("student1@example.com", ((TextView) info.findViewById(R.id.et_email)).getText().toString());

		// a bad mobile number or e-mail address is refused before any request
		int requests = server.received.size();
		// Five digits break the mobile rule; the valid number typed next makes the e-mail the only
		// failing field.
		Host.type(info, R.id.et_moble, "12345");
		save(info);
		assertEquals(info.getString(R.string.moblie_rule), ShadowToast.getTextOfLatestToast());
		Host.type(info, R.id.et_moble, "13912345678");
		Host.type(info, R.id.et_email, "not-a-mail");
		save(info);
		assertEquals(info.getString(R.string.mail_rule), ShadowToast.getTextOfLatestToast());
		assertEquals(requests, server.received.size());

		// a new photo: the camera takes it, the crop screen gives it back
		Host.click(info.findViewById(R.id.takephotoBt));
		// Item 1 of the photo-source list starts the camera; its intent carries the EXTRA_OUTPUT
		// file the app reads the picture from.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		// No camera runs, so the test writes three bytes to that output path itself before
		// answering RESULT_OK.
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[] { 1, 2, 3 });
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop request is answered with a 110 by 110 bitmap in the data extra.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(110, 110, Bitmap.Config.ARGB_8888)));

		Host.type(info, R.id.userName, "newname1");
		Host.type(info, R.id.et_password, "secret2");
		Host.type(info, R.id.et_conPasswrod, "secret2");
		Host.type(info, R.id.et_email, "new@example.com");
		save(info);
		// Saving uploads the photo and posts the details before the screen finishes; the wait
		// allows 20 s for both.
		Host.waitFor(() -> info.isFinishing(), 20000);
		assertEquals(info.getString(R.string.setup_userinfo_succeed), ShadowToast.getTextOfLatestToast());

		// the server and the stored user hold the new details; the photo is on the FTP server
		Accounts.User user = server.accounts.byAccount("student1");
		assertEquals("newname1 new@example.com 13912345678 secret2", user.nickName + " " + user.email + " " + user.mobile + " " + user.password);
		// The picture path lies under /user_pic/ and the user's id; resolved against the FTP root
		// it must be a file that is not empty.
		assertTrue(user.picUrl, user.picUrl.startsWith("/user_pic/" + user.userId + "/"));
		File uploaded = new File(Host.ftpRoot(), user.picUrl);
		assertTrue(uploaded.isFile());
		assertFalse(uploaded.length() == 0);
		MyPreference stored = MyPreference.getInstance();
		assertEquals("newname1 new@example.com 13912345678 secret2 " + user.picUrl,
				stored.getNickname() + " " + stored.getLoginEmail() + " " + stored.getLoginMobile() + " " + stored.getLoginUserPasswd() + " " + stored.getUserPicUrl());
	}

	/** Taps the title bar's save action. */
	private static void save(Activity info) {
		// The save action is the first child of the title bar's actions group.
		Host.click(((ViewGroup) info.findViewById(R.id.actionbar_actions)).getChildAt(0));
	}
}
