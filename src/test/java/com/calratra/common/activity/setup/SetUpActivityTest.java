/*
 * Walks the Settings tab row by row: about and help, the welcome pages, and feedback with its
 * empty and too-long checks. It then opens offline downloads and the cart, flips the non-wifi
 * notice switch, clears cached pictures, and logs out. Each row is tapped through open, which
 * asserts the class of the screen started. After log out the next screen and a fresh launch must
 * both reach EnterpriseLoginActivity, with the stored account emptied.
 */
package com.calratra.common.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calratra.common.activity.download.DownloadFragmentActivity;
import com.calratra.common.activity.login.EnterpriseLoginActivity;
import com.calratra.common.activity.login.WelcomeActivity;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.util.DirUtils;
import com.calratra.edu.css.LauncherActivity;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.EduServer;

@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest {
	@Test
	public void eachRowDoesItsJobAndLogOutLeadsToTheLoginScreen() throws Exception {
		EduServer server = Host.server();
		TabActivity main = (TabActivity) Host.signIn("student1", "secret1");
		main.getTabHost().setCurrentTab(4);
		Host.settle();
		Activity setup = main.getCurrentActivity();

		// about shows the app's version; help loads its page
		Activity about = open(setup, R.id.aboutButton, AboutActivity.class);
		// The expected text is the version resource formatted with 1.0.
		assertEquals(about.getString(R.string.version_info, "1.0"), ((TextView) about.findViewById(R.id.versionInfo)).getText().toString());
		Activity help = open(setup, R.id.helpButton, HelpActivity.class);
		assertEquals("http://www.learnsite.example/video/bangzhuzhongxin/", shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());

		// the welcome pages: the last page's button closes them
		Activity welcome = open(setup, R.id.welcomeButton, WelcomeActivity.class);
		ViewPager pages = (ViewPager) welcome.findViewById(R.id.vPager);
		// Jumps straight to the last welcome page; settling lets the pager finish moving before
		// the shown button1 is looked up.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		Host.settle();
		Host.click(Host.visible(welcome, R.id.button1));
		assertTrue(welcome.isFinishing());
		// Closing the welcome pages starts no other screen.
		assertNull(Host.follow());

		// feedback goes through the Umeng stand-in to the feedback screen, and from there to the server
		Activity idea = open(setup, R.id.ideaButton, IdeaReturnActivity.class);
		View send = idea.findViewById(R.id.actionbar_actions);
		Host.click(((android.view.ViewGroup) send).getChildAt(0));
		assertEquals(idea.getString(R.string.null_idea), ShadowToast.getTextOfLatestToast());
		// An empty send gave the null toast; 61 characters are refused with the too-long toast.
		Host.type(idea, R.id.textEdit, "x".repeat(61));
		Host.click(((android.view.ViewGroup) send).getChildAt(0));
		assertEquals(idea.getString(R.string.beond_idea), ShadowToast.getTextOfLatestToast());
		Host.type(idea, R.id.textEdit, "More tests, please");
		Host.click(((android.view.ViewGroup) send).getChildAt(0));
		Host.waitFor(() -> "Thank you for your feedback.".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 10000);
		// The server keeps feedback per account, and only the accepted text is there, neither
		// refused try.
		assertEquals("[More tests, please]", server.accounts.byAccount("student1").feedback.toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.settle();
		assertTrue(idea.isFinishing());

		// offline downloads and the cart open
		Activity downloads = open(setup, R.id.offlineButton, DownloadFragmentActivity.class);
		assertEquals(2, ((ViewPager) downloads.findViewById(R.id.pager)).getAdapter().getCount());
		Activity cart = open(setup, R.id.checkCartButton, CartActivity.class);
		// This user's cart is empty, so its empty view shows.
		assertEquals(View.VISIBLE, cart.findViewById(R.id.cart_empty).getVisibility());

		// the non-wifi notice switch is stored and shown
		boolean notice = MyPreference.getInstance().getNoticePlay();
		// The stored flag and the toggle must both flip; comparing with the value read first keeps
		// the check valid whichever way the switch starts.
		Host.click(setup.findViewById(R.id.notice_wifi));
		assertEquals(!notice, MyPreference.getInstance().getNoticePlay());
		assertEquals(!notice, ((ToggleButton) setup.findViewById(R.id.togglebtn)).isChecked());

		// clear cache: the pictures, after a confirmation
		File picture = new File(DirUtils.getInstance().getCacheContentImagePath(), "cached.png");
		assertTrue(picture.createNewFile());
		Host.click(setup.findViewById(R.id.button4));
		// The first dialog is the clear-cache choice list; item 1 leads to a confirmation, and the
		// picture must still exist until that is accepted.
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choice).clickOnItem(1);
		Host.settle();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(picture.exists());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deletion runs in the background; the completion toast marks its end before the file is
		// checked.
		Host.waitFor(() -> setup.getString(R.string.setup_delete_compelete).equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(picture.exists());

		// log out: the login screen, and the next start goes there too
		Host.click(setup.findViewById(R.id.unregButton));
		// Log out opens the login screen and empties the stored account, and a new
		// LauncherActivity start also ends at login.
		assertEquals(EnterpriseLoginActivity.class, Host.follow().getClass());
		assertEquals("", MyPreference.getInstance().getLoginUserAccount());
		Host.launch(LauncherActivity.class);
		assertEquals(EnterpriseLoginActivity.class, Host.followWhenStarted(10000).getClass());
	}

	/** Taps the Settings row and returns the screen it opens. */
	private static Activity open(Activity setup, int row, Class<? extends Activity> screen) {
		Host.click(setup.findViewById(row));
		Activity opened = Host.follow();
		assertEquals(screen, opened.getClass());
		return opened;
	}

}
