/*
 * Writes handwriting with synthetic touch events on two pads, the hand-note screen reached from a
 * question and the notes dialog of a video player, and checks that each result reaches the FTP
 * root as a picture. The second test checks that deleting from a caret between two letters leaves
 * the pad writable. touch, stroke and pickRed are shared by both tests.
 */
package com.calratra.common.activity.handnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calratra.business.activity.edu.Classroom;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.dialog.VideoNoteDialog;
import com.calratra.common.dialog.VideoNoteDialogTest;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HandNoteTest {
	private static void touch(View view, int action, float x, float y) {
		// Both the down time and the event time are the current uptime, the clock MotionEvent
		// uses.
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Writes one stroke on the pad and waits until it has become a written letter. */
	static void stroke(View pad, HandTextView line) {
		touch(pad, MotionEvent.ACTION_DOWN, 20, 20);
		// Ten moves step 15 right and 10 down each, from (20,20) to (170,120), where the up event
		// lands.
		for (int i = 1; i <= 10; i++) {
			touch(pad, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + i * 10);
		}
		touch(pad, MotionEvent.ACTION_UP, 170, 120);
		Host.waitFor(line::checkIsOk, 10000);
		// the screen draws the line written, as a device's display does after the view asks for it
		line.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(line.getWidth(), line.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
	}

	/** Picks red on the colour ring of the pad's colour dialog and confirms it. */
	static void pickRed(View pad) {
		Host.click(pad.findViewById(R.id.choose_color));
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content);
		View ring = ((android.view.ViewGroup) picker).getChildAt(0);
		// c is half the ring's width; for a 200-pixel ring the first tap is at (195,100), five
		// pixels in from the right edge, and the second at (100,100).
		int c = ring.getWidth() / 2;
		touch(ring, MotionEvent.ACTION_DOWN, c * 2 - 5, c);
		touch(ring, MotionEvent.ACTION_UP, c * 2 - 5, c);
		touch(ring, MotionEvent.ACTION_DOWN, c, c);
		touch(ring, MotionEvent.ACTION_UP, c, c);
		Host.settle();
	}

	@Test
	public void handwritingIsSentOverFtpFromTheHandNoteScreenAndTheNotesDialog() throws Exception {
		Activity main = Host.signIn("note03", "secret03");
		Activity detail = Classroom.video(Classroom.open(main, 0, 0), 0);
		Host.click(detail.findViewById(R.id.answer));
		Activity ask = Host.followWhenStarted(10000);
		Host.click(ask.findViewById(R.id.ib_handnote));
		Activity hand = Host.follow();
		assertEquals(HandNote.class, hand.getClass());
		View screenPad = hand.findViewById(R.id.content);
		pickRed(screenPad);
		stroke(screenPad.findViewById(R.id.handtextinputview), (HandTextView) screenPad.findViewById(R.id.handtextview));
		Host.click(((ViewGroup) hand.findViewById(R.id.actionbar_actions)).getChildAt(0));
		Host.waitFor(hand::isFinishing, 10000);
		Host.returnResult(ask, hand);
		Host.click(((ViewGroup) ask.findViewById(R.id.actionbar_actions)).getChildAt(0));
		Host.waitFor(ask::isFinishing, 10000);
		String sent = Host.server().messages.sentTo("9001").get(0).getString("uploadUrl");
		// The sent path must lie under /chat/, end in hand_, fourteen digits and .jpg, and name a
		// non-empty file under the FTP root.
		assertTrue(sent, sent.matches("/chat/.*hand_\\d{14}\\.jpg") && new File(Host.ftpRoot(), sent).length() > 0);

		Activity player = VideoNoteDialogTest.player(detail);
		Host.click(player.findViewById(R.id.biji));
		VideoNoteDialog notes = (VideoNoteDialog) ShadowDialog.getLatestDialog();
		Host.click(notes.findViewById(R.id.button4));
		View pad = notes.findViewById(R.id.note_2);
		assertEquals(View.VISIBLE, pad.getVisibility());
		OverlayInputView pen = (OverlayInputView) pad.findViewById(R.id.handtextinputview);
		pickRed(pad);
		// 0xFFFF0000 is fully opaque red, so the ring taps set the pen's paint.
		assertEquals(0xFFFF0000, pen.getPaint().getColor());
		stroke(pen, (HandTextView) pad.findViewById(R.id.handtextview));

		VideoNoteDialogTest.write(notes, "", false);
		List<String> pictures = Host.server().notes.pictures(Utils.getLoginUserId(), "101");
		// Exactly one picture is stored for this user and video 101, this time under /chat/audio/.
		assertEquals(1, pictures.size());
		assertTrue(pictures.get(0), pictures.get(0).matches("/chat/audio/.*hand_\\d{14}\\.jpg"));
		assertTrue(new File(Host.ftpRoot(), pictures.get(0)).length() > 0);
	}

	@Test
	public void deletingAfterTheCaretWasPutBetweenTwoLettersKeepsThePadWritable() throws Exception {
		Activity hand = Host.launch(HandNote.class);
		View pad = hand.findViewById(R.id.content);
		View pen = pad.findViewById(R.id.handtextinputview);
		HandTextView line = (HandTextView) pad.findViewById(R.id.handtextview);
		stroke(pen, line);
		// Each stroke, and the tap below, is followed by 1.5 seconds of real time before the next
		// touch.
		pause(1500);
		stroke(pen, line);
		pause(1500);
		// a tap on the left half of the second letter puts the caret between the two letters
		touch(pen, MotionEvent.ACTION_DOWN, 120, 60);
		touch(pen, MotionEvent.ACTION_UP, 120, 60);
		pause(1500);
		Host.click(pad.findViewById(R.id.del));
		Host.click(pad.findViewById(R.id.del));
		// Two deletes leave the line without a finished letter, and the next stroke must still
		// produce one.
		assertFalse(line.checkIsOk());
		stroke(pen, line);
		assertTrue(line.checkIsOk());
	}

	private static void pause(long ms) {
		long end = System.currentTimeMillis() + ms;
		// Waits on the wall clock, not the looper; the extra second of timeout keeps waitFor from
		// giving up before the end time.
		Host.waitFor(() -> System.currentTimeMillis() >= end, ms + 1000);
	}
}
