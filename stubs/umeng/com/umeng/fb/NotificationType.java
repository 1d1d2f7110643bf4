/*
 * Stand-in for the Umeng feedback SDK: com.umeng.fb.NotificationType, how a new developer reply
 * is announced.
 */
package com.umeng.fb;

/**
 * Ways to announce a new reply to the user's feedback.
 */
public enum NotificationType {
	/** In the status bar notification area. */
	NotificationBar
}
