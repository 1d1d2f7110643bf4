/*
 * Signs in, opens the first video of the classroom's category at positions 0 then 0, and taps its
 * worked-examples button. The test checks that the HTML handed to the page's WebView holds the
 * numbered questions and the answer line. It then stores an empty file for the same video on the
 * test server, taps the button on that same detail screen again, and waits for the no-data view.
 */
package com.calratra.business.activity.edu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.calratra.common.cs.model.IVideo;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {
	@Test
	public void theVideosWorkedExamplesShowAsAPage() {
		Activity main = Host.signIn("student8", "secret8");
		Activity detail = Classroom.video(Classroom.open(main, 0, 0), 0);
		Host.click(detail.findViewById(R.id.example));
		Activity examples = Host.followWhenStarted(10000);
		WebView page = (WebView) examples.findViewById(R.id.webview);
		// The page loads after the screen starts, so the test waits for data to reach the WebView
		// before reading it.
		Host.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 10000);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("1. Write 'five is greater than two' with symbols."));
		// The answer line is the label string followed by the answer, with ">" escaped as "&gt;"
		// in the HTML.
		assertTrue(html, html.contains(examples.getString(R.string.example_answer) + "5 &gt; 2"));
		assertTrue(html, html.contains("2. Put these in order: 8, 3, 5."));

		// A downloaded file that holds no questions shows the empty page.
		Host.server().putFile("example-" + ((IVideo) examples.getIntent().getSerializableExtra("GET_VIDEO")).getVideoId() + ".xml", new byte[0]);
		// The file name uses the video id from the examples screen's "GET_VIDEO" extra, so the
		// empty file replaces that video's examples.
		Host.click(detail.findViewById(R.id.example));
		Activity empty = Host.followWhenStarted(10000);
		Host.waitFor(() -> empty.findViewById(R.id.no_data).getVisibility() == View.VISIBLE, 10000);
	}
}
