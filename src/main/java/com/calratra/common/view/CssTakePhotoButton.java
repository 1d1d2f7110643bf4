/*
 * Button that opens the camera app to save a photo into a time-named JPEG in the photo cache
 * folder, then turns the activity result into a bundle describing that photo. The path chosen on
 * click is kept in fields, so onActivityResult_2 only gives a photo after a click on the same
 * instance. The host activity must forward its result here; the request code is R.id.ib_photo.
 */
package com.calratra.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.calratra.common.Util;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.util.Date;

public class CssTakePhotoButton extends Button implements View.OnClickListener,
		IView {
	/**
	 * Built once when the class loads, so it holds the cache directory as it was at that moment.
	 */
	private static final String path = DirUtils.getInstance()
			.getCachePhotoMesgPath() + "p_";

	StringBuffer sb = null;
	String photoPath = "";
	private Activity activity;

	public CssTakePhotoButton(Context context) {
		super(context);
		this.setOnClickListener(this);
		activity = (Activity) context;
	}

	public CssTakePhotoButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnClickListener(this);
		activity = (Activity) context;
	}

	@Override
	public void onCreate(Activity activi, Bundle data) {
	}

	@Override
	public void onPaused(Bundle data) {
	}

	@Override
	public void onDestroy(Bundle data) {
	}

	@Override
	public void onClick(View v) {
		// Without mounted storage no capture starts, and a toast asks for an SD card instead.
		if (DirUtils.getInstance().getMounted()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Date d = new Date();
			sb = new StringBuffer(path);
			sb.append(Util.dateToString(d));
			sb.append(".jpg");
			photoPath = sb.toString();
			File f = new File(photoPath);
			Uri uri = Uri.fromFile(f);
			// EXTRA_OUTPUT makes the camera write the full image to this file rather than
			// returning a thumbnail in the intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			
			activity.startActivityForResult(intent, R.id.ib_photo);
		} else {
			Utils.showToast(this.getContext(), R.string.please_input_sdCard,
					false);
		}
	}

	@Override
	public Bundle onActivityResult_2(int requestCode, int resultCode,
			Intent data) {
		Bundle result = new Bundle();
		// 0 is Activity.RESULT_CANCELED; a cancel and a missing file both give empty strings and
		// TYPE 0. requestCode and data are not examined.
		if (resultCode == 0) {
			result.putString("SERVIERPATH", "");
			result.putString("URL", "");
			result.putString("PERVIEW_PATH", "");
			result.putInt("TYPE", 0);
		} else {
			File file = new File(photoPath);
			if (!file.exists()) {
				logger.e("---temp--file--not--exists---");
				result.putString("SERVIERPATH", "");
				result.putString("URL", "");
				result.putString("PERVIEW_PATH", "");
				result.putInt("TYPE", 0);
			} else {
				// On success TYPE is 1, URL and PERVIEW_PATH both hold the local file path, and
				// SERVIERPATH holds the derived upload path.
				String serverPath = Utils.getFtpUploadPath(
						R.string.ftp_chat_pic_path, file.getName());
				result.putString("PERVIEW_PATH", sb.toString());
				result.putString("SERVIERPATH", serverPath);
				result.putString("URL", sb.toString());
				result.putInt("TYPE", 1);
			}
		}
		return result;
	}
}
