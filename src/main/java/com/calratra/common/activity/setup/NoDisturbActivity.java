/*
 * Lets the user turn push notifications on or off and choose a no-disturb time span, keeping edits
 * in fields until the title bar's finish action saves them. The checkbox updates pushFlag, and
 * tapping the span row opens dialog 10220 with two TimeWheelView pickers seeded from the current
 * HH:mm strings. The picker's confirm button writes new strings back and refreshes the span label.
 * The finish action starts a background thread that stores only changed values through
 * MyPreference and copies them into the static Constants fields. The activity finishes at once,
 * and a success toast is posted through UIHandler if anything was saved.
 */
package com.calratra.common.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.common.Constants;
import com.calratra.common.Util;
import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

public class NoDisturbActivity extends CssBaseActivity implements CompoundButton.OnCheckedChangeListener {
	private CheckBox cbPush;
	private RelativeLayout setupTimeSpan;
	private TextView tvCurrSpan;
	private TimeWheelView startTimeView, endTimeView;
	/**
	 * The initializers run in order at construction, so stPre and etPre hold the span read from
	 * Constants; the save thread compares against them to detect an edit.
	 */
	private boolean pushFlag = Constants.PUSH_FLAG;
	private String startTimeStr = Constants.NO_DISTURB_START_STR;
	private String stPre = startTimeStr;
	private String endTimeStr = Constants.NO_DISTURB_END_STR;
	private String etPre = endTimeStr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		cbPush = (CheckBox) findViewById(R.id.cb_push);
		// The checked state is set before the listener is registered, so this initial value does
		// not reach onCheckedChanged.
		cbPush.setChecked(Constants.PUSH_FLAG);
		cbPush.setOnCheckedChangeListener(this);
		
		setupTimeSpan = (RelativeLayout) findViewById(R.id.setup_timespan);
		setupTimeSpan.setOnClickListener(this);
		
		tvCurrSpan = (TextView) findViewById(R.id.curr_span);
		setupCurrSpan(startTimeStr, endTimeStr);
	}
	
	public void setupCurrSpan(String st, String et) {
		// Equal start and end mean no span: "22:00" and "22:00" show 未设置, while "22:00" and
		// "07:00" show 时间段是22:00~07:00.
		if(st.equals(et)) {
			tvCurrSpan.setText("未设置");
		} else {
			tvCurrSpan.setText("时间段是" + st +"~" + et);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.calratra.common.activity.CssActivity#getLayout()
	 */
	@Override
	public int getLayout() {
		return R.layout.l_no_disturb;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/* (non-Javadoc)
	 * @see com.calratra.common.activity.CssBaseActivity#initTilteBar(com.calratra.common.view.actionbar.ActionBar)
	 */
	@Override
	public void initTilteBar(ActionBar actionBar) {
		super.initTilteBar(actionBar);
		actionBar.setTitle(R.string.no_disturb);
		actionBar.addAction(new ActionBar.Action() {
			
			@Override
			public void performAction(View view) {
				// 在后台保存推送开关和勿扰时间段
				new Thread() {
					@Override
					public void run() {
						boolean flag = false;
						// pushFlag starts as Constants.PUSH_FLAG, so turning the switch off and
						// back on again stores nothing.
						if(pushFlag != Constants.PUSH_FLAG) {
							MyPreference.getInstance(NoDisturbActivity.this).storePushFlag(pushFlag);
							Constants.PUSH_FLAG = pushFlag;
							flag = true;
						}
						if(!stPre.equals(startTimeStr) || !etPre.equals(endTimeStr)) {
							
							// Both the Util.getLong values and the HH:mm strings are stored and
							// copied into Constants, keeping the two forms in step.
							long st = Util.getLong(startTimeStr);
							long et = Util.getLong(endTimeStr);
							MyPreference.getInstance(NoDisturbActivity.this).storeNoDisturbTime(st, et, startTimeStr, endTimeStr);
							Constants.NO_DISTURB_START = st;
							Constants.NO_DISTURB_END = et;
							Constants.NO_DISTURB_START_STR = startTimeStr;
							Constants.NO_DISTURB_END_STR = endTimeStr;
							
							flag = true;
						}
						if(flag) {
							// The toast has to run on the main thread, so the worker only sends a
							// message to UIHandler.
							UIHandler.sendEmptyMessage(0);
						}
					}
					
				}.start();
				
				finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.n_action_finish;
			}
		});
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there even when the
	 * message comes from the save thread.
	 */
	Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Utils.showToast(NoDisturbActivity.this,
					getString(R.string.setup_userinfo_succeed), false);
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			pushFlag = true;
		} else {
			pushFlag = false;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(v.getId() == R.id.setup_timespan) {
			showCssDialog(10220, null);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		if (id == 10220) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_setup_timespan2, null);
			startTimeView = (TimeWheelView)contentView.findViewById(R.id.wheel_start);
			
			// getHourMin's hour and minute are used directly as wheel indexes, so index equals
			// value on each wheel.
			int[] hm = StringUtil.getHourMin(startTimeStr);
			startTimeView.getHours().setCurrentItem(hm[0]);
			startTimeView.getMins().setCurrentItem(hm[1]);
			endTimeView = (TimeWheelView)contentView.findViewById(R.id.wheel_end);
			hm = StringUtil.getHourMin(endTimeStr);
			endTimeView.getHours().setCurrentItem(hm[0]);
			endTimeView.getMins().setCurrentItem(hm[1]);
			builder.setView(contentView);
			// The dialog cannot be dismissed by back or by touching outside, so the user must pick
			// a button; Cancel leaves both strings unchanged.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){
					// 取得设置界面的输入值
					String hour = String.format("%02d", startTimeView.getHours().getCurrentItem());
					String min = String.format("%02d", startTimeView.getMins().getCurrentItem());
					startTimeStr = hour + ":" + min;
					
					hour = String.format("%02d", endTimeView.getHours().getCurrentItem());
					min = String.format("%02d", endTimeView.getMins().getCurrentItem());
					endTimeStr = hour + ":" + min;
					
					setupCurrSpan(startTimeStr, endTimeStr);
				}
			});
			builder.setNegativeButton(R.string.Cancel,
					new DialogInterface.OnClickListener() {// 取消按钮
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					});
			
			dialog = builder.create();
		} else {// 如果不存在dialog窗口，则进行父类默认处理
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}
}
