/*
 * Lets the user review a recorded video, then submit it, replay it or record again. Unless a "tag"
 * extra is present, onCreate opens CameraActivity at once. Its result supplies the video path,
 * from which a thumbnail is drawn and saved as a PNG. Submitting returns both paths to the caller
 * with result code 1, and cancelling deletes the thumbnail and reopens the camera.
 */
package com.calratra.common.activity.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.activity.other.PlayerUtils;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.util.DirUtils;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraSubmitActivity extends CssBaseActivity implements
		View.OnClickListener {

	private ImageView ivReplay;
	private ImageView ivSubmit;
	private ImageView ivCancel;
	private ImageView ivReview;
	private String filePath;
	private String tag;
	private String picPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before content is set, so the no-title and
		// fullscreen settings are applied ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		

		tag = getIntent().getStringExtra("tag");
		// Without a tag the camera opens straight away. Request code 10 is also used when
		// recording again, and onActivityResult does not check it.
		if(tag ==null){
			Intent intent = new Intent(this, CameraActivity.class);
			startActivityForResult(intent, 10);
		}
		ivReview = (ImageView) findViewById(R.id.camera_review);
		ivReplay = (ImageView) findViewById(R.id.camera_replay);
		ivSubmit = (ImageView) findViewById(R.id.camera_submit);
		ivCancel = (ImageView) findViewById(R.id.camera_cancel);

		ivReplay.setOnClickListener(this);
		ivSubmit.setOnClickListener(this);
		ivCancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Replay does nothing until a video path has been received and that file exists.
		if (v == ivReplay) {
			if(StringUtil.isNull(filePath)){
				return;
			}
			File tempFile = new File(filePath);
			if(tempFile.exists()){
				PlayerUtils.playLocal(this,filePath);
			}

		} else if (v == ivCancel) {

			// Drops the thumbnail of the discarded recording before a new one is made.
			if(!StringUtil.isNull(picPath)){
				File file = new File(picPath);
				if(file.exists()){
					file.delete();
				}
			}
			Intent intent = new Intent(this, CameraActivity.class);
			startActivityForResult(intent, 10);
		} else if (v == ivSubmit) {
			returnIntent();
		}
	}

	/**
	 * Returns result code 1, with "URL" holding the video path and "PERVIEW_PATH" the thumbnail
	 * path; either may be null if no recording was received.
	 */
	public void returnIntent() {
		Intent intent = new Intent();
		intent.putExtra("URL", filePath);
		intent.putExtra("PERVIEW_PATH", picPath);
		this.setResult(1, intent);
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		

		// 0 is Activity.RESULT_CANCELED, so backing out of the camera also closes this screen; any
		// other code is read as a recording with a "filePath" extra.
		if (resultCode == 0) {
			this.finish();
		} else {
			filePath = data.getStringExtra("filePath");

			File file = new File(filePath);
			if(file.exists() && file.canRead()){
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
				if(bitmap != null){
					ivReview.setImageBitmap(bitmap);
					// The thumbnail name is the video name up to its first dot, so "clip.mp4"
					// becomes "clip.png" in the cache photo directory.
					picPath = DirUtils.getInstance().getCachePhotoMesgPath() +getFileName( file.getName()) + ".png";
					FileOutputStream out = null;
					File picFile = new File(picPath);
					try {
						picFile.createNewFile();
						out = new FileOutputStream(picFile);
						// PNG is lossless, so the quality value 50 has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
					} catch (IOException e) {
						e.printStackTrace();
					}finally{
						try {
							out.flush();
							out.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the text before the first dot, so "a.b.mp4" gives "a".
	 */
	public String getFileName(String url){
		int index = url.indexOf(".");
		return url.substring(0, index);
		
	}
	

	@Override
	public int getLayout() {
		return R.layout.camera_submit;
	}

}
