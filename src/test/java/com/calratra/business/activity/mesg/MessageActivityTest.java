/*
 * Tests how received messages become conversations. MessageService fetches what two other users
 * sent, stores it unread, and raises one notification. The messages tab lists one row per sender
 * with an unread count. With push switched off, a new message is stored and listed but not
 * notified. Opening a conversation marks it read, and a type 5 conversation opens
 * MessageListSanMeiActivity instead of the conversation. Last, a voice clip and a photo uploaded
 * over FTP are fetched: the clip is copied to a local file and the photo loads into the
 * conversation's row.
 */
package com.calratra.business.activity.mesg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.common.Util;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.cs.database.MessagesResolver;
import com.calratra.common.cs.model.IMessage;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
	@Test
	public void receivedMessagesMakeConversationsWithUnreadCountsThatOpeningReads() throws Exception {
		Accounts.User me = Host.server().accounts.ensure("msg001", "secret1");
		Accounts.User ann = Host.server().accounts.ensure("msg002", "secret1");
		Accounts.User bob = Host.server().accounts.ensure("msg003", "secret1");
		TabActivity main = (TabActivity) Host.signIn("msg001", "secret1");
		// Following three started services lets MessageService run before any message is sent.
		for (int i = 0; i < 3; i++) {
			Host.followService();
		}
		MessagesResolver store = new MessagesResolver(RuntimeEnvironment.getApplication());
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

		// MessageService fetches what the others sent, once, keeps it unread and notifies
		Talk.send(ann, me, 1, "hello");
		Talk.send(ann, me, 1, "are you there?");
		Talk.send(bob, me, 5, "school news");
		Talk.nextRound();
		// Two messages from ann and one from bob make the stored unread count 3.
		Host.waitFor(() -> store.selectUnReadCount(me.userId) == 3, 10000);
		// A single notification stands for all three messages, and its inflated content view shows
		// the last text sent, "school news".
		assertEquals(1, shadowOf(notifications).size());
		View notified = shadowOf(notifications).getAllNotifications().get(0).contentView.apply(RuntimeEnvironment.getApplication(), null);
		assertEquals("school news", ((TextView) notified.findViewById(R.id.text)).getText().toString());

		// the messages tab lists the two conversations with their unread counts
		main.getTabHost().setCurrentTab(2);
		// Settling lets the messages tab start before getCurrentActivity is read.
		Host.settle();
		MessageActivity tab = (MessageActivity) main.getCurrentActivity();
		Host.waitFor(() -> rows(tab).size() == 2, 10000);
		// Rows are the sender's account name plus the unread count. Bob's conversation holds the
		// latest message and comes first with 1, then ann's with 2.
		assertEquals(Arrays.asList("msg003 1", "msg002 2"), rows(tab));
		assertEquals("school news", text(row(tab, 0), R.id.content));

		// with the notifications switched off a new message is kept and listed (the broadcast reloads), not notified
		notifications.cancelAll();
		MyPreference.getInstance().storePushFlag(false);
		// Turning the push flag off and reloading the no-disturb data is what keeps the next
		// message from raising a notification.
		Util.initNoDisturbDatas();
		Talk.send(ann, me, 1, "hi again");
		Talk.nextRound();
		// A third unread message from ann raises her row's count from 2 to 3.
		Host.waitFor(() -> rows(tab).contains("msg002 3"), 10000);
		assertEquals(0, shadowOf(notifications).size());
		// a conversation's row shows its newest message
		assertEquals("hi again", text(row(tab, rows(tab).indexOf("msg002 3")), R.id.content));

		// opening a conversation marks it read; type 5 opens the pushed list, others the conversation
		Host.click(row(tab, rows(tab).indexOf("msg002 3")).findViewById(R.id.lst_item));
		Intent talk = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MessageDetailList.class.getName(), talk.getComponent().getClassName());
		assertEquals(ann.userId, ((IMessage) talk.getSerializableExtra("key.messages.info")).getOtherId());
		// Marking read happens in the background, so the store is polled until ann's type "1"
		// count reaches 0.
		Host.waitFor(() -> store.messageCountByOtherId(me.userId, ann.userId, "1") == 0, 10000);
		tab.sendBroadcast(new Intent("com.calratra.edu.action.mesg.UPDATE_UI"));
		// After the reload ann's row shows only the name, because a zero unread count is hidden.
		Host.waitFor(() -> rows(tab).contains("msg002"), 10000);
		// Bob's message was type 5, so his row opens MessageListSanMeiActivity. After that the
		// total unread count is 0.
		Host.click(row(tab, rows(tab).indexOf("msg003 1")).findViewById(R.id.lst_item));
		assertEquals(MessageListSanMeiActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		Host.waitFor(() -> store.selectUnReadCount(me.userId) == 0, 10000);

		// a voice clip and a photo that ann's app uploaded over FTP: MessageService keeps a copy of the clip, the conversation shows the photo
		byte[] clip = "a voice clip".getBytes("UTF-8");
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		// An 8 by 8 PNG gives real image bytes that the conversation can decode and show.
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		Talk.send(ann, me, 2, "/chat/audio/ann.amr", clip);
		Talk.send(ann, me, 1, "/chat/pic/ann.png", png.toByteArray());
		Talk.nextRound();
		// The clip's local path must exist as a file, which only happens after the download, hence
		// the longer wait.
		Host.waitFor(() -> attachment(store, ann, 2) != null && new java.io.File(attachment(store, ann, 2).getLocalContentUrl()).isFile(), 20000);
		assertArrayEquals(clip, java.nio.file.Files.readAllBytes(new java.io.File(attachment(store, ann, 2).getLocalContentUrl()).toPath()));
		// The two new messages from ann bring her unread count back to 2.
		Host.waitFor(() -> rows(tab).contains("msg002 2"), 10000);
		Host.click(row(tab, rows(tab).indexOf("msg002 2")).findViewById(R.id.lst_item));
		ListView conversation = (ListView) Host.follow().findViewById(R.id.message_listview);
		// Ann's conversation then holds her five messages: three texts, the clip and the photo.
		Host.waitFor(() -> conversation.getAdapter().getCount() == 5, 10000);
		int photo = 0;
		// Scans to the first message with attachment type 1, the photo.
		while (((IMessage) conversation.getAdapter().getItem(photo)).getAttachmentType() != 1) {
			photo++;
		}
		android.widget.ImageView image = (android.widget.ImageView) conversation.getAdapter().getView(photo, null, conversation).findViewById(R.id.iv_videoImage);
		// The photo's view starts with a placeholder drawable; the wait ends once the loaded photo
		// has replaced it.
		android.graphics.drawable.Drawable loading = image.getDrawable();
		Host.waitFor(() -> image.getDrawable() != loading, 20000);
	}

	/** The message with that attachment (1 photo, 2 voice clip) from that user that the phone keeps; null if none. */
	private static IMessage attachment(MessagesResolver store, Accounts.User from, int type) {
		// Returns the first match in the order the store gives.
		for (IMessage m : store.queryMessageListByOtherId(from.userId)) {
			if (m.getAttachmentType() == type) {
				return m;
			}
		}
		return null;
	}

	/** The conversations as the list draws them: name and the unread count when shown. */
	private static List<String> rows(MessageActivity tab) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter(tab).getCount(); i++) {
			View row = row(tab, i);
			TextView unread = (TextView) row.findViewById(R.id.noReadTotal);
			// The unread count is appended only when it is shown, so a read conversation gives
			// just the name.
			rows.add(text(row, R.id.name) + (unread.getVisibility() == View.VISIBLE ? " " + unread.getText() : ""));
		}
		return rows;
	}

	private static View row(MessageActivity tab, int position) {
		return adapter(tab).getView(position, null, (ListView) tab.findViewById(R.id.message_listview));
	}

	private static android.widget.ListAdapter adapter(MessageActivity tab) {
		android.widget.ListAdapter adapter = ((ListView) tab.findViewById(R.id.message_listview)).getAdapter();
		// Unwraps a HeaderViewListAdapter so positions count conversations only, not header or
		// footer rows.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
