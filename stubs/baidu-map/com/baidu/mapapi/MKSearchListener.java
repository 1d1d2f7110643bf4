/*
 * Stand-in for the Baidu map SDK: com.baidu.mapapi.MKSearchListener, receives the results of
 * MKSearch requests; a non-zero error code means the search failed.
 */
package com.baidu.mapapi;

/**
 * Search result callbacks.
 */
public interface MKSearchListener {

	void onGetAddrResult(MKAddrInfo result, int iError);

	void onGetPoiResult(MKPoiResult result, int type, int iError);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError);

	void onGetTransitRouteResult(MKTransitRouteResult result, int iError);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError);

	void onGetBusDetailResult(MKBusLineResult result, int iError);

	void onGetSuggestionResult(MKSuggestionResult result, int iError);

	void onGetRGCShareUrlResult(String url, int iError);
}
