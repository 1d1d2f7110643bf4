/*
 * Stand-in for the Umeng analytics SDK: com.umeng.analytics.MobclickAgent. Nothing is collected or
 * sent; every call does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Usage statistics entry points.
 */
public class MobclickAgent {

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void onError(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void setAutoLocation(boolean autoLocation) {
	}

	public static void setSessionContinueMillis(long interval) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}
}
