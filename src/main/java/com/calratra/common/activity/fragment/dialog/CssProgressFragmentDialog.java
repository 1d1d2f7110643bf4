/*
 * Builds a spinner ProgressDialog whose cancelability and message come from the
 * request_task_dialog_* argument keys. When title or content is null per StringUtil.isNull, it
 * falls back to string resources.
 */
package com.calratra.common.activity.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.calratra.common.CalratraApplication;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.edu.haitian2.R;

public class CssProgressFragmentDialog extends CssFragmentDialog {
	
	public static CssProgressFragmentDialog newInstance(Bundle arg){
		CssProgressFragmentDialog ret = new CssProgressFragmentDialog();
		ret.setArguments(arg);
		return ret;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle data = getArguments();
		ProgressDialog requestDialog = new ProgressDialog(getActivity());
		requestDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// A missing flag reads as false, so the inner dialog is non-cancelable unless the caller
		// asks otherwise.
		boolean isCancel = data
				.getBoolean("request_task_dialog_can_cancel", false);
		String requestDialogTitle = data
				.getString("request_task_dialog_title");
		String requestDialogContent = data
				.getString("request_task_dialog_content");
		if (isCancel) {
			requestDialog.setCancelable(true);
		} else {
			requestDialog.setCancelable(false);
		}
		if (StringUtil.isNull(requestDialogTitle)) {
			requestDialogTitle = CalratraApplication
					.getTextString(R.string.progress_title);
		}
		// Null content falls back to the default progress text, so the spinner always shows a
		// message.
		if (StringUtil.isNull(requestDialogContent)) {
			requestDialogContent = CalratraApplication
					.getTextString(R.string.progress_content);
		}
		// The fragment-level cancelable setting is false on every call, independent of the flag
		// read above.
		setCancelable(false);
		requestDialog.setMessage(requestDialogContent);
		return requestDialog;
	}
}
