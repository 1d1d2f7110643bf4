/*
 * Stand-in for the Baidu map SDK: com.baidu.mapapi.MKGeneralListener, told of network and key
 * (permission) problems of the map engine.
 */
package com.baidu.mapapi;

/**
 * Engine-wide error callbacks.
 */
public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
