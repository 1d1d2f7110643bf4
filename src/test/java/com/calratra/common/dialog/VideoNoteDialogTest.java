package com.calratra.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.business.activity.edu.Classroom;
import com.calratra.common.cs.database.NoteResolver;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.view.Panel;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoNoteDialogTest {
	/** Taps play on the detail of video 101 until the player opens, and returns it. */
	public static Activity player(Activity detail) {
		String url = Host.server().fileUrl("v101-welcome.mp4");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(detail, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Host.waitFor(() -> {
			Host.click(detail.findViewById(R.id.online_play));
			return shadowOf(detail.getApplication()).peekNextStartedActivity() != null;
		}, 10000);
		return Host.follow();
	}

	/** Writes the note in the open notes dialog and submits it, public or not; waits until the app has kept it. */
	public static void write(VideoNoteDialog notes, String text, boolean open) {
		NoteResolver kept = new NoteResolver(notes.getContext());
		int before = kept.queryAllNotes("101").size();
		((TextView) notes.findViewById(R.id.edittext)).setText(text);
		Host.click(notes.findViewById(R.id.button2));
		NoteSubmitDialog submit = (NoteSubmitDialog) ShadowDialog.getLatestDialog();
		if (open) {
			Host.click(submit.findViewById(R.id.button1));
		}
		Host.click(submit.findViewById(R.id.button2));
		Host.waitFor(() -> kept.queryAllNotes("101").size() > before, 10000);
	}

	/** The texts a note list shows. */
	static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object note = list.getAdapter().getItem(i);
			if (note instanceof com.calratra.common.cs.model.Note) {
				texts.add(((com.calratra.common.cs.model.Note) note).getNoteText());
			}
		}
		return texts;
	}

	/** Taps the panel's handle and waits until it is open or closed. */
	static void toggle(Panel panel) {
		boolean was = panel.isOpen();
		Host.click(panel.findViewById(R.id.panelHandle));
		Host.waitFor(() -> panel.isOpen() != was, 10000);
	}

	@Test
	public void notesOfAVideoAreWrittenListedMineAndPublicAndDeleted() {
		Activity main = Host.signIn("note01", "secret01");
		Activity player = player(Classroom.video(Classroom.open(main, 0, 0), 0));
		Host.click(player.findViewById(R.id.biji));
		VideoNoteDialog notes = (VideoNoteDialog) ShadowDialog.getLatestDialog();
		assertTrue(notes.isShowing());

		write(notes, "Symbols are numbers", true);
		write(notes, "Ask about x", false);
		String other = Host.server().accounts.ensure("note02", "secret02").userId;
		List<String> seen = Host.server().notes.texts(other, "101", 1);
		assertTrue(seen.contains("Symbols are numbers") && !seen.contains("Ask about x"));

		Panel mine = (Panel) notes.findViewById(R.id.mynotePanel);
		ListView myList = (ListView) notes.findViewById(R.id.listView);
		toggle(mine);
		Host.waitFor(() -> rows(myList).size() == 2, 10000);
		assertEquals(Arrays.asList("Ask about x", "Symbols are numbers"), rows(myList));
		toggle(mine);

		Panel open = (Panel) notes.findViewById(R.id.opennotePanel);
		ListView openList = (ListView) notes.findViewById(R.id.listview);
		toggle(open);
		Host.waitFor(() -> rows(openList).size() == 2, 10000);
		assertTrue(rows(openList).containsAll(Arrays.asList("Symbols are numbers", "Demo: symbols stand for numbers")));
		toggle(open);

		toggle(mine);
		AdapterView.OnItemLongClickListener longPress = myList.getOnItemLongClickListener();
		longPress.onItemLongClick(myList, myList.getChildAt(1), 1, 1);
		Host.settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> rows(myList).size() == 1, 10000);
		assertEquals(Arrays.asList("Ask about x"), rows(myList));
		assertEquals(Arrays.asList("Ask about x"), Host.server().notes.texts(Utils.getLoginUserId(), "101", 0));
	}
}
