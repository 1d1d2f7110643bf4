/*
 * Base activity that sets its content view from getLayout and then calls initDatas; when initView
 * is called, it builds a tab pager from the FragmentBean list that initTitle fills. Each page's
 * fragment class is loaded by name, created through its static newInstance(Bundle) method, and
 * cached per position by the adapter. getData, setData and whichOperate forward to the fragment on
 * the current page, and noticeAllFragmentUpdate asks every page to refresh. Server requests and
 * their dialogs follow the same INetTask and tag-per-dialog-type flow as CssFragment, but through
 * the support fragment manager.
 */
package com.calratra.common.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.calratra.common.activity.fragment.dialog.CssFragmentDialog;
import com.calratra.common.activity.fragment.dialog.CssFtpFragmentDialog;
import com.calratra.common.activity.fragment.dialog.CssMenuFragmentDialog;
import com.calratra.common.activity.fragment.dialog.CssProgressFragmentDialog;
import com.calratra.common.bean.RequestBean;
import com.calratra.common.util.CssAsyncTask;
import com.calratra.common.util.INetTask;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CssFragmentActivity extends FragmentActivity implements INetTask,
		View.OnClickListener {
	// ////////////////////////////////////////成员变量赋值
	public static final String EXTRA_REQUEST_TASK_DIALOG_TITLE = "request_task_dialog_title";
	public static final String EXTRA_REQUEST_TASK_DIALOG_CONTENT = "request_task_dialog_content";
	public static final String EXTRA_CONTEXT_MENU_ITEMS = "context_menu_items";
	public static final String EXTRA_REQUEST_TASK_DIALOG_CAN_CANCEL = "request_task_dialog_can_cancel";

	/**
	 * 主动触发异步方法 {@link #onTaskPreExecute onTaskPreExecute} {@link #onTaskPostExecute onTaskPostExecute}
	 * 
	 * @param requestData
	 *            请求数据
	 */
	public final void requestServer(RequestBean requestData) {
		new CssAsyncTask(requestData, this);
	}

	@Override
	public Object doTaskInBackground(RequestBean requestData) {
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
		// distoryFlag stops the dismiss once onDestroy has run; cancellation still tries.
		if (requestData.isShowDialog() && !distoryFlag) {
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
		// The tag is the decimal text of which, and any dialog of that type is dismissed before
		// the new one is shown.
		DialogFragment newFragment = (DialogFragment) getSupportFragmentManager()
				.findFragmentByTag("" + which);
		if (newFragment != null) {
			newFragment.dismiss();
		}
		// Create and show the dialog.
		newFragment = onCreateFragmentsDialog(which, args == null ? new Bundle()
				: args);
		newFragment.show(getSupportFragmentManager(), "" + which);
	}

	/**
	 * 删除自定义的Dialog
	 */
	public void dismissCssFragmentDialog(int which) {
		DialogFragment newFragment = (DialogFragment) getSupportFragmentManager()
				.findFragmentByTag("" + which);
		if (newFragment != null) {
			// commitAllowingStateLoss lets the removal run even after the activity has saved its
			// state.
			getSupportFragmentManager().beginTransaction().remove(newFragment)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * 创建自定义的Dialog
	 */
	public DialogFragment onCreateFragmentsDialog(int which, Bundle args) {
		CssFragmentDialog dialog = null;
		// Only 10201, 10202 and 10206 produce dialogs; any other value returns null, which
		// showCssFragmentDialog cannot show, so new types need an override.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		distoryFlag = false;
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and initDatas runs only after
		// the layout is set, so it can look up views.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayout());
		initDatas();
	}

	public abstract int getLayout();

	protected boolean distoryFlag = false;

	public abstract void initDatas();

	protected void initView() {
		// Nothing is built once the activity is being destroyed.
		if (distoryFlag) {
			return;
		} else {
			// initTitle fills the shared titles list in place. An empty list leaves the screen
			// without a pager adapter, while a non-empty one requires views with ids pager and
			// indicator.
			initTitle(titles);
			if (titles == null || titles.size() == 0) {
				return;
			} else {
				mAdapter = new CssFragmentAdapter(getSupportFragmentManager());
				mPager = (ViewPager) findViewById(R.id.pager);
				mPager.setAdapter(mAdapter);
				mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
				mIndicator.setViewPager(mPager);
				mIndicator.setOnPageChangeListener(listener);

			}

		}

	}

	/**
	 * Page order and count come from this list; the adapter and the page titles read it by
	 * position.
	 */
	protected List<FragmentBean> titles = new ArrayList<FragmentBean>();

	public abstract void initTitle(List<FragmentBean> titles);

	class CssFragmentAdapter extends FragmentPagerAdapter {
		/**
		 * Created fragments cached by position, so getItem creates each page at most once per
		 * adapter.
		 */
		private Map<Integer, CssFragment> fragments = new HashMap<Integer, CssFragment>();

		public CssFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			try {
				if (!fragments.containsKey(position)) {
					// Finds a public static newInstance(Bundle) on the class named by
					// getFragmentClass and calls it with the bean's getDatas(); the Class object
					// passed as receiver is ignored because the method is static. Any failure,
					// such as a missing class or a result that isn't a CssFragment, is printed and
					// null is returned.
					Method newInstance = Class.forName(
							titles.get(position).getFragmentClass())
							.getMethod("newInstance", Bundle.class);

					fragments.put(
							position,
							(CssFragment) newInstance
									.invoke(Class
											.forName(titles.get(position)
													.getFragmentClass()),
											titles.get(position).getDatas()));
				}
				fragment = fragments.get(position) != null ? fragments
						.get(position) : null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the list, e.g. position 5 with 3 titles reads
			// title 2.
			return titles.get(position % titles.size()).getFragmentTitle();
		}

	}

	@Override
	protected void onDestroy() {
		distoryFlag = true;
		super.onDestroy();
	}

	// ////////////////////////////custom PagerIndicator
	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			pageSelected(arg0);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	public Object getData() {
		// These need initView to have built the pager, and each acts on the fragment of the
		// current page.
		return findPageFragment(mPager.getCurrentItem()).getData();
	}

	public void setData(Object data) {
		findPageFragment(mPager.getCurrentItem()).setData(data);
	}

	public void whichOperate(Object which) {
		findPageFragment(mPager.getCurrentItem()).whichOperate(which);
	}

	public void pageSelected(int position) {
	}

	private PageIndicator mIndicator;

	private CssFragmentAdapter mAdapter;

	private ViewPager mPager;

	private CssFragment findPageFragment(int position) {
		// FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>, so
		// this finds the attached page; when none is attached, it falls back to the adapter's
		// cached or newly created instance.
		Fragment f = getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + mPager.getId() + ":" + position);
		return (CssFragment) (f != null ? f : mAdapter.getItem(position));
	}

	public void noticeAllFragmentUpdate() {
		// Walks every position the adapter reports, including pages not yet shown, which
		// findPageFragment's fallback creates.
		for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
			findPageFragment(i).acceptToRefresh();
		}
	}

}
