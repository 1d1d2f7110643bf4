/*
 * Stand-in for the Baidu map SDK: com.baidu.mapapi.LocationListener, receives location fixes from
 * the map engine's location manager.
 */
package com.baidu.mapapi;

import android.location.Location;

/**
 * Callback for location fixes.
 */
public interface LocationListener {

	void onLocationChanged(Location location);
}
