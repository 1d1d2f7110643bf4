/*
 * Stand-in for the ViewPagerIndicator library: com.viewpagerindicator.PageIndicator, a view that
 * shows which page of a ViewPager is current.
 */
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Indicator bound to a ViewPager. It listens to the pager itself, so the app's page listener is
 * given to the indicator, which passes the events on.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * Binds the indicator to a pager that already has its adapter.
	 */
	void setViewPager(ViewPager view);

	/**
	 * Listener that receives the pager's page events after the indicator.
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
