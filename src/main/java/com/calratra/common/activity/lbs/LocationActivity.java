/*
 * Lets the user choose a location by panning a Baidu map. The map starts at the app's stored
 * position at zoom 18, and each time a touch on the map ends, the pin image bounces, the info
 * panel shows a progress bar, and the map centre is reverse-geocoded. The listener's address
 * callback fills the panel with the address, or hides the bar if the lookup fails. The title bar's
 * finish action returns the current centre in microdegrees and the last address as result extras.
 */
package com.calratra.common.activity.lbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapController;
import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.CssMapBaseActivity;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.common.view.lbs.MyMapView;
import com.calratra.edu.haitian2.R;

public class LocationActivity extends CssMapBaseActivity {

	public static final int INIT_VIEW = 0x1;

	/**
	 * Last geocoded address: null before any result arrives and an empty string after a failed
	 * lookup.
	 */
	private String currentAddress;
	private MyMapView mapView;
	private ImageView imageView;
	private RelativeLayout relativeLayout;
	private ProgressBar bar;
	private TextView textView;
	private BMapManager mapManager;
	private MKSearch search = null;
	private MapController controller;

	/**
	 * Moves the pin image 20 px up; onCreate sets its duration to 350 ms.
	 */
	private Animation up = new TranslateAnimation(0,0,0,-20);

	private int downX;
	private int downY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		mapView = (MyMapView) findViewById(R.id.mapView);
		imageView = (ImageView) findViewById(R.id.imageView);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		bar = (ProgressBar) findViewById(R.id.progressBar);
		textView = (TextView) findViewById(R.id.textView);
		mapManager = CalratraApplication.getInstance().getmBMapMan();
		super.initMapActivity(mapManager);
		mapView.setBuiltInZoomControls(true);
		mapView.setDrawOverlayWhenZooming(true);
		mapView.setOnTouchListener(onTouchListener);
		controller = mapView.getController();
		// Degrees are scaled by 1E6 and truncated to int; e.g. 39.915 becomes 39915000.
		GeoPoint geoPoint = new GeoPoint((int) (CalratraApplication.getInstance()
				.getMyLatitude() * 1E6),
				(int) (CalratraApplication.getInstance().getMyLongitude() * 1E6));
		controller.setCenter(geoPoint);
		controller.setZoom(18);
		search = new MKSearch();
        // Binds the listener that receives the results, before the first reverse-geocode query is
        // sent.
        search.init(mapManager, searchListener);
        search.reverseGeocode(geoPoint);
        
        up.setDuration(350);
		
	}

	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(R.string.choose_position);
		bar.addAction(new ActionBar.Action() {
			
			@Override
			public void performAction(View view) {
				Bundle bundle = new Bundle();
				// Reads the centre when the action is tapped; if a lookup is still pending,
				// currentAddress may belong to an earlier centre.
				GeoPoint point = mapView.getMapCenter();
				// Coordinates are stored as microdegree ints under the keys latitude and
				// longitude.
				bundle.putInt("latitude", point.getLatitudeE6());
				bundle.putInt("longitude", point.getLongitudeE6());
				bundle.putString("location_address", currentAddress);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			
			@Override
			public int getDrawable() {
				return R.drawable.n_action_finish;
			}
		});
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public int getLayout() {
		return R.layout.l_location_main;
	}

	private MyMapView.OnTouchListener onTouchListener = new MyMapView.OnTouchListener() {

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				downY = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP: // 放手后显示信息层并查询地图中心的地址
				imageView.startAnimation(up);
				up.start();
				relativeLayout.setVisibility(View.VISIBLE);
				showBarOrTextView(false);
				search.reverseGeocode(mapView.getMapCenter());
				break;
			case MotionEvent.ACTION_MOVE: // 距离超过一定的时候就隐藏图层的信息层
				// Only a move of more than 50 px right or down from the touch-down point hides the
				// panel; moves left or up never do.
				if (event.getX() - downX > 50 || event.getY() - downY > 50) {
					relativeLayout.setVisibility(View.GONE);
				}
				break;
			}
			return false;
		}
	};

	private MKSearchListener searchListener = new MKSearchListener() {

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
				int arg1) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0,
				int arg1) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
		}

		@Override
		public void onGetRGCShareUrlResult(String arg0, int arg1) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
				int arg1) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
		}

		@Override
		public void onGetAddrResult(MKAddrInfo info, int result) {
			// A result of 0 means success. On failure, the progress bar is hidden and the text
			// view stays hidden too, so the panel shows no address.
			if(result == 0){
				currentAddress = info.strAddr;
				textView.setText(currentAddress);
				showBarOrTextView(true);
			}else {
				currentAddress = "";
				bar.setVisibility(View.GONE);
			}
		}
		
	};

	/**
	 * 根据查询的参数来设置textView和progressBar
	 */
	private void showBarOrTextView(boolean flag) {
		// True shows the address text and false shows the progress bar; only one of the two is
		// visible at a time.
		if(flag){// 显示返回结果
			textView.setVisibility(View.VISIBLE);
			bar.setVisibility(View.GONE);
		}else {
			bar.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
		}
	}
}
