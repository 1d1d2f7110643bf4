package com.calratra.common.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.ListAdapter;

import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.robolectric.shadows.ShadowAlertDialog;

/** The taps on an unbought video's detail: play, then a choice of its buy choices dialog. */
public final class BuyChoices {
	private BuyChoices() {
	}

	/** Taps play on the detail until its buy choices show (it asks GET_PLAYURL first), then picks the one with that label. */
	public static void choose(Activity detail, int label) {
		// The label string comes from the detail's own resources, so it matches the dialog's items
		// in the same locale.
		pick(shown(() -> Host.click(detail.findViewById(R.id.online_play))), detail.getString(label));
	}

	/** Picks the choice with that label. */
	public static void pick(AlertDialog choices, String label) {
		ListAdapter items = choices.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// Labels must match exactly; when none does, the loop ends in an AssertionError.
			if (label.equals(items.getItem(i).toString())) {
				shadowOf(choices).clickOnItem(i);
				// Settling after the click means the dialog or screen the choice opens exists when
				// this returns.
				Host.settle();
				return;
			}
		}
		throw new AssertionError("no choice " + label);
	}

	/** Does the tap until a choices dialog shows (not the progress dialog of a request), and returns it. */
	public static AlertDialog shown(Runnable tap) {
		Host.waitFor(() -> {
			tap.run();
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is an AlertDialog, so without this check a request's progress dialog
			// would end the wait too early.
			return shown != null && shown.isShowing() && !(shown instanceof ProgressDialog);
		}, 10000);
		// Read again after the wait; this is the dialog the last check saw showing.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The labels of a choices dialog, in order. */
	public static String[] labels(AlertDialog choices) {
		String[] labels = new String[choices.getListView().getAdapter().getCount()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = choices.getListView().getAdapter().getItem(i).toString();
		}
		return labels;
	}
}
