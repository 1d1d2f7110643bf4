/*
 * Walks a signed-in user from the teachers list to one teacher's detail, then to the message
 * screen and that teacher's video list, and finally to one video's detail. Each screen is reached
 * through Host.followWhenStarted, so every step waits for the activity the previous click started.
 */
package com.calratra.business.activity.edu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.model.ITeacher;
import com.calratra.common.cs.model.IVideo;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewTeacherCoacheActivityTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void teachersTheirDetailAndTheirVideos() {
		Activity main = Host.signIn("student9", "secret9");
		Activity teachers = Host.openTile(main, R.string.edu_main_teacher);
		ListView list = (ListView) teachers.findViewById(R.id.list_view);
		Host.waitFor(() -> Classroom.rows(list) == 3, 10000);
		// getItem reads the adapter's data directly, so index 2 is the third teacher whatever rows
		// are on screen.
		assertEquals("Zhao Min", ((ITeacher) list.getAdapter().getItem(2)).getTeacherName());
		// The tag keeps three spaces after each subject, trailing ones included, so the expected
		// string must keep them too.
		assertEquals("Mathematics   Drawing   ", ((ITeacher) list.getAdapter().getItem(2)).getTag());
		assertEquals(teachers.getString(R.string.loadmore_tolast), ((TextView) Host.footer(list).findViewById(R.id.bar_text)).getText().toString());

		// A click needs a laid-out row; more than two children makes sure position 1 exists.
		Host.waitFor(() -> list.getChildCount() > 2, 10000);
		Host.clickItem(list, 1);
		Activity teacher = Host.followWhenStarted(10000);
		assertEquals("Wang Li", text(teacher, R.id.actionbar_title));
		// The detail fields fill in after a load, so this wait comes before reading any of them.
		Host.waitFor(() -> text(teacher, R.id.teacher_pre).length() > 0, 10000);
		assertEquals("Algebra", text(teacher, R.id.teacher_pre));
		assertEquals("Senior teacher", text(teacher, R.id.teacher_title));
		assertEquals("Haitian Middle School", text(teacher, R.id.teacher_company));

		Host.click(((ViewGroup) teacher.findViewById(R.id.actionbar_actions)).getChildAt(0));
		Activity ask = Host.followWhenStarted(10000);
		// The first title-bar action passes an IMessage extra under key.messages.info whose other
		// id is the teacher's.
		assertEquals("9001", ((IMessage) ask.getIntent().getSerializableExtra("key.messages.info")).getOtherId());
		ask.finish();

		Host.click(teacher.findViewById(R.id.button1));
		Activity videos = Host.followWhenStarted(10000);
		ListView byTeacher = (ListView) videos.findViewById(R.id.listview);
		Host.waitFor(() -> Classroom.rows(byTeacher) == 15, 10000);
		// Here adapter item 1 and click position 1 name the same video, so the detail title below
		// matches it.
		assertEquals("Algebra 1: Numbers and symbols", ((IVideo) byTeacher.getAdapter().getItem(1)).getVideoTitle());
		Host.waitFor(() -> byTeacher.getChildCount() > 2, 10000);
		Host.clickItem(byTeacher, 1);
		Activity detail = Host.followWhenStarted(10000);
		assertEquals(VideoClassroomDetailActivity.class, detail.getClass());
		assertEquals("Algebra 1: Numbers and symbols", text(detail, R.id.actionbar_title));
	}
}
