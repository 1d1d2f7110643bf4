package com.calratra.business.activity.edu;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.edu.haitian2.R;

/** A row of a paper list (tests, my tests) as the user sees it, for the tests. */
public final class PaperList {
	private PaperList() {
	}

	/** The title with its time, the pay mark (free, charge, bought) and the price a paper row shows. */
	public static String row(ListView list, int row) {
		// Position row + 1 skips the list header; a fresh view (no convertView) reflects only that
		// row's data.
		View view = list.getAdapter().getView(row + 1, null, list);
		TextView price = (TextView) view.findViewById(R.id.video_price);
		// The pay mark is the name of the drawable the background was made from, e.g.
		// "mid_icon_paid".
		String mark = list.getResources().getResourceEntryName(shadowOf(view.findViewById(R.id.iv_pay_status).getBackground()).getCreatedFromResId());
		// The price is added only when shown, so a free row ends with its mark, e.g. "...(1 min)
		// mid_icon_free".
		return ((TextView) view.findViewById(R.id.paper_text)).getText() + " " + mark + (price.getVisibility() == View.VISIBLE ? " " + price.getText() : "");
	}
}
