/*
 * Takes one paper from start to end and holds helpers the other paper tests share. take opens a
 * paper from the latest-tests list and waits for its answer bar; page and secondsLeft read the
 * screen. handInNotice, score and line rebuild expected texts from the app's own string resources
 * and asset pages, so assertions follow those resources. The test walks one paper through
 * answering, hand-in, results, analysis and the collection's wrong-question tab. It then checks a
 * fresh paper and collecting from the title bar. The steps share the server's papers and the local
 * databases, so their order matters.
 */
package com.calratra.business.activity.edu;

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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.business.fragment.collect.CollectFragmentActivity;
import com.calratra.common.cs.database.QuestionResolver;
import com.calratra.common.cs.database.WrongQuestionResolver;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestingPaperActivityTest {
	static String page(Activity a, int id) {
		// Returns the data of the last loadDataWithBaseURL call on that WebView, the HTML the page
		// last showed.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The hand-in question's text for a paper of that many questions, that many answered. */
	static String handInNotice(Activity a, int questions, int answered) {
		// edu_test_end_content_2 follows both numbers; for 3 questions and 2 answered the text is
		// content_1, 3, content_2, content_3, 2, content_2, content_4.
		return a.getString(R.string.edu_test_end_content_1) + questions + a.getString(R.string.edu_test_end_content_2) + a.getString(R.string.edu_test_end_content_3)
				+ answered + a.getString(R.string.edu_test_end_content_2) + a.getString(R.string.edu_test_end_content_4);
	}

	/** The results' line: right, wrong and the percent right. */
	static String score(Activity a, int right, int wrong, int percent) {
		// For 1 right, 1 wrong and 33 percent: content_1, 1, content_2, 1, content_3, 33,
		// content_4.
		return a.getString(R.string.edu_anylse_content_1) + right + a.getString(R.string.edu_anylse_content_2) + wrong
				+ a.getString(R.string.edu_anylse_content_3) + percent + a.getString(R.string.edu_anylse_content_4);
	}

	/** The line of the app's page (assets) that shows that field, filled with the value. */
	public static String line(String asset, String field, String value) {
		// Reads the asset through the app's HtmlUtils and scans it line by line; only the first
		// line holding the placeholder is used.
		for (String line : com.calratra.common.activity.other.HtmlUtils.getAssetsFile(asset).split("\n")) {
			if (line.contains("$" + field)) {
				// Replaces every occurrence of the placeholder on that line, giving the line as
				// the page would render that value.
				return line.replace("$" + field, value);
			}
		}
		// A missing placeholder fails the caller at once, rather than leaving a contains check to
		// fail for an unclear reason.
		throw new AssertionError("no $" + field + " in " + asset);
	}

	/** The seconds left that the paper's clock shows (minutes, then seconds). */
	static int secondsLeft(Activity paper) {
		// Splitting on runs of non-digits keeps only the numbers: 14 minutes 50 seconds gives
		// parts 14 and 50, so 14 * 60 + 50 = 890.
		String[] parts = text(paper, R.id.tv_time).split("\\D+");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	/** Taps the paper at that row of the latest tests and returns the paper once its questions show. */
	static Activity take(Activity tests, int row) {
		ListView list = (ListView) tests.findViewById(R.id.listview);
		// Waits until data row row exists.
		Host.waitFor(() -> Classroom.rows(list) > row, 10000);
		// Position row + 1 is data row row, as in PaperList.row; selecting it scrolls the row on
		// screen, and settle lets that finish before the click.
		list.setSelection(row + 1);
		Host.settle();
		Host.clickItem(list, row + 1);
		Activity paper = Host.followWhenStarted(10000);
		// The bottom answer bar shows only once the questions are loaded, so callers never get an
		// empty paper.
		Host.waitFor(() -> paper.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE, 10000);
		return paper;
	}

	@Test
	public void takeAPaperHandItInReadTheAnalysisAndFindTheWrongQuestionCollected() {
		Activity main = Host.signIn("taker001", "secret1");
		// Data row 3 is the 15-minute equations paper, id 4014 in the checks below.
		Activity paper = take(Host.openTile(main, R.string.edu_main_test), 3);
		assertEquals("Mathematics test: Equations", text(paper, R.id.actionbar_title));
		assertTrue(page(paper, R.id.myWebView).contains("1. What is x if x - 3 = 4?"));
		// The first question has no previous one, so its back button is hidden.
		assertEquals(View.GONE, paper.findViewById(R.id.preBtn).getVisibility());
		int left = secondsLeft(paper);
		// The clock starts at 15 minutes at most, and seconds may pass while loading, so any value
		// above 14 minutes is accepted.
		assertTrue(left > 14 * 60 && left <= 15 * 60);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// Ten seconds of main-looper time take exactly ten from the clock, so the clock ticks on
		// that looper.
		assertEquals(left - 10, secondsLeft(paper));

		paper.findViewById(R.id.myRadioButton2).performClick();
		Host.click(paper.findViewById(R.id.nextBtn));
		assertTrue(page(paper, R.id.myWebView).contains("2. Which numbers solve x times x = 4?"));
		assertEquals(View.VISIBLE, paper.findViewById(R.id.ll_answerC).getVisibility());
		paper.findViewById(R.id.myCheck1).performClick();
		Host.click(paper.findViewById(R.id.nextBtn));
		// On the third and last question the next button is hidden.
		assertEquals(View.GONE, paper.findViewById(R.id.nextBtn).getVisibility());
		Host.click(paper.findViewById(R.id.preBtn));
		// Going back keeps the tick on the second question; ticking C as well makes that answer
		// A,C.
		assertTrue(((CheckBox) paper.findViewById(R.id.myCheck1)).isChecked());
		paper.findViewById(R.id.myCheck3).performClick();

		Host.click(paper.findViewById(R.id.stopBtn));
		AlertDialog handIn = ShadowAlertDialog.getLatestAlertDialog();
		// Three questions, two answered: the third stays blank.
		assertEquals(handInNotice(paper, 3, 2), shadowOf(handIn).getMessage().toString());
		Host.click(handIn.getButton(DialogInterface.BUTTON_POSITIVE));
		Activity results = Host.follow();
		assertTrue(paper.isFinishing());
		// One right of three gives 33 percent; the second answer is wrong and the third is
		// missing.
		assertEquals(score(results, 1, 1, 33), text(results, R.id.notice));
		ListView questions = (ListView) results.findViewById(R.id.testquestion);
		// Result row 1 is the second question, marked wrong; row 2, the unanswered third, shows
		// edu_anylse_no.
		View second = questions.getAdapter().getView(1, null, questions);
		assertEquals("2. Which numbers solve x times x = 4?", ((TextView) second.findViewById(R.id.title)).getText().toString());
		assertEquals(results.getString(R.string.edu_anylse_uncorrect), ((TextView) second.findViewById(R.id.answer)).getText().toString());
		assertEquals(results.getString(R.string.edu_anylse_no), ((TextView) questions.getAdapter().getView(2, null, questions).findViewById(R.id.answer)).getText().toString());
		// Only the wrong second question is stored under paper 4014.
		assertEquals("40142", new WrongQuestionResolver(results).queryAllQuestion("4014").get(0).getQueID());

		Host.clickItem(questions, 1);
		Activity analysis = Host.follow();
		String why = page(analysis, R.id.web_test_anylse);
		// The analysis shows the user's A,C in red next to the correct A,B, using
		// test_anlyse.html's own markup.
		assertTrue(why.contains(line("test_anlyse.html", "userAnswer", "<font color=\"red\">A,C</font>")));
		assertTrue(why.contains(line("test_anlyse.html", "correctAnswer", "A,B")));
		assertTrue(why.contains("2 times 2 and -2 times -2 both make 4."));

		// the wrong question waits in the collection's third tab
		CollectFragmentActivity collect = (CollectFragmentActivity) Host.openTile(main, R.string.edu_collect_title);
		((ViewPager) collect.findViewById(R.id.pager)).setCurrentItem(2);
		Host.settle();
		// FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + position,
		// so this finds the third tab's fragment.
		ListView papers = (ListView) collect.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView().findViewById(R.id.listview);
		assertEquals(1, papers.getCount());
		Host.clickItem(papers, 0);
		Activity wrong = Host.follow();
		// Shown alone from the collection, the question is numbered 1.
		assertTrue(page(wrong, R.id.myWebView).contains("1. Which numbers solve x times x = 4?"));
		wrong.findViewById(R.id.myCheck1).performClick();
		Host.click(wrong.findViewById(R.id.stopBtn));
		assertTrue(page(wrong, R.id.myWebView).contains(line("anlyse.html", "correctAnswer", "A,B")));
		// opened again, the question starts with no ticks
		wrong.finish();
		Host.clickItem(papers, 0);
		Activity again = Host.follow();
		again.findViewById(R.id.myCheck2).performClick();
		Host.click(again.findViewById(R.id.stopBtn));
		// Only B is shown, so the A ticked on the earlier visit was not kept.
		assertTrue(page(again, R.id.myWebView).contains(line("anlyse.html", "userAnswer", "<font color=\"red\">B</font>")));

		// another paper starts with no ticks
		Activity colours = take(Host.openTile(main, R.string.edu_main_test), 6);
		colours.findViewById(R.id.myCheck4).performClick();
		Host.click(colours.findViewById(R.id.stopBtn));
		Host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Activity scored = Host.follow();
		Host.clickItem((ListView) scored.findViewById(R.id.testquestion), 0);
		assertTrue(page(Host.follow(), R.id.web_test_anylse).contains(line("test_anlyse.html", "userAnswer", "<font color=\"red\">D</font>")));

		// a question is collected from the title bar, and taken out again
		Activity toCollect = take(Host.openTile(main, R.string.edu_main_test), 3);
		ViewGroup actions = (ViewGroup) toCollect.findViewById(R.id.actionbar_actions);
		// The first title-bar action collects the current question.
		Host.click(actions.getChildAt(0));
		assertEquals(toCollect.getString(R.string.edu_collect_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, new QuestionResolver(toCollect).queryAllQuestion("4014").size());
		// A second press asks to confirm, and the positive button removes the question, leaving
		// none for paper 4014.
		Host.click(actions.getChildAt(0));
		Host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(0, new QuestionResolver(toCollect).queryAllQuestion("4014").size());
	}
}
