/*
 * Asks a yes/no question in an AlertDialog titled from a string resource and forwards the button
 * choice to an optional OnButtonClickListener; either button then cancels the dialog.
 */
package com.calratra.common.activity.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.calratra.common.CalratraApplication;
import com.calratra.edu.haitian2.R;

public class CssQuestionFragmentDialog extends CssFragmentDialog {
	/**
	 * onConfirmation fires for the positive button and onCancel for the negative one; closing the
	 * dialog any other way, such as with back, calls neither.
	 */
	public interface OnButtonClickListener{
		public void onConfirmation();
		public void onCancel();
	}
	/**
	 * Kept only on this instance, not in the arguments, so a fragment recreated by the system has
	 * no listener until setListener is called again; while it is null, the buttons only close the
	 * dialog.
	 */
	private OnButtonClickListener listener;
	
	public void setListener(OnButtonClickListener listener) {
		this.listener = listener;
	}

	public static CssQuestionFragmentDialog newInstance(Bundle arg){
		CssQuestionFragmentDialog ret = new CssQuestionFragmentDialog();
		ret.setArguments(arg);
		return ret;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setTitle(R.string.download_dialog);
		b.setNegativeButton(CalratraApplication.getTextString(R.string.canncel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if(listener!=null) listener.onCancel();
				dialog.cancel();
				}
		});
		b.setPositiveButton(CalratraApplication.getTextString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if(listener!=null) listener.onConfirmation();
				dialog.cancel();
			}
		});
		return b.create();
	}
}
