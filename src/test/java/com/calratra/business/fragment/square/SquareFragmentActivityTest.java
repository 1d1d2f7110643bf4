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
	public void explore() throws Exception {
		FragmentActivity square = SquareTab.open("square1");
		ListView list = SquareTab.list(square, 0);
		Host.clickItem(list, 2);
		Activity detail = Host.followWhenStarted(5000);
		Host.waitFor(() -> Host.text(detail).contains("Reads"), 5000);
		Host.click(detail.findViewById(R.id.commentBtn));
		Activity comments = Host.followWhenStarted(5000);
		Host.waitFor(() -> Host.server().received.contains("GET_COMMENTLIST"), 5000);
		Host.waitFor(() -> true, 1000);
		System.out.println("SCREEN " + comments + " :: " + Host.text(comments));
		((TextView) comments.findViewById(R.id.et_contents)).setText("Nice drill, thanks");
		Host.click(comments.findViewById(R.id.sendBtn));
		Host.waitFor(() -> Host.server().received.contains("COMMENT_ADD"), 5000);
		Host.waitFor(() -> true, 1500);
		System.out.println("SCREEN " + comments + " :: " + Host.text(comments));
		Host.click(comments.findViewById(R.id.chat_mode));
		Host.click(comments.findViewById(R.id.docetBt));
		Host.click(comments.findViewById(R.id.stopcetBt));
		Host.click(comments.findViewById(R.id.sendBtn));
		Host.waitFor(() -> Host.server().received.lastIndexOf("COMMENT_ADD") != Host.server().received.indexOf("COMMENT_ADD"), 10000);
		Host.waitFor(() -> true, 1500);
		System.out.println("SCREEN " + comments + " :: " + Host.text(comments) + " rows " + ((ListView) comments.findViewById(R.id.message_listview)).getAdapter().getCount());
		System.out.println("FTP " + java.util.Arrays.toString(Host.ftpRoot().list()));
		java.nio.file.Files.walk(Host.ftpRoot().toPath()).forEach(System.out::println);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		System.out.println("RECEIVED " + Host.server().received);
	}
}
