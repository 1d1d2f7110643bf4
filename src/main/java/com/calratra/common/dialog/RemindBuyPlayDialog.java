package com.calratra.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.calratra.common.cs.model.RemindBean;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.edu.haitian2.R;

/**
 * Reminder to buy shown from a player screen: the first buying notice of the RemindBean under
 * "bean", with a button to buy in the app (dialog 10214 of the host) and one to order on the web.
 * Unlike RemindBuyDialog it never finishes the host activity.
 */
public class RemindBuyPlayDialog extends Dialog implements View.OnClickListener {

	private Activity activity;

	/** 提醒内容 */
	private RemindBean bean;
	private Bundle msg;

	public RemindBuyPlayDialog(Activity context, Bundle msg) {
		super(context);
		this.activity = context;
		this.msg = msg;
		initView();
	}

	private void initView() {
		setCanceledOnTouchOutside(true);
		// Has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background, so only the layout's own drawing shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.v_remind_buy_dialog);

		// Without a bundle no text is set and the buttons stay unwired; only cancel closes it.
		if (msg != null) {
			// The value under "bean" has to be a RemindBean or absent; absent leaves the text as
			// the layout has it.
			bean = (RemindBean) msg.get("bean");
			if (bean != null) {
				((TextView) findViewById(R.id.textView)).setText(StringUtil
						.nullToString(bean.getContentFirst()));
			}
			findViewById(R.id.button2).setOnClickListener(this);
			findViewById(R.id.button3).setOnClickListener(this);
		}
	}

	/**
	 * Activity.showDialog(int, Bundle) is deprecated.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button3:
			// Closes in both branches, before the page opens or the message shows.
			dismiss();
			// Orders on the web page when there is one; otherwise only tells the user.
			if (bean != null && !StringUtil.isNull(bean.getWebOrderUrl())) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(bean.getWebOrderUrl()));
				activity.startActivity(intent);
			} else {
				Toast.makeText(activity, activity.getString(R.string.wiat_to_update),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.button2:
			// The host's dialog 10214 confirms the purchase with the same bundle.
			activity.showDialog(10214, msg);
			dismiss();
			break;
		}
	}
}
