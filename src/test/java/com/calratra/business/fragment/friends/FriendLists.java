package com.calratra.business.fragment.friends;

import android.app.Activity;
import android.app.TabActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.util.ArrayList;
import java.util.List;

import standin.server.Accounts;
import standin.server.EduServer;

/** The friends tab as a user sees it, for the tests: its pages, their rows and footers. */
public final class FriendLists {
	private FriendLists() {
	}

	/** An account on the stand-in server with that nick name. */
	public static Accounts.User named(String account, String nickName) {
		Accounts.User user = Host.server().accounts.ensure(account, "secret1");
		user.nickName = nickName;
		return user;
	}

	/**
	 * Makes follower follow each of the followed users on the server.
	 */
	public static void follow(Accounts.User follower, Accounts.User... followed) {
		EduServer server = Host.server();
		for (Accounts.User f : followed) {
			server.friends.setFollow(follower.userId, f.userId, true);
		}
	}

	/** Switches the main screen to its friends tab. */
	public static FriendFragmentActivity open(Activity main) {
		((TabActivity) main).getTabHost().setCurrentTab(3);
		// Tab 3 is the friends tab. Settling lets its activity be created before it is fetched.
		Host.settle();
		return (FriendFragmentActivity) ((TabActivity) main).getLocalActivityManager().getCurrentActivity();
	}

	/** Shows that page (0 all, 1 I follow, 2 follow me, 3 mutual) and returns its view. */
	public static View page(FriendFragmentActivity friends, int page) {
		ViewPager pager = (ViewPager) friends.findViewById(R.id.pager);
		if (pager.getCurrentItem() != page) {
			pager.setCurrentItem(page);
			Host.settle();
		}
		// FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager's id and the
		// position. The page is shown first so that its fragment exists.
		return friends.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
	}

	public static ListView list(FriendFragmentActivity friends, int page) {
		return (ListView) page(friends, page).findViewById(R.id.friend_listview);
	}

	/** The rows of the page once it shows that many, each as its letter header (if shown) and name. */
	public static List<String> rows(FriendFragmentActivity friends, int page, int count) {
		// Rows load asynchronously, so this waits up to 10 s for the expected count.
		Host.waitFor(() -> rows(friends, page).size() == count, 10000);
		return rows(friends, page);
	}

	public static List<String> rows(FriendFragmentActivity friends, int page) {
		ListView list = list(friends, page);
		List<String> rows = new ArrayList<String>();
		// The adapter's count includes header and footer views, so both are subtracted.
		for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			View row = row(friends, page, i);
			TextView alpha = (TextView) row.findViewById(R.id.alpha);
			String name = ((TextView) row.findViewById(R.id.nickName)).getText().toString();
			// Gives "A anna" when the header shows and just "张伟" when it is hidden.
			rows.add(alpha.getVisibility() == View.VISIBLE ? alpha.getText() + " " + name : name);
		}
		return rows;
	}

	/** The row of the friend at that position, as the list draws it. */
	public static View row(FriendFragmentActivity friends, int page, int position) {
		ListView list = list(friends, page);
		// With no view to reuse, getView builds a fresh row, so rows scrolled off the screen can
		// be read too.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	/** The "load more" row under the list. */
	public static View footer(FriendFragmentActivity friends, int page) {
		ListView list = list(friends, page);
		ListAdapter adapter = list.getAdapter();
		// The last adapter position is the footer view.
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	public static String footerText(FriendFragmentActivity friends, int page) {
		return ((TextView) footer(friends, page).findViewById(R.id.bar_text)).getText().toString();
	}
}
