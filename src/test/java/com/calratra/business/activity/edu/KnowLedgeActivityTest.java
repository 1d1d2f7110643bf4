/*
 * Drives a signed-in student from the first video of the first classroom category to its knowledge
 * points, then checks the two listed points, the text page of the first point and its training
 * screen. The training part answers a single-choice question, stops to see the analysis mark the
 * chosen letter, moves on to a multiple-choice question, taps the first action bar button and
 * checks the local question table, and finally checks which ticks survive going back and forth.
 */
package com.calratra.business.activity.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.common.cs.database.QuestionResolver;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KnowLedgeActivityTest {
	/**
	 * Reads the HTML last passed to loadDataWithBaseURL on the WebView with that id, as its
	 * Robolectric shadow records it, so only the most recent such load is seen.
	 */
	private static String page(Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void knowledgePointsTheirTextAndTraining() {
		Activity main = Host.signIn("student7", "secret7");
		// Positions 0, 0 pick the first option on each of two panel levels; row 0 is the first
		// video, and Classroom.video steps past the list header.
		Activity detail = Classroom.video(Classroom.open(main, 0, 0), 0);
		Host.click(detail.findViewById(R.id.knowledge));
		Activity points = Host.followWhenStarted(10000);
		ListView list = (ListView) points.findViewById(R.id.knowledgeList);
		// getChildAt counts laid-out rows, not adapter items, so the test waits for exactly two
		// before reading them.
		Host.waitFor(() -> list.getChildCount() == 2, 10000);
		assertEquals("1、Number symbols", ((TextView) list.getChildAt(0).findViewById(R.id.knowledge_text)).getText().toString());
		assertEquals("2、Even and odd numbers", ((TextView) list.getChildAt(1).findViewById(R.id.knowledge_text)).getText().toString());

		Host.click(list.getChildAt(0).findViewById(R.id.knowledgelistLayout));
		Activity text = Host.followWhenStarted(10000);
		assertTrue(page(text, R.id.knowledge_webview).contains("compare two numbers"));
		text.finish();

		Host.click(list.getChildAt(0).findViewById(R.id.konwledge_train));
		Activity training = Host.followWhenStarted(10000);
		// The bottom bar being shown is the sign the question is ready to read.
		Host.waitFor(() -> training.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE, 10000);
		assertTrue(page(training, R.id.myWebView).contains("1. Which sign goes between 7 and 4"));
		// This question hides a fourth radio button, and as the first question it has no previous
		// button.
		assertEquals(View.GONE, training.findViewById(R.id.myRadioButton4).getVisibility());
		assertEquals(View.GONE, training.findViewById(R.id.preBtn).getVisibility());
		training.findViewById(R.id.myRadioButton2).performClick();
		Host.click(training.findViewById(R.id.stopBtn));
		// Picking the second option and stopping shows the analysis page, whose userAnswer line
		// should hold B in green, built from the anlyse.html template.
		assertTrue(page(training, R.id.myWebView).contains(TestingPaperActivityTest.line("anlyse.html", "userAnswer", "<font color=\"green\">B</font>")));
		assertEquals(training.getString(R.string.question_wenti), ((TextView) training.findViewById(R.id.stopBtn)).getText().toString());

		Host.click(training.findViewById(R.id.nextBtn));
		assertTrue(page(training, R.id.myWebView).contains("2. Which statements are true?"));
		assertEquals(View.VISIBLE, training.findViewById(R.id.ll_answerC).getVisibility());
		// No next button on the second question means it is the last one of this training.
		assertEquals(View.GONE, training.findViewById(R.id.nextBtn).getVisibility());
		Host.click(((ViewGroup) training.findViewById(R.id.actionbar_actions)).getChildAt(0));
		// After the action bar tap, question 9102 is expected first among the questions stored
		// under 501.
		assertEquals("9102", new QuestionResolver(training).queryAllQuestion("501").get(0).getQueID());

		// back to a question: the ticks still shown stay in its answer
		training.findViewById(R.id.myCheck1).performClick();
		training.findViewById(R.id.myCheck3).performClick();
		// Ticks 1 and 3 are set, then previous and next leave and return; unticking 3 and ticking
		// 2 must leave 1 and 2, which the analysis shows as A,B.
		Host.click(training.findViewById(R.id.preBtn));
		Host.click(training.findViewById(R.id.nextBtn));
		training.findViewById(R.id.myCheck3).performClick();
		training.findViewById(R.id.myCheck2).performClick();
		Host.click(training.findViewById(R.id.stopBtn));
		assertTrue(page(training, R.id.myWebView).contains(TestingPaperActivityTest.line("anlyse.html", "userAnswer", "<font color=\"green\">A,B</font>")));
	}
}
