/*
 * Wraps FtpProgressDialog in a DialogFragment, building it from the current activity and handing
 * the saved instance state straight to it; the factory's arguments are not read.
 */
package com.calratra.common.activity.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.calratra.common.dialog.FtpProgressDialog;

public class CssFtpFragmentDialog extends CssFragmentDialog{
	public static CssFtpFragmentDialog newInstance(Bundle arg){
		CssFtpFragmentDialog ret = new CssFtpFragmentDialog();
		ret.setArguments(arg);
		return ret;
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FtpProgressDialog dialog = new FtpProgressDialog(getActivity(),savedInstanceState);
		return dialog;
	}
	
	
}
