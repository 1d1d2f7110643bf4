/*
 * Sets up a user on the server with two followed users and one follower, then opens the friends
 * list. It removes two of them through the delete screen and checks both the server's follow
 * records and the friends list. The delete screen's result is handed back through
 * Host.returnResult, after which the list shows only the remaining friend.
 */
package com.calratra.business.activity.friend;

import static com.calratra.business.fragment.friends.FriendLists.follow;
import static com.calratra.business.fragment.friends.FriendLists.named;
import static com.calratra.business.fragment.friends.FriendLists.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calratra.business.fragment.friends.FriendFragmentActivity;
import com.calratra.business.fragment.friends.FriendLists;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class DeleteFriendsActivityTest {
	@Test
	public void theTrashActionRemovesThePickedFriendsFromTheList() {
		Accounts.User me = Host.server().accounts.ensure("frdel001", "secret1");
		Accounts.User ann = named("frd_ann", "Ann"), ben = named("frd_ben", "Ben"), cy = named("frd_cy", "Cy");
		follow(me, ann, ben);
		follow(cy, me);
		FriendFragmentActivity friends = FriendLists.open(Host.signIn("frdel001", "secret1"));
		// Each row carries an index letter before the name, sorted A to C, and the follower Cy is
		// listed with the two followed users.
		assertEquals(asList("A Ann", "B Ben", "C Cy"), rows(friends, 0, 3));

		// The second title-bar action opens the delete screen.
		Host.click(((ViewGroup) friends.findViewById(R.id.actionbar_actions)).getChildAt(1));
		Activity delete = Host.followWhenStarted(10000);
		assertEquals(DeleteFriendsActivity.class, delete.getClass());
		ListView list = (ListView) delete.findViewById(R.id.listView);
		assertEquals(3, list.getAdapter().getCount());
		// Clicking a row's layout picks that friend; rows 0 and 2 are Ann and Cy, so Ben is left.
		Host.click(list.getAdapter().getView(0, null, list).findViewById(R.id.rl_friend_item));
		Host.click(list.getAdapter().getView(2, null, list).findViewById(R.id.rl_friend_item));
		Host.click(delete.findViewById(R.id.deleteBtn));
		Host.waitFor(delete::isFinishing, 10000);
		// Deleting removes the follow in whichever direction it ran, from this user to Ann and
		// from Cy to this user, while the follow of Ben stays.
		assertFalse(Host.server().friends.follows(me.userId, ann.userId));
		assertFalse(Host.server().friends.follows(cy.userId, me.userId));
		assertTrue(Host.server().friends.follows(me.userId, ben.userId));

		Host.returnResult(friends, delete);
		assertEquals(asList("B Ben"), rows(friends, 0, 1));
	}
}
