/*
 * Stand-in for the Umeng feedback SDK: com.umeng.fb.UMFeedbackService. There is no feedback
 * server: reply notifications never arrive, and opening the feedback screen only logs the request.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * User feedback entry points.
 */
public class UMFeedbackService {

	private static final String TAG = "UMFeedbackService";

	private static boolean goBackButtonVisible;

	/**
	 * Would check for developer replies and announce them; with no server there are none.
	 */
	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}

	/**
	 * Shows the back button on the feedback screen opened next.
	 */
	public static void setGoBackButtonVisible() {
		goBackButtonVisible = true;
	}

	/**
	 * Records the request to open the feedback screen in the log.
	 */
	public static void openUmengFeedbackSDK(Context context) {
		Log.i(TAG, "open feedback from " + context.getClass().getName() + ", back button "
				+ (goBackButtonVisible ? "visible" : "hidden"));
	}
}
