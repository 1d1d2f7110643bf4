/*
 * TextView that turns web addresses, email addresses, phone numbers and map addresses in its text
 * into tappable links, whichever constructor is used.
 */
package com.calratra.common.view;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

public class CssTextView extends TextView {

	public CssTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CssTextView(Context context) {
		super(context);
		init();
	}

	public void init() {
		setAutoLinkMask(Linkify.ALL);
	}
}
