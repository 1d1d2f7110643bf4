/*
 * Stand-in for the Baidu map SDK: com.baidu.mapapi.MapActivity, the base of screens that show a
 * MapView; it ties the screen to the map engine.
 */
package com.baidu.mapapi;

import android.app.Activity;

/**
 * Activity hosting a MapView.
 */
public abstract class MapActivity extends Activity {

	/**
	 * Attaches the screen to the map engine. Returns false when there is no engine.
	 */
	public boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}

	/**
	 * Whether the screen shows route information, for the map terms of use.
	 */
	protected abstract boolean isRouteDisplayed();
}
