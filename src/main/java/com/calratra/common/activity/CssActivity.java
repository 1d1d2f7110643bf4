/*
 * Base activity that subclasses extend to run server requests, show managed dialogs and receive
 * clicks from adapter rows. A request is handed to CssAsyncTask with this activity as its
 * INetTask; the pre-execute hook shows the dialog the RequestBean names, and the post-execute and
 * cancel hooks remove it. Row views carry a TagBean or TagCursorBean tag, and shared listeners
 * read that tag on each press to call the overridable row hooks. onCreateDialog builds dialogs by
 * numeric id from the Bundle given to showCssDialog, while lifecycle callbacks forward to
 * StatisticUtil and turn result extras into list-refresh hooks.
 */
package com.calratra.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.calratra.common.CalratraApplication;
import com.calratra.common.bean.RequestBean;
import com.calratra.common.bean.TagBean;
import com.calratra.common.bean.TagCursorBean;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.dialog.FtpProgressDialog;
import com.calratra.common.exception.CssException;
import com.calratra.common.util.CssAsyncTask;
import com.calratra.common.util.INetTask;
import com.calratra.common.util.StatisticUtil;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.List;

public abstract class CssActivity extends Activity implements INetTask,
		View.OnClickListener {

	/**
	 * Bundle keys read by getRequestTaskDialog when dialog id 10201 is built.
	 */
	public static final String EXTRA_REQUEST_TASK_DIALOG_CAN_CANCEL = "request_task_dialog_can_cancel";
	public static final String EXTRA_REQUEST_TASK_DIALOG_TITLE = "request_task_dialog_title";
	public static final String EXTRA_REQUEST_TASK_DIALOG_CONTENT = "request_task_dialog_content";

	/**
	 * Bundle key for the string array of items listed by the id 10206 menu dialog.
	 */
	public static final String EXTRA_CONTEXT_MENU_ITEMS = "context_menu_items";

	/**
	 * Set by every showCssDialog and cleared by every dismissCssDialog, whatever the dialog id.
	 */
	public boolean isMenuDialogShowing = false;

	public final void requestServer(RequestBean requestBean) {
		new CssAsyncTask(requestBean, this);
	}

	/**
	 * Returns null unless a subclass overrides it to do the request's work.
	 */
	@Override
	public Object doTaskInBackground(RequestBean requestBean) {
		return null;
	}

	/**
	 * Removes the request's dialog only when the bean asked for one, matching onTaskPreExecute.
	 */
	@Override
	public void onTaskCancelled(RequestBean requestBean) {
		if (requestBean.isShowDialog()) {
			dismissCssDialog(requestBean.getShowDialogType());
		}

	}

	@Override
	public void onTaskPostExecute(RequestBean requestBean, Object object) {
		if (requestBean.isShowDialog()) {
			dismissCssDialog(requestBean.getShowDialogType());
		}
	}

	@Override
	public void onTaskPreExecute(RequestBean requestBean) {
		if (requestBean.isShowDialog()) {
			showCssDialog(requestBean.getShowDialogType(),
					requestBean.getDialogBundle());
		}

	}

	/**
	 * Removing the id first discards any dialog the activity cached for it, so onCreateDialog runs
	 * again with these args; a null Bundle becomes an empty one so onCreateDialog can read it
	 * without a null check.
	 */
	public void showCssDialog(int id, Bundle args) {
		dismissCssDialog(id);
		if (args == null) {
			args = new Bundle();
		}
		showDialog(id, args);
		isMenuDialogShowing = true;
	}

	public void dismissCssDialog(int id) {
		removeDialog(id);
		isMenuDialogShowing = false;
	}

	/**
	 * 加载适配器数据，用于刷新
	 * 
	 * @return
	 */
	public List<Object> loadData(int adaperViewId) {
		return null;
	}
  
	/**
	 * 设置适配器长按事件
	 * @param view
	 * @throws CssException
	 */
	public void setAdapterLongClick(View view) throws CssException {
		// Views without a TagBean under the tag_tag_bean key are rejected with CssException code
		// 1, because the shared listener reads that tag on every long press.
		Object object = view.getTag(R.string.tag_tag_bean);
		if (object == null || !(object instanceof TagBean)) {
			throw new CssException(1,
					"css tag is null or type is null");
		}
		// The tag is read again at press time, so a reused row can change its TagBean without
		// rebinding the listener.
		view.setOnLongClickListener(onLongClickAdapterView);
	}
	
	/**
	 * 设置适配器的点击事件
	 * @param view
	 * @throws CssException
	 */
	public void setAdapterClick(View view) throws CssException {
		Object object = view.getTag(R.string.tag_tag_bean);
		if (object == null || !(object instanceof TagBean)) {
			throw new CssException(1,
					"css tag is null or type is null");
		}
		view.setOnClickListener(onClickAdaperView);
	}

	public void onAdapterViewClick(View view, int position, int clickType,
			int adaperViewId) {
	}

	public void onAdapterViewLongClick(View view, int position, int clickType,
			int adaperViewId) {
	}

	/**
	 * 设置游标视图长按事件
	 * @param view
	 * @throws CssException
	 */
	public void setCursorAdapterLongClick(View view) throws CssException {
		// Same check as the adapter variant, but for a TagCursorBean under tag_tag_cursor_bean.
		Object object = view.getTag(R.string.tag_tag_cursor_bean);
		if (object == null || !(object instanceof TagCursorBean)) {
			throw new CssException(1,
					"css tag is null or type is null");
		}
		view.setOnLongClickListener(onLongClickCursorAdapterView);
	}
	
	/**
	 * 设置游标视图的点击事件
	 * @param view
	 * @throws CssException
	 */
	public void setCursorAdapterClick(View view) throws CssException {
		Object object = view.getTag(R.string.tag_tag_cursor_bean);
		if (object == null || !(object instanceof TagCursorBean)) {
			throw new CssException(1,
					"css tag is null or type is null");
		}
		view.setOnClickListener(onClickCursorAdaperView);
	}

	public void onCursorAdapterViewClick(View view, Cursor cursor,
			int clickType, int adaperViewId) {
	}

	public void onCursorAdapterViewLongClick(View view, Cursor cursor,
			int clickType, int adaperViewId) {
	}

	/**
	 * Shared by every adapter row; passes the tag's position, click type and adapter view id to
	 * onAdapterViewClick. A missing tag is only logged.
	 */
	private View.OnClickListener onClickAdaperView = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object object = v.getTag(R.string.tag_tag_bean);
			if (object != null) {
				TagBean bean = (TagBean) object;
				onAdapterViewClick(v, bean.position, bean.clickType,
						bean.adapterViewId);
			} else {
				logger.e("error error error");
			}
		}
	};

	private View.OnLongClickListener onLongClickAdapterView = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {

			Object object = v.getTag(R.string.tag_tag_bean);
			if (object != null) {
				TagBean bean = (TagBean) object;
				onAdapterViewLongClick(v, bean.position, bean.clickType,
						bean.adapterViewId);
			} else {
				logger.e("error error error");
			}
			// Returning true consumes the long press, so no further long-click handling runs.
			return true;
		}
	};

	/**
	 * Passes the tag's cursor, click type and adapter view id to onCursorAdapterViewClick; a
	 * missing tag is only logged.
	 */
	private View.OnClickListener onClickCursorAdaperView = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			logger.e("button click");
			Object object = v.getTag(R.string.tag_tag_cursor_bean);
			if (object != null) {
				TagCursorBean bean = (TagCursorBean) object;
				onCursorAdapterViewClick(v, bean.cursor, bean.clickType,
						bean.adapterViewId);
			} else {
				logger.e("error error error");
			}
		}
	};

	private View.OnLongClickListener onLongClickCursorAdapterView = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			Object object = v.getTag(R.string.tag_tag_cursor_bean);
			if (object != null) {
				TagCursorBean bean = (TagCursorBean) object;
				onCursorAdapterViewLongClick(v, bean.cursor, bean.clickType,
						bean.adapterViewId);
			} else {
				logger.e("error error error");
			}
			// Unlike the adapter variant, this returns false, so the long press is not consumed
			// and the view's other long-click handling can still run.
			return false;
		}
	};

	/**
	 * Cleared in onCreate and set in onDestroy, each before the superclass call; subclasses can
	 * read it to know whether the activity is being destroyed.
	 */
	protected boolean destroyFlag = false;

	@Override
	public void onClick(View v) {

		logger.d("click the view id is : " + v.getId());

	}

	public void setRecordInfo(String filename, String filepath, int requestCode) {

	}

	/**
	 * Shows the id 10201 spinner with only the can-cancel flag, so its message falls back to the
	 * progress_content resource.
	 */
	protected void showProcessDialog(boolean canBack) {
		Bundle args = new Bundle();
		args.putBoolean(EXTRA_REQUEST_TASK_DIALOG_CAN_CANCEL, canBack);
		showCssDialog(10201, args);
	}

	protected void dissProcessDialog() {
		dismissCssDialog(10201);
	}

	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		// Ids: 10201 request spinner, 10202 FTP progress built from args, 10206 item menu from
		// EXTRA_CONTEXT_MENU_ITEMS.
		switch (id) {
		case 10201:
			dialog = getRequestTaskDialog(args);
			break;
		case 10202:
			dialog = getUploadToFtpDialog(args);
			break;
		case 10206:

			final String[] menus = args.getStringArray(EXTRA_CONTEXT_MENU_ITEMS);
			if (menus != null && menus.length > 0) {
				AlertDialog.Builder ab = new AlertDialog.Builder(this);

				ab.setItems(menus, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row index, so menus[which] is that row's text.
						onMenuClick(which, menus[which]);
					}
				});
				dialog = ab.create();
				break;
			} else {

				// With no menu texts there is no break, so control falls through into default and
				// the superclass builds the dialog.
				logger.e("---please set the menu texts");
			}
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}

		return dialog;
	}

	public void onMenuClick(int whichMenu, String menuText) {

	}

	private Dialog getUploadToFtpDialog(Bundle args) {
		FtpProgressDialog dialog = new FtpProgressDialog(this,args);
		return dialog;
	}

	/**
	 * 显示进度条
	 * 
	 * @return
	 */
	private Dialog getRequestTaskDialog(Bundle args) {
		ProgressDialog requestDialog = new ProgressDialog(this);
		requestDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		boolean isCancel = args.getBoolean(
				EXTRA_REQUEST_TASK_DIALOG_CAN_CANCEL, false);
		String title = args.getString(EXTRA_REQUEST_TASK_DIALOG_TITLE);
		String content = args.getString(EXTRA_REQUEST_TASK_DIALOG_CONTENT);
		// When cancellable, back cancels but touches outside do not, and cancelling calls
		// doHttpDialogBack; otherwise back is ignored.
		if (isCancel) {
			requestDialog.setCancelable(true);
			requestDialog.setCanceledOnTouchOutside(false);
			requestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					doHttpDialogBack(dialog);
				}
			});
		} else {
			requestDialog.setCancelable(false);
		}

		if (StringUtil.isNull(title)) {
			title = CalratraApplication.getTextString(R.string.progress_title);
		}
		// Empty or missing content falls back to the progress_content string.
		if (StringUtil.isNull(content)) {
			content = CalratraApplication.getTextString(R.string.progress_content);
		}
		requestDialog.setMessage(content);

		return requestDialog;
	}

	protected void doHttpDialogBack(DialogInterface dialog) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reset before super.onCreate so the flag is false throughout creation.
		destroyFlag = false;
		super.onCreate(savedInstanceState);
		// On each creation: statistics debug mode off, error reporting on, and an online config
		// update for this activity.
		StatisticUtil.setDebugMode(false);
		StatisticUtil.onError(this);
		StatisticUtil.updateOnlineConfig(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are forwarded to StatisticUtil after the superclass call.
		StatisticUtil.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticUtil.onResume(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		logger.e("onActivityResult=============================");
		int productsType = -1;
		boolean refreshAllList = false;
		// Without result data, productsType stays -1 and refreshAllList false, so no refresh runs.
		if (data != null) {
			productsType = data.getIntExtra("productsType", -1);
			refreshAllList = data.getBooleanExtra("refreshAllList", false);
		}

		if (resultCode == Activity.RESULT_OK && refreshAllList) {
			// Type 2 refreshes both lists, 1 only test papers, 0 only videos; any other value
			// refreshes nothing. E.g. RESULT_OK with refreshAllList true and productsType 1 calls
			// only doTestPaperListRefresh.
			if (productsType == 2) {

				doVideoListRefresh(data);
				doTestPaperListRefresh(data);
			} else if (productsType == 1) {
				doTestPaperListRefresh(data);
			} else if (productsType == 0) {
				doVideoListRefresh(data);
			}
		}
	}

	protected void doVideoListRefresh(Intent data) {

	}

	protected void doTestPaperListRefresh(Intent data) {

	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so code running during destruction already reads true.
		destroyFlag = true;
		super.onDestroy();

	}
}
