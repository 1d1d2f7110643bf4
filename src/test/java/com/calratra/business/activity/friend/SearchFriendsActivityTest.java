/*
 * Tests the friends screen's search-and-add flow end to end. A signed-in user opens the add
 * action's dialog. An empty keyword is refused with a toast and starts nothing. The keyword "mia"
 * opens a search screen that lists the two matching users. Picking the first and confirming makes
 * the server record the follow, and handing the search screen's result back puts that user on the
 * friends list.
 */
package com.calratra.business.activity.friend;

import static com.calratra.business.fragment.friends.FriendLists.named;
import static com.calratra.business.fragment.friends.FriendLists.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.business.fragment.friends.FriendFragmentActivity;
import com.calratra.business.fragment.friends.FriendLists;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class SearchFriendsActivityTest {
	@Test
	public void theAddActionSearchesPeopleAndAddsThePickedOnesToTheList() {
		Accounts.User me = Host.server().accounts.ensure("frsrch01", "secret1");
		Accounts.User one = named("frs_mia1", "Mia One");
		// Two nicknames contain "mia" and one does not, so the search must return exactly the two
		// Mia rows and leave Olga out.
		named("frs_mia2", "Mia Two");
		named("frs_other", "Olga");
		FriendFragmentActivity friends = FriendLists.open(Host.signIn("frsrch01", "secret1"));

		Host.click(((ViewGroup) friends.findViewById(R.id.actionbar_actions)).getChildAt(0));
		// The add action shows its dialog as a DialogFragment under the tag "10203", which is how
		// the test reaches the dialog's views.
		Dialog dialog = ((DialogFragment) friends.getSupportFragmentManager().findFragmentByTag("10203")).getDialog();
		Host.click(dialog.findViewById(R.id.searchButton));
		assertEquals(friends.getString(R.string.no_keyword_search_user), ShadowToast.getTextOfLatestToast());
		// peekNextStartedActivity leaves the queue as it is; null means the empty keyword started
		// no search screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		((TextView) dialog.findViewById(R.id.searchTextView)).setText("mia");
		Host.click(dialog.findViewById(R.id.searchButton));
		Activity search = Host.followWhenStarted(10000);
		ListView found = (ListView) search.findViewById(R.id.listView);
		// The search results arrive after the screen starts, so the list is polled for up to ten
		// seconds until both rows are there.
		Host.waitFor(() -> found.getAdapter().getCount() == 2, 10000);
		assertEquals("Mia One", name(found, 0));
		assertEquals("Mia Two", name(found, 1));

		// Each row view is built fresh through getView with no recycled view, so its click handler
		// is reached without a laid-out list; row 0 is Mia One.
		Host.click(found.getAdapter().getView(0, null, found).findViewById(R.id.rl_friend_item));
		// This button submits the picked rows, and the screen finishing is the sign that the
		// follow was sent.
		Host.click(search.findViewById(R.id.deleteBtn));
		Host.waitFor(search::isFinishing, 10000);
		assertTrue(Host.server().friends.follows(me.userId, one.userId));
		Host.returnResult(friends, search);
		// The friends row reads as the name's initial and then the name.
		assertEquals(asList("M Mia One"), rows(friends, 0, 1));
	}

	/**
	 * Reads the nickName text of a freshly built row, so names are checked as the list draws them.
	 */
	private static String name(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.nickName)).getText().toString();
	}
}
