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
 * Picks the end of a study plan, date and time, on year, month, day, hour and minute wheels. On
 * confirm the handler gets {@link PlanCreateActivity#HANDLER_END_DATE_TIME} with a Calendar
 * holding the chosen date and time.
 */
public class PlanSelectDateDialog extends Dialog implements View.OnClickListener {

	/** How many years past the later of this year and the given one the year wheel offers. */
	private static final int YEAR_SPAN = 10;

	private Handler handler;
	private int minYear;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hours;
	private WheelView mins;

	/**
	 * @param args may hold the Calendar to start from under "extra_object"; without it the wheels
	 *            start now
	 * @param handler told the chosen date and time; may be null
	 */
	public PlanSelectDateDialog(Context context, Bundle args, Handler handler) {
		super(context);
		this.handler = handler;
		Calendar calendar = null;
		if (args != null) {
			calendar = (Calendar) args.getSerializable("extra_object");
		}
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		initView(calendar);
	}

	private void initView(Calendar calendar) {
		setTitle(R.string.study_plan_dialog_date_title);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.v_study_select_date);

		// The year wheel runs from the earlier of this year and the given one to YEAR_SPAN years
		// past the later.
		int givenYear = calendar.get(Calendar.YEAR);
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		minYear = Math.min(givenYear, thisYear);
		year = (WheelView) findViewById(R.id.year);
		year.setAdapter(new NumericWheelAdapter(minYear, Math.max(givenYear, thisYear) + YEAR_SPAN,
				"%04d"));
		// Item indexes count from minYear. A given year of 2030 with this year 2024 gives a wheel
		// of 2024 to 2040, with item 6 selected.
		year.setCurrentItem(givenYear - minYear);

		month = (WheelView) findViewById(R.id.month);
		month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		month.setCyclic(true);
		// Calendar months count from 0, like the wheel's item index, so item 0 is shown as 01.
		month.setCurrentItem(calendar.get(Calendar.MONTH));

		day = (WheelView) findViewById(R.id.day);
		day.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
		day.setCyclic(true);
		// Days count from 1 but items from 0, hence the -1 here and the +1 on confirm.
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

		hours = (WheelView) findViewById(R.id.hour);
		hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hours.setLabel(getContext().getString(R.string.t_hour));
		hours.setCyclic(true);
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
			Calendar result = Calendar.getInstance();
			// clear() zeroes seconds and milliseconds, so the result holds exactly the chosen
			// minute.
			result.clear();
			result.set(Calendar.YEAR, minYear + year.getCurrentItem());
			// Year and month must be set before the month's last day is read below, or the maximum
			// would be that of the wrong month.
			result.set(Calendar.MONTH, month.getCurrentItem());
			// The day wheel always offers 31 days; a day past the month's end becomes its last
			// day, so 31 February gives 28 or 29 February.
			int maxDay = result.getActualMaximum(Calendar.DAY_OF_MONTH);
			result.set(Calendar.DAY_OF_MONTH, Math.min(day.getCurrentItem() + 1, maxDay));
			result.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem());
			result.set(Calendar.MINUTE, mins.getCurrentItem());
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(
						PlanCreateActivity.HANDLER_END_DATE_TIME, result));
			}
			dismiss();
		} else if (v.getId() == R.id.btn_datetime_cancel) {
			dismiss();
		}
	}
}
