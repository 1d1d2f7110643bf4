/*
 * Signs a user in and checks the bought-papers screen against the server's list. It then narrows
 * that list by category, opens a paper, and checks that a second visit refreshes only what
 * changed. It ends by buying one paper on the tests screen and seeing it appear first in the
 * bought list. count reads how many times Host.server() received an action, so the test takes
 * counts before reopening and compares them after. All steps share one signed-in main activity and
 * run in order, because later steps rely on papers the server holds from earlier ones.
 */
package com.calratra.business.activity.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.common.cs.utils.Utils;
import com.calratra.common.dialog.BuyChoices;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyOrderTestingListActivityTest {
	/**
	 * Counts by equality over every action the server has recorded so far; the number only grows,
	 * so comparisons take a before and an after.
	 */
	private static int count(String action) {
		return Collections.frequency(Host.server().received, action);
	}

	@Test
	public void theBoughtPapersLatestAndByCategoryTakenAndRefreshedOnTheNextVisit() throws Exception {
		Activity main = Host.signIn("mytest01", "secret1");
		Activity mine = Host.openTile(main, R.string.edu_main_my_test);
		assertEquals(mine.getString(R.string.edu_main_my_test), ((TextView) mine.findViewById(R.id.actionbar_title)).getText().toString());
		ListView list = (ListView) mine.findViewById(R.id.listview);
		Host.waitFor(() -> Classroom.rows(list) == 4, 10000);
		String min = mine.getString(R.string.data_minute), yuan = mine.getString(R.string.price_yuan);
		// PaperList.row joins the title with its time, the pay-mark drawable name and, only when
		// it is visible, the price; rows 0 and 3 are the first and last of the four bought papers.
		assertEquals("English mock test: Reading(30" + min + ") mid_icon_paid 6 " + yuan, PaperList.row(list, 0));
		assertEquals("Mathematics test: Percentages(20" + min + ") mid_icon_paid 3 " + yuan, PaperList.row(list, 3));
		// The footer shows the to-last text, so all four rows came in one page.
		assertEquals(mine.getString(R.string.loadmore_tolast), ((TextView) Host.footer(list).findViewById(R.id.bar_text)).getText().toString());

		// Languages > English
		Host.click(mine.findViewById(R.id.tv_option));
		ListView panel = (ListView) mine.findViewById(R.id.panel).findViewById(R.id.listview);
		// The first click picks the top level and the second its sub-level in the same panel list.
		Host.clickItem(panel, 1);
		Host.clickItem(panel, 0);
		Host.waitFor(() -> Classroom.rows(list) == 2 && PaperList.row(list, 1).startsWith("English test: Tenses"), 10000);

		// Adapter position 1 is data row 0, since PaperList reads data row n at position n + 1;
		// this opens the reading mock test, not the tenses test checked above.
		Host.clickItem(list, 1);
		Activity paper = Host.followWhenStarted(10000);
		Host.waitFor(() -> paper.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE, 10000);
		assertEquals("English mock test: Reading", ((TextView) paper.findViewById(R.id.actionbar_title)).getText().toString());
		assertTrue(TestingPaperActivityTest.page(paper, R.id.myWebView).contains("1. Read: 'Tom missed the bus, so he walked.'"));
		paper.finish();
		mine.finish();

		// the next visit starts from the kept list and asks the server only what changed; the latest change comes first
		Host.server().papers.edit("4009", "testPaperTitle", "Mathematics test: Percentages and fractions");
		// Taken before the tile opens again so only the next visit's requests are counted.
		int refreshes = count("GET_ORDERED_TEST_QUESTIONS_LIST_REFRESH"), pages = count("GET_ORDERED_TEST_QUESTIONS_LIST_LOADMORE");
		Activity again = Host.openTile(main, R.string.edu_main_my_test);
		ListView kept = (ListView) again.findViewById(R.id.listview);
		// Paper 4009, edited on the server, moving to row 0 shows the latest change comes first.
		Host.waitFor(() -> PaperList.row(kept, 0).startsWith("Mathematics test: Percentages and fractions(20" + min + ")"), 10000);
		assertEquals(4, Classroom.rows(kept));
		// Exactly one more refresh and no extra page: the four rows come from the kept list plus
		// one refresh.
		assertEquals(refreshes + 1, count("GET_ORDERED_TEST_QUESTIONS_LIST_REFRESH"));
		assertEquals(pages, count("GET_ORDERED_TEST_QUESTIONS_LIST_LOADMORE"));
		again.finish();

		// a paper bought alone: the pay info names the unpaid order the server keeps for it; once synced as paid the paper is the user's
		MyOrderActivityTest.startPayService();
		TestingListActivity tests = (TestingListActivity) Host.openTile(main, R.string.edu_main_test);
		ListView all = (ListView) tests.findViewById(R.id.listview);
		// Middle school > Mathematics
		Host.waitFor(() -> Classroom.rows(all) == 15, 10000);
		Host.click(tests.findViewById(R.id.tv_option));
		ListView options = (ListView) tests.findViewById(R.id.panel).findViewById(R.id.listview);
		// Waits for both option rows so the clicks below land on a filled panel.
		Host.waitFor(() -> options.getChildCount() == 2, 10000);
		Host.clickItem(options, 0);
		Host.clickItem(options, 0);
		Host.waitFor(() -> Classroom.rows(all) == 8, 10000);
		assertTrue(PaperList.row(all, 2).startsWith("Mathematics test: Geometry basics"));
		// Position 3 is data row 2, the geometry paper checked just above.
		Host.clickItem(all, 3);
		BuyChoices.pick(BuyChoices.shown(() -> { }), tests.getString(R.string.dialog_buy_zfb));
		// The pay attempt ends with this toast, yet its pay info still carries an order id to read
		// next.
		assertEquals("密钥错误", ShadowToast.getTextOfLatestToast());
		String id = MyOrderActivityTest.payInfo(tests.payUtil).getOrderId();
		assertEquals(Utils.getLoginUserId() + " 2------4012 3 0", MyOrderActivityTest.order(id));
		// Once the order is reported paid, the bought list grows from four to five rows with the
		// geometry paper first and marked paid.
		MyOrderActivityTest.reportPaid(tests, id);
		tests.finish();
		ListView mineNow = (ListView) Host.openTile(main, R.string.edu_main_my_test).findViewById(R.id.listview);
		Host.waitFor(() -> Classroom.rows(mineNow) == 5, 10000);
		assertEquals("Mathematics test: Geometry basics(20" + min + ") mid_icon_paid 3 " + yuan, PaperList.row(mineNow, 0));
	}
}
