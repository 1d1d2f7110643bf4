/*
 * Collects a video and a training question, then opens the collection screen and checks each tab.
 * The video tab's row opens the video detail. The question tab's row opens the question page,
 * where the stop button shows the analysis with the correct answer. Un-starring the question after
 * a confirmation removes it from QuestionResolver, and once the result returns the tab shows its
 * empty view. page reads the HTML last loaded with a base URL, and collectAction takes the first
 * action-bar button.
 */
package com.calratra.business.fragment.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.business.activity.edu.Classroom;
import com.calratra.common.cs.database.QuestionResolver;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CollectFragmentActivityTest {
	private static String page(Activity a) {
		// Reads the data passed to loadDataWithBaseURL, which is how the question page reaches
		// this WebView.
		return shadowOf((WebView) a.findViewById(R.id.myWebView)).getLastLoadDataWithBaseURL().data;
	}

	private static View collectAction(Activity a) {
		// The collect star is taken as child 0 of the action-bar actions group on every screen
		// used here.
		return ((ViewGroup) a.findViewById(R.id.actionbar_actions)).getChildAt(0);
	}

	/** Shows that tab (0 videos, 1 questions, 2 wrong questions) and returns its page. */
	private static View tab(CollectFragmentActivity collect, int tab) {
		((ViewPager) collect.findViewById(R.id.pager)).setCurrentItem(tab);
		Host.settle();
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// this finds the page shown for that tab.
		return collect.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
	}

	@Test
	public void aCollectedVideoAndQuestionOpenFromTheirTabsAndTheQuestionIsRemoved() {
		Activity main = Host.signIn("collect1", "secret1");
		Activity detail = Classroom.video(Classroom.open(main, 0, 0), 0);
		// Stars the video so it lands in the video tab.
		Host.click(collectAction(detail));
		Host.click(detail.findViewById(R.id.knowledge));
		Activity points = Host.followWhenStarted(10000);
		ListView knowledge = (ListView) points.findViewById(R.id.knowledgeList);
		// Two knowledge points must be listed before the first one's training is opened.
		Host.waitFor(() -> knowledge.getChildCount() == 2, 10000);
		Host.click(knowledge.getChildAt(0).findViewById(R.id.konwledge_train));
		Activity training = Host.followWhenStarted(10000);
		// ll_bottom becoming visible means the question has loaded, so the star click below
		// collects a loaded question.
		Host.waitFor(() -> training.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE, 10000);
		Host.click(collectAction(training));

		CollectFragmentActivity collect = (CollectFragmentActivity) Host.openTile(main, R.string.edu_collect_title);
		assertEquals(collect.getString(R.string.edu_collect_title), ((TextView) collect.findViewById(R.id.actionbar_title)).getText().toString());
		ListView videos = (ListView) tab(collect, 0).findViewById(R.id.video_listview);
		assertEquals(1, Classroom.rows(videos));
		// Adapter position 1 is the single collected video row.
		Host.clickItem(videos, 1);
		Activity video = Host.follow();
		assertEquals("Algebra 1: Numbers and symbols", ((TextView) video.findViewById(R.id.actionbar_title)).getText().toString());
		video.finish();

		View questionsTab = tab(collect, 1);
		ListView papers = (ListView) questionsTab.findViewById(R.id.listview);
		assertEquals(1, papers.getCount());
		Host.clickItem(papers, 0);
		Activity question = Host.follow();
		assertTrue(page(question).contains("1. Which sign goes between 7 and 4"));
		ImageButton star = (ImageButton) collectAction(question).findViewById(R.id.actionbar_item);
		// The star shows the n_collect drawable because the question is in the collection.
		assertEquals(R.drawable.n_collect, shadowOf(star.getDrawable()).getCreatedFromResId());
		Host.click(question.findViewById(R.id.stopBtn));
		// After stop, the analysis page carries correct answer B in the line format
		// TestingPaperActivityTest.line builds.
		assertTrue(page(question).contains(com.calratra.business.activity.edu.TestingPaperActivityTest.line("anlyse.html", "correctAnswer", "B")));

		Host.click(collectAction(question));
		AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
		// Un-starring first asks for confirmation with the edu_ensure_cancle message.
		assertEquals(question.getString(R.string.edu_ensure_cancle), shadowOf(remove).getMessage().toString());
		Host.click(remove.getButton(DialogInterface.BUTTON_POSITIVE));
		// After the positive button, queryAllQuestion for "501" returns nothing.
		assertEquals(0, new QuestionResolver(question).queryAllQuestion("501").size());
		question.finish();
		// Hands the finished question's result back to the collection screen, which then refreshes
		// the questions tab.
		Host.returnResult(collect, question);
		// With no questions left, the tab shows no_data and hides the list.
		assertEquals(View.VISIBLE, questionsTab.findViewById(R.id.no_data).getVisibility());
		assertEquals(View.GONE, papers.getVisibility());
	}
}
