/*
 * Shows the friend search view in a plain Dialog with a transparent window background, so only the
 * view's own drawing is visible; the dialog closes on back or on a touch outside it.
 */
package com.calratra.common.activity.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.calratra.business.fragment.friends.CssSearchFriendFragmentView;
import com.calratra.common.activity.fragment.CssFragmentActivity;

public class CssFriendAddFragmentDialog extends CssFragmentDialog {
	
	public static CssFriendAddFragmentDialog newInstance(Bundle arg){
		CssFriendAddFragmentDialog ret = new CssFriendAddFragmentDialog();
		ret.setArguments(arg);
		return ret;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = new Dialog(getActivity());
		d.setCanceledOnTouchOutside(true);
		d.setCancelable(true);
		// The cast requires the host to be a CssFragmentActivity; any other activity throws
		// ClassCastException here.
		CssFragmentActivity activity = (CssFragmentActivity) getActivity();
		d.setContentView(new CssSearchFriendFragmentView(activity));
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return d;
	}
}
