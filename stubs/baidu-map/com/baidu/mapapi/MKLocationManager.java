/*
 * Stand-in for the Baidu map SDK: com.baidu.mapapi.MKLocationManager, the map engine's location
 * source. The stand-in has no positioning (no device, no network), so it never delivers a fix.
 */
package com.baidu.mapapi;

/**
 * Location updates for registered listeners.
 */
public class MKLocationManager {

	MKLocationManager() {
	}

	/**
	 * Sets how often fixes are delivered: at most every interval seconds and after moving at least
	 * distance meters. Without fixes there is nothing to pace.
	 */
	public void setNotifyInternal(int intervalSeconds, int distanceMeters) {
	}

	/**
	 * Registers a listener for fixes; without positioning it is never called.
	 */
	public void requestLocationUpdates(LocationListener listener) {
	}
}
