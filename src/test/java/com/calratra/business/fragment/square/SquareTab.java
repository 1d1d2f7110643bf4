package com.calratra.business.fragment.square;

import android.app.Activity;
import android.app.TabActivity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

/** The square tab as a user reaches it: signed in, the main screen's second tab, its option tabs and lists. */
public final class SquareTab {
	private SquareTab() {
	}

	/** Signs in and opens the square tab; returns it once its option tabs are built. */
	public static FragmentActivity open(String account) {
		Activity main = Host.signIn(account, "secret1");
		((TabActivity) main).getTabHost().setCurrentTab(1);
		Host.settle();
		FragmentActivity square = (FragmentActivity) ((TabActivity) main).getLocalActivityManager().getCurrentActivity();
		// The pager gets its adapter only once the option tabs exist.
		Host.waitFor(() -> ((ViewPager) square.findViewById(R.id.pager)).getAdapter() != null, 10000);
		return square;
	}

	/** Taps the option tab at that position and returns its list once it shows items. */
	public static ListView list(FragmentActivity square, int tab) {
		// The indicator's first child is the strip that holds one view per option tab.
		ViewGroup strip = (ViewGroup) ((ViewGroup) square.findViewById(R.id.indicator)).getChildAt(0);
		Host.click(strip.getChildAt(tab));
		// The tab's fragment can be looked up by the pager's tag only after the tap.
		ListView list = (ListView) square.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView().findViewById(R.id.video_listview);
		Host.waitFor(() -> rows(list) > 0, 10000);
		return list;
	}

	/** Taps the item in that row (the first is 1) of the option tab's list; returns the screen it opens. */
	public static Activity openItem(FragmentActivity square, int tab, int row) {
		Host.clickItem(list(square, tab), row);
		return Host.followWhenStarted(5000);
	}

	/** The number of items a list shows (without its header and footer rows). */
	public static int rows(ListView list) {
		// The adapter counts header and footer views, so both are taken off.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
