/*
 * Stand-in for the Baidu map SDK: com.baidu.mapapi.BMapManager, the map engine. The stand-in works
 * offline: it checks only that a key is given, starts without a device or network, and owns the
 * location manager.
 */
package com.baidu.mapapi;

import android.content.Context;

/**
 * Map engine shared by the map screens, searches and the location manager.
 */
public class BMapManager {

	private final MKLocationManager locationManager = new MKLocationManager();

	public BMapManager(Context context) {
	}

	/**
	 * Sets up the engine with the app key. Returns false when no key is given. Offline there is
	 * no key check, so the listener is never told of network or permission errors.
	 */
	public boolean init(String key, MKGeneralListener listener) {
		return key != null && key.length() > 0;
	}

	/**
	 * Starts the engine; offline there is nothing to connect.
	 */
	public void start() {
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
