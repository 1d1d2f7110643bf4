/*
 * Stand-in for the Baidu map SDK: com.baidu.mapapi.MapView. It draws no map tiles (maps are off
 * in this app); it keeps the centre and zoom set through its MapController and lays out child
 * views pinned to map points around the centre.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Map view whose children are placed at map points (see {@link LayoutParams}).
 */
public class MapView extends ViewGroup {

	private static final int DEFAULT_ZOOM = 12;

	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = DEFAULT_ZOOM;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// onDraw runs for subclasses that watch the drawing
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	void setMapCenter(GeoPoint point) {
		center = point;
		requestLayout();
	}

	void setZoomLevel(int level) {
		zoomLevel = level;
		requestLayout();
	}

	/**
	 * Whether the map shows its own zoom buttons; the stand-in has none to show.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * Whether overlays keep drawing during a zoom; the stand-in has no zoom animation.
	 */
	public void setDrawOverlayWhenZooming(boolean on) {
	}

	/**
	 * Pixels per microdegree at the current zoom: a 256 px world wide at zoom 0, doubling per
	 * level, on a plain latitude/longitude grid.
	 */
	private double pixelsPerMicrodegree() {
		// Unlike the Baidu SDK's Mercator projection, latitude scales like longitude here, so
		// north–south offsets away from the equator come out smaller than on a real map.
		return 256.0 * Math.pow(2, zoomLevel) / 360e6;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		double scale = pixelsPerMicrodegree();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int x = (r - l) / 2;
			int y = (b - t) / 2;
			// children without a map point are centred on the map centre
			int alignment = 0;
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof LayoutParams && ((LayoutParams) params).point != null) {
				GeoPoint point = ((LayoutParams) params).point;
				// east is right, north is up
				x += (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) * scale);
				y -= (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) * scale);
				alignment = ((LayoutParams) params).alignment;
			}
			int left = x - width / 2;
			int top = alignment == LayoutParams.BOTTOM_CENTER ? y - height : y - height / 2;
			child.layout(left, top, left + width, top + height);
		}
	}

	/**
	 * Places a child at a map point; the alignment says which spot of the child sits on the
	 * point.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/** The bottom centre of the child sits on the point. */
		public static final int BOTTOM_CENTER = 81;

		GeoPoint point;
		int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
