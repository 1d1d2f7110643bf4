/*
 * Builds the exit confirmation as an AlertDialog inside a DialogFragment, with cancel and confirm
 * buttons labelled from application string resources. Cancel only closes the dialog, while confirm
 * passes the hosting activity to UIUtils.doBackFalse.
 */
package com.calratra.common.activity.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.edu.haitian2.R;

public class CssExitFragmentDialog extends CssFragmentDialog {
	
	/**
	 * Stores the given bundle as the fragment arguments, so it survives recreation of the
	 * fragment, though onCreateDialog here builds the same dialog whatever the bundle holds.
	 */
	public static CssExitFragmentDialog newInstance(Bundle arg){
		CssExitFragmentDialog ret = new CssExitFragmentDialog();
		ret.setArguments(arg);
		return ret;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle arg = getArguments();
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setTitle(R.string.exit);
		b.setNegativeButton(CalratraApplication.getTextString(R.string.canncel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		b.setPositiveButton(CalratraApplication.getTextString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						UIUtils.doBackFalse(getActivity());
					}
				});
		return b.create();
	}
}
