package com.calratra.business.activity.mesg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.business.fragment.friends.FriendFragmentActivity;
import com.calratra.business.fragment.friends.FriendLists;
import com.calratra.common.activity.lbs.LocationActivity;
import com.calratra.common.activity.lbs.LocationDetailActivity;
import com.calratra.common.activity.photo.ImagePreviewActivity;
import com.calratra.common.cs.database.MessagesResolver;
import com.calratra.edu.haitian2.R;
import com.calratra.host.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailListTest {
	@Test
	public void aFriendsTalkShowsTheConversationAndSendsTextPhotoVoiceVideoAndPlace() throws Exception {
		Accounts.User me = Host.server().accounts.ensure("msg004", "secret1");
		Accounts.User zoe = FriendLists.named("msg005", "Zoe");
		FriendLists.follow(zoe, me);
		Activity main = Host.signIn("msg004", "secret1");
		// one service start is followed so messages are fetched
		Host.followService();
		MessagesResolver store = new MessagesResolver(RuntimeEnvironment.getApplication());
		Talk.send(zoe, me, 1, "hi there");
		Talk.nextRound();
		// the message must be stored before the conversation is opened
		Host.waitFor(() -> store.selectUnReadCount(me.userId) == 1, 10000);

		// the friend's row opens the conversation, which shows what she sent
		FriendFragmentActivity friends = FriendLists.open(main);
		// tab 0 is loaded with its one row before row 0 is clicked; the result is not needed
		FriendLists.rows(friends, 0, 1);
		Host.click(FriendLists.row(friends, 0, 0).findViewById(R.id.rl_item));
		MessageDetailList talk = (MessageDetailList) Host.follow();
		Host.waitFor(() -> rows(talk).equals(Arrays.asList("hi there")), 10000);

		// a text goes to the server for her
		Host.type(talk, R.id.et_contents, "hello Zoe");
		Host.click(talk.findViewById(R.id.sendBtn));
		JSONObject text = sent(zoe, 1);
		// the app sends the text URL-encoded and decodes what it receives
		assertEquals("hello Zoe", java.net.URLDecoder.decode(text.getString("content"), "UTF-8"));
		Host.waitFor(() -> rows(talk).equals(Arrays.asList("hi there", "hello Zoe")), 10000);
		// her app gets it from the server, once
		List<com.calratra.common.cs.model.IMessage> got = Talk.fetch(zoe);
		assertEquals(Arrays.asList(me.userId, "hello Zoe"), Arrays.asList(got.get(0).getOtherId(), com.calratra.common.cs.utils.Utils.getDecodeText(got.get(0).getContent())));
		// a second fetch is empty: each message is delivered once
		assertTrue(Talk.fetch(zoe).isEmpty());

		// a photo from the panel's camera goes over FTP first, then the message names it; a tap previews it
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Host.click(talk.findViewById(R.id.avBtn));
		Host.click(talk.findViewById(R.id.ib_photo));
		Intent camera = shadowOf(talk).getNextStartedActivityForResult().intent;
		// the app picks the output file; the test writes an 8x8 PNG there as a camera would
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		// the result comes back as a camera's would, with no data intent
		shadowOf(talk).receiveResult(camera, Activity.RESULT_OK, null);
		Host.click(talk.findViewById(R.id.sendBtn));
		JSONObject picture = sent(zoe, 2);
		// categories: 1 photo, 2 voice, 3 video, 4 place
		assertEquals(1, picture.getInt("category"));
		File uploaded = new File(Host.ftpRoot(), picture.getString("uploadUrl"));
		// the FTP upload may end after the message is posted, so the file is waited for
		Host.waitFor(() -> uploaded.isFile(), 10000);
		Host.waitFor(() -> rows(talk).size() == 3, 10000);
		Host.click(row(talk, 2).findViewById(R.id.rl_speak2));
		Activity preview = Host.follow();
		assertEquals(ImagePreviewActivity.class, preview.getClass());
		// the preview opens the local photo, not the uploaded copy
		assertEquals(photo.getPath(), preview.getIntent().getStringExtra("imagepath"));

		// a voice clip from the recorder goes over FTP too
		Host.click(talk.findViewById(R.id.chat_mode));
		Host.click(talk.findViewById(R.id.docetBt));
		Host.click(talk.findViewById(R.id.stopcetBt));
		Host.click(talk.findViewById(R.id.sendBtn));
		JSONObject voice = sent(zoe, 3);
		assertEquals(2, voice.getInt("category"));
		assertTrue(new File(Host.ftpRoot(), voice.getString("uploadUrl")).isFile());
		Host.waitFor(() -> rows(talk).size() == 4, 10000);
		assertEquals(View.VISIBLE, row(talk, 3).findViewById(R.id.audio_player_view).getVisibility());
		// a tap plays it, its icon animated
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		View clip = row(talk, 3).findViewById(R.id.audio_player_view);
		Host.click(clip);
		Host.waitFor(() -> clip.getBackground() instanceof AnimationDrawable && ((AnimationDrawable) clip.getBackground()).isRunning(), 10000);

		// a video recorded on the camera, looked at and sent on, goes over FTP too
		Host.click(talk.findViewById(R.id.avBtn));
		Host.click(talk.findViewById(R.id.ib_video));
		// ib_video starts the submit screen, which starts the recorder, and they are followed in
		// that order
		Activity submit = Host.follow();
		Activity recorder = Host.follow();
		org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((android.view.SurfaceView) recorder.findViewById(R.id.surfaceview1)).getFakeSurfaceHolder();
		// no real surface is created, so surfaceCreated is called by hand before recording
		surface.getCallbacks().forEach(c -> c.surfaceCreated(surface));
		// recording pulses the button for ever; the finished screen's window would stop it, here the test does
		View record = recorder.findViewById(R.id.camera_play);
		// the first click starts recording, the second stops it
		record.performClick();
		record.performClick();
		record.clearAnimation();
		// the recorder's result goes to the submit screen, whose own result goes to the talk
		Host.returnResult(submit, recorder);
		Host.click(submit.findViewById(R.id.camera_submit));
		Host.returnResult(talk, submit);
		Host.click(talk.findViewById(R.id.sendBtn));
		JSONObject video = sent(zoe, 4);
		assertEquals(3, video.getInt("category"));
		assertTrue(new File(Host.ftpRoot(), video.getString("uploadUrl")).isFile());
		Host.waitFor(() -> rows(talk).size() == 5, 10000);

		// the map (its stand-in finds no address) gives a place without address, which is not sent; a place
		// with its address is, and a tap shows it
		Host.click(talk.findViewById(R.id.avBtn));
		Host.click(talk.findViewById(R.id.ib_location));
		Activity map = Host.follow();
		assertEquals(LocationActivity.class, map.getClass());
		Host.click(((android.view.ViewGroup) map.findViewById(R.id.actionbar_actions)).getChildAt(0));
		Host.returnResult(talk, map);
		Host.click(talk.findViewById(R.id.sendBtn));
		// still 4: the place without an address was not sent
		assertEquals(4, Host.server().messages.sentTo(zoe.userId).size());
		Host.click(talk.findViewById(R.id.avBtn));
		Host.click(talk.findViewById(R.id.ib_location));
		Intent chosen = shadowOf(talk).getNextStartedActivityForResult().intent;
		// coordinates go in as millionths of a degree: 39904200 is sent as "39.9042", 116407500 as
		// "116.4075"
		shadowOf(talk).receiveResult(chosen, Activity.RESULT_OK, new Intent().putExtra("latitude", 39904200).putExtra("longitude", 116407500).putExtra("location_address", "Tiananmen"));
		Host.click(talk.findViewById(R.id.sendBtn));
		JSONObject place = sent(zoe, 5);
		assertEquals(Arrays.asList(4, "Tiananmen", "39.9042", "116.4075"), Arrays.asList(place.getInt("category"), place.getString("locationAddress"), place.getString("myLatitude"), place.getString("myLongitude")));
		Host.waitFor(() -> rows(talk).size() == 6, 10000);
		assertEquals("Tiananmen", ((TextView) row(talk, 5).findViewById(R.id.locationAddress)).getText().toString());
		Host.click(row(talk, 5).findViewById(R.id.rl_speak2));
		Activity shown = Host.follow();
		assertEquals(LocationDetailActivity.class, shown.getClass());
		assertTrue(Host.text(shown).endsWith("Tiananmen |"));

		// a long press deletes the message once confirmed, and copies a text: the menu is the pressed message's
		row(talk, 2).findViewById(R.id.rl_speak2).performLongClick();
		Host.settle();
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Host.settle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		row(talk, 0).findViewById(R.id.rl_speak2).performLongClick();
		Host.settle();
		// a text row's menu has copy as its second item
		assertEquals(talk.getString(R.string.message_copy), ShadowAlertDialog.getLatestAlertDialog().getListView().getItemAtPosition(1).toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("hi there", ((android.text.ClipboardManager) talk.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// after the photo's deletion five rows remain; voice, video and place rows have no text
		assertEquals(Arrays.asList("hi there", "hello Zoe", "", "", ""), rows(talk));
		assertEquals(5, store.queryMessageListByOtherId(zoe.userId).size());

		// Back while a message is still on its way keeps the screen and asks to wait
		Host.type(talk, R.id.et_contents, "one more");
		// clicked directly, with no settling, so the message is still being sent when Back is
		// pressed
		talk.findViewById(R.id.sendBtn).performClick();
		talk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.settle();
		assertTrue(ShadowToast.showedToast(talk.getString(R.string.message_wait_upload)));
		assertFalse(talk.isFinishing());
	}

	/** The message the server got for that user once it has that many, the last of them. */
	private static JSONObject sent(Accounts.User to, int count) throws Exception {
		Host.waitFor(() -> {
			try {
				// sentTo throws a checked exception, which the lambda cannot pass on, so it is
				// wrapped
				return Host.server().messages.sentTo(to.userId).size() == count;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 20000);
		// count - 1 is the newest of the messages counted
		return Host.server().messages.sentTo(to.userId).get(count - 1);
	}

	/** The conversation's messages as it draws them, each as its text. */
	private static List<String> rows(MessageDetailList talk) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list(talk).getAdapter().getCount(); i++) {
			// only texts fill tv_content; other messages give ""
			rows.add(((TextView) row(talk, i).findViewById(R.id.tv_content)).getText().toString());
		}
		return rows;
	}

	private static View row(MessageDetailList talk, int position) {
		// a null convertView builds a fresh row each time, so it reflects the current data
		return list(talk).getAdapter().getView(position, null, list(talk));
	}

	private static ListView list(MessageDetailList talk) {
		return (ListView) talk.findViewById(R.id.message_listview);
	}
}
