/*
 * Checks the latest-tests list through its first page, paging in the rest with the footer,
 * narrowing by category, and pull-to-refresh after a server edit. It ends with the buy dialog of a
 * charged paper. One list view is reused through every step, so each wait checks the row count
 * that step should end with.
 */
package com.calratra.business.activity.edu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.common.dialog.BuyChoices;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestingListActivityTest {
	@Test
	public void latestAndByCategoryPageByPageRefreshedAndTheBuyChoicesOfAnUnboughtPaper() throws Exception {
		Activity main = Host.signIn("tlist001", "secret1");
		Activity tests = Host.openTile(main, R.string.edu_main_test);
		assertEquals(tests.getString(R.string.edu_test_title), ((TextView) tests.findViewById(R.id.actionbar_title)).getText().toString());
		ListView list = (ListView) tests.findViewById(R.id.listview);
		// The first page holds 15 papers, and the footer still offers to load more.
		Host.waitFor(() -> Classroom.rows(list) == 15, 10000);
		String min = tests.getString(R.string.data_minute), yuan = tests.getString(R.string.price_yuan);
		assertEquals("English mock test: Reading(30" + min + ") mid_icon_charge 6 " + yuan, PaperList.row(list, 0));
		// A free paper hides its price, so PaperList.row ends at the pay mark.
		assertEquals("Mathematics quiz: Fractions(1" + min + ") mid_icon_free", PaperList.row(list, 1));
		TextView footer = (TextView) Host.footer(list).findViewById(R.id.bar_text);
		assertEquals(tests.getString(R.string.loadmore), footer.getText().toString());
		Host.click(Host.footer(list).findViewById(R.id.footer));
		// One footer click adds the last two papers, 15 + 2 = 17; row 16 is then the last, and the
		// footer says so.
		Host.waitFor(() -> Classroom.rows(list) == 17, 10000);
		assertEquals("Mathematics quiz: Whole numbers(10" + min + ") mid_icon_free", PaperList.row(list, 16));
		assertEquals(tests.getString(R.string.loadmore_tolast), footer.getText().toString());

		// Middle school > Drawing
		Host.click(tests.findViewById(R.id.tv_option));
		ListView panel = (ListView) tests.findViewById(R.id.panel).findViewById(R.id.listview);
		// Top level 0, then its sub-level 1.
		Host.clickItem(panel, 0);
		Host.clickItem(panel, 1);
		Host.waitFor(() -> Classroom.rows(list) == 4, 10000);
		assertEquals("Drawing test: Perspective(20" + min + ") mid_icon_charge 5 " + yuan, PaperList.row(list, 0));
		assertEquals("Drawing quiz: Lines(10" + min + ") mid_icon_free", PaperList.row(list, 3));

		Host.server().papers.edit("4011", "testPaperTitle", "Drawing quiz: Colour wheels");
		// Host.pull refreshes the list; the edited paper 4011 then shows its new title at row 1
		// while the count stays 4.
		Host.pull(list);
		Host.waitFor(() -> PaperList.row(list, 1).startsWith("Drawing quiz: Colour wheels(10" + min + ")"), 10000);
		assertEquals(4, Classroom.rows(list));

		// Position 1 is data row 0, the charged perspective paper, so the buy dialog opens instead
		// of the paper.
		Host.clickItem(list, 1);
		AlertDialog buy = BuyChoices.shown(() -> { });
		// An unbought paper offers exactly these two choices, in this order.
		assertArrayEquals(new String[] { tests.getString(R.string.dialog_buy_zfb), tests.getString(R.string.dialog_addto_cart) }, BuyChoices.labels(buy));
		assertEquals(tests.getString(R.string.dialog_prompt), shadowOf(buy).getTitle().toString());
	}
}
