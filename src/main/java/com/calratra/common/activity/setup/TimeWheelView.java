/*
 * Compound view holding two cyclic numeric wheels: hours 0–23 and minutes 0–59, both two-digit and
 * with text size 18. Callers read or swap them through the getters and setters.
 */
package com.calratra.common.activity.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calratra.edu.haitian2.R;
import com.wheelview.NumericWheelAdapter;
import com.wheelview.WheelView;

public class TimeWheelView extends LinearLayout {
	View view;
	Context context;
	private WheelView hours;
	private WheelView mins;

	public TimeWheelView(Context context) {
		super(context);
		initData(context);
	}

	public TimeWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public void initData(Context context) {
		// With this as the root, the layout's children are attached directly to this LinearLayout,
		// and inflate returns this root.
		view = LayoutInflater.from(context).inflate(R.layout.v_time_wheel, this);
		// 时间控件配置

		hours = (WheelView) view.findViewById(R.id.hour);
		hours.TEXT_SIZE=18;
		// "%02d" pads single digits, so 7 is shown as "07".
		hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hours.setLabel(getContext().getString(R.string.t_hour));
		// Cyclic, so scrolling past 23 wraps around to 0.
		hours.setCyclic(true);
	
		mins = (WheelView) view.findViewById(R.id.mins);
		mins.TEXT_SIZE=18;
		mins.setLabel(getContext().getString(R.string.t_minute));
		mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		getMins().setCyclic(true);

	}


	public WheelView getHours() {
		return hours;
	}

	/**
	 * Only replaces the field; the new wheel is not added to the layout.
	 */
	public void setHours(WheelView hours) {
		this.hours = hours;
	}

	public WheelView getMins() {
		return mins;
	}

	public void setMins(WheelView mins) {
		this.mins = mins;
	}

	
	

}
