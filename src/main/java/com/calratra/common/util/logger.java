package com.calratra.common.util;

import android.util.Log;

/**
 * The app's log: short static calls for each level that write to android.util.Log under one tag.
 * Values that are not text are logged as String.valueOf, throwables with their stack trace.
 */
public class logger {

	/**
	 * One tag for every level, so the app's whole log can be filtered on it.
	 */
	private static final String TAG = "calratra";

	public static void e(String msg) {
		// String.valueOf logs a null message as the text "null".
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(Throwable t) {
		// The message line holds the throwable's class and message; the third argument adds its
		// stack trace.
		Log.e(TAG, String.valueOf(t), t);
	}

	public static void e(Object o) {
		Log.e(TAG, String.valueOf(o));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void w(Throwable t) {
		Log.w(TAG, String.valueOf(t), t);
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(Object o) {
		Log.d(TAG, String.valueOf(o));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void v(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}
}
