/*
 * Tab host activity. Subclasses fill the tab list in initTabs, and onCreate turns each entry into
 * a tab whose content is the activity class named in it, with the entry's bundle as extras.
 * Statistics hooks run on create, pause and resume. A resume while logged out opens the login
 * screen and finishes this activity. requestServer hands a RequestBean to CssAsyncTask with this
 * activity as its INetTask; the callbacks are empty here for subclasses to fill in.
 */
package com.calratra.common.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.calratra.common.Constants;
import com.calratra.common.activity.login.EnterpriseLoginActivity;
import com.calratra.common.bean.RequestBean;
import com.calratra.common.bean.TabBean;
import com.calratra.common.util.CssAsyncTask;
import com.calratra.common.util.INetTask;
import com.calratra.common.util.StatisticUtil;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CssMainActivity extends TabActivity implements INetTask {

	/**
	 * Reset at the start of onCreate and set in onDestroy before super, so subclasses can tell
	 * whether teardown has begun.
	 */
	protected boolean destroyFlag = false;
	private TabHost mTabHost;
	private TextView textView;
	private List<TabBean> tabs = new ArrayList<TabBean>();
	public static final String EXTRA_KEY = "extra_key";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//重置状态
		destroyFlag = false;
		super.onCreate(savedInstanceState);

		StatisticUtil.userFeedBackNotification(this);
		StatisticUtil.setDebugMode(false);
		StatisticUtil.onError(this);
		StatisticUtil.updateOnlineConfig(this);

		// 初始化Tab列表
		initTabs(tabs);
		
		// This must come before setContentView, because the platform only accepts window features
		// requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题头
		
		// l_main中含一个TabHost
		setContentView(R.layout.l_main);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		// 初始化子Tab
		initTabActivity();
	}

	public abstract void initTabs(List<TabBean> tabs);

	@Override
	protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
		super.onChildTitleChanged(childActivity, title);
		logger.e("----onChildTitleChanged----");
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		logger.e("----onContentChanged----");
	}
	
	// 设置子Tab页面
	private void setupTab(TabBean tb, Intent intent) {
		View tabview = createTabView(mTabHost.getContext(), tb);
		// The tab id also serves as the tag that changeTab selects by.
		TabHost.TabSpec setContent = mTabHost.newTabSpec(tb.tabId).setIndicator(tabview).setContent(intent);
		mTabHost.addTab(setContent);
	}
	
	// 设置Tab项的内容
	private View createTabView(final Context context, TabBean tb) {
		View view = LayoutInflater.from(context).inflate(R.layout.v_tab_item, null);
		TextView tv = (TextView) view.findViewById(R.id.tab_text_2);
		// 只有此Tab显示数量
		if (tb.tabId.equals("2131034545")) {
			// Only the tab with this id keeps its counter view for setTabCounts; if several tabs
			// match, the last one built wins. Every counter starts hidden.
			textView = tv;
		}
		RelativeLayout tabLayout = (RelativeLayout) view.findViewById(R.id.tabsLayout);
		tabLayout.setBackgroundResource(tb.selectBgId);
		tv.setVisibility(View.GONE);
		return view;
	}


	/**
	 * 初始化Tab项
	 */
	private void initTabActivity() {
		try {
			int tabNum = tabs.size();
			logger.e(tabNum);
			if (tabNum > 0) {
				for (TabBean tb : tabs) {
					logger.v(tb.className);
					// The try wraps the whole loop, so a class name that cannot be loaded stops
					// the remaining tabs from being added, while earlier tabs stay.
					Class<?> clazz = Class.forName(tb.className);
					Intent intent = new Intent().setClass(this, clazz);
					if (tb.bundle != null) {
						intent.putExtras(tb.bundle);
					}
					setupTab(tb, intent);
				}
			}
		} catch (Exception exception) {
			logger.e(exception);
		}
	}

	/**
	 * @param tag
	 *            the tabId
	 */
	public void changeTab(String tag) {
		mTabHost.setCurrentTabByTag(tag);
	}
	
	public void setTabCounts(String tag, int count){
		// Only the one remembered counter is updated, whatever tag is passed. A count of 3 shows
		// "3", and a count of 0 or less hides the counter.
		if(textView != null){
			textView.setText(""+count);
			if(count <= 0 ){
				textView.setVisibility(View.GONE);
			}else{
				textView.setVisibility(View.VISIBLE);
			}
		}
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
		if(Constants.IS_LOG_OUT){
			// In the logged-out state the user is sent to the login activity and the tab host
			// closes.
			Intent intent = new Intent(this, EnterpriseLoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// set flag
		destroyFlag = true;
		super.onDestroy();
	}
	
	/**
	 * 请求线上服务
	 * <pre>
	 * 
	 * 1.requestServer方法
	 * 2.doTaskInBackground方法 做请求
	 * </pre>
	 */
	public final void requestServer(RequestBean requestBean){
		// The activity passes itself so that CssAsyncTask can call back into the INetTask methods
		// below.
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
	 */
	@Override
	public void onTaskCancelled(RequestBean requestBean) {
		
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
		
	}	


}
