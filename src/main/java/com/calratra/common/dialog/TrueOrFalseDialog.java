/*
 * Yes/no dialog that shows the text stored in the bundle under "EXTRA_DIALOG_CONTEXT". Each button
 * calls the matching OnDialogListener method, if one is set, and then dismisses. A cancel by back
 * key or outside touch only dismisses and calls neither method.
 */
package com.calratra.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calratra.edu.haitian2.R;

/**
 * 确认/取消的dialog
 */
public class TrueOrFalseDialog extends Dialog implements View.OnClickListener{
	
	/**
	 * Callbacks for the two buttons. Neither one is called when the dialog is cancelled rather
	 * than answered.
	 */
	public interface OnDialogListener {
		public void onSubmit();
		public void onCancel();
	}

	private OnDialogListener listener = null;
	
	private String content;

	public TrueOrFalseDialog(Context context, Bundle bundle) {
		super(context);
		// The bundle is read here, so it must be non-null, and a missing key leaves the content
		// null.
		content = bundle.getString("EXTRA_DIALOG_CONTEXT");
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		initView();
	}
	
	/**
	 * The listener is read only when a button is clicked, so it can be set after construction. A
	 * null listener makes both buttons simply close the dialog.
	 */
	public void setOnDialogListener(OnDialogListener listener) {
		this.listener = listener;
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		setCanceledOnTouchOutside(true);
		// This has to come before setContentView, because window features cannot be requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.n_true_or_false_dialog);
		
		((TextView) findViewById(R.id.text2)).setText(content);
		
		findViewById(R.id.submitBtn).setOnClickListener(this);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitBtn: // 对
			if(listener != null)
				listener.onSubmit();
			dismiss();
			break;
		case R.id.cancelBtn: // 错
			if(listener != null)
				listener.onCancel();
			dismiss();
			break;
		}
	}
	
}
