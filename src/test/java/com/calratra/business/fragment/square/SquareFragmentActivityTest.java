/*
 * Opens the square tab for a signed-in account and checks that its option tabs are the ones the
 * server lists and that the same three catalogs were saved to the local database.
 */
package com.calratra.business.fragment.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.calratra.common.cs.database.CatalogResolver;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquareFragmentActivityTest {
	@Test
	public void theOptionTabsComeFromTheServer() {
		FragmentActivity square = SquareTab.open("square1");
		// Host.text(square) is also the failure message, so a mismatch shows the whole text that
		// was seen.
		assertTrue(Host.text(square), Host.text(square).startsWith(square.getString(R.string.square_tab_name) + " | Videos | Articles | Courses |"));
		assertEquals(3, new CatalogResolver(square).queryAllCatalogBean().size());
	}
}
