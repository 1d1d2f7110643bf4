package com.calratra.host;

import android.app.Activity;
import android.app.TabActivity;
import android.support.v4.view.ViewPager;

import com.calratra.edu.css.LauncherActivity;
import com.calratra.edu.haitian2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (not a test: run it with the README's start command). Starts the stand-in
 * server, launches LauncherActivity under Robolectric, follows each screen the app opens and
 * prints the screen reached and the text it shows; at the login screen it logs in with the demo
 * account and opens the Settings tab.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		System.out.println("stand-in server: " + Host.server().apiUrl());
		Activity screen = Host.launch(LauncherActivity.class);
		show(screen);
		// At most three screens are followed; the loop stops at the first one that is not
		// WelcomeActivity.
		for (int step = 0; step < 3; step++) {
			screen = Host.followWhenStarted(10000);
			show(screen);
			if (!screen.getClass().getSimpleName().equals("WelcomeActivity")) {
				break;
			}
			// the welcome pages: swipe to the last one and press its enter button
			ViewPager pages = (ViewPager) screen.findViewById(R.id.vPager);
			// Pages count from 0, so with 4 pages this selects item 3.
			pages.setCurrentItem(pages.getAdapter().getCount() - 1);
			Host.settle();
			// Printed from 1, so with 4 pages this reads "page 4 of 4".
			System.out.println("page " + (pages.getCurrentItem() + 1) + " of " + pages.getAdapter().getCount() + " shows: " + Host.text(screen));
			Host.click(Host.visible(screen, R.id.button1));
		}
		if (screen.findViewById(R.id.loginBtn) == null) {
			return;
		}
		// a user logs in with the stand-in server's demo account (stubs/server/seed/accounts.json)
		Host.type(screen, R.id.et_accounts, "demo01");
		Host.type(screen, R.id.et_password, "demo123");
		Host.click(screen.findViewById(R.id.loginBtn));
		// The screen after login must be a TabActivity; any other screen ends the run with
		// ClassCastException.
		TabActivity main = (TabActivity) Host.followWhenStarted(10000);
		show(main);
		// Prints each service started so far, until followService gives null.
		for (android.app.Service service; (service = Host.followService()) != null;) {
			System.out.println("service: " + service.getClass().getName());
		}
		// and opens the Settings tab
		main.getTabHost().setCurrentTab(4);
		Host.settle();
		show(main.getCurrentActivity());
	}

	private static void show(Activity screen) {
		System.out.println("screen: " + screen.getClass().getName());
		System.out.println("shows:  " + Host.text(screen));
	}
}
