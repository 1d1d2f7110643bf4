/*
 * Shows one location on a Baidu map. Latitude, longitude and description strings come from the
 * intent extras; the map is centred on the point at zoom 15, and a popup holding the description
 * is pinned at that point.
 */
package com.calratra.common.activity.lbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.CssMapBaseActivity;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

public class LocationDetailActivity extends CssMapBaseActivity {

	public static final String LATITUDEE6 = "LATITUDEE6";
	public static final String LONGITUDEE6 = "LONGITUDEE6";
	public static final String LOCATIONINFO = "LOCATIONINFO";
	
	private String latitudeE6;
	private String longitudeE6;
	private String locationInfo;
	private MapView mapView;
	private GeoPoint point;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		latitudeE6 = getIntent().getStringExtra(LATITUDEE6);
		longitudeE6 = getIntent().getStringExtra(LONGITUDEE6);
		locationInfo = getIntent().getStringExtra(LOCATIONINFO);
		
		BMapManager manager = CalratraApplication.getInstance().getmBMapMan();
		super.initMapActivity(manager);
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(true);
		mapView.setDrawOverlayWhenZooming(true);
		double lati;
		double longti;
		// The extras are parsed as degrees, since getPoint multiplies them by 1E6. If either one
		// is missing (parseDouble throws on null) or not a number, both fall back to the app's own
		// stored position.
		try {
			lati = Double.parseDouble(latitudeE6);
			longti = Double.parseDouble(longitudeE6);
		} catch (Exception e) {
			lati = CalratraApplication.getInstance().getMyLatitude();
			longti = CalratraApplication.getInstance().getMyLongitude();
		}
		point = getPoint(lati, longti);
		mapView.getController().setCenter(point);
		mapView.getController().setZoom(15);
		
		View popView = LayoutInflater.from(this).inflate(R.layout.v_location_detail_dialog, null);
		TextView textView = (TextView) popView.findViewById(R.id.textView);
		textView.setText(StringUtil.nullToString(locationInfo));
		
		// BOTTOM_CENTER places the popup's bottom centre on the point, so the popup sits just
		// above the location.
		mapView.addView(popView, new MapView.LayoutParams(
	            MapView.LayoutParams.WRAP_CONTENT,
	            MapView.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER));
		
	}
	
	/**
	 * 根据指定的经纬度得到一个GeoPoint类对象
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	private GeoPoint getPoint(double latitude,double longitude){
		// Scales to microdegrees and truncates; e.g. 31.2304 becomes 31230400.
		return new GeoPoint((int)(latitude*1E6),(int)(longitude*1E6));
	}

	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(R.string.location_title);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public int getLayout() {
		return R.layout.l_location_detail_main;
	}
	
}
