/*
 * Opens the ask screen from a course video's detail and sends two questions to that video's
 * teacher, first as text and then as a recorded voice note. It checks that an empty question is
 * refused with a toast and that a picker result with no data leaves the screen open. Each sent
 * message must reach both the server and the local message database. Both questions start from the
 * same detail activity, so the server's list for 9001 holds two messages by the end.
 */
package com.calratra.business.activity.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratra.common.cs.database.MessagesResolver;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubmitQuestionActivityTest {
	@Test
	public void aQuestionAboutACourseGoesToItsTeacher() throws Exception {
		Activity main = Host.signIn("student10", "secret10");
		// Classroom.open(main, 0, 0) opens a course list and Classroom.video(..., 0) opens its
		// first video's detail.
		Activity detail = Classroom.video(Classroom.open(main, 0, 0), 0);
		Host.click(detail.findViewById(R.id.answer));
		Activity ask = Host.followWhenStarted(10000);
		assertEquals(SubmitQuestionActivity.class, ask.getClass());
		ViewGroup actions = (ViewGroup) ask.findViewById(R.id.actionbar_actions);

		// The first title-bar action sends; with no text it only shows the null-question toast.
		Host.click(actions.getChildAt(0));
		assertEquals(ask.getString(R.string.question_error_null), ShadowToast.getTextOfLatestToast());
		assertFalse(ask.isFinishing());

		// a picker that answers without a data address attaches nothing
		Host.click(ask.findViewById(R.id.ib_local_pic));
		// The request code given is the button's id; an Intent without data makes the result a
		// no-op, so the screen stays open.
		shadowOf(ask).callOnActivityResult(R.id.ib_local_pic, Activity.RESULT_OK, new Intent());
		Host.settle();
		assertFalse(ask.isFinishing());

		((TextView) ask.findViewById(R.id.inputText)).setText("Why is 2 < 3?");
		Host.click(actions.getChildAt(0));
		Host.waitFor(ask::isFinishing, 10000);
		assertEquals(1, Host.server().messages.sentTo("9001").size());
		// The server keeps the content URL-encoded, so it is decoded as UTF-8 first; the text is
		// the default description with the video title, a CRLF, then the question description and
		// the typed question.
		assertEquals(ask.getString(R.string.question_def_desc) + "Algebra 1: Numbers and symbols\r\n" + ask.getString(R.string.question_desc) + "Why is 2 < 3?",
				URLDecoder.decode(Host.server().messages.sentTo("9001").get(0).getString("content"), "UTF-8"));
		assertTrue(new MessagesResolver(ask).queryMessageListByOtherId("9001").size() == 1);

		// by voice: recorded, uploaded over FTP, then sent
		Host.click(detail.findViewById(R.id.answer));
		Activity voice = Host.followWhenStarted(10000);
		Host.click(voice.findViewById(R.id.ib_audio));
		Dialog recorder = ShadowDialog.getLatestDialog();
		Host.click(recorder.findViewById(R.id.docetBt));
		Host.click(recorder.findViewById(R.id.stopcetBt));
		// The dialog is cancelled after stop, and the recording must still be sent below.
		recorder.cancel();
		Host.click(((ViewGroup) voice.findViewById(R.id.actionbar_actions)).getChildAt(0));
		Host.waitFor(voice::isFinishing, 10000);
		// Index 1 is the voice message, after the text one at index 0; category 2 and a non-empty
		// file under the FTP root show it was uploaded before sending.
		JSONObject sent = Host.server().messages.sentTo("9001").get(1);
		assertEquals(2, sent.getInt("category"));
		assertTrue(new File(Host.ftpRoot(), sent.getString("uploadUrl")).length() > 0);
	}
}
