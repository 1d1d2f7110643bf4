/*
 * Base for map screens built on the Baidu MapActivity. It connects list item views to click and
 * long-click callbacks by reading a TagBean or TagCursorBean stored in the view's tag. It runs
 * server requests through CssAsyncTask with this activity as the INetTask. When the RequestBean
 * asks for a dialog, one is shown before the request and removed after completion or cancellation.
 * onCreateDialog builds a request spinner, a menu list or an FTP progress dialog from the bundle
 * given to showDialog. Results from started activities are routed to list refresh hooks according
 * to a products type extra.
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

import com.baidu.mapapi.MapActivity;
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

/**
 * 基础的MapActivity
 */
public abstract class CssMapActivity extends MapActivity implements INetTask, View.OnClickListener{
	
	// 传弹出dialog的 标题 extra
	public static final String EXTRA_REQUEST_TASK_DIALOG_TITLE = "request_task_dialog_title";
	// 传弹出dialog的 内容 extra
	public static final String EXTRA_REQUEST_TASK_DIALOG_CONTENT = "request_task_dialog_content";
	// 传弹出dialog的 是否可以被取消 extra
	public static final String EXTRA_REQUEST_TASK_DIALOG_CAN_CANCEL = "request_task_dialog_can_cancel";
	// 当一个dialog需要在Menu点击后 弹出 将所有的菜单名字传过来
	public static final String EXTRA_CONTEXT_MENU_ITEMS = "context_menu_items";

	/**
	 * This flag is set by showCssDialog and cleared by dismissCssDialog for any dialog type, so it
	 * reflects the last of those calls rather than one particular dialog.
	 */
	public boolean isMenuDialogShowing = false;

	/************
	 * ADAPTER
	 */
	private View.OnClickListener onClickAdaperView = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The setters below check the tag type before attaching this listener. The cast here
			// assumes the tag has not been replaced by another type since.
			Object obj = view.getTag(R.string.tag_tag_bean);
			if (obj != null) {
				TagBean tagbean = (TagBean) obj;
				onAdapterViewClick(view, tagbean.position, tagbean.clickType, tagbean.adapterViewId);
			} else {
				logger.e("error error error");
			}
		}
	};

	private View.OnLongClickListener onLongClickAdapterView = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			Object obj = view.getTag(R.string.tag_tag_bean);
			if (obj != null) {
				TagBean tagbean = (TagBean) obj;
				onAdapterViewLongClick(view, tagbean.position, tagbean.clickType, tagbean.adapterViewId);
			} else {
				logger.e("error error error");
			}
			// Returning false does not consume the long press, so a click listener on the same
			// view can still fire on release.
			return false;
		}
	};



	/**
	 * 请求线上服务
	 * <pre>
	 * 
	 * 1.requestServer方法
	 * 2.doTaskInBackground方法 做请求
	 * </pre>
	 */
	public final void requestServer(RequestBean requestBean){
		// The pre, post and cancel hooks below are what show and remove the request dialog. A
		// subclass overriding onTaskPostExecute or onTaskCancelled should call super, or the
		// dialog stays up.
		new CssAsyncTask(requestBean, this);
	}
	
	/**
	 * 异步请求服务器 （不需要自己调用 启动线程 由requestServer启动 ）
	 */
	@Override
	public Object doTaskInBackground(RequestBean requestBean) {
		return null;		
	}


	/**
	 * 取消任务后的回调
	 * <pre>
	 * 
	 * 可以控制dialog
	 * </pre>
	 */
	@Override
	public void onTaskCancelled(RequestBean requestBean) {
		// dismiss dialog if need show
		if(requestBean.isShowDialog()){
			// 隐藏 request等待框
			dismissCssDialog(requestBean.getShowDialogType());
		}
	}

	/**
	 * 异步请求结束后
	 * <pre>
	 * 
	 * 对result操作
	 * </pre>
	 */
	@Override
	public void onTaskPostExecute(RequestBean requestBean, Object result) {
		// dismiss dialog if need show
		if(requestBean.isShowDialog()){
			// 隐藏 request等待框
			dismissCssDialog(requestBean.getShowDialogType());
		}
	}

	/**
	 * 前置请求
	 * <pre>
	 * 
	 * 执行在doTaskInBackground之前
	 * </pre>
	 */
	@Override
	public void onTaskPreExecute(RequestBean requestBean) {
		// show dialog if need show
		if(requestBean.isShowDialog()){
			// 显示 request等待框 按配置
			showCssDialog(requestBean.getShowDialogType(), requestBean.getDialogBundle());
		}
	}
	
	/**
	 * 显示dialog 
	 */
	public void showCssDialog(int dialogType, Bundle dialogBundle){
		//刷新dialog
		dismissCssDialog(dialogType);
		// Removing the dialog first forces onCreateDialog to run again, so a new bundle takes
		// effect instead of the cached dialog. A null bundle is replaced by an empty one so the
		// builders can read their defaults.
		showDialog(dialogType, dialogBundle == null ? new Bundle() : dialogBundle);
		isMenuDialogShowing = true;
	}
	
	public void dismissCssDialog(int dialogType){
		removeDialog(dialogType);
		isMenuDialogShowing = false;
	}

	/**
	 * fresh adapter view
	 */
	public List<Object> loadData(int requestFlag) {
		// XXX override
		return null;
	}

	/***********************
	 * VIEW
	 **********************/
	public void setAdapterLongClick(View view) throws CssException {
		Object obj = view.getTag(R.string.tag_tag_bean);
		// This throws CssException when the view has no TagBean tag. The shared listener is
		// therefore only attached to views that already carry a position, click type and view id.
		if (obj == null || !(obj instanceof TagBean)) {
			throw new CssException(1, "css tag is null or type is null");
		}
		view.setOnLongClickListener(onLongClickAdapterView);
	}

	public void setAdapterClick(View view) throws CssException {
		Object obj = view.getTag(R.string.tag_tag_bean);
		if (obj == null || !(obj instanceof TagBean)) {
			throw new CssException(1, "css tag is null or type is null");
		}
		view.setOnClickListener(onClickAdaperView);
	}

	public void onAdapterViewClick(View v, int position, int clickType, int id) {
		// XXX implement
	}

	public void onAdapterViewLongClick(View v, int position, int clickType, int id) {
	}

	/***********************
	 * CURSOR VIEW
	 **********************/

	private View.OnClickListener onClickCursorAdaperView = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			logger.e("button click");
			// Cursor views use a separate tag key, so one view can carry both a TagBean and a
			// TagCursorBean.
			Object obj = view.getTag(R.string.tag_tag_cursor_bean);
			if (obj != null) {
				TagCursorBean tagbean = (TagCursorBean) obj;
				onCursorAdapterViewClick(view, tagbean.cursor, tagbean.clickType, tagbean.adapterViewId);
			} else {
				logger.e("error error error");
			}
		}
	};

	private View.OnLongClickListener onLongClickCursorAdapterView = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			Object obj = view.getTag(R.string.tag_tag_cursor_bean);
			if (obj != null) {
				TagCursorBean tagbean = (TagCursorBean) obj;
				onCursorAdapterViewLongClick(view, tagbean.cursor, tagbean.clickType, tagbean.adapterViewId);
			} else {
				logger.e("error error error");
			}
			return false;
		}
	};

	public void setCursorAdapterLongClick(View view) throws CssException {
		Object obj = view.getTag(R.string.tag_tag_cursor_bean);
		if (obj == null || !(obj instanceof TagCursorBean)) {
			throw new CssException(1, "css tag is null or type is null");
		}
		view.setOnLongClickListener(onLongClickCursorAdapterView);
	}

	public void setCursorAdapterClick(View view) throws CssException {
		Object obj = view.getTag(R.string.tag_tag_cursor_bean);
		if (obj == null || !(obj instanceof TagCursorBean)) {
			throw new CssException(1, "css tag is null or type is null");
		}
		view.setOnClickListener(onClickCursorAdaperView);
	}

	/**
	 * 
	 * 实现此方法 获取cursor内容
	 * <pre>
	 * onCursorAdapterViewClick
	 * <ul>
	 * <il>adapterViewId: 按钮事件唯一标识</il>
	 * <il>cursor：游标对象</il>
	 * <il>clickType：控件层级关系唯一标识</il>
	 * <il>v：view对象</il>
	 * </ul>
	 * </pre>
	 */	
	public void onCursorAdapterViewClick(View v, Cursor cursor, int clickType, int id) {
		// XXX implement
	}


	/**
	 * 
	 * 实现此方法 获取cursor内容
	 * <pre>
	 * onCursorAdapterViewLongClick
	 * <ul>
	 * <il>adapterViewId: 按钮事件唯一标识</il>
	 * <il>cursor：游标对象</il>
	 * <il>clickType：控件层级关系唯一标识</il>
	 * <il>v：view对象</il>
	 * </ul>
	 * </pre>
	 */	
	public void onCursorAdapterViewLongClick(View v, Cursor cursor, int clickType, int id) {
		// XXX implement
	}
	

	/**
	 *  多媒体
	 */
	public void setRecordInfo(String pathLocal, String pathOnLine, int type) {
	}
	
	/**
	 * 点击回调
	 */	
	@Override
	public void onClick(View v) {
		logger.d("click the view id is : " + v.getId());
	}	
	
	/*************************
	 * 
	 *  dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle dialogBundle) {

		Dialog randomeDialog = null;
		switch (id) {

		// 10201, 10206 and 10202 are the only ids handled here; any other id goes to the
		// superclass.
		case 10201: // request task dialog
			randomeDialog = getRequestTaskDialog(dialogBundle);
			break;
		case 10206: // context menu dialog
			// The bundle is read without a null check, so this case relies on showCssDialog or the
			// caller supplying one. A missing or empty item array falls back to the superclass
			// dialog.
			final String[] menus = dialogBundle.getStringArray(EXTRA_CONTEXT_MENU_ITEMS);
			if (menus == null || menus.length <= 0) {
				logger.e("---please set the menu texts");
				randomeDialog = super.onCreateDialog(id, dialogBundle);
				break;
			}
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setItems(menus, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the index of the tapped row, so menus[which] is its text. For
					// example, tapping the second of {"Edit","Delete"} calls onMenuClick(1,
					// "Delete").
					onMenuClick(which, menus[which]);
				}
			});
			randomeDialog = ab.create();
			break;	
		case 10202: // ftp progress dialog
			randomeDialog = getUploadToFtpDialog(dialogBundle);
			break;	

		default:
			randomeDialog = super.onCreateDialog(id, dialogBundle);
			break;
		}
		return randomeDialog;
	}
	
	/**
	 * 弹出menu 点击回调
	 * @param which
	 */
	public void onMenuClick(int which, String menuTitle) {
		
	}
	
	private Dialog getUploadToFtpDialog(Bundle bundle) {
		// Built from the same bundle that was passed to showDialog.
		return new FtpProgressDialog(this, bundle);
	}
	

	/**
	 * get request task dialog
	 * 
	 * @param bundle
	 * @return
	 */
	private Dialog getRequestTaskDialog(Bundle bundle) {

		Dialog requestDialog = null;

		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// When the extra is missing this defaults to false, so the back key does not close the
		// spinner.
		boolean isCancel = bundle.getBoolean(EXTRA_REQUEST_TASK_DIALOG_CAN_CANCEL, false);

		String requestDialogTitle = bundle.getString(EXTRA_REQUEST_TASK_DIALOG_TITLE);

		String requestDialogContent = bundle.getString(EXTRA_REQUEST_TASK_DIALOG_CONTENT);

		if (isCancel) {
			progressDialog.setCancelable(true);
		} else {
			progressDialog.setCancelable(false);
		}

		// When StringUtil.isNull reports no text, the resource strings are used instead; the
		// content string becomes the dialog message.
		if (StringUtil.isNull(requestDialogTitle)) {
			requestDialogTitle = CalratraApplication.getTextString(R.string.progress_title);
		}
		if (StringUtil.isNull(requestDialogContent)) {
			requestDialogContent = CalratraApplication.getTextString(R.string.progress_content);
		}

		progressDialog.setMessage(requestDialogContent);

		requestDialog = progressDialog;

		return requestDialog;
	}	

	/**
	 * Statistics are configured here, and onPause and onResume below report this activity's
	 * lifecycle to StatisticUtil.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatisticUtil.setDebugMode(false);
		StatisticUtil.onError(this);
		StatisticUtil.updateOnlineConfig(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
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
		// The extras are read only when data is present. Otherwise productsType stays -1 and
		// refreshAllList stays false, so nothing refreshes.
		if(data != null){
			productsType = data.getIntExtra("productsType", -1);
			refreshAllList = data.getBooleanExtra("refreshAllList", false);
		}
		// Only an OK result with refreshAllList set triggers a refresh. productsType 2 refreshes
		// both lists, 1 only test papers, 0 only videos, and any other value none.
		if(resultCode == Activity.RESULT_OK && refreshAllList){
			if(productsType == 2){
				doVideoListRefresh(data);
				doTestPaperListRefresh(data);
			}else if(productsType == 1) {
				doTestPaperListRefresh(data);
			}else if(productsType == 0) {
				doVideoListRefresh(data);
			}
		}
		
	}
	
	/**
	 * 如果刷新 里面本身实现
	 */	
	protected void doVideoListRefresh(Intent data){
		
	}	
	
	protected void doTestPaperListRefresh(Intent data){
		
	}	
	
}
