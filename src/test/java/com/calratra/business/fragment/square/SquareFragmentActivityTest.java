package com.calratra.business.fragment.square;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SquareFragmentActivityTest {
	@Test
	public void explore() {
		FragmentActivity square = SquareTab.open("square1");
		ListView list = SquareTab.list(square, 1);
		System.out.println("ROWS " + SquareTab.rows(list));
		Host.clickItem(list, 1);
		Activity detail = Host.followWhenStarted(5000);
		Host.waitFor(() -> Host.text(detail).contains("Reads"), 5000);
		System.out.println("SCREEN " + detail + " :: " + Host.text(detail));
		System.out.println("URL " + shadowOf((android.webkit.WebView) detail.findViewById(R.id.word_webview)).getLastLoadedUrl());
		list = SquareTab.list(square, 2);
		Host.clickItem(list, 1);
		Activity course = Host.followWhenStarted(5000);
		System.out.println("SCREEN " + course + " :: " + Host.text(course));
		Host.click(course.findViewById(R.id.imageview1));
		Activity form = Host.follow();
		System.out.println("SCREEN " + form + " :: " + Host.text(form));
		((TextView) form.findViewById(R.id.et_accounts)).setText("Li Lei");
		((TextView) form.findViewById(R.id.et_moble)).setText("12345");
		Host.click(form.findViewById(R.id.imageView));
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.et_moble)).setText("13800000000");
		Host.click(form.findViewById(R.id.imageView));
		Activity confirm = Host.followWhenStarted(5000);
		System.out.println("SCREEN " + confirm + " :: " + Host.text(confirm));
		System.out.println("RECEIVED " + Host.server().received);
	}
}
