package com.calratra.business.fragment.friends;

import static com.calratra.business.fragment.friends.FriendLists.follow;
import static com.calratra.business.fragment.friends.FriendLists.footer;
import static com.calratra.business.fragment.friends.FriendLists.footerText;
import static com.calratra.business.fragment.friends.FriendLists.named;
import static com.calratra.business.fragment.friends.FriendLists.rows;
import static org.junit.Assert.assertEquals;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class FriendFragmentTest {
	@Test
	public void eachTabPagesThroughItsOwnListAndTheLetterBarJumps() {
		Accounts.User me = Host.server().accounts.ensure("frpages1", "secret1");
		// Twenty followers, one per letter A to T, so every row has its own header and the list
		// runs past one page of 15.
		for (char c = 'A'; c <= 'T'; c++) {
			follow(named("frp_" + c, c + "ppleton"), me);
		}
		TabActivity main = (TabActivity) Host.signIn("frpages1", "secret1");
		FriendFragmentActivity friends = FriendLists.open(main);
		// The footer offers more only while the server may hold another page.
		assertEquals(15, rows(friends, 0, 15).size());
		assertEquals(friends.getString(R.string.loadmore), footerText(friends, 0));
		Host.click(footer(friends, 0).findViewById(R.id.footer));
		Host.waitFor(() -> rows(friends, 0).size() == 20, 10000);
		// The second page brings the last 5, so the footer turns to its last-page text.
		Host.waitFor(() -> friends.getString(R.string.loadmore_tolast).equals(footerText(friends, 0)), 10000);

		// the "follow me" tab starts from its own first page, whatever the first tab holds
		assertEquals("A Appleton", rows(friends, 2, 15).get(0));
		Host.click(footer(friends, 2).findViewById(R.id.footer));
		Host.waitFor(() -> rows(friends, 2).size() == 20, 10000);
		assertEquals("T Tppleton", rows(friends, 2).get(19));

		View page = FriendLists.page(friends, 2);
		ListView list = (ListView) page.findViewById(R.id.friend_listview);
		View bar = page.findViewById(R.id.fast_scroller);
		// the bar holds # and A to Z; R is the 19th
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 27f * 18.5f, 0));
		Host.settle();
		assertEquals("R", ((TextView) page.findViewById(R.id.fast_position)).getText().toString());
		// R is the 18th follower, so its position is 17 after the list's header rows.
		assertEquals(17 + list.getHeaderViewsCount(), list.getFirstVisiblePosition());

		// a tap on an avatar asks for the profile with a progress dialog; the user presses Home
		// before the answer comes, so the screen's state is saved and it pauses
		FriendLists.row(friends, 0, 0).findViewById(R.id.iv_friendImg).performClick();
		LocalActivityManager screens = main.getLocalActivityManager();
		// State is saved before the pause, in the order that pressing Home produces.
		screens.saveInstanceState();
		screens.dispatchPause(false);
		// This passes only if the fragment tagged "10201" goes away even though the answer arrives
		// after the state was saved.
		Host.waitFor(() -> friends.getSupportFragmentManager().findFragmentByTag("10201") == null, 10000);
	}
}
