/*
 * Main tab screen base that exits the app on a second back press within two seconds, or through a
 * confirm dialog built for dialog id 10221.
 */
package com.calratra.common.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

/**
 * 修改为Tab的时候直接继承于当前Activity
 */
public abstract class CssTabActivity extends CssNetBaseActivity {
	/**
	 * Time of the last back press that showed the hint; starting at 0 makes the first press always
	 * show it.
	 */
	private long mExitTime = 0;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回键事件
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && isTabActivity()) {
			// Example: a press at time t shows the toast and stores t. A press at t+1500 is within
			// 2000 ms and calls doBackFalse, while one at t+2500 shows the toast again. Returning
			// true consumes the key in both cases.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Utils.showToast(getBaseContext(), "再按一次退出程序", false);
				mExitTime = System.currentTimeMillis();
			} else {
				UIUtils.doBackFalse(this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 是否是程序主界面，是返回true，否则返回false
	 * 
	 * @return
	 */
	public boolean isTabActivity() {
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog exitDialog;
		switch (id) {
			// Any other id falls through to the parent's dialog.
			case 10221:
				exitDialog = getExitDialog(this, null);
				break;
			default:
				exitDialog = super.onCreateDialog(id, bundle);
				break;
		}
		return exitDialog;
	}

	private Dialog getExitDialog(final Context cxt, Bundle bundle) {
		final AlertDialog.Builder b = new AlertDialog.Builder(cxt);
		b.setTitle(R.string.exit);
		// 取消按钮
		b.setNegativeButton(CalratraApplication.getTextString(R.string.canncel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		// 确定
		b.setPositiveButton(CalratraApplication.getTextString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Exceptions from doBackFalse are caught and logged inside the click
						// handler.
						try {
							UIUtils.doBackFalse(cxt);

						} catch (Exception e) {
							logger.e(e);
						}
					}
				});
		return b.create();
	}

	@Override
	public void initTilteBar(ActionBar bar) {

	}

	protected boolean needShowMainBg() {
		return false;
	}
}
