/*
 * Stand-in for the Umeng feedback SDK: com.umeng.fb.UMFeedbackService. There is no Umeng feedback
 * server: reply notifications never arrive, and the feedback screen it opens is the one the app
 * declares for ACTION_FEEDBACK, which sends the feedback to the app's own server.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

/**
 * User feedback entry points.
 */
public class UMFeedbackService {

	/** The action of the feedback screen, declared by the app in its manifest. */
	public static final String ACTION_FEEDBACK = "com.umeng.fb.action.FEEDBACK";

	/**
	 * Would check for developer replies and announce them; with no server there are none.
	 */
	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}

	/**
	 * Would show a back button on Umeng's feedback screen; the app's screen has its own.
	 */
	public static void setGoBackButtonVisible() {
	}

	/**
	 * Opens the feedback screen of the app.
	 */
	public static void openUmengFeedbackSDK(Context context) {
		context.startActivity(new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName()));
	}
}
