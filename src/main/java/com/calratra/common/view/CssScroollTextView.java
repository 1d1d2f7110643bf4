/*
 * Subclass of ScrollingTextView whose three constructors only forward their arguments, so it
 * behaves exactly like its parent and adds nothing of its own.
 */
package com.calratra.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calratra.common.view.actionbar.ScrollingTextView;

public class CssScroollTextView extends ScrollingTextView {

	public CssScroollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CssScroollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CssScroollTextView(Context context) {
		super(context);
	}

}
