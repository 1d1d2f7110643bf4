/*
 * Stand-in for the Baidu map SDK: com.baidu.mapapi.MKAddrInfo, the result of a reverse geocoding
 * (address of a point) search.
 */
package com.baidu.mapapi;

/**
 * Address found for a point.
 */
public class MKAddrInfo {

	/** The address as one line of text. */
	public String strAddr;
}
