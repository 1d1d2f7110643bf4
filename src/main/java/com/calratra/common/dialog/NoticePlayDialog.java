/*
 * Shows a play-notice dialog with confirm and cancel buttons and a checkbox whose state is saved
 * to MyPreference as it changes. Confirm passes message 3 to the caller's handler and closes the
 * dialog, while cancel only closes it.
 */
package com.calratra.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calratra.common.cs.cache.MyPreference;
import com.calratra.edu.haitian2.R;

/**
 * 课程播放提示Dialog
 */
public class NoticePlayDialog extends Dialog implements View.OnClickListener {

	private Button confirmBtn;
	private Button cancelBtn;
	private CheckBox checkBox;

	private Handler handler;

	public NoticePlayDialog(Context context, Bundle bundle, Handler handler) {
		super(context);
		this.handler = handler;
		initView();
	}

	public void initView() {
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		// A color of 0 is fully transparent, so only the layout's own drawing shows around the
		// content.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setContentView(R.layout.n_dialog_notice_play);

		confirmBtn = (Button) findViewById(R.id.button1);
		cancelBtn = (Button) findViewById(R.id.button2);
		checkBox = (CheckBox) findViewById(R.id.checkBox);

		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Stores the inverse of the check state: a ticked box saves false and an unticked
				// box saves true.
				MyPreference.getInstance(getContext())
						.storeNoticePlay(!isChecked);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button2) {
			dismiss();
		} else if (v.getId() == R.id.button1) {
			if (handler != null) {
				// The handler is optional. When one is given it receives message code 3 before the
				// dialog closes. With null, confirm just closes the dialog.
				handler.sendEmptyMessage(3);
			}
			dismiss();
		}

	}
}
