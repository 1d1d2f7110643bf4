/*
 * Button that opens the HandNote activity on click and turns that activity's result into a Bundle
 * with the keys SERVIERPATH, URL, PERVIEW_PATH and TYPE. TYPE is 1 only when the returned "path"
 * extra names an existing file; then the other keys are filled. Every other outcome gives empty
 * strings and TYPE 0.
 */
package com.calratra.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.calratra.common.activity.handnote.HandNote;
import com.calratra.common.cs.utils.Utils;
import com.calratra.edu.haitian2.R;

import java.io.File;

public class CssHandnoteButton extends Button implements View.OnClickListener,IView {

	private Activity activity;
	
	public CssHandnoteButton(Context context, AttributeSet attrs) {
		super(context,attrs);
		// The context must be an Activity, because onClick calls startActivityForResult on it.
		this.activity = (Activity)context;
		setOnClickListener(this);
	}
	
	public CssHandnoteButton(Context context) {
		super(context);
		this.activity = (Activity)context;
		setOnClickListener(this);
	}
	
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
	}
	
	@Override
	public void onPaused(Bundle outState) {
	}
	
	@Override
	public void onDestroy(Bundle outState) {
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity,HandNote.class);
		// The request code is R.id.ib_handnote, the same id CssChatModeView gives this button, so
		// the result is routed back to this button.
		activity.startActivityForResult(intent, R.id.ib_handnote);
	}

	@Override
	public Bundle onActivityResult_2(int requestCode, int resultCode, Intent data) {
		Bundle ret = new Bundle();
		// A resultCode of 0 is Activity.RESULT_CANCELED, so a cancelled note yields the empty TYPE
		// 0 bundle.
		if (resultCode == 0) {
			ret.putString("SERVIERPATH", "");
			ret.putString("URL", "");
			ret.putString("PERVIEW_PATH", "");
			ret.putInt("TYPE", 0);
		} else {
			if (data==null) {
				ret.putString("SERVIERPATH", "");
				ret.putString("URL", "");
				ret.putString("PERVIEW_PATH", "");
				ret.putInt("TYPE", 0);
			} else {
				String url = data.getStringExtra("path");
				File f = new File(url);
				if (!f.exists()) {
					ret.putString("SERVIERPATH", "");
					ret.putString("URL", "");
					ret.putString("PERVIEW_PATH", "");
					ret.putInt("TYPE", 0);
				} else {
					// The server path is built only from the chat picture path resource and the
					// file's name, while URL and PERVIEW_PATH both keep the local path.
					String serverpath = Utils.getFtpUploadPath(R.string.ftp_chat_pic_path, f.getName());
					ret.putString("PERVIEW_PATH", url);
					ret.putString("SERVIERPATH", serverpath);
					ret.putString("URL", url);
					ret.putInt("TYPE", 1);
				}
			}
		}
		return ret;
	}
}
