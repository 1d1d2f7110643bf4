/*
 * Drives one course video's download from start to deletion: the server holds the file after 4096
 * bytes, the manager screen shows progress, pause all stops it, a resume asks for the rest from
 * the saved size, and the finished file is deleted after confirmation. A second round pauses and
 * resumes while the bytes are still held. The server's ranges list records each request's byte
 * range in order.
 */
package com.calratra.common.activity.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.business.activity.edu.Classroom;
import com.calratra.common.cs.download.DownloadUtil;
import com.calratra.common.cs.download.Offline;
import com.calratra.common.view.CssProgressBar;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.Downloads;

@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentActivityTest {
	/** The page's first row, after the list's header. */
	private static View row(ListView page) {
		// Child views start at the first visible position, so the index subtracts it: with one
		// header and nothing scrolled this is child 1, scrolled by one it is child 0.
		return page.getChildAt(page.getHeaderViewsCount() - page.getFirstVisiblePosition());
	}

	/** The state the page's first row shows, once it shows one. */
	private static String state(ListView page) {
		// An empty list yields "" instead of a null row, so the waits below keep polling until a
		// row appears.
		View row = Classroom.rows(page) == 0 ? null : row(page);
		return row == null ? "" : ((TextView) row.findViewById(R.id.download_states)).getText().toString();
	}

	@Test
	public void theManagerShowsTheProgressPausesAllResumesFromTheSizeItHadAndDeletes() throws Exception {
		Downloads files = Host.server().downloads;
		Offline.card("v104.mp4");
		File part = Offline.local("v104.mp4.css");
		files.hold("v104.mp4", 4096);
		TabActivity main = (TabActivity) Host.signIn("dl02user", "secret02");
		Activity classroom = Classroom.open(main, 0, 0);
		Activity detail = Classroom.video(classroom, 3);
		assertEquals("Algebra 4: Linear equations", ((TextView) detail.findViewById(R.id.actionbar_title)).getText().toString());
		Offline.download(detail);
		Host.waitFor(() -> part.length() == 4096, 10000);

		main.getTabHost().setCurrentTab(4);
		Host.settle();
		Host.click(main.getCurrentActivity().findViewById(R.id.offlineButton));
		Activity manager = Host.follow();
		ViewPager pages = (ViewPager) manager.findViewById(R.id.pager);
		ListView unfinished = (ListView) pages.getChildAt(0).findViewById(R.id.download_list);
		// A progress of 25 at 4096 bytes means the whole file is 16384 bytes, the upper bound
		// checked after the pause.
		Host.waitFor(() -> manager.getString(R.string.downloading_download).equals(state(unfinished))
				&& ((CssProgressBar) row(unfinished).findViewById(R.id.download_progress)).getProgress() == 25f, 10000);

		// pause all: the download stops after what it is reading
		Host.click(((ViewGroup) manager.findViewById(R.id.actionbar_actions)).getChildAt(0));
		// Without this release the transfer would stay at 4096, as the last round shows, and had >
		// 4096 would fail.
		files.release();
		Host.waitFor(() -> DownloadUtil.getInstance().getResolver().queryDownloadInfoByVideoId("104").first.get(0).getState() == 3, 10000);
		Host.waitFor(() -> manager.getString(R.string.download_pause).equals(state(unfinished)), 10000);
		long had = part.length();
		assertTrue(had > 4096 && had < 16384);

		// resume: it goes on from the size it had
		shadowOf(manager.getApplication()).clearStartedServices();
		Host.click(row(unfinished).findViewById(R.id.download_download));
		Host.followService();
		ListView finished = (ListView) pages.getChildAt(1).findViewById(R.id.download_list);
		Host.waitFor(() -> manager.getString(R.string.complete_download).equals(state(finished)), 10000);
		// Exactly two requests: the first from byte 0, the resume from the paused length.
		assertEquals(Arrays.asList("v104.mp4 bytes=0-", "v104.mp4 bytes=" + had + "-"), files.ranges);
		assertArrayEquals(files.served("v104.mp4"), Files.readAllBytes(Offline.local("v104.mp4").toPath()));
		Host.waitFor(() -> Classroom.rows(unfinished) == 0, 10000);

		// delete, after the question
		pages.setCurrentItem(1);
		Host.settle();
		Host.click(row(finished).findViewById(R.id.download_delete));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertFalse(Offline.local("v104.mp4").exists());
		// The download record for video 104 is gone along with the file.
		assertTrue(DownloadUtil.getInstance().getResolver().queryDownloadInfoByVideoId("104").first.isEmpty());
		assertEquals(0, Classroom.rows(finished));

		// pause all and resume at once, while the paused download still waits for its bytes
		files.hold("v104.mp4", 4096);
		Offline.download(Classroom.video(classroom, 3));
		Host.waitFor(() -> part.length() == 4096, 10000);
		pages.setCurrentItem(0);
		Host.waitFor(() -> manager.getString(R.string.downloading_download).equals(state(unfinished)), 10000);
		Host.click(((ViewGroup) manager.findViewById(R.id.actionbar_actions)).getChildAt(0));
		Host.waitFor(() -> manager.getString(R.string.download_pause).equals(state(unfinished)), 10000);
		shadowOf(manager.getApplication()).clearStartedServices();
		Host.click(row(unfinished).findViewById(R.id.download_download));
		Host.followService();
		Host.waitFor(() -> manager.getString(R.string.complete_download).equals(state(finished)), 10000);
		// With no release this time the paused size is the held 4096, so the resume asks from
		// there.
		assertTrue(files.ranges.contains("v104.mp4 bytes=4096-"));
		files.release();
		// The finished state was reached while bytes were still held, so the content is compared
		// only after the release and a one-second real-time sleep.
		Thread.sleep(1000);
		assertArrayEquals(files.served("v104.mp4"), Files.readAllBytes(Offline.local("v104.mp4").toPath()));
	}
}
