/*
 * Checks that a text and a location sent while offline are stored on the phone, marked in the
 * conversation, and delivered once the network returns. The network is made to look down both to
 * the app, through the shadow ConnectivityManager and a connectivity broadcast, and on the server
 * side, through its unreachable flag. The two are then restored in the opposite order. The test
 * polls three things with Host.waitFor: MessagesResolver's offline queue, the offline flag on the
 * conversation's row 0, and the server's per-recipient sent list.
 */
package com.calratra.business.activity.mesg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.calratra.business.fragment.friends.FriendFragmentActivity;
import com.calratra.business.fragment.friends.FriendLists;
import com.calratra.common.cs.database.MessagesResolver;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.Accounts;
import standin.server.EduServer;

@RunWith(RobolectricTestRunner.class)
public class MessageResendTest {
	@Test
	public void aMessageSentWithoutNetworkIsKeptAndSentWhenTheNetworkComesBack() throws Exception {
		EduServer server = Host.server();
		Accounts.User me = server.accounts.ensure("msg006", "secret1");
		Accounts.User zoe = FriendLists.named("msg007", "Zoe");
		// Links the two accounts so the signed-in user's friend list has one row to open.
		FriendLists.follow(zoe, me);
		Activity main = Host.signIn("msg006", "secret1");
		for (int i = 0; i < 3; i++) {
			Host.followService();
		}
		FriendFragmentActivity friends = FriendLists.open(main);
		// Makes sure list 0 holds its one row before that row is clicked.
		FriendLists.rows(friends, 0, 1);
		Host.click(FriendLists.row(friends, 0, 0).findViewById(R.id.rl_item));
		MessageDetailList talk = (MessageDetailList) Host.follow();
		// Reads the app's own message store, so the offline queue is checked where the app keeps
		// it.
		MessagesResolver store = new MessagesResolver(RuntimeEnvironment.getApplication());

		// no network: the send fails, the message stays on the phone marked offline
		network(false);
		// The server is also made unreachable, so any send attempted despite the down state still
		// fails.
		server.unreachable = true;
		Host.type(talk, R.id.et_contents, "while offline");
		Host.click(talk.findViewById(R.id.sendBtn));
		Host.waitFor(() -> store.queryOfflineMessages().size() == 1, 20000);
		// An adapter count of 1 shows the failed message stays in the conversation, and
		// offlineMark reads that row's flag.
		Host.waitFor(() -> list(talk).getAdapter().getCount() == 1 && offlineMark(talk) == View.VISIBLE, 10000);
		// a place too
		Host.click(talk.findViewById(R.id.avBtn));
		Host.click(talk.findViewById(R.id.ib_location));
		// The location screen started for a result is answered with RESULT_OK plus latitude,
		// longitude and address extras, as if a place had been picked.
		Intent chosen = shadowOf(talk).getNextStartedActivityForResult().intent;
		shadowOf(talk).receiveResult(chosen, Activity.RESULT_OK, new Intent().putExtra("latitude", 39904200).putExtra("longitude", 116407500).putExtra("location_address", "Tiananmen"));
		Host.click(talk.findViewById(R.id.sendBtn));
		// Two queued messages now: the text and the location.
		Host.waitFor(() -> store.queryOfflineMessages().size() == 2, 20000);
		// Nothing reached the server while it was unreachable.
		assertTrue(server.messages.sentTo(zoe.userId).isEmpty());

		// the network back: CssPayService sends it again and the conversation drops the mark
		server.unreachable = false;
		network(true);
		// All three conditions must hold in the same check: both messages delivered, row 0's flag
		// hidden, and the local offline queue empty.
		Host.waitFor(() -> sentTo(zoe) == 2 && offlineMark(talk) == View.GONE && store.queryOfflineMessages().isEmpty(), 20000);
		// The content arrives URL-encoded, as Talk.send also encodes it, so it is decoded before
		// comparing.
		assertEquals("while offline", java.net.URLDecoder.decode(server.messages.sentTo(zoe.userId).get(0).getString("content"), "UTF-8"));
		// The second delivery's category and address are joined into one string, so a single
		// assertion checks both; deliveries come in the order they were sent.
		assertEquals("4 Tiananmen", server.messages.sentTo(zoe.userId).get(1).getInt("category") + " " + server.messages.sentTo(zoe.userId).get(1).getString("locationAddress"));
	}

	/** The phone's Wi-Fi goes up or down, and the system says so. */
	private static void network(boolean up) {
		Context app = RuntimeEnvironment.getApplication();
		// Wi-Fi takes the requested state while mobile is always set disconnected, so "up" means
		// connected over Wi-Fi only and "down" means no connection at all.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo.DetailedState detail = up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		// The broadcast reaches receivers registered for connectivity changes, and Host.settle
		// then runs the work they posted.
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		Host.settle();
	}

	private static int sentTo(Accounts.User user) {
		// Wraps the checked exception from sentTo, so this can be called inside a waitFor lambda.
		try {
			return Host.server().messages.sentTo(user.userId).size();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static ListView list(MessageDetailList talk) {
		return (ListView) talk.findViewById(R.id.message_listview);
	}

	/** Whether the conversation's first message shows the offline mark. */
	private static int offlineMark(MessageDetailList talk) {
		// getView builds a fresh row 0 from the adapter's current data instead of reading the
		// on-screen child.
		return list(talk).getAdapter().getView(0, null, list(talk)).findViewById(R.id.iv_offline_flag).getVisibility();
	}
}
