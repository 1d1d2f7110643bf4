package com.calratra.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.calratra.business.activity.edu.Classroom;
import com.calratra.common.activity.player.CssPlayerWithDownloadActivity;
import com.calratra.common.activity.player.VideoView;
import com.calratra.common.cs.download.Offline;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.server.Downloads;

@RunWith(RobolectricTestRunner.class)
public class CssDesWithHandlerTest {
	@Test
	public void aDownloadedCoursePlaysOfflineFromTheDecryptedCopyOfItsFile() throws Exception {
		Downloads files = Host.server().downloads;
		// the storage card holds the course's file as the server served it
		Offline.card("v103.mp4");
		Files.write(Offline.local("v103.mp4").toPath(), files.served("v103.mp4"));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Activity main = Host.signIn("dl03user", "secret03");
		Activity detail = Classroom.video(Classroom.open(main, 0, 0), 2);
		assertEquals("Algebra 3: Brackets", ((TextView) detail.findViewById(R.id.actionbar_title)).getText().toString());

		Host.waitFor(() -> {
			Host.click(detail.findViewById(R.id.offline_play));
			return shadowOf(detail.getApplication()).peekNextStartedActivity() != null;
		}, 10000);
		Activity player = Host.follow();
		assertEquals(CssPlayerWithDownloadActivity.class, player.getClass());
		assertTrue(player.getIntent().getBooleanExtra("extra_supportoffline", false));
		VideoView video = (VideoView) player.findViewById(R.id.vv);
		Host.waitFor(() -> video.getCurrentPlayUrl() != null && video.getCurrentPlayUrl().startsWith(DirUtils.getInstance().getTempPlayPath()), 10000);
		assertArrayEquals(files.plain("v103.mp4"), Files.readAllBytes(Paths.get(video.getCurrentPlayUrl())));
	}
}
