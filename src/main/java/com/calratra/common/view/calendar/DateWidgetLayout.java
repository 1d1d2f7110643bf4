package com.calratra.common.view.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calratra.common.cs.database.DateResolver;
import com.calratra.common.cs.model.DateInfo;
import com.calratra.edu.haitian2.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Month calendar: a title with the shown month between previous and next buttons, a row of
 * weekday names and six weeks of day cells. Days of other months are greyed, today and the
 * weekend have their own backgrounds, and with setShouldDB(true) the days that hold a study
 * plan (rows of DateResolver for the logged-in user) are marked. Tapping a day hands it to the
 * OnCalenderItemClick listener.
 */
public class DateWidgetLayout extends LinearLayout {
	/**
	 * Six weeks of seven days always cover a month: one starting on the last weekday needs 6 + 31
	 * = 37 cells, more than 35.
	 */
	private static final int WEEKS = 6;
	private static final int DAYS_IN_WEEK = 7;

	private final TextView topDate;
	private final TextView[] cells = new TextView[WEEKS * DAYS_IN_WEEK];
	/** Day of each cell, at midnight. */
	private final Calendar[] cellDays = new Calendar[WEEKS * DAYS_IN_WEEK];
	/** First day of the shown month, at midnight. */
	private final Calendar shownMonth = Calendar.getInstance();
	/** Day keys (see dayHash) of the shown weeks that have a plan. */
	private final Set<Integer> planDays = new HashSet<Integer>();

	private boolean shouldDB = false;
	private DateResolver resolver;
	private OnCalenderItemClick onItemClick;

	public DateWidgetLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.calendar_main, this);
		topDate = (TextView) findViewById(R.id.Top_Date);
		findViewById(R.id.btn_pre_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// shownMonth stays on the 1st, so adding months never clamps to a shorter month.
				shownMonth.add(Calendar.MONTH, -1);
				updateView(true);
			}
		});
		findViewById(R.id.btn_next_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shownMonth.add(Calendar.MONTH, 1);
				updateView(true);
			}
		});
		// The grid must exist before updateView fills its cells. shouldDB is still false here, so
		// no database read happens.
		buildGrid((LinearLayout) findViewById(R.id.linearlayoutdate));
		setToCurrentMonth();
		updateView(false);
	}

	/** Fills the container with the weekday names and the rows of day cells. */
	private void buildGrid(LinearLayout container) {
		Context context = getContext();
		container.setBackgroundColor(getResources().getColor(R.color.calendar_line));
		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		// The header and the offset in updateView both use this first day, so the columns line up
		// with the cells.
		int firstDay = shownMonth.getFirstDayOfWeek();

		LinearLayout header = newRow(context);
		// With Monday first (2): i = 0 gives (1 + 0) % 7 + 1 = 2, Monday; i = 6 gives 7 % 7 + 1 =
		// 1, Sunday. Index 0 of the array is unused.
		for (int i = 0; i < DAYS_IN_WEEK; i++) {
			TextView name = newCell(context);
			// Calendar numbers the weekdays 1 (Sunday) to 7 (Saturday).
			name.setText(weekdays[(firstDay - 1 + i) % DAYS_IN_WEEK + 1]);
			name.setTextColor(getResources().getColor(R.color.Calendar_WeekFontColor));
			name.setBackgroundColor(getResources().getColor(R.color.Calendar_WeekBgColor));
			header.addView(name, cellParams());
		}
		container.addView(header, rowParams());

		for (int week = 0; week < WEEKS; week++) {
			LinearLayout row = newRow(context);
			for (int day = 0; day < DAYS_IN_WEEK; day++) {
				// Cells are numbered row by row: week 1, day 3 is index 10.
				final int index = week * DAYS_IN_WEEK + day;
				TextView cell = newCell(context);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClick != null) {
							// A clone, so the listener cannot move the cell's day.
							onItemClick.onItemClick((Calendar) cellDays[index].clone());
						}
					}
				});
				cells[index] = cell;
				row.addView(cell, cellParams());
			}
			container.addView(row, rowParams());
		}
	}

	private static LinearLayout newRow(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		return row;
	}

	private static TextView newCell(Context context) {
		TextView cell = new TextView(context);
		cell.setGravity(Gravity.CENTER);
		// 6 dp in pixels for the screen density.
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		cell.setPadding(0, pad, 0, pad);
		return cell;
	}

	/** Equal widths, with a one-pixel gap that lets the line colour through. */
	private static LinearLayout.LayoutParams cellParams() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		// The one-pixel left and top margins leave gaps where the container's line colour shows,
		// drawing the grid lines.
		lp.setMargins(1, 1, 0, 0);
		return lp;
	}

	private static LinearLayout.LayoutParams rowParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	private void setToCurrentMonth() {
		Calendar now = Calendar.getInstance();
		// clear() zeroes the time fields, so the month starts at midnight.
		shownMonth.clear();
		shownMonth.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
	}

	/** Whether the days with a study plan are read from the database and marked. */
	public void setShouldDB(boolean shouldDB) {
		this.shouldDB = shouldDB;
		// Redraws at once, reading or dropping the plan marks.
		updateView(true);
	}

	public void setOnItemClick(OnCalenderItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	/** Shows the month of today again. */
	public void returnToday() {
		setToCurrentMonth();
		updateView(true);
	}

	/**
	 * Redraws the shown month.
	 *
	 * @param reload whether the plan marks are read from the database again (only with
	 *            setShouldDB(true)); otherwise the marks last read are kept
	 */
	public void updateView(boolean reload) {
		topDate.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(shownMonth.getTime()));

		// The first cell is the first day of the week that holds the 1st of the month.
		Calendar day = (Calendar) shownMonth.clone();
		// If the 1st is a Wednesday (4) and weeks start on Sunday (1), back is (4 - 1 + 7) % 7 =
		// 3. If the 1st is a Sunday (1) with Monday first (2), back is 6.
		int back = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + DAYS_IN_WEEK) % DAYS_IN_WEEK;
		day.add(Calendar.DAY_OF_MONTH, -back);
		for (int i = 0; i < cellDays.length; i++) {
			cellDays[i] = (Calendar) day.clone();
			day.add(Calendar.DAY_OF_MONTH, 1);
		}

		// planDays must be filled before the colouring loop below reads it.
		if (reload) {
			loadPlanDays();
		}

		Calendar today = Calendar.getInstance();
		for (int i = 0; i < cells.length; i++) {
			Calendar c = cellDays[i];
			TextView cell = cells[i];
			cell.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
			// The 42 days span only the previous, shown and next months, and those never share a
			// month number.
			boolean inMonth = c.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH);
			cell.setTextColor(getResources().getColor(inMonth ? R.color.isPresentMonth_FontColor
					: R.color.unPresentMonth_FontColor));
			int weekday = c.get(Calendar.DAY_OF_WEEK);
			int bg;
			// Today's colour wins over the weekend's. Saturday and Sunday count as weekend
			// whatever the first day of the week.
			if (sameDay(c, today)) {
				bg = R.color.isToday_BgColor;
			} else if (weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY) {
				bg = R.color.isHoliday_BgColor;
			} else {
				bg = R.color.Calendar_DayBgColor;
			}
			cell.setBackgroundColor(getResources().getColor(bg));
			// The plan colour replaces the month colour set above, for days of other months too.
			if (shouldDB && planDays.contains(dayHash(c))) {
				cell.setTextColor(getResources().getColor(R.color.specialReminder));
				cell.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				cell.setTypeface(Typeface.DEFAULT);
			}
		}
	}

	/** Reads the plan days of the shown weeks; none unless setShouldDB(true). */
	private void loadPlanDays() {
		planDays.clear();
		if (!shouldDB) {
			return;
		}
		if (resolver == null) {
			resolver = new DateResolver(getContext());
		}
		// end is midnight after the last cell; minus 1 ms makes an upper bound that takes in the
		// whole last day.
		Calendar end = (Calendar) cellDays[cellDays.length - 1].clone();
		end.add(Calendar.DAY_OF_MONTH, 1);
		// Rows keep the day as its time in ms, as text of equal length, so text order is time order.
		List<DateInfo> infos = resolver.queryDateInfo(String.valueOf(cellDays[0].getTimeInMillis()),
				String.valueOf(end.getTimeInMillis() - 1));
		for (DateInfo info : infos) {
			planDays.add(info.getDateHash());
		}
	}

	/**
	 * The key a plan row stores for its day: the hash of year, zero-based month and day of month
	 * written one after the other, as the plan screen computes it.
	 */
	private static int dayHash(Calendar c) {
		// String.hashCode is fixed by the Java language, so keys stay the same across runs and
		// devices.
		StringBuffer sb = new StringBuffer();
		sb.append(c.get(Calendar.YEAR));
		sb.append(c.get(Calendar.MONTH));
		sb.append(c.get(Calendar.DAY_OF_MONTH));
		return sb.toString().hashCode();
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		// Compares the date only; the time of day does not matter.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** Hears the day the user tapped. */
	public interface OnCalenderItemClick {
		/** @param calendar the tapped day at midnight */
		void onItemClick(Calendar calendar);
	}
}
