/*
 * Drives the offline download of one video over a simulated mobile-data connection, from the
 * confirm prompt to the finished files. The storage card is cleared of the video's files first,
 * and the test server's download record is kept to compare against afterwards. After sign-in, the
 * test opens the classroom's second video and marks the active network as mobile. It taps offline
 * until the notice dialog shows, confirms, and starts the service that was asked for. It then
 * checks the pay mark, the database rows, the bytes on disk and the status broadcasts.
 */
package com.calratra.common.cs.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.calratra.business.activity.edu.Classroom;
import com.calratra.common.dialog.NoticePlayDialog;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.server.Downloads;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
	@Test
	public void offMobileDataTheOfflineButtonAsksThenFetchesEachFileOfTheVideoInTurn() throws Exception {
		// Removes both parts and their partial files before the app starts, so each request below
		// begins at byte 0.
		Offline.card("v102-part1.mp4", "v102-part2.mp4");
		Downloads files = Host.server().downloads;
		Activity main = Host.signIn("dl01user", "secret01");
		Activity detail = Classroom.video(Classroom.open(main, 0, 0), 1);
		assertEquals("Algebra 2: Like terms", ((TextView) detail.findViewById(R.id.actionbar_title)).getText().toString());

		// on mobile data the download asks first
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 3, true, NetworkInfo.State.CONNECTED);
		// The factory takes only the subtype number (3 here), so the subtype name is set on the
		// private field by reflection.
		ReflectionHelpers.setField(mobile, "mSubtypeName", "UMTS");
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		// Repeats the tap, running the looper between taps, until the latest dialog is the notice
		// dialog that mobile data brings up.
		Host.waitFor(() -> {
			Host.click(detail.findViewById(R.id.offline_play));
			return ShadowDialog.getLatestDialog() instanceof NoticePlayDialog;
		}, 10000);
		// Drops any service started earlier, so followService starts the one the confirm button
		// asks for.
		shadowOf(main.getApplication()).clearStartedServices();
		Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		Host.followService();

		// the detail marks the course offline once its last file is in
		Host.waitFor(() -> R.drawable.n_mid_icon_off == shadowOf(detail.findViewById(R.id.iv_pay_status).getBackground()).getCreatedFromResId(), 10000);
		assertTrue(DownloadUtil.getInstance().queryFinishByVideoId("102"));
		// Exactly two requests, in part order, each from the first byte.
		assertEquals(Arrays.asList("v102-part1.mp4 bytes=0-", "v102-part2.mp4 bytes=0-"), files.ranges);
		for (String name : new String[] { "v102-part1.mp4", "v102-part2.mp4" }) {
			// Each stored file must equal, byte for byte, what the server sent for it.
			assertArrayEquals(files.served(name), Files.readAllBytes(Offline.local(name).toPath()));
		}
		// Both rows must exist, and each must be complete, with its completed size equal to its
		// file size.
		List<DownloadInfo> rows = DownloadUtil.getInstance().getResolver().queryDownloadInfoByVideoId("102").first;
		assertEquals(2, rows.size());
		for (DownloadInfo row : rows) {
			assertEquals(row.getFileSize(), row.getCompeleteSize());
		}
		List<Integer> statuses = new ArrayList<Integer>();
		// Gathers the status extra of each download.status broadcast in sending order, or 0 when
		// the extra is missing.
		for (Intent sent : shadowOf(main.getApplication()).getBroadcastIntents()) {
			if (sent.getAction().endsWith("download.status")) {
				statuses.add(sent.getIntExtra("status", 0));
			}
		}
		assertEquals(Arrays.asList(2, 2, 4), statuses);
	}
}
