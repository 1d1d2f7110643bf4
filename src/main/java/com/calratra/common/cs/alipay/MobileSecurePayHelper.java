/*
 * Stand-in for the Alipay pay app: the real helper looks for the installed pay app (and offers to
 * install it). There is no pay app here; this plain stand-in reports it present, so the flow goes
 * on to MobileSecurePayer, whose stand-in answers unpaid.
 */
package com.calratra.common.cs.alipay;

import android.content.Context;

/**
 * Checks that the Alipay pay app is available before paying.
 */
public class MobileSecurePayHelper {

	/**
	 * The context the real helper would look the pay app up with; the stand-in needs none.
	 */
	public MobileSecurePayHelper(Context context) {
	}

	/**
	 * Whether the pay app is there to take the order.
	 * 
	 * @return always true: the stand-in pay app is always present
	 */
	public boolean detectMobile_sp() {
		// No lookup is made and the context is not kept, so this never fails and never shows
		// anything to the user.
		return true;
	}
}
