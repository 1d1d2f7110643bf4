package com.calratra.common.cs.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import com.calratra.common.util.DirUtils;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.io.File;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The device's side of the offline tests: its storage card, and the download the offline button asks for. */
public final class Offline {
	private Offline() {
	}

	/** Where the app keeps that downloaded file. */
	public static File local(String name) {
		return new File(DirUtils.getInstance().getVideoFilePath(), name);
	}

	/** A mounted storage card with room, holding none of these files nor their partial downloads. */
	public static void card(String... names) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 100000 blocks in all, free and available, registered for the video folder the downloads
		// go to.
		ShadowStatFs.registerStats(new File(DirUtils.getInstance().getVideoFilePath()), 100000, 100000, 100000);
		for (String name : names) {
			local(name).delete();
			// File.delete returns false for a file that is absent, so a card that is already empty
			// passes.
			local(name + ".css").delete();
		}
	}

	/** Taps the detail's offline button until the app asks the download service to start, and starts it. */
	public static void download(Activity detail) {
		// Cleared first, so the check below sees only a service this tapping asked for.
		shadowOf(detail.getApplication()).clearStartedServices();
		Host.waitFor(() -> {
			Host.click(detail.findViewById(R.id.offline_play));
			return shadowOf(detail.getApplication()).peekNextStartedService() != null;
		}, 10000);
		Host.followService();
	}
}
