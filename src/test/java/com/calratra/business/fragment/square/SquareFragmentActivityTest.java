package com.calratra.business.fragment.square;

import android.app.Activity;
import android.app.TabActivity;

import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquareFragmentActivityTest {
	@Test
	public void explore() {
		Activity main = Host.signIn("square1", "secret1");
		((TabActivity) main).getTabHost().setCurrentTab(1);
		Host.settle();
		Activity square = ((TabActivity) main).getLocalActivityManager().getCurrentActivity();
		Host.waitFor(() -> ((android.support.v4.view.ViewPager) square.findViewById(com.calratra.edu.haitian2.R.id.pager)).getAdapter() != null, 10000);
		try { Host.waitFor(() -> Host.text(square).contains("Morning"), 5000); } catch (AssertionError e) { System.out.println("NOT YET"); }
		System.out.println("SCREEN " + square + " :: " + Host.text(square));
	}
}
