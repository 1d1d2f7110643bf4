package com.calratra.business.activity;

import static org.junit.Assert.assertEquals;

import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calratra.business.fragment.edu.EduIndexActivity;
import com.calratra.business.service.MessageService;
import com.calratra.common.activity.setup.SetUpActivity;
import com.calratra.common.cs.http.WebGetResult;
import com.calratra.common.service.CssDownloadService;
import com.calratra.common.service.CssPayService;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.server.EduServer;

@RunWith(RobolectricTestRunner.class)
public class EducationMainActivityTest {
	@Test
	public void theServicesRunTheTabsSwitchAndTheBadgeCountsUnreadMessages() {
		// The friend account must exist before sign-in so messages can be sent as it later.
		EduServer server = Host.server();
		String friend = server.accounts.ensure("friend01", "secret1").userId;
		TabActivity main = (TabActivity) Host.signIn("student1", "secret1");

		// the three services start and run: MessageService asks the server for messages
		assertEquals(Arrays.asList(MessageService.class, CssPayService.class, CssDownloadService.class),
				Arrays.asList(Host.followService().getClass(), Host.followService().getClass(), Host.followService().getClass()));
		// Waits up to 10 s for the server to receive a MESSAGE request.
		Host.waitFor(() -> server.received.contains("MESSAGE"), 10000);

		// the education tab shows first; a tap on a tab or the CHANG_TAB_ACTION broadcast switches
		assertEquals(EduIndexActivity.class, main.getCurrentActivity().getClass());
		// Tab 4 holds the settings screen.
		main.getTabHost().setCurrentTab(4);
		Host.settle();
		assertEquals(SetUpActivity.class, main.getCurrentActivity().getClass());
		// The receiver reads "which" as text, not as an int extra.
		main.sendBroadcast(new Intent(EducationMainActivity.CHANG_TAB_ACTION).putExtra("which", "2131034543"));
		Host.settle();
		assertEquals(EduIndexActivity.class, main.getCurrentActivity().getClass());

		// two messages from a friend reach the messages table: the badge of the messages tab counts them
		TextView badge = (TextView) main.getTabHost().getTabWidget().getChildTabViewAt(2).findViewById(R.id.tab_text_2);
		// The badge stays hidden while there are no unread messages.
		assertEquals(View.GONE, badge.getVisibility());
		send(friend, server.accounts.byAccount("student1").userId, "hello");
		send(friend, server.accounts.byAccount("student1").userId, "are you there?");
		// MessageService asks again 8 s after its last request
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		// Without advancing the looper above, the next poll never comes and the badge never
		// changes.
		Host.waitFor(() -> "2".contentEquals(badge.getText()), 10000);
		assertEquals(View.VISIBLE, badge.getVisibility());

		// the messages tab's new-message action opens the friends tab, where a friend's row starts one
		main.getTabHost().setCurrentTab(2);
		Host.settle();
		// The messages tab's first action button is the new-message action.
		Host.click(((android.view.ViewGroup) main.getCurrentActivity().findViewById(R.id.actionbar_actions)).getChildAt(0));
		assertEquals(com.calratra.business.fragment.friends.FriendFragmentActivity.class, main.getCurrentActivity().getClass());
	}

	/** Another user's app sends a message through the server. */
	private static void send(String from, String to, String content) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("userId", from);
		form.put("receiverId", to);
		form.put("receiverType", "1");
		form.put("content", content);
		// A result of 1 means the server took the message.
		assertEquals(1, WebGetResult.getResult(new JSONObject(form), "SEND_MESSAGE").optInt("result"));
	}
}
