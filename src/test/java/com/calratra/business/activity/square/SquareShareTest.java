/*
 * Checks sharing from a square article. Two apps are registered for ACTION_SEND with text/plain,
 * and the share dialog lists two fixed entries, one app and an "other" entry. Choosing "other"
 * opens a second list of every matching app. Picking the notes app is checked through the next
 * started activity's package and its subject and text extras.
 */
package com.calratra.business.activity.square;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.business.fragment.square.SquareTab;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SquareShareTest {
	@Test
	public void theSharedTextGoesToTheChosenApp() {
		// the device has a messaging app and a notes app that take shared text
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		// Both apps answer the same intent; the second list shows them in the order they are
		// registered here, Messaging then Notes.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, app("com.android.mms", "Messaging"));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, app("org.example.notes", "Notes"));
		Activity article = SquareTab.openItem(SquareTab.open("square7"), 1, 1);
		// Waiting for the counters ensures the item's data has loaded before share is pressed.
		Host.waitFor(() -> Host.text(article).contains(article.getString(R.string.videodetail_reads)), 5000);

		Host.click(article.findViewById(R.id.shareBtn));
		ListView choices = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
		// The two fixed entries take indexes 0 and 1; in the first list index 2 is an app and
		// index 3 is the "other" entry.
		String sina = article.getString(R.string.share_to_sina) + " | " + article.getString(R.string.share_to_qq) + " | ";
		assertEquals(sina + "Messaging | " + article.getString(R.string.share_to_other), names(choices));
		// Index 3 in the first list is share_to_other, which opens the second dialog.
		Host.clickItem(choices, 3);
		choices = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
		assertEquals(sina + "Messaging | Notes", names(choices));
		// In the second list index 3 is Notes.
		Host.clickItem(choices, 3);

		Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("org.example.notes", shared.getComponent().getPackageName());
		assertEquals("How to plan a study week", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the summary, a space, then the article page's URL.
		assertEquals("Five steps to a study week that works. " + Host.server().fileUrl("square-article-3001.html"), shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * packageName and name give the component the chosen app is started with, and
	 * nonLocalizedLabel is the name the share list shows.
	 */
	private static ResolveInfo app(String packageName, String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".ShareActivity";
		info.activityInfo.nonLocalizedLabel = label;
		info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		return info;
	}

	/**
	 * Joins each row's nickName text with " | ", so four rows give three separators.
	 */
	private static String names(ListView choices) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			out.append(i == 0 ? "" : " | ").append(((TextView) choices.getAdapter().getView(i, null, choices).findViewById(R.id.nickName)).getText());
		}
		return out.toString();
	}
}
