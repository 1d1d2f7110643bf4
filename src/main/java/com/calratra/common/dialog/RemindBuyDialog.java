/*
 * Reminder dialog tied to a MessageFromBgActivity that shows the first content line of the
 * RemindBean stored in the bundle under "bean". One button opens the bean's web order URL in a
 * viewer, or shows a wait message when there is no URL, and then finishes the activity. The other
 * button hands the same bundle back to the activity as dialog 10214. Cancelling the dialog also
 * finishes the activity.
 */
package com.calratra.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.calratra.business.activity.mesg.MessageFromBgActivity;
import com.calratra.common.cs.model.RemindBean;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.edu.haitian2.R;

/**
 * 提示订购Dialog
 */
public class RemindBuyDialog extends Dialog implements View.OnClickListener {

	private MessageFromBgActivity activity;

	/** 提醒内容 */
	private RemindBean bean;
	private Bundle msg;

	public RemindBuyDialog(MessageFromBgActivity context, Bundle msg) {
		super(context);
		this.activity = context;
		this.msg = msg;
		initView();
		
		// Both the back key and a touch outside cancel the dialog, and either one finishes the
		// host activity as well.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				activity.finish();
				dialog.dismiss();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initView() {

		setCanceledOnTouchOutside(true);
		// This must run before setContentView, because Android refuses window feature requests
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.v_remind_buy_dialog);

		// With a null bundle neither button gets a listener, and the text keeps its layout
		// default.
		if (msg != null) {
			bean = (RemindBean) msg.get("bean");
			((TextView) findViewById(R.id.textView)).setText(bean
					.getContentFirst());

			findViewById(R.id.button2).setOnClickListener(this);
			findViewById(R.id.button3).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.button3:
			// Dismisses first and then uses ACTION_VIEW to open the order URL. If the bean or its
			// URL is missing, it shows the wait message instead. Either way the host activity is
			// finished afterwards.
			dismiss();
			if(bean != null && !StringUtil.isNull(bean.getWebOrderUrl())) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(bean.getWebOrderUrl());
				intent.setData(content_url);
				getContext().startActivity(intent);
			} else {
				Toast.makeText(getContext(), getContext().getString(R.string.wiat_to_update), Toast.LENGTH_SHORT).show();
			}
			activity.finish();
			break;
		case R.id.button2:
			// Passes the unchanged bundle to the activity under dialog id 10214 before this dialog
			// closes.
			activity.showDialog(10214, msg);
			dismiss();
			break;
		}

	}
}
