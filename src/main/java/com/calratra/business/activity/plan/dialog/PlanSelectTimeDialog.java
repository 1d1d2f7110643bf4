package com.calratra.business.activity.plan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.calratra.business.activity.plan.PlanCreateActivity;
import com.calratra.edu.haitian2.R;
import com.wheelview.NumericWheelAdapter;
import com.wheelview.WheelView;

import java.util.Calendar;

/**
 * Picks the start time of a study plan on an hour and a minute wheel. On confirm the handler gets
 * {@link PlanCreateActivity#HANDLER_START_TIME} with a Calendar holding the chosen hour and
 * minute.
 */
public class PlanSelectTimeDialog extends Dialog implements View.OnClickListener {

	private Handler handler;
	private WheelView hours;
	private WheelView mins;

	/**
	 * The wheels start at the current time of day.
	 * 
	 * @param args not read
	 * @param handler told the chosen time; may be null
	 */
	public PlanSelectTimeDialog(Context context, Bundle args, Handler handler) {
		super(context);
		this.handler = handler;
		// Nothing is taken from args; the wheels always open at the current hour and minute.
		initView(Calendar.getInstance());
	}

	private void initView(Calendar calendar) {
		setTitle(R.string.study_plan_dialog_time_title);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.v_study_select_time);

		// Two-digit wheels that wrap around, as in the app's other time pickers.
		hours = (WheelView) findViewById(R.id.hour);
		hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hours.setLabel(getContext().getString(R.string.t_hour));
		hours.setCyclic(true);
		// The item index equals the hour, because the wheel starts at 0.
		hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));

		mins = (WheelView) findViewById(R.id.mins);
		mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mins.setLabel(getContext().getString(R.string.t_minute));
		mins.setCyclic(true);
		mins.setCurrentItem(calendar.get(Calendar.MINUTE));

		findViewById(R.id.btn_datetime_sure).setOnClickListener(this);
		findViewById(R.id.btn_datetime_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_datetime_sure) {
			// Unlike the date dialog, the result keeps today's date and the current seconds and
			// milliseconds. Only the hour and minute come from the wheels.
			Calendar result = Calendar.getInstance();
			result.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem());
			result.set(Calendar.MINUTE, mins.getCurrentItem());
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(PlanCreateActivity.HANDLER_START_TIME,
						result));
			}
			dismiss();
		} else if (v.getId() == R.id.btn_datetime_cancel) {
			dismiss();
		}
	}
}
