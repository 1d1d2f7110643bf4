/*
 * Runs the push-channel flow from start to finish under Robolectric. It signs in, makes the main
 * screen look like the front task, and opens the push tile. The server then publishes to channel
 * 9001, and the test opens the conversation that appears and checks paging, pull-to-refresh and
 * copy on long press. The channel screen is built from a parcelled copy of the intent the push
 * list fired, captured through IntentMonitorRegistry, so it gets the extras as they were when
 * sent. The rows, row and footer helpers skip the list's header and footer views, and every count
 * and index in the test depends on that.
 */
package com.calratra.business.activity.mesg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.business.activity.EducationMainActivity;
import com.calratra.common.cs.model.IMessage;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import androidx.test.runner.intent.IntentCallback;
import androidx.test.runner.intent.IntentMonitorRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.EduServer;

@RunWith(RobolectricTestRunner.class)
public class MessageListSanMeiActivityTest {
	@Test
	public void aPushedConversationOpensItsChannelPagedAndRefreshed() throws Exception {
		EduServer server = Host.server();
		Activity main = Host.signIn("push01", "pw0001");
		// the app is in front: MessageService keeps the pushes without its pop-up
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(main, EducationMainActivity.class);
		// ShadowActivityManager will report this single task, with the main screen on top. It is
		// set before followService runs, so the services started there already find it.
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// Host.followService is run three times before any tile opens, so the services are running
		// by the time the push is published.
		for (int i = 0; i < 3; i++) {
			Host.followService();
		}

		// the push tile: nothing pushed yet, then the channel's message arrives as a conversation
		PushMessageActivity pushes = (PushMessageActivity) Host.openTile(main, R.string.edu_main_sanmei);
		assertEquals(pushes.getString(R.string.no_push_message), ((TextView) Host.visible(pushes, R.id.no_data_text)).getText().toString());
		server.push.publish("9001", "Sports day moves to Friday");
		// Advancing the main looper clock by 8 seconds runs delayed work due within that window,
		// which is enough for the next poll of the server.
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		Host.waitFor(() -> pushes.messageList.size() == 1, 20000);
		assertEquals(5, pushes.messageList.get(0).getMessageType());
		ListView conversations = (ListView) pushes.findViewById(R.id.message_listview);
		// Adapter position 1 holds the pushed conversation, which is the same index the click
		// below takes with getChildAt(1).
		assertEquals("Sports day moves to Friday", ((TextView) conversations.getAdapter().getView(1, null, conversations).findViewById(R.id.content)).getText().toString());

		// the conversation: the channel's newest 15, then the 6 older ones; the system hands the new screen the extras as they were sent (the conversation with its
		// unread count), where Robolectric hands over the same objects, which the app changes after
		Parcel sent = Parcel.obtain();
		// Every intent the monitor sees between add and remove is written into one parcel, and
		// only the click's start happens in that span.
		IntentCallback copy = intent -> intent.writeToParcel(sent, 0);
		IntentMonitorRegistry.getInstance().addIntentCallback(copy);
		Host.click(conversations.getChildAt(1));
		IntentMonitorRegistry.getInstance().removeIntentCallback(copy);
		// The parcel must be rewound before reading, or createFromParcel would start at its end
		// and fail to rebuild the intent.
		sent.setDataPosition(0);
		// setup() drives create, start, postCreate, resume and visible, so the first page request
		// has already gone out when the wait starts.
		Activity channel = Robolectric.buildActivity(MessageListSanMeiActivity.class, Intent.CREATOR.createFromParcel(sent)).setup().get();
		// Confirms the click really asked for MessageListSanMeiActivity, since the activity above
		// is built by hand from the captured intent.
		assertEquals(MessageListSanMeiActivity.class.getName(), shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
		ListView list = (ListView) channel.findViewById(R.id.message_listview);
		// The channel holds 21 messages at this point, and the first page shows the 15 newest,
		// newest first. So index 0 is the fresh push and index 14 is the 15th newest.
		Host.waitFor(() -> rows(list) == 15, 20000);
		assertEquals("Sports day moves to Friday", row(list, 0).getContent());
		assertEquals("Parents' evening on the 12th", row(list, 14).getContent());
		assertEquals(channel.getString(R.string.loadmore), footer(list));
		// The footer click loads the remaining 21 - 15 = 6 older rows, and the footer label
		// switches to loadmore_tolast once nothing is left.
		Host.click(Host.footer(list).findViewById(R.id.footer));
		Host.waitFor(() -> rows(list) == 21 && footer(list).equals(channel.getString(R.string.loadmore_tolast)), 20000);
		assertEquals("Welcome to the new term!", row(list, 20).getContent());

		// a pull brings what the channel sent since
		server.push.publish("9001", "Choir sings on Friday");
		// After the pull the count goes from 21 to 22 with the new message at index 0, so the
		// pages loaded earlier stay in the list.
		Host.pull(list);
		Host.waitFor(() -> rows(list) == 22, 20000);
		assertEquals("Choir sings on Friday", row(list, 0).getContent());

		// a long press copies a message
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.rl_speak2).performLongClick();
		// Lets the long-press dialog appear before its item 0, the copy entry, is clicked.
		Host.settle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Reads the clipboard through android.text.ClipboardManager, whose getText returns the
		// copied plain text.
		assertEquals("Choir sings on Friday", ((android.text.ClipboardManager) channel.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertTrue(ShadowToast.showedToast(channel.getString(R.string.sanmei_copy)));
	}

	/**
	 * Counts only message rows: for example, 15 messages with one header and one footer view give
	 * an adapter count of 17, and this returns 15.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Shifts the index past the header views, so index 0 is the first message.
	 */
	private static IMessage row(ListView list, int i) {
		return (IMessage) list.getAdapter().getItem(i + list.getHeaderViewsCount());
	}

	/**
	 * Reads the bar_text label inside the list's footer, which shows either loadmore or
	 * loadmore_tolast here.
	 */
	private static String footer(ListView list) {
		return ((TextView) Host.footer(list).findViewById(R.id.bar_text)).getText().toString();
	}
}
