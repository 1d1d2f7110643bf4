/*
 * Shows a translucent distance chooser from layout v_spinner_list_distance. Tapping the container
 * or any of the three buttons dismisses the fragment and passes the tapped view's id to the
 * listener.
 */
package com.calratra.common.activity.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.calratra.common.dialog.CssTranslucentDialog;
import com.calratra.edu.haitian2.R;

public class NearbyFragmentDialog extends CssFragmentDialog implements android.view.View.OnClickListener {
	public static NearbyFragmentDialog newInstance(Bundle arg,OnClickNearbyDialogListener listener){
		NearbyFragmentDialog ret = new NearbyFragmentDialog(listener);
		ret.setArguments(arg);
		return ret;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		CssTranslucentDialog md = new CssTranslucentDialog(getActivity(), R.layout.v_spinner_list_distance);
		md.findViewById(R.id.ll).setOnClickListener(this);
		md.findViewById(R.id.button1).setOnClickListener(this);
		md.findViewById(R.id.button2).setOnClickListener(this);
		md.findViewById(R.id.button3).setOnClickListener(this);
		return md;
	}
	/**
	 * Set only through the constructor and not stored in the arguments, so an instance made with
	 * the no-arg constructor, as on system recreation, has none, and clicks only dismiss it.
	 */
	OnClickNearbyDialogListener listener;
	public interface OnClickNearbyDialogListener{
		public void onclickNearby(int key);
	}
	@Override
	public void onClick(View v) {
		dismiss();
		if(listener!=null){
			listener.onclickNearby(v.getId());
		}
	}
	public NearbyFragmentDialog() {
	}
	public NearbyFragmentDialog(OnClickNearbyDialogListener listener) {
		this.listener = listener;
	}
}
