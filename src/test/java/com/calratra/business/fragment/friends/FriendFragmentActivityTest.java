/*
 * Checks the four friend lists built from follow links between accounts, and then that a pull on
 * list 0 takes in the server's changes. The lists are grouped by initial letter, with a # group
 * for names starting with a digit. The three-argument rows reads a list once it has that many
 * rows, and the two-argument form reads it as it stands.
 */
package com.calratra.business.fragment.friends;

import static com.calratra.business.fragment.friends.FriendLists.follow;
import static com.calratra.business.fragment.friends.FriendLists.named;
import static com.calratra.business.fragment.friends.FriendLists.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class FriendFragmentActivityTest {
	@Test
	public void theFourListsShowWhoFollowsWhomByLetterAndARefreshBringsTheChanges() {
		Accounts.User me = Host.server().accounts.ensure("frlists1", "secret1");
		Accounts.User zoe = named("frl_zoe", "zoe"), bob = named("frl_bob", "Bob"), li = named("frl_li", "李娜");
		Accounts.User anna = named("frl_anna", "anna");
		// anna is linked in both directions, so anna appears in lists 1, 2 and 3, and alone in
		// list 3.
		follow(me, zoe, li, anna);
		follow(bob, me);
		follow(named("frl_zhang", "张伟"), me);
		follow(anna, me);
		follow(named("frl_nine", "9lives"), me);

		FriendFragmentActivity friends = FriendLists.open(Host.signIn("frlists1", "secret1"));
		// Only the first row of a letter group carries its letter, so in list 0 "张伟" comes after
		// "Z zoe" without one. Chinese names sort by the Latin initial shown, L and Z, and
		// "9lives" falls in the # group at the end.
		assertEquals(asList("A anna", "B Bob", "L 李娜", "Z zoe", "张伟", "# 9lives"), rows(friends, 0, 6));
		assertEquals(asList("A anna", "L 李娜", "Z zoe"), rows(friends, 1, 3));
		assertEquals(asList("A anna", "B Bob", "Z 张伟", "# 9lives"), rows(friends, 2, 4));
		assertEquals(asList("A anna"), rows(friends, 3, 1));

		// the list kept on the phone takes the server's changes on a pull: Bob leaves, Carl comes
		Host.server().friends.setFollow(bob.userId, me.userId, false);
		follow(named("frl_carl", "Carl"), me);
		Host.pull(FriendLists.list(friends, 0));
		// Waits for Carl, then compares the whole list, which must also have lost Bob; "C Carl"
		// falls between A and L.
		Host.waitFor(() -> rows(friends, 0).contains("C Carl"), 10000);
		assertEquals(asList("A anna", "C Carl", "L 李娜", "Z zoe", "张伟", "# 9lives"), rows(friends, 0));
	}
}
