package com.calratra.business.activity.mesg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.business.activity.edu.VideoClassroomDetailActivity;
import com.calratra.common.cs.model.IMessage;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.EduServer;

@RunWith(RobolectricTestRunner.class)
public class MessageFromBgActivityTest {
	/**
	 * Set by opened() to the intent the pop-up last started, so the next step can launch that
	 * screen with the same extras.
	 */
	private static Intent lastOpened;

	@Test
	public void pushesThatComeWhileTheAppIsBehindPopUpAndOpenTheirScreensOrTheBuy() throws Exception {
		EduServer server = Host.server();
		Host.signIn("push02", "pw0002");
		String me = server.accounts.byAccount("push02").userId;
		// the school office's channel was opened before: its list keeps the messages it showed
		IMessage office = new IMessage();
		office.setOtherId("9001");
		office.setSenderId("9001");
		ListView seen = (ListView) Host.launch(MessageListSanMeiActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageListSanMeiActivity.class).putExtra("key.messages.info", office)).findViewById(R.id.message_listview);
		// Waits for the first page of 15, so the push published next is newer than anything this
		// list has shown.
		Host.waitFor(() -> seen.getAdapter().getCount() - seen.getHeaderViewsCount() - seen.getFooterViewsCount() == 15, 20000);
		server.push.publish("9001", "Sports day moves to Friday");
		// Type 6 carries no content id. Types 7 and 8 name a paper and type 9 a video, as the
		// asserts below read back.
		server.push.send(me, 6, "");
		server.push.send(me, 7, "4001");
		server.push.send(me, 8, "4002");
		server.push.send(me, 9, "101");
		for (int i = 0; i < 3; i++) {
			Host.followService();
		}

		// MessageService fetches the five pushes with the app behind: one pick list of their senders
		Activity popup = Host.followWhenStarted(20000);
		assertEquals(MessageFromBgActivity.class, popup.getClass());
		// Every pick ends the pop-up, so this same intent relaunches it for each following sender.
		Intent pushes = popup.getIntent();
		// One row per push: the channel's publish plus the four sends.
		assertEquals(5, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());

		// 5 opens the channel's list, 7 and 8 a paper, 9 a video (through the message's screen)
		assertEquals(5, opened(pick(popup, "Haitian school office"), MessageListSanMeiActivity.class).getMessageType());
		// the channel's list pulls the push that popped up
		ListView channel = (ListView) Host.launch(MessageListSanMeiActivity.class, lastOpened).findViewById(R.id.message_listview);
		// The list is launched from the intent the pop-up handed over, not from the one opened at
		// the start, so the extras are what is checked.
		Host.waitFor(() -> "Sports day moves to Friday".equals(((IMessage) channel.getAdapter().getItem(channel.getHeaderViewsCount())).getContent()), 20000);
		IMessage paper = opened(pick(Host.launch(MessageFromBgActivity.class, pushes), "Haitian test centre"), MessageDetailList.class);
		// This is type, content id, content and video type joined by spaces. The paper's video
		// type reads 2 here, the video's 1 below.
		assertEquals("7 4001 Mathematics quiz: Whole numbers 2", paper.getMessageType() + " " + paper.getContentId() + " " + paper.getContent() + " " + paper.getVideoType());
		paper = opened(pick(Host.launch(MessageFromBgActivity.class, pushes), "Haitian practice centre"), MessageDetailList.class);
		assertEquals("8 4002", paper.getMessageType() + " " + paper.getContentId());
		IMessage video = opened(pick(Host.launch(MessageFromBgActivity.class, pushes), "Haitian video classroom"), MessageDetailList.class);
		assertEquals("9 101 Algebra 1: Numbers and symbols 1", video.getMessageType() + " " + video.getContentId() + " " + video.getContent() + " " + video.getVideoType());
		// a tap on the message there opens the video's detail
		Activity talk = Host.launch(MessageDetailList.class, lastOpened);
		ListView rows = (ListView) talk.findViewById(R.id.message_listview);
		Host.waitFor(() -> rows.getChildCount() > 0, 20000);
		// A click on the first row's rl_speak2 view starts the video's detail screen.
		Host.click(rows.getChildAt(0).findViewById(R.id.rl_speak2));
		assertEquals(VideoClassroomDetailActivity.class.getName(), shadowOf(talk.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// 6: the reminder, the confirm, the order; paying stops at the code's key check, the order stays unpaid
		MessageFromBgActivity offer = (MessageFromBgActivity) Host.launch(MessageFromBgActivity.class, pushes);
		pick(offer, "Haitian shop");
		Dialog remind = ShadowDialog.getLatestDialog();
		assertEquals("Unlock every course and paper for a year.", ((TextView) remind.findViewById(R.id.textView)).getText().toString());
		Host.click(remind.findViewById(R.id.button2));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Buy the whole-site pass for 98.00 yuan?", ((TextView) confirm.findViewById(R.id.textView)).getText().toString());
		Host.click(confirm.findViewById(R.id.button2));
		// Paying ends at the key check's toast, so no SYNC_USER_ORDER is sent and the order stays
		// at status 0.
		Host.waitFor(() -> "密钥错误".equals(ShadowToast.getTextOfLatestToast()), 20000);
		JSONObject order = server.orders.of(me).get(0);
		assertEquals("AllMoneyProduct 98.00 0", order.getString("products") + " " + order.getString("sumprice") + " " + order.getString("status"));
		assertFalse(server.received.contains("SYNC_USER_ORDER"));

		// the pay app reporting it paid: SYNC_USER_ORDER names the order, the server marks it paid, the pop-up ends
		offer.orderStatus.onOrderSuccess(null);
		// The order callback is called directly, as after a payment. The pop-up must then finish
		// on its own.
		Host.waitFor(() -> offer.isFinishing(), 20000);
		// Status 1 here against 0 above: the server marked the same order id paid.
		assertEquals("1", server.orders.order(order.getString("orderid")).getString("status"));
	}

	/** Taps the pick list's row of that sender; returns the pop-up. */
	private static Activity pick(Activity popup, String sender) {
		// Reads the latest alert dialog, so call it right after the pop-up shows its list. A row
		// matches only when its toString equals the sender exactly; no match fails with the
		// sender's name. Returns the pop-up so opened() can follow.
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		ListView rows = list.getListView();
		for (int i = 0; i < rows.getCount(); i++) {
			if (sender.equals(rows.getAdapter().getItem(i).toString())) {
				shadowOf(list).clickOnItem(i);
				Host.settle();
				return popup;
			}
		}
		throw new AssertionError("no " + sender);
	}

	/** The message the screen the pop-up opened (of that class) was given; the pop-up has ended. */
	private static IMessage opened(Activity popup, Class<? extends Activity> screen) {
		// getNextStartedActivity takes the intent off the queue, so every call sees the next
		// start; it is also saved in lastOpened for a relaunch.
		Intent intent = lastOpened = shadowOf(popup.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertTrue(popup.isFinishing());
		return (IMessage) intent.getSerializableExtra("key.messages.info");
	}
}
