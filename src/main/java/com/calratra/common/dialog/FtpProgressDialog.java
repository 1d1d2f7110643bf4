/*
 * Shows a horizontal 0 to 100 progress dialog for one FTP upload. The upload is identified by the
 * local path under "URL" and the server path under "SERVIERPATH" in the Bundle. While started, the
 * dialog listens for the upload-progress broadcast, skips broadcasts for other uploads, and
 * updates the percentage. It closes itself once progress reaches 100.
 */
package com.calratra.common.dialog;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

public class FtpProgressDialog extends ProgressDialog{
	
	private String localURL = null;
	private String serverUrl = null;
	
	public FtpProgressDialog(Context ctx, Bundle b) {
		super(ctx);
		localURL = b.getString("URL");
		serverUrl = b.getString("SERVIERPATH");
		initView();
	}
	
	/**
	 * Tracks whether receiver is registered, so unregister can run from both onStop and the
	 * completion path. Without the flag the second call would unregister twice, which throws.
	 */
	private boolean registered = false;
	
	@Override
	public void onStart() {
		super.onStart();
		// The receiver is registered when the dialog starts and unregistered when it stops.
		if(!registered) {
			IntentFilter f = new IntentFilter("com.calratra.common.action.com.calratra.edu.haitian2.action_ftp_upload_progress");
			getContext().registerReceiver(receiver, f);
			registered = true;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unregister();
	}
	
	private void unregister() {
		if(registered) {
			getContext().unregisterReceiver(receiver);
			registered = false;
		}
	}
	
	private void initView() {
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setTitle(R.string.dialog_upload_title);
		setMax(100);
		setProgress(0);
		// The dialog cannot be cancelled, so it closes only when progress reaches 100 or the
		// caller dismisses it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			// Broadcasts that arrive while the dialog is hidden are ignored.
			if(!isShowing()) {
				return;
			}
			
			if("com.calratra.common.action.com.calratra.edu.haitian2.action_ftp_upload_progress".equals(action)) {
				// A missing extra reads as 0.
				int percent = intent.getIntExtra("extra_ftp_process", 0);
				String url = intent.getStringExtra("URL");
				String path = intent.getStringExtra("SERVIERPATH");
				// 只处理本对话框对应的上传任务
				if(!localURL.equals(url) || !serverUrl.equals(path)) {
					return;
				}
				logger.e("upload progress : " + percent);
				setProgress(percent);
				// Any value of 100 or more counts as complete, for example 105.
				if(percent >= 100) {
					dismiss();
					unregister();
				}
			}
			
		}
		
	};

}
