package com.calratra.business.activity.mesg;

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
	public void receivedMessagesMakeConversationsWithUnreadCountsThatOpeningReads() {
		Accounts.User me = Host.server().accounts.ensure("msg001", "secret1");
		Accounts.User ann = Host.server().accounts.ensure("msg002", "secret1");
		Accounts.User bob = Host.server().accounts.ensure("msg003", "secret1");
		TabActivity main = (TabActivity) Host.signIn("msg001", "secret1");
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
		Host.waitFor(() -> store.selectUnReadCount(me.userId) == 3, 10000);
		assertEquals(1, shadowOf(notifications).size());

		// the messages tab lists the two conversations with their unread counts
		main.getTabHost().setCurrentTab(2);
		Host.settle();
		MessageActivity tab = (MessageActivity) main.getCurrentActivity();
		Host.waitFor(() -> rows(tab).size() == 2, 10000);
		assertEquals(Arrays.asList("msg003 1", "msg002 2"), rows(tab));
		assertEquals("school news", text(row(tab, 0), R.id.content));

		// with the notifications switched off a new message is kept and listed (the broadcast reloads), not notified
		notifications.cancelAll();
		MyPreference.getInstance().storePushFlag(false);
		Util.initNoDisturbDatas();
		Talk.send(ann, me, 1, "hi again");
		Talk.nextRound();
		Host.waitFor(() -> rows(tab).contains("msg002 3"), 10000);
		assertEquals(0, shadowOf(notifications).size());

		// opening a conversation marks it read; type 5 opens the pushed list, others the conversation
		Host.click(row(tab, rows(tab).indexOf("msg002 3")).findViewById(R.id.lst_item));
		Intent talk = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MessageDetailList.class.getName(), talk.getComponent().getClassName());
		assertEquals(ann.userId, ((IMessage) talk.getSerializableExtra("key.messages.info")).getOtherId());
		Host.waitFor(() -> store.messageCountByOtherId(me.userId, ann.userId, "1") == 0, 10000);
		tab.sendBroadcast(new Intent("com.calratra.edu.action.mesg.UPDATE_UI"));
		Host.waitFor(() -> rows(tab).contains("msg002"), 10000);
		Host.click(row(tab, rows(tab).indexOf("msg003 1")).findViewById(R.id.lst_item));
		assertEquals(MessageListSanMeiActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		Host.waitFor(() -> store.selectUnReadCount(me.userId) == 0, 10000);
	}

	/** The conversations as the list draws them: name and the unread count when shown. */
	private static List<String> rows(MessageActivity tab) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter(tab).getCount(); i++) {
			View row = row(tab, i);
			TextView unread = (TextView) row.findViewById(R.id.noReadTotal);
			rows.add(text(row, R.id.name) + (unread.getVisibility() == View.VISIBLE ? " " + unread.getText() : ""));
		}
		return rows;
	}

	private static View row(MessageActivity tab, int position) {
		return adapter(tab).getView(position, null, (ListView) tab.findViewById(R.id.message_listview));
	}

	private static android.widget.ListAdapter adapter(MessageActivity tab) {
		android.widget.ListAdapter adapter = ((ListView) tab.findViewById(R.id.message_listview)).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
