/*
 * Stand-in for the Baidu map SDK: com.baidu.mapapi.MapController, moves and zooms a MapView.
 */
package com.baidu.mapapi;

/**
 * Centre and zoom control of one MapView.
 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setMapCenter(point);
	}

	public void setZoom(int zoomLevel) {
		mapView.setZoomLevel(zoomLevel);
	}
}
