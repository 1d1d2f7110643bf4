package com.calratra.common.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calratra.common.Constants;
import com.calratra.common.Util;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.cs.database.MessagesResolver;
import com.calratra.common.cs.http.WebGetResult;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.EduServer;

@RunWith(RobolectricTestRunner.class)
public class NoDisturbActivityTest {
	@Test
	public void theSwitchAndTheSpanAreSavedAndReadBackAndMessageServiceHonoursThem() {
		EduServer server = Host.server();
		String friend = server.accounts.ensure("friend01", "secret1").userId;
		TabActivity main = (TabActivity) Host.signIn("student1", "secret1");
		for (int i = 0; i < 3; i++) {
			Host.followService();
		}
		main.getTabHost().setCurrentTab(4);
		Host.settle();
		Activity setup = main.getCurrentActivity();

		// a span around now and the switch off, saved
		Activity screen = open(setup);
		assertTrue(((CheckBox) screen.findViewById(R.id.cb_push)).isChecked());
		String start = time(-60), end = time(60);
		Host.click(screen.findViewById(R.id.setup_timespan));
		AlertDialog wheels = ShadowAlertDialog.getLatestAlertDialog();
		set((TimeWheelView) wheels.findViewById(R.id.wheel_start), start);
		set((TimeWheelView) wheels.findViewById(R.id.wheel_end), end);
		wheels.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		((CheckBox) screen.findViewById(R.id.cb_push)).setChecked(false);
		save(screen);
		// saved in the background: the end of the span is the last of it
		Host.waitFor(() -> !MyPreference.getInstance().getPushFlag() && end.equals(Constants.NO_DISTURB_END_STR), 10000);

		// read back; the switch on again
		screen = open(setup);
		assertFalse(((CheckBox) screen.findViewById(R.id.cb_push)).isChecked());
		assertTrue(((TextView) screen.findViewById(R.id.curr_span)).getText().toString().endsWith(start + "~" + end));
		((CheckBox) screen.findViewById(R.id.cb_push)).setChecked(true);
		save(screen);
		Host.waitFor(() -> MyPreference.getInstance().getPushFlag(), 10000);
		assertEquals(start + " " + end, String.join(" ", MyPreference.getInstance().getNoDisturbTimeStr()));

		// inside the span a new message brings no notification; outside it does
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		receive(friend, "inside the span");
		assertEquals(0, shadowOf(notifications).size());
		span(time(60), time(120));
		assertFalse(Util.checkIfInNoDisturbTime());
		receive(friend, "outside the span");
		assertEquals(1, shadowOf(notifications).size());

		// an overnight span (start later than end) holds from its start to midnight and from midnight to its end
		span(time(-1), time(-2));
		assertTrue(Util.checkIfInNoDisturbTime());
		span(time(3), time(2));
		assertTrue(Util.checkIfInNoDisturbTime());
		span(time(1), time(-1));
		assertFalse(Util.checkIfInNoDisturbTime());
	}

	private static Activity open(Activity setup) {
		Host.click(setup.findViewById(R.id.noDisturbButton));
		Activity screen = Host.follow();
		assertEquals(NoDisturbActivity.class, screen.getClass());
		return screen;
	}

	private static void save(Activity screen) {
		Host.click(((ViewGroup) screen.findViewById(R.id.actionbar_actions)).getChildAt(0));
	}

	/** The time of day that many minutes from now, as "HH:mm". */
	private static String time(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutes);
		return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	private static void set(TimeWheelView wheel, String time) {
		wheel.getHours().setCurrentItem(Integer.parseInt(time.substring(0, 2)));
		wheel.getMins().setCurrentItem(Integer.parseInt(time.substring(3)));
	}

	/** Stores the span as the no-disturb screen does and loads it as the main screen does. */
	private static void span(String start, String end) {
		MyPreference.getInstance().storeNoDisturbTime(Util.getLong(start), Util.getLong(end), start, end);
		Util.initNoDisturbDatas();
	}

	/** A friend sends a message; MessageService fetches it at its next round, 8 s after the last, and keeps it. */
	private static void receive(String from, String content) {
		String me = Host.server().accounts.byAccount("student1").userId;
		MessagesResolver messages = new MessagesResolver(RuntimeEnvironment.getApplication());
		int unread = messages.selectUnReadCount(me);
		Map<String, String> form = new HashMap<String, String>();
		form.put("userId", from);
		form.put("receiverId", me);
		form.put("receiverType", "1");
		form.put("content", content);
		WebGetResult.getResult(new JSONObject(form), "SEND_MESSAGE");
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		Host.waitFor(() -> messages.selectUnReadCount(me) == unread + 1, 10000);
	}
}
