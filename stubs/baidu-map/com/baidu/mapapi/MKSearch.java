/*
 * Stand-in for the Baidu map SDK: com.baidu.mapapi.MKSearch, map searches answered by the map
 * server. The stand-in has no network: every address lookup fails, reported to the listener
 * asynchronously on the main thread like a real answer.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

/**
 * Map searches whose results go to a MKSearchListener.
 */
public class MKSearch {

	/** Error code of a search that could not reach the server. */
	private static final int ERROR_NETWORK = 2;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public MKSearch() {
	}

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return manager != null;
	}

	/**
	 * Looks up the address of the point. Returns 0 when the request was sent; the answer (here
	 * always a failure with no address) arrives later through onGetAddrResult.
	 */
	public int reverseGeocode(GeoPoint point) {
		if (listener == null || point == null) {
			return -1;
		}
		final MKSearchListener target = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				target.onGetAddrResult(null, ERROR_NETWORK);
			}
		});
		return 0;
	}
}
