/*
 * Checks that an article item opens the word detail screen, whose text shows the title followed by
 * its counters, and whose WebView loads the article page by URL from the server.
 */
package com.calratra.business.activity.square;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.calratra.business.fragment.square.SquareTab;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquareDetailWordActivityTest {
	@Test
	public void anArticleShowsItsCountersAndItsPage() {
		Activity article = SquareTab.openItem(SquareTab.open("square4"), 1, 1);
		assertEquals(SquareDetailWordActivity.class, article.getClass());
		// The title is followed in the same screen text by 13 reads, 0 comments and 2 shares.
		Host.waitFor(() -> Host.text(article).contains("How to plan a study week | " + SquareDetailActivityTest.counters(article, 13, 0, 2)), 5000);
		assertEquals(Host.server().fileUrl("square-article-3001.html"), shadowOf((WebView) article.findViewById(R.id.word_webview)).getLastLoadedUrl());
	}
}
