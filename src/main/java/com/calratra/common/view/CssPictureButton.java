/*
 * A button that, on click, opens the system picker for any image. onActivityResult_2 turns the
 * result into a Bundle. The bundle always has SERVIERPATH, URL, PERVIEW_PATH and TYPE. On success
 * TYPE is 1 and the bundle carries the local path and an upload path. In every other case TYPE is
 * 0 and the strings are empty.
 */
package com.calratra.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.calratra.common.cs.utils.Utils;
import com.calratra.common.cs.utils.image.ImageUtil;
import com.calratra.edu.haitian2.R;

import java.io.File;

/**
 * 通过button，选择手机中的图片
 * 
 */
public class CssPictureButton extends Button implements View.OnClickListener, IView {
	private Activity activity;

	public CssPictureButton(Context context) {
		super(context);
		// The context is cast to Activity because the picker is started through it.
		activity = (Activity) context;
		setOnClickListener(this);
	}

	public CssPictureButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		setOnClickListener(this);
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
		// The request code is R.id.ib_local_pic. onActivityResult_2 does not check requestCode, so
		// the caller has to route only this request to it.
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		activity.startActivityForResult(intent, R.id.ib_local_pic);
	}

	@Override
	public Bundle onActivityResult_2(int requestCode, int resultCode, Intent data) {

		Bundle resultBundle = new Bundle();
		// 点击取消时,resultCode为0
		if (resultCode == 0) {
			resultBundle.putString("SERVIERPATH", "");
			resultBundle.putString("URL", "");
			resultBundle.putString("PERVIEW_PATH", "");
			resultBundle.putInt("TYPE", 0);
			return resultBundle;
		}

		if (data == null) {
			resultBundle.putString("SERVIERPATH", "");
			resultBundle.putString("URL", "");
			resultBundle.putString("PERVIEW_PATH", "");
			resultBundle.putInt("TYPE", 0);
			return resultBundle;
		}

		String picPath = null;
		// 通过uri方式获取路径
		Uri src_uri = data.getData();
		Cursor cursor = null;
		if (src_uri != null) {
			// A URI path that already looks like an image file is used as is. Any other URI is
			// looked up in the media store for its DATA column.
			String uri_path = src_uri.getPath();
			if (ImageUtil.isImgFile(uri_path)) {
				picPath = uri_path;
			} else {
				String[] pojo = {Images.Media._ID, Images.Media.DATA, Images.Media.DISPLAY_NAME, Images.Media.SIZE};
				cursor = activity.managedQuery(src_uri, pojo, null, null, null);
				// Exactly one row is accepted. Zero or several rows, or a row whose DATA is not an
				// image file, return the empty TYPE 0 bundle.
				if (cursor != null && cursor.getCount() == 1) {
					cursor.moveToNext();
					String idx = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));
					if (ImageUtil.isImgFile(idx)) {
						picPath = idx;
					} else {
						resultBundle.putString("SERVIERPATH", "");
						resultBundle.putString("URL", "");
						resultBundle.putString("PERVIEW_PATH", "");
						resultBundle.putInt("TYPE", 0);
						return resultBundle;
					}
				} else {
					resultBundle.putString("SERVIERPATH", "");
					resultBundle.putString("URL", "");
					resultBundle.putString("PERVIEW_PATH", "");
					resultBundle.putInt("TYPE", 0);
					return resultBundle;
				}
			}
		}

		// When data has no URI, picPath stays null and the failure bundle is returned.
		if (picPath == null) {
			resultBundle.putString("SERVIERPATH", "");
			resultBundle.putString("URL", "");
			resultBundle.putString("PERVIEW_PATH", "");
			resultBundle.putInt("TYPE", 0);
			return resultBundle;
		}
		String localFile = picPath;
		// The server path is built from the string resource and the file name alone. For example,
		// /sdcard/a/photo.jpg contributes only photo.jpg.
		String serverFile = Utils.getFtpUploadPath(R.string.ftp_chat_pic_path, new File(localFile).getName());
		resultBundle.putString("SERVIERPATH", serverFile);
		// Both the preview path and URL carry the local file path.
		resultBundle.putString("PERVIEW_PATH", localFile);
		resultBundle.putString("URL", localFile);
		resultBundle.putInt("TYPE", 1);
		return resultBundle;
	}
}
