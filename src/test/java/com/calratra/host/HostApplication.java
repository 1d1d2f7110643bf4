package com.calratra.host;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calratra.common.CalratraApplication;

import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The app's own application class, on the device this host stands for: one on wifi, with its
 * mobile data off, and with the stand-in server up, as the app is started (robolectric.properties
 * names it).
 */
public class HostApplication extends CalratraApplication {
	@Override
	public void onCreate() {
		// the stand-in server runs before the app starts, and the app is pointed at it
		Host.server();
		// The shadow network state is set before super.onCreate, so the app's first connectivity
		// check already sees it.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		// getActiveNetworkInfo gives wifi; the mobile entry stays registered but reported
		// disconnected.
		shadowOf(cm).setActiveNetworkInfo(wifi);
		super.onCreate();
	}
}
