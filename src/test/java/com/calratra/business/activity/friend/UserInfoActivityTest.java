/*
 * Follows a user who follows the signed-in user through the friends screen and her profile. A tap
 * on her row starts a conversation, and a tap on her picture opens UserInfoActivity. There the
 * test checks the counts, follows her back, and sets a remark that the profile then shows. Backing
 * out returns the profile's result to the friends tab, where she now appears at list index 3.
 * Unfollowing her from that row's profile empties that list. The server's follow record is checked
 * after each change.
 */
package com.calratra.business.activity.friend;

import static com.calratra.business.fragment.friends.FriendLists.follow;
import static com.calratra.business.fragment.friends.FriendLists.named;
import static com.calratra.business.fragment.friends.FriendLists.row;
import static com.calratra.business.fragment.friends.FriendLists.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calratra.business.activity.mesg.MessageDetailList;
import com.calratra.business.fragment.friends.FriendFragmentActivity;
import com.calratra.business.fragment.friends.FriendLists;
import com.calratra.common.cs.model.IMessage;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
	@Test
	public void aFriendsRowOpensTheTalkAndThePictureTheProfileToFollowAndUnfollow() {
		Accounts.User me = Host.server().accounts.ensure("frprof01", "secret1");
		Accounts.User zoe = named("frq_zoe", "Zoe");
		// Zoe follows this user before sign-in, so the first list holds just her row.
		follow(zoe, me);
		Activity main = Host.signIn("frprof01", "secret1");
		FriendFragmentActivity friends = FriendLists.open(main);
		assertEquals(asList("Z Zoe"), rows(friends, 0, 1));

		Host.click(row(friends, 0, 0).findViewById(R.id.rl_item));
		// assertTalksTo removes the intent it reads from the started queue, so each conversation
		// tap is checked exactly once.
		assertTalksTo(zoe);

		Host.click(row(friends, 0, 0).findViewById(R.id.iv_friendImg));
		Activity profile = Host.followWhenStarted(10000);
		assertEquals(UserInfoActivity.class, profile.getClass());
		assertTrue(Host.text(profile).startsWith("Zoe"));
		// Zoe follows one user and has no fans yet, so attention reads 1 and fans 0.
		assertEquals("1", text(profile, R.id.tv_attention));
		assertEquals("0", text(profile, R.id.tv_fans));
		Host.click(profile.findViewById(R.id.attentionBtn));
		// The follow goes to the server in the background. The button label switching to the
		// cancel text marks it done, after which fans has gone from 0 to 1.
		Host.waitFor(() -> profile.getString(R.string.attention_cannel).equals(text(profile, R.id.attentionBtn)), 10000);
		assertEquals("1", text(profile, R.id.tv_fans));
		assertTrue(Host.server().friends.follows(me.userId, zoe.userId));

		Host.click(profile.findViewById(R.id.iv_bei));
		Activity remark = Host.follow();
		assertEquals(RemarkActivity.class, remark.getClass());
		// Before any remark the remark screen starts with the current name, Zoe.
		assertTrue(Host.text(remark).startsWith("Zoe |"));
		// The profile's talk button is pressed while the remark screen is still open, and it
		// starts the same conversation intent as the friend's row.
		Host.click(profile.findViewById(R.id.talkBtn));
		assertTalksTo(zoe);
		// a remark accepted there is the name the profile shows
		Host.type(remark, R.id.remark, "Zo Zo");
		Host.click(remark.findViewById(R.id.submit));
		// Returning the remark screen's result to the profile is what makes the profile show "Zo
		// Zo".
		Host.returnResult(profile, remark);
		assertTrue(Host.text(profile).startsWith("Zo Zo |"));
		back(friends, profile);

		// following back makes the two mutual friends; unfollowing from there takes Zoe off that list
		assertEquals(asList("Z Zoe"), rows(friends, 3, 1));
		Host.click(row(friends, 3, 0).findViewById(R.id.iv_friendImg));
		Activity again = Host.followWhenStarted(10000);
		// Opened again from that row, the button already reads the cancel text because the follow
		// was kept.
		assertEquals(again.getString(R.string.attention_cannel), text(again, R.id.attentionBtn));
		Host.click(again.findViewById(R.id.attentionBtn));
		Host.waitFor(() -> again.getString(R.string.add_attention).equals(text(again, R.id.attentionBtn)), 10000);
		// Unfollowing drops Zoe's fans from 1 back to 0.
		assertEquals("0", text(again, R.id.tv_fans));
		assertFalse(Host.server().friends.follows(me.userId, zoe.userId));
		back(friends, again);
		// Once the profile's result has reached the friends screen, the list at index 3 has no
		// rows.
		assertEquals(Collections.emptyList(), rows(friends, 3, 0));
	}

	/**
	 * Reads a view's current text by id, used for the counts and the follow button's label.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The back key on the profile, whose result goes to the friends tab. */
	private static void back(Activity friends, Activity profile) {
		// The back key is sent straight to onKeyDown, and the profile's result is then handed to
		// the friends screen that the later row checks read.
		profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.returnResult(friends, profile);
	}

	/** The app asked to open the conversation with that user (the messages screen). */
	private static void assertTalksTo(Accounts.User user) {
		// getNextStartedActivity removes the intent it returns, so every call checks a newer
		// start.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MessageDetailList.class.getName(), started.getComponent().getClassName());
		IMessage talk = (IMessage) started.getSerializableExtra("key.messages.info");
		// The conversation must be of type 1, with the friend as both the other party and the
		// receiver, shown under her nickname.
		assertEquals(1, talk.getMessageType());
		assertEquals(user.userId, talk.getOtherId());
		assertEquals(user.userId, talk.getReceiverId());
		assertEquals(user.nickName, talk.getOtherNickName());
	}
}
