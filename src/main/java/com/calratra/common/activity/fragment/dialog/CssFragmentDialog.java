/*
 * Abstract base for the dialog fragments in this package, built on the support DialogFragment;
 * each subclass must build its Dialog in onCreateDialog.
 */
package com.calratra.common.activity.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public abstract class CssFragmentDialog extends DialogFragment  {
	
	public static CssFragmentDialog newInstance(Bundle args){
		return null;
	}

	@Override
	public abstract Dialog  onCreateDialog(Bundle savedInstanceState);
}
