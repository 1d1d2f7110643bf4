/*
 * Takes the one-minute fractions quiz twice from the tests screen. The first run answers both
 * questions right and scores full marks; the second answers nothing while the clock runs out. That
 * run checks that the clock hands the paper in by itself, closing the open hand-in question,
 * scoring zero and collecting no wrong questions. Helpers from TestingPaperActivityTest build the
 * expected texts.
 */
package com.calratra.business.activity.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.calratra.common.cs.database.WrongQuestionResolver;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TestingAnylseActivityTest {
	@Test
	public void allRightScoresFullAndTimeRunningOutHandsInWhatWasAnswered() {
		Activity main = Host.signIn("scorer01", "secret1");
		Activity tests = Host.openTile(main, R.string.edu_main_test);

		// the one-minute fractions quiz, both answers right
		Activity paper = TestingPaperActivityTest.take(tests, 1);
		paper.findViewById(R.id.myRadioButton1).performClick();
		Host.click(paper.findViewById(R.id.nextBtn));
		paper.findViewById(R.id.myRadioButton2).performClick();
		Host.click(paper.findViewById(R.id.stopBtn));
		Host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Activity results = Host.follow();
		// Two right and zero wrong give 100 percent.
		assertEquals(TestingPaperActivityTest.score(results, 2, 0, 100), TestingPaperActivityTest.text(results, R.id.notice));

		// again, answering nothing: the hand-in question is open when the minute is up
		Activity again = TestingPaperActivityTest.take(tests, 1);
		assertTrue(TestingPaperActivityTest.secondsLeft(again) <= 60);
		Host.click(again.findViewById(R.id.stopBtn));
		AlertDialog handIn = ShadowAlertDialog.getLatestAlertDialog();
		// handInNotice(again, 2, 0) is the text for two questions with none answered.
		assertEquals(TestingPaperActivityTest.handInNotice(again, 2, 0), shadowOf(handIn).getMessage().toString());
		// Sixty seconds of main-looper time use up the clock, since at most 60 seconds were left.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		// The clock reads 0 minutes 0 seconds; secondsLeft on this text gives 0 * 60 + 0 = 0.
		assertEquals("0 " + again.getString(R.string.data_minute) + "0 " + again.getString(R.string.data_second), TestingPaperActivityTest.text(again, R.id.tv_time));
		assertTrue(again.isFinishing());
		assertFalse(handIn.isShowing());
		Activity none = Host.follow();
		assertEquals(TestingPaperActivityTest.score(none, 0, 0, 0), TestingPaperActivityTest.text(none, R.id.notice));
		// Unanswered questions do not count as wrong, so no paper is stored for the wrong-question
		// collection.
		assertEquals(0, new WrongQuestionResolver(none).queryAllPaper().size());
	}
}
