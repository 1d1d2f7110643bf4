/*
 * Base fragment that sends server requests through CssAsyncTask with itself as the INetTask
 * callback. When the RequestBean asks for it, a dialog is shown before the task and removed on
 * cancel or completion. Dialogs are tagged in the fragment manager by their numeric type, so at
 * most one of each type is kept. List row views carry a TagBean under the tag_tag_bean key, and
 * shared click and long-click listeners unpack it into onAdapterViewClick and
 * onAdapterViewLongClick. The fragment also inflates its layout from getLayout, shows toasts
 * through a handler bound to the application context, and turns activity results into list refresh
 * hooks.
 */
package com.calratra.common.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.fragment.dialog.CssFragmentDialog;
import com.calratra.common.activity.fragment.dialog.CssFtpFragmentDialog;
import com.calratra.common.activity.fragment.dialog.CssMenuFragmentDialog;
import com.calratra.common.activity.fragment.dialog.CssProgressFragmentDialog;
import com.calratra.common.bean.RequestBean;
import com.calratra.common.bean.TagBean;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.exception.CssException;
import com.calratra.common.util.CssAsyncTask;
import com.calratra.common.util.INetTask;
import com.calratra.common.util.StatisticUtil;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.List;

public abstract class CssFragment extends Fragment implements INetTask,
		View.OnClickListener {
	// ////////////////////////////////////////成员变量赋值
	public static final String EXTRA_REQUEST_TASK_DIALOG_TITLE = "request_task_dialog_title";
	public static final String EXTRA_REQUEST_TASK_DIALOG_CONTENT = "request_task_dialog_content";
	public static final String EXTRA_CONTEXT_MENU_ITEMS = "context_menu_items";
	public static final String EXTRA_REQUEST_TASK_DIALOG_CAN_CANCEL = "request_task_dialog_can_cancel";
	public static final int OPTYPE_REFRESH = 2;
	public static final int OPTYPE_LOADMORE = 1;
	public boolean isMenuDialogShowing = false;
	/**
	 * Root view inflated in onCreateView; null before that.
	 */
	protected View layout = null;

	/**
	 * 主动触发异步方法 {@link #onTaskPreExecute onTaskPreExecute} {@link #onTaskPostExecute onTaskPostExecute}
	 * 
	 * @param requestData
	 *            请求数据
	 */
	public final void requestServer(RequestBean requestData) {
		// This fragment is passed as the INetTask whose callbacks below show and dismiss the
		// dialog the request names.
		new CssAsyncTask(requestData, this);
	}

	@Override
	public Object doTaskInBackground(RequestBean requestData) {
		// By default there is no background work and the result is null; subclasses override this
		// to do the request.
		return null;
	}

	/**
	 * 异步停止回调
	 */
	@Override
	public void onTaskCancelled(RequestBean requetData) {
		if (requetData.isShowDialog()) {
			dismissCssFragmentDialog(requetData.getShowDialogType());
		}
	}

	/**
	 * 异步任务结束回调方法 (主动实现处理)
	 */
	@Override
	public void onTaskPostExecute(RequestBean requestData, Object resultCarrier) {
		// Once onDestroy has set destoryFlag the dismiss is skipped, unlike onTaskCancelled, which
		// always tries.
		if (requestData.isShowDialog() && !destoryFlag) {
			dismissCssFragmentDialog(requestData.getShowDialogType());
		}
	}

	/**
	 * 异步调用开始回调
	 */
	@Override
	public void onTaskPreExecute(RequestBean requestData) {
		if (requestData.isShowDialog()) {
			showCssFragmentDialog(requestData.getShowDialogType(),
					requestData.getDialogBundle());
		}

	}

	// /////////////////////////////////////////Dialog
	/**
	 * 显示自定义的Dialog
	 */
	public void showCssFragmentDialog(int which, Bundle args) {
		// Dialogs are tagged with the decimal text of which, e.g. 10201 becomes "10201"; any
		// dialog already under that tag is dismissed first, so only one of each type is shown.
		DialogFragment newFragment = (DialogFragment) getFragmentManager()
				.findFragmentByTag("" + which);
		if (newFragment != null) {
			newFragment.dismiss();
		}
		// Create and show the dialog.
		newFragment = onCreateFragmentsDialog(which, args == null ? new Bundle()
				: args);
		newFragment.show(getFragmentManager(), "" + which);
	}

	/**
	 * 删除自定义的Dialog
	 */
	public void dismissCssFragmentDialog(int which) {
		DialogFragment newFragment = (DialogFragment) getFragmentManager()
				.findFragmentByTag("" + which);
		if (newFragment != null) {
			// commitAllowingStateLoss lets the removal go through even after the host has saved
			// its state, for instance when a task ends while the screen is in the background.
			getFragmentManager().beginTransaction().remove(newFragment)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * 创建自定义的Dialog
	 */
	public DialogFragment onCreateFragmentsDialog(int which, Bundle args) {
		CssFragmentDialog dialog = null;
		// Only 10201, 10202 and 10206 create dialogs; any other value returns null, so a subclass
		// that uses other types must override this method.
		switch (which) {
		case 10201:
			dialog = CssProgressFragmentDialog.newInstance(args);
			break;
		case 10202:
			dialog = CssFtpFragmentDialog.newInstance(args);
			break;
		case 10206:
			dialog = CssMenuFragmentDialog.newInstance(args);
			break;
		}
		return dialog;
	}

	/**
	 * 操作菜单Dialog显示Item
	 * 
	 * @param which
	 *            the position of the item clicked
	 * @param title
	 *            item title值
	 */
	public void onMenuClick(int which, String title) {

	}

	// //////////////////////////Ui Handler
	/**
	 * @param v
	 *            The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		logger.d("click the view id is : " + v.getId());

	}

	// //////////////////////////////LoadData with paged
	public List<Object> loadData(int position) {
		return null;
	}

	// /////////////////////////////////////////Adapter 通用操作
	public void setAdapterLongClick(View v) throws CssException {
		// The view must already carry a TagBean under tag_tag_bean, otherwise CssException with
		// code 1 is thrown and no listener is set.
		Object tagObj = v.getTag(R.string.tag_tag_bean);
		if (tagObj == null || !(tagObj instanceof TagBean)) {
			throw new CssException(1,
					"css tag is null or type is null");
		}
		v.setOnLongClickListener(onLongClickAdapterView);
	}

	public void setAdapterClick(View v) throws CssException {
		// Same precondition as setAdapterLongClick: a TagBean tag must be present before the
		// shared click listener is attached.
		Object tagObj = v.getTag(R.string.tag_tag_bean);
		if (tagObj == null || !(tagObj instanceof TagBean)) {
			throw new CssException(1,
					"css tag is null or type is null");
		}
		v.setOnClickListener(onClickAdaperView);

	}

	/**
	 * One listener serves every registered row, and the tag is read at click time. Rebinding a
	 * recycled view therefore only needs a new TagBean; its position, clickType and adapterViewId
	 * become the arguments of onAdapterViewClick.
	 */
	private android.view.View.OnClickListener onClickAdaperView = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag(R.string.tag_tag_bean);
			if (tag != null) {
				TagBean bean = (TagBean) tag;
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
			Object tag = v.getTag(R.string.tag_tag_bean);
			if (tag != null) {
				TagBean bean = (TagBean) tag;
				onAdapterViewLongClick(v, bean.position, bean.clickType,
						bean.adapterViewId);
			} else {
				logger.e("error error error");
			}
			// Returning false leaves the long click unconsumed.
			return false;
		}
	};

	/**
	 * 通过这里处理Adapter View的操作
	 * 
	 * @param v
	 * @param position
	 * @param clickType
	 * @param whichMember
	 */
	public void onAdapterViewClick(View v, int position, int clickType,
			int whichMember) {
	}

	public void onAdapterViewLongClick(View v, int position, int clickType,
			int whichMember) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		destoryFlag = false;
		logger.e("-----------------------onCreate-------------------");
		super.onCreate(savedInstanceState);
		// Statistics setup runs on every fragment creation, with the host activity as context.
		StatisticUtil.setDebugMode(false);
		StatisticUtil.onError(getActivity());
		StatisticUtil.updateOnlineConfig(getActivity());
	}

	public abstract int getLayout();

	protected boolean destoryFlag = false;

	@Override
	public void onDestroy() {
		destoryFlag = true;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticUtil.onPause(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logger.e("-----------------------onCreateView-------------------");
		// Inflated without a parent, so the root's own layout parameters are not applied; the
		// result is kept in layout for subclasses.
		layout = inflater.inflate(getLayout(), null);
		return layout;
	}

	public void addFooter(ListView view, View footer) {
		try {
			logger.w("addFooterView");
			if (view != null && footer != null) {
				// The footer is added only when the list has none yet, so repeated calls don't
				// stack footers; it is added with no data and as non-selectable. Any exception is
				// logged, not thrown.
				if (view.getFooterViewsCount() == 0) {
					view.addFooterView(footer, null, false);

				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	public void showMsg(int msg) {
		handMsg.sendMessage(handMsg.obtainMessage(1, msg));
	}

	public void showMsg(String msg) {
		handMsg.sendMessage(handMsg.obtainMessage(2, msg));
	}

	public void showErrServerMsg() {
		handMsg.sendEmptyMessage(3);
	}

	public void removeFooter(ListView view, View footer) {
		try {
			logger.w("removeFooterView");
			if (view != null && footer != null) {
				// The footer is removed only when the list has a footer; any exception is logged,
				// not thrown.
				if (view.getFooterViewsCount() > 0) {
					view.removeFooterView(footer);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * Toasts use the application instance rather than the activity, so the handler doesn't depend
	 * on the fragment still being attached. The what codes match the activity's handler: 1 for a
	 * string resource id, 2 for a string, 3 for the server error text.
	 */
	Handler handMsg = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Utils.showToast(CalratraApplication.getInstance(),
						(Integer) msg.obj, false);
				break;
			case 2:
				Utils.showToast(CalratraApplication.getInstance(), (String) msg.obj,
						false);
				break;
			case 3:
				Utils.showToast(CalratraApplication.getInstance(),
						CalratraApplication.getTextString(R.string.err_server), false);
				break;
			}
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		logger.e("onActivityResult=============================");

		// Without data, productsType stays -1 and refreshAllList stays false, so nothing
		// refreshes.
		int productsType = -1;
		// 是否需要刷新全部课程内容，默认是false
		boolean refreshAllList = false;
		if (data != null) {
			productsType = data.getIntExtra("productsType", -1);
			refreshAllList = data.getBooleanExtra("refreshAllList", false);
		}
		// Both RESULT_OK and refreshAllList are required; productsType 1 then refreshes only the
		// test paper list, 0 only the video list, and any other value except 2 refreshes nothing.
		if (resultCode == Activity.RESULT_OK && refreshAllList) {

			// A productsType of 2 matches both branches, so it refreshes the test paper list and
			// the video list.
			if (productsType == 1 || productsType == 2) {
				doTestPaperListRefresh(data);
			}
			if (productsType == 0 || productsType == 2) {
				doVideoListRefresh(data);
			}

		}
	}

	protected void doVideoListRefresh(Intent data) {

	}

	protected void doTestPaperListRefresh(Intent data) {

	}

	public String getFragmentString(int resid) {
		// These resource helpers go through the application instance, so they don't need the
		// fragment to be attached to an activity.
		return CalratraApplication.getInstance().getString(resid);
	}

	public Drawable getFragmentDrawable(int resid) {
		return getFragmentResources().getDrawable(resid);
	}

	public Resources getFragmentResources() {
		return CalratraApplication.getInstance().getResources();
	}

	/**
	 * setData, getData and whichOperate are what CssFragmentActivity forwards to the fragment on
	 * the current pager page.
	 */
	public abstract void setData(Object obj);

	public abstract Object getData();

	public abstract void whichOperate(Object which);

	/**
	 * Called by CssFragmentActivity.noticeAllFragmentUpdate for every page; does nothing by
	 * default.
	 */
	public void acceptToRefresh() {

	}
}
