/*
 * Process-wide application object. On start it sets up folders, reads network state, registers a
 * receiver for a garbage-collection broadcast, and starts the map SDK with location updates. A
 * SYSTEM_GC broadcast goes from the receiver to a handler, which runs the collector twice after
 * 500 ms. Location fixes are written to the longitude and latitude fields that the getters read,
 * and both stay 0.0 until the first fix. Static access goes through the instance saved by the
 * constructor, so the framework must have created the application first.
 */
package com.calratra.common;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKGeneralListener;
import com.calratra.business.activity.plan.RemindReceiver;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.cs.model.VersionInfo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

public class CalratraApplication extends Application {
	
	

	/**
	 * No separator is added, so the action becomes "com.calratra.edu.haitian2wifi.change". The same
	 * goes for SYSTEM_GC.
	 */
	public static String NETWORKCHANGE = "com.calratra.edu.haitian2"
			+ "wifi.change";
	public static String SYSTEM_GC = "com.calratra.edu.haitian2action.system.gc";

	public CalratraApplication() {
		// The framework builds the application once per process, and getInstance and getTextString
		// read this assignment.
		instance = this;
	}

	private static CalratraApplication instance;

	private RemindReceiver taskReceiver;

	private VersionInfo info;

	private LocationListener mLocationListener;

	public static CalratraApplication getInstance() {
		if (instance == null) {
			instance = new CalratraApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		initInfo();
		UIUtils.getNetworkInfo();
		IntentFilter i = new IntentFilter(SYSTEM_GC);
		registerReceiver(br, i);
		initBaiduMap();

	}
	BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 收到回收广播后延时触发垃圾回收
			try {
				if (SYSTEM_GC.equals(intent.getAction())) {
					// Any other action is ignored. The collection is posted as message 1 with a
					// 500 ms delay instead of running inside onReceive.
					handler.sendEmptyMessageDelayed(1, 500);
				}
			} catch (Exception e) {
				logger.e(e);

			}
		}
	};
	/**
	 * The handler is created during construction, so it binds to the looper of the thread that
	 * builds the application. Only what == 1 does anything.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				try {
					logger.e("----------------------gc----");
					System.gc();
					System.gc();
				} catch (Exception e) {
					logger.e(e);
				}
			} 
		}
	};

    private String CHANNEL_ID = null;

	private void initInfo() {
		// 初始化目录的信息
		DirUtils.getInstance().initFolder();
	}

    /**
     * The ID is built lazily and cached: the fixed prefix "10016", then the channel string from
     * the application meta-data, then versionName with its dots removed. For channel "abc" and
     * version "2.3.1" the result is "10016abc231". Flag 128 is PackageManager.GET_META_DATA,
     * without which metaData is not filled. Any exception, such as absent meta-data, stores and
     * returns "".
     */
    public String getChannelConfig() {
        if (StringUtil.isNull(CHANNEL_ID)) {
            try {
                PackageManager localPackageManager = getPackageManager();
                ApplicationInfo localApplicationInfo = localPackageManager.getApplicationInfo(getPackageName(), 128);
                PackageInfo pinfo = localPackageManager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
                String vName = pinfo.versionName.replace(".", "");
                CHANNEL_ID = "10016" + localApplicationInfo.metaData.getString(getString(R.string.umeng_channel)) + vName;
                Log.e("chanel", " ------channel -----: " + CHANNEL_ID);
            } catch (Exception e) {
                CHANNEL_ID = "";
                logger.e(e);
            }
        }
        return CHANNEL_ID;
    }

	public static String getTextString(int id) {
		return instance.getString(id);
	}

	public synchronized void setVersionInfo(VersionInfo info) {
		this.info = info;
	}

	/**
	 * This shares the lock with setVersionInfo. It returns info.clone() rather than the stored
	 * reference, or null before any set.
	 */
	public synchronized VersionInfo getVersionInfo() {
		if (null != info) {
			return info.clone();
		}
		return null;
	}

	/**
	 * 百度地图
	 */
	private double longitude = 0.0;
	private double latitude = 0.0;

	// 关闭服务也不需要关闭
	private BMapManager mBMapMan = null;

	public BMapManager getmBMapMan() {
		return mBMapMan;
	}

	public double getMyLongitude() {
		return longitude;
	}

	public double getMyLatitude() {
		return latitude;
	}

	/**
	 * Returns true unconditionally.
	 */
	public boolean allowUploadPosition() {
		return true;
	}
	
	boolean m_bKeyRight = true;

	private void initBaiduMap() {
		// The manager is created and started whatever init returns. Only the notify interval
		// depends on success.
		mBMapMan = new BMapManager(this);
		boolean isSuccess = mBMapMan.init(
				 getString(R.string.baidu_map_key),
				new MyGeneralListener());

		if (isSuccess) {
			mBMapMan.getLocationManager().setNotifyInternal(10, 5);

		}
		mBMapMan.start();

        mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// Null fixes are skipped, so the last known coordinates are kept.
				if (location != null) {
					longitude = location.getLongitude();
					latitude = location.getLatitude();
					logger.e(longitude + " " + latitude);
				}
			}
		};

		mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	static class MyGeneralListener implements MKGeneralListener {
		/**
		 * Both callbacks only log the error code they receive.
		 */
		@Override
		public void onGetNetworkState(int iError) {
			Log.d("MyGeneralListener", "onGetNetworkState error is " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.d("MyGeneralListener", "onGetPermissionState error is "
					+ iError);
			
		}
	}

}
