package com.calratra.business.activity.edu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.common.cs.model.EduOptionBean;
import com.calratra.common.view.CssOptionBarView;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

/** The taps from the main screen to a video of the classroom, for the tests of the screens after it. */
public final class Classroom {
	private Classroom() {
	}

	/** The number of videos the list shows. */
	public static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The pay mark (free, charge, bought) and the price a video row of the list shows. */
	public static String mark(ListView list, int row) {
		View view = list.getAdapter().getView(row + 1, null, list);
		TextView price = (TextView) view.findViewById(R.id.video_price);
		String name = list.getResources().getResourceEntryName(shadowOf(view.findViewById(R.id.iv_pay_status).getBackground()).getCreatedFromResId());
		return name + (price.getVisibility() == View.VISIBLE ? " " + price.getText() : "");
	}

	/** Opens the classroom, picks the category at those positions of its panel, level by level. */
	public static Activity open(Activity main, int... category) {
		return choose(main, Host.openTile(main, R.string.edu_main_class), category);
	}

	/**
	 * Picks the category on the opened classroom and returns the screen that shows it. The panel
	 * shows the options stored by an earlier visit at once, and goes back to its first level when
	 * the server's come: taps that this undid are made again on the screen opened anew.
	 */
	public static Activity choose(Activity main, Activity opened, int... category) {
		Activity[] classroom = { opened };
		Host.waitFor(() -> {
			if (pick(classroom[0], category)) {
				return true;
			}
			classroom[0].finish();
			classroom[0] = Host.openTile(main, R.string.edu_main_class);
			return false;
		}, 10000);
		return classroom[0];
	}

	/** Taps the category at those positions of the panel; true if one was chosen. */
	private static boolean pick(Activity classroom, int... category) {
		ListView list = (ListView) classroom.findViewById(R.id.list_view);
		Host.waitFor(() -> rows(list) > 0, 10000);
		View tab = classroom.findViewById(R.id.tv_option);
		Host.waitFor(() -> tab.getVisibility() == View.VISIBLE, 10000);
		Host.click(tab);
		ListView panel = (ListView) classroom.findViewById(R.id.panel).findViewById(R.id.listview);
		for (int p : category) {
			Host.clickItem(panel, p);
		}
		EduOptionBean chosen = ((CssOptionBarView) classroom.findViewById(R.id.option_head)).getCurrBean();
		return chosen != null && (chosen.getSons() == null || chosen.getSons().isEmpty());
	}

	/** Taps the video at that row of the classroom's list and returns its detail screen. */
	public static Activity video(Activity classroom, int row) {
		ListView list = (ListView) classroom.findViewById(R.id.list_view);
		Host.waitFor(() -> list.getChildCount() > row + 1 && rows(list) > row, 10000);
		Host.clickItem(list, row + 1);
		return Host.followWhenStarted(10000);
	}
}
