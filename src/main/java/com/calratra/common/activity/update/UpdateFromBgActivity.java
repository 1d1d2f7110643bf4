/*
 * Offers an app update described by a VersionInfo passed in the launching intent, then downloads
 * and installs the package. onCreate reads the "version" extra, and checkVersion picks a dialog:
 * flag 1 offers an optional update, flag 2 a forced one, and any other flag or a missing URL
 * simply finishes. Both confirm buttons show the progress dialog and start an UpdateTask on a
 * background thread. That task reports back through updateHandler, which installs the file,
 * reports a failure or updates the progress text. When there is not enough room for the package, a
 * no-space dialog is shown in place of the update dialog.
 */
package com.calratra.common.activity.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calratra.business.activity.EducationMainActivity;
import com.calratra.common.Util;
import com.calratra.common.activity.CssActivity;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.cs.model.VersionInfo;
import com.calratra.common.cs.update.UpdateTask;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.io.File;

public class UpdateFromBgActivity extends CssActivity {

	/**
	 * IDs passed to showCssDialog and dismissCssDialog; the dialogs behind them are built in
	 * onCreateDialog below.
	 */
	private static final int DIALOG_CHOOSE_UPDATE = 7;
	private static final int DIALOG_FORCE_UPDATE = 8;
	private static final int DIALOG_UPDATING = 9;

	private TextView pTextView;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, so
	 * UpdateTask messages run on the UI thread, where views may be touched. what 1 carries the
	 * downloaded File, 2 signals failure, and 3 carries a progress string.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// download finished: install the apk
				case 1: {
					File apkFile = (File) msg.obj;
					UIUtils.installAPK(apkFile, UpdateFromBgActivity.this);
					dismissCssDialog(DIALOG_UPDATING);
					finish();
					break;
				}
				// download failed
				case 2: {
					Utils.showToast(getBaseContext(), getString(R.string.update_failed), true);
					dismissCssDialog(DIALOG_UPDATING);
					finish();
					break;
				}
				// download progress text
				case 3: {
					if (msg.obj != null) {
						String progress = (String) msg.obj;
						// pTextView is only assigned when the updating dialog is built, which is
						// why both confirm buttons show that dialog before calling
						// sendUpdateRequest.
						pTextView.setText(progress);
					}
					break;
				}
			}
		}
	};

	/**
	 * Set once in onCreate; sendUpdateRequest reads its URL later.
	 */
	private VersionInfo version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		version = (VersionInfo) getIntent().getSerializableExtra("version");
		checkVersion();
	}

	private void checkVersion() {
		// A missing extra or a blank URL leaves nothing to download, so the activity closes
		// without showing anything.
		if (version == null || StringUtil.isNull(version.getUrl())) {
			finish();
		} else {
			logger.i("update app flag is : " + version.getFlag());
			if (version.getFlag() == 1) {
				showCssDialog(DIALOG_CHOOSE_UPDATE, null);
			} else if (version.getFlag() == 2) {
				showCssDialog(DIALOG_FORCE_UPDATE, null);
			} else {
				finish();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		logger.e("GetWebSession onCreateDialog!" + id);
		Dialog dialog = null;
		switch (id) {
			case DIALOG_FORCE_UPDATE: {
				// Space is checked when the dialog is built; if the check fails, the no-space
				// dialog is returned under the same ID instead.
				if (!Util.canUpdateApk()) {
					logger.e("force update no space!");
					dialog = showNoEnoughSpaceDialog(true);
				} else {
					dialog = showForceUpdateDialog();
				}
			}
			break;
			case DIALOG_CHOOSE_UPDATE: {
				if (!Util.canUpdateApk()) {
					logger.e("choose update no space!");
					dialog = showNoEnoughSpaceDialog(false);
				} else {
					dialog = showChooseUpdateDialog();
					dialog.setCancelable(false);
				}
			}
			break;
			case DIALOG_UPDATING: {
				dialog = showUpdateDialog();
			}
			break;
			default: {
				dialog = super.onCreateDialog(id);
			}
		}
		return dialog;
	}

	/**
	 * Builds the non-cancelable progress dialog and keeps its text view so updateHandler can write
	 * progress into it; the text starts at "0 / 0 kb".
	 */
	private Dialog showUpdateDialog() {
		View mView = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
		pTextView = (TextView) mView.findViewById(R.id.text_update);
		pTextView.setText("0 / 0 kb");
		pTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setView(mView).setTitle(R.string.download_apk);

		dialog.setCancelable(false);
		return dialog.create();
	}

	/**
	 * flag true means the update was forced, so the button reads as logout and closing reports
	 * RESULT_OK to the caller; false only closes the activity.
	 */
	private Dialog showNoEnoughSpaceDialog(final boolean flag) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setCancelable(false);
		b.setTitle(getResources().getString(R.string.update_caution));
		b.setMessage(getResources().getString(R.string.sd_card_error));
		b.setNegativeButton(flag ? R.string.logout : R.string.dialogConfirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (flag) {
					dialog.cancel();
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					dialog.cancel();
					finish();
				}
			}

		});
		return b.create();
	}

	private Dialog showForceUpdateDialog() {
		// Logout runs as soon as the forced dialog is created, before the user picks either
		// button.
		UIUtils.logout(this);
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.update_force);
		b.setCancelable(false);
		// Declining a forced update still ends with RESULT_OK, the same result the no-space dialog
		// gives for a forced update.
		b.setNegativeButton(R.string.logout, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				logger.d("showForceUpdateDialog >>> Logout onClick");
				dialog.cancel();
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		b.setPositiveButton(R.string.dialogConfirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				logger.d("showForceUpdateDialog >>> Confirm onClick");
				showCssDialog(DIALOG_UPDATING, null);
				sendUpdateRequest();
			}
		});
		return b.create();
	}

	private Dialog showChooseUpdateDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setCancelable(false);
		b.setTitle(R.string.update_free);
		b.setNegativeButton(R.string.dialogCanncel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				finish();
			}
		});
		b.setPositiveButton(R.string.dialogConfirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				logger.d("showChooseUpdateDialog >>> Confirm onClick");
				showCssDialog(DIALOG_UPDATING, null);
				sendUpdateRequest();
			}
		});
		return b.create();
	}

	/**
	 * The local file name is the text after the last slash, so a URL ending in "/dl/client.apk"
	 * saves to the update directory plus "client.apk". A URL with no slash gives lastIndexOf -1,
	 * and the whole string becomes the name.
	 */
	private void sendUpdateRequest() {
		String updateUrl = version.getUrl();
		if (!StringUtil.isNull(updateUrl)) {
			String apkPath = updateUrl.substring(updateUrl.lastIndexOf("/") + 1);
			apkPath = DirUtils.getInstance().getAPKUpdatePath() + apkPath;
			UpdateTask task = new UpdateTask(updateUrl, apkPath);
			task.setUiHandler(updateHandler);
			// The download runs off the UI thread; its results come back only through
			// updateHandler.
			new Thread(task).start();
		} else {
			// With a blank URL the progress dialog is removed and no download starts.
			dismissCssDialog(DIALOG_UPDATING);
			logger.e("update url is null");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Stores the current time in milliseconds in a static field of EducationMainActivity each
		// time this screen comes back to the foreground.
		EducationMainActivity.updateFromTime = System.currentTimeMillis();
	}
}
