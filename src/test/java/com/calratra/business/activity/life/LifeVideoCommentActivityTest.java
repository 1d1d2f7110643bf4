/*
 * Posts a text comment and then a voice comment on an item opened from the square tab, whose
 * detail starts at zero comments. The comment button opens LifeVideoCommentActivity. After each
 * send, the list is checked against the comments the server keeps, matching by id and in order.
 * The voice clip must land on the FTP root under the user's audio folder. Tapping it plays a
 * cached copy whose bytes equal the upload. Reopening the item shows the count of 2.
 */
package com.calratra.business.activity.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.business.fragment.square.SquareTab;
import com.calratra.common.cs.model.IComment;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.DirUtils;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LifeVideoCommentActivityTest {
	@Test
	public void aTextAndAVoiceCommentAreListedAndCounted() throws Exception {
		FragmentActivity square = SquareTab.open("square6");
		Activity detail = SquareTab.openItem(square, 0, 2);
		// The detail text holds the comment label followed directly by the count, so appending 0
		// matches an item with no comments yet.
		Host.waitFor(() -> Host.text(detail).contains(detail.getString(R.string.videodetail_commithits) + 0), 5000);
		Host.click(detail.findViewById(R.id.commentBtn));
		Activity comments = Host.followWhenStarted(5000);
		assertEquals(LifeVideoCommentActivity.class, comments.getClass());
		ListView list = (ListView) comments.findViewById(R.id.message_listview);
		// The waits below read kept's size as comments are sent, so they rely on this list growing
		// as the server takes each comment.
		List<JSONObject> kept = Host.server().square.commentsOn("2002");

		((TextView) comments.findViewById(R.id.et_contents)).setText("Clear and slow, thank you");
		Host.click(comments.findViewById(R.id.sendBtn));
		// The server's count and the list's ids must both agree before the first row's text is
		// checked.
		Host.waitFor(() -> kept.size() == 1 && listed(list, kept), 10000);
		assertEquals("Clear and slow, thank you", ((TextView) row(list, 0).findViewById(R.id.tv_content)).getText().toString());

		// a voice clip, a second later (comments are timed to the second): recorded, uploaded over
		// FTP, then posted; the server hands its address
		Thread.sleep(1000);
		Host.click(comments.findViewById(R.id.chat_mode));
		Host.click(comments.findViewById(R.id.docetBt));
		Host.click(comments.findViewById(R.id.stopcetBt));
		Host.click(comments.findViewById(R.id.sendBtn));
		Host.waitFor(() -> kept.size() == 2 && listed(list, kept), 10000);
		JSONObject voice = kept.get(1);
		// attachmentType 2 marks the voice clip, and its uploadUrl must sit under the signed-in
		// user's audio folder.
		assertEquals(2, voice.getInt("attachmentType"));
		assertTrue(voice.getString("uploadUrl").startsWith("/chat/audio/" + Utils.getLoginUserId() + "/"));
		// The FTP root joined with uploadUrl is where the uploaded clip has to be.
		File uploaded = new File(Host.ftpRoot(), voice.getString("uploadUrl"));
		assertTrue(uploaded.isFile());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.audio_player_view).getVisibility());
		// a tap fetches it from its address and plays the copy, its icon animated
		File copy = new File(DirUtils.getInstance().getCacheSoundMesgPath() + voice.getString("attachmentPic").hashCode() + ".3gp");
		List<DataSource> played = new java.util.ArrayList<>();
		// The provider records each source the player opens and reports a 1000 ms clip, so the
		// player can prepare and the test sees which file was opened.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		View clip = row(list, 1).findViewById(R.id.audio_player_view);
		Host.click(clip);
		Host.waitFor(() -> clip.getBackground() instanceof AnimationDrawable && ((AnimationDrawable) clip.getBackground()).isRunning(), 10000);
		// The player must open the cached copy rather than the remote address, and that copy's
		// bytes must equal the upload's.
		assertEquals(DataSource.toDataSource(copy.getPath()), played.get(0));
		assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(uploaded.toPath()), java.nio.file.Files.readAllBytes(copy.toPath())));

		// the item's detail counts them
		comments.finish();
		Activity again = SquareTab.openItem(square, 0, 2);
		Host.waitFor(() -> Host.text(again).contains(again.getString(R.string.videodetail_commithits) + 2), 5000);
	}

	/** Whether the list shows the comments the server keeps (the server's copies, not the ones being sent). */
	private static boolean listed(ListView list, List<JSONObject> kept) {
		// Unequal counts return false at once, so the id comparison only runs on lists of the same
		// length.
		if (list.getAdapter().getCount() != kept.size()) {
			return false;
		}
		for (int i = 0; i < kept.size(); i++) {
			// Rows are compared in order by commentId, so the list must show comments in the same
			// order as the server's list, oldest first.
			if (!((IComment) list.getAdapter().getItem(i)).getCommentId().equals(kept.get(i).optString("commentId"))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the row afresh from the adapter with no recycled view.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}
}
