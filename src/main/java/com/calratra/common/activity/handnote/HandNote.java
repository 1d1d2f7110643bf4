/*
 * Hosts a CssHandnoteView for handwritten input. The back key and the home action discard the
 * note: note.back() runs and the activity finishes with RESULT_CANCELED. The finish action shows
 * progress dialog 10208 and runs note.save() on a worker thread. It then posts the returned String
 * to handUI, which closes the dialog and returns the String as the IMAGE_PATH extra with
 * RESULT_OK.
 */
package com.calratra.common.activity.handnote;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.view.CssHandnoteView;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

public class HandNote extends CssNetBaseActivity {
	/**
	 * Intent extra key under which the saved note's path is returned to the caller.
	 */
	public static final String IMAGE_PATH = "path";
	CssHandnoteView note;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		note = (CssHandnoteView) findViewById(R.id.content);
		// Requires a CssHandnoteView with id content in the inflated layout; if it is missing,
		// this call throws.
		note.onCreate(this, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		note.onDestroy(null);
		// Closes the save progress dialog in case the activity is destroyed while a save is still
		// running.
		dismissCssDialog(10208);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		switch (id) {
		case 10208:
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setTitle(getString(R.string.notice_title));
			dialog.setMessage(getString(R.string.being_image));
			break;
		}
		return dialog;
	}

	@Override
	public int getLayout() {
		return R.layout.l_handtext;
	}

	private void goBack() {
		note.back();
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void initTilteBar(ActionBar bar) {
		bar.setTitle(R.string.handnot_input);
		bar.setHomeAction(new ActionBar.Action() {

			@Override
			public void performAction(View view) {
				goBack();
			}

			@Override
			public int getDrawable() {
				return R.drawable.n_action_back;
			}
		});

		bar.addAction(new ActionBar.Action() {

			@Override
			public void performAction(View view) {
				showCssDialog(
						10208,
						null);
				new Thread() {
					public void run() {
						// save() runs off the main thread; the message carries what 1 and the
						// result as obj, which handleMessage casts to String.
						handUI.sendMessage(handUI.obtainMessage(1, note.save()));
					}
				}.start();
			}

			@Override
			public int getDrawable() {
				return R.drawable.n_action_finish;
			}
		});
	}

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs the activity, and handleMessage runs there.
	 */
	Handler handUI = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissCssDialog(10208);
			if (msg.what == 1) {
				Intent data = new Intent();
				data.putExtra(IMAGE_PATH, (String) msg.obj);
				setResult(RESULT_OK, data);
				finish();
			}
		};
	};
}
