/*
 * Subclass of CssListView that adds nothing; both constructors pass straight to the parent.
 */
package com.calratra.common.view;

import android.content.Context;
import android.util.AttributeSet;

public class CssListViewNew extends CssListView {

	public CssListViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CssListViewNew(Context context) {
		super(context);
	}
	
}
