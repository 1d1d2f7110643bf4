package com.calratra.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.calratra.edu.haitian2.R;

/**
 * Base of the dialogs shown over the player screens: no title, the app's dialog theme, and a
 * window size set from the args Bundle by {@link #calculateSize(Bundle)} before the subclass
 * sets its content.
 */
public class CssDialog extends Dialog {

	protected Context context;

	/**
	 * @param args the values the dialog was opened with; may be null
	 */
	public CssDialog(Context context, Bundle args) {
		super(context, R.style.dialogTheme);
		this.context = context;
		// A window feature must be requested before any content is set, so this comes before the
		// subclass's setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs from this constructor, so an override sees none of its own subclass's fields set
		// yet.
		calculateSize(args);
	}

	/**
	 * Sets the window's size and position. By default the dialog fills the screen; subclasses
	 * read their own values from args.
	 * 
	 * @param args the constructor's Bundle; may be null
	 */
	protected void calculateSize(Bundle args) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		// Changes to the attributes take effect only when they are set back on the window.
		getWindow().setAttributes(lp);
	}
}
