/*
 * A tab bar with a "latest" tab and an option tab; the option tab opens or closes a
 * CssOptionPanelView that is looked up in the host activity by id. onCreate inflates the bar,
 * loads the option tree cached for the host activity and always asks the host CssNetBaseActivity
 * to send a request, flagged for the server only when nothing was cached. onOtherHttpOver parses
 * the reply on a worker thread, gives the tree to the panel, stores it in the cache and posts to
 * UIHandler. UIHandler hides the progress bar and, only once and only when the latest tab is
 * hidden, picks the deepest first option for the listener. Options picked in the panel come back
 * through onOptionSelect and are passed on to OnOptionClickLisener.
 */
package com.calratra.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.business.RequestUtils;
import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.CssActivity;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.KeyValueResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.EduOptionBean;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CssOptionBarView extends RelativeLayout implements IView,View.OnClickListener,CssOptionPanelView.OnOptionClickListener{
	private ImageView ivArrow;
	private TextView tvLatest;
	private TextView tvHotest;
	private TextView tvGood;
	private TextView tvOption;
	private ProgressBar bar;
	private LinearLayout layoutRoot;
	private EduOptionBean currBean;
	/**
	 * Filled in the field list only; no code shown here reads or writes it.
	 */
	private List<EduOptionBean> currBeanList = new ArrayList<EduOptionBean>();

	public static final int OPTYPE_LATEST = 0;
	public static final int OPTYPE_OPTION = 1;

	private int type = OPTYPE_LATEST;
	private boolean isShowLatest = true;
	
	private CssOptionPanelView optionPanel;

	/**
	 * Joined to the host activity's class name to form the cache key, so each host activity keeps
	 * its own option list.
	 */
	private static final String KEY = CssOptionBarView.class.getName();// 保存的key
	private List<EduOptionBean> allBeansList;// 本地保存的版本
	private EduOptionBean root;

	private Drawable option;
	private Drawable optionPressed;
	private Drawable latest;
	private Drawable latestPressed;
	private CssActivity activity;
	private OnOptionClickLisener onOptionClickListener;
	private KeyValueResolver resolver;
	public CssOptionBarView(Context context) {
		super(context);
		// The context is cast to CssActivity. The panel lookup, resources and setOtherHttp all go
		// through this activity.
		activity = (CssActivity) context;
		initData();
	}

	public CssOptionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (CssActivity) context;
		initData();
	}
	/**
	 * Runs from the constructor, so it only loads drawables and the key-value store. View lookups
	 * wait for initView.
	 */
	public void initData() {
		Resources r = activity.getResources();
		option = r.getDrawable(R.drawable.option_bg);
		optionPressed = r.getDrawable(R.drawable.option_bg_pressed);
		latest = r.getDrawable(R.drawable.latest_bg);
		latestPressed = r.getDrawable(R.drawable.latest_bg_pressed);
		resolver = new KeyValueResolver(CalratraApplication.getInstance());
	}
	/**
	 * Until this runs, the view fields are null. It must run before setProgressBarVisibility or
	 * any click. It ends with the progress bar shown and the option tab hidden until data arrives.
	 */
	public void initView(Context context) {
		optionPanel = (CssOptionPanelView) activity.findViewById(R.id.panel);
		optionPanel.setOnOptionClickListener(this);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.v_option_bar_view2, this);
		
		layoutRoot = (LinearLayout) findViewById(R.id.tab_rl);
		ivArrow = (ImageView) findViewById(R.id.iv_arrow);
		bar = (ProgressBar) findViewById(R.id.bar);
		tvLatest = (TextView) findViewById(R.id.tv_latest);
		tvOption = (TextView) findViewById(R.id.tv_option);
		tvLatest.setOnClickListener(this);
		tvOption.setOnClickListener(this);

		// isShowLatest is only read here and later, so setShowLatest has to be called before
		// onCreate for it to take effect.
		if (isShowLatest) {
			tvLatest.setSelected(true);
			tvLatest.setVisibility(VISIBLE);
		}else {
			tvOption.setSelected(true);
			tvLatest.setVisibility(GONE);
		}
		setProgressBarVisibility(true);
	}
	@Override
	public void onOptionSelect(EduOptionBean eduOptionBean) {
		// A pick is recorded and forwarded only when a listener is set. The arrow goes back to
		// down because the panel has already closed itself before it calls this method.
		if (onOptionClickListener != null) {
			setCurrBean(eduOptionBean);
			onOptionClickListener.onMenuClick(eduOptionBean);
			ivArrow.setImageResource(R.drawable.option_arrow_down);
		}
	}
	@Override
	public void onCreate(Activity activi, Bundle data) {
		if (data != null) {
			// type defaults to OPTYPE_LATEST and is passed into the option request.
			type = data.getInt("type", OPTYPE_LATEST);
		}
		// initView has to come first: initDialogMenuData uses optionPanel and the progress bar
		// that initView sets up.
		initView(activi);
		initDialogMenuData();
		
		if (isShowLatest) {
			// A listener must already be set when the latest tab is shown. Otherwise this call has
			// nothing to call on.
			getOnOptionClickListener().onLatestClick();
		}
	}
	@Override
	public void onPaused(Bundle data) {

	}

	@Override
	public void onDestroy(Bundle data) {

	}

	@Override
	public Bundle onActivityResult_2(int requestCode, int resultCode, Intent data) {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while no listener is set.
		if (getOnOptionClickListener() != null) {
			if (v.getId() == R.id.tv_latest) {
				tvLatest.setSelected(true);
				tvOption.setSelected(false);
				tvLatest.setTextColor(activity.getResources().getColorStateList(R.color.option_bar_selected));
				tvOption.setTextColor(activity.getResources().getColorStateList(R.color.option_bar));
				getOnOptionClickListener().onLatestClick();
				// Choosing "latest" clears the current option and closes the panel, so the arrow
				// goes back to down.
				setCurrBean(null);
				optionPanel.disMissPanel();
				ivArrow.setImageResource(R.drawable.option_arrow_down);

			}else if (v.getId() == R.id.tv_option) {
				tvLatest.setSelected(false);
				tvOption.setSelected(true);
				tvLatest.setTextColor(activity.getResources().getColorStateList(R.color.option_bar));
				tvOption.setTextColor(activity.getResources().getColorStateList(R.color.option_bar_selected));
				// The option tab only toggles the panel. The listener hears about a choice later,
				// through onOptionSelect.
				setUpOptionPanel();
			}else if(v.getId() == R.id.tv_hotest){
				setSelected(R.id.tv_hotest);
			}else if(v.getId() == R.id.tv_good){
				setSelected(R.id.tv_good);
			}

		}

	}
	/**
	 * Shows the panel when it is hidden and hides it when it is shown. The arrow icon follows that
	 * state.
	 */
	public void setUpOptionPanel() {
		if (!optionPanel.getPanelVisible()) {
			showOptionPanel();
		} else {
			dismissOptionPanel();
		}
	}

	public void showOptionPanel() {
		optionPanel.showPanel();
		ivArrow.setImageResource(R.drawable.option_arrow_up);
	}

	public void dismissOptionPanel() {
		optionPanel.disMissPanel();
		ivArrow.setImageResource(R.drawable.option_arrow_down);
	}

	public void setSelected(int viewId){
	}

	/**
	 * 读取本地缓存的选项并请求服务器更新
	 */
	private void initDialogMenuData() {
		// The cache holds the list saved by onOtherHttpOver under the same key. The unchecked cast
		// relies on that.
		allBeansList = (List<EduOptionBean>) Utils.getObject(resolver, activity.getClass().getName() + KEY);
		boolean isServerRequest = true;

		// With no cache, isServerRequest stays true and the progress bar stays up until the reply
		// arrives.
		if (allBeansList == null || allBeansList.isEmpty()) {
			// 本地没有时执行
		} else {
			isServerRequest = false;
			setProgressBarVisibility(false);
			// The cached list is wrapped in a root node so that the panel's first level shows the
			// top options. Because of runOnce, UIHandler acts only on the first 0x02 message.
			root = createParentBean(allBeansList);
			optionPanel.setEduOptionBean(root);
			UIHandler.sendMessage(UIHandler.obtainMessage(0x02, allBeansList.get(0)));
			
			EduOptionBean bean = allBeansList.get(0);
			UIHandler.sendMessage(UIHandler.obtainMessage(0x02,bean));
			currBean = bean;
		} 
		//请求网络
		((CssNetBaseActivity) activity).setOtherHttp(RequestUtils.createRequestEduOption2(1, isServerRequest,type));
	}

	/**
	 * Builds a root with no data of its own whose sons are the given top-level options. The panel
	 * lists those sons as level 1.
	 */
	public EduOptionBean createParentBean(List<EduOptionBean> beans) {
		EduOptionBean parentBean = new EduOptionBean();
		parentBean.setSons(beans);
		return parentBean;
	}

	/**
	 * A null result is ignored. Parsing and saving run on a new thread. UI work is handed to
	 * UIHandler, and the panel's own handler takes over the list rebuild.
	 */
	public void onOtherHttpOver(final OtherHttpBean mesg, final Object result) {
		if (result != null) {
			final JSONObject resultJSON = (JSONObject) result;
			new Thread() {
				@Override
				public void run() {
					// A "result" value of 1 in the JSON marks success. Any other value leaves the
					// current tree untouched.
					if (resultJSON != null && JsonUtil.getInt(resultJSON, "result") == 1) {// 执行成功
						allBeansList = WebserviceImpl.jsonToNewEduOptions(resultJSON);
						root = createParentBean(allBeansList);
						optionPanel.setEduOptionBean(root);
						// 0x01 is the same value as the 1 that UIHandler checks, so this message
						// only hides the progress bar.
						UIHandler.sendMessage(UIHandler.obtainMessage(0x01));
						Utils.saveObject(resolver, activity.getClass().getName() + KEY, allBeansList);
						// Auto-selection is requested only when the parsed list has at least one
						// entry.
						if (allBeansList != null && allBeansList.size()>0) {
							UIHandler.sendMessage(UIHandler.obtainMessage(0x02, allBeansList.get(0)));
						}
					}
					if ((Boolean) mesg.getHttpDatas().get("need_j_update")) {
					}
				}
			}.start();
		}
	}

	/**
	 * 沿第一个子选项向下查找，返回最底层的选项
	 * @param startOption
	 * @return
	 */
	public EduOptionBean getFirstOption(EduOptionBean startOption){
		// Follows the first son at each level until it reaches a node with no sons. For example,
		// root → A → A1, where A1 has no sons, returns A1.
		if (startOption.getSons() != null && startOption.getSons().size()>0) {
			return getFirstOption(startOption.getSons().get(0));
		}
		return startOption;
	}

	/**
	 * A 0x02 message can be posted once from the cache and again after the server reply. This flag
	 * lets only the first one choose an option.
	 */
	boolean runOnce = false;
	/**
	 * Created when the view is constructed, so handleMessage runs on that thread and can touch
	 * views. The worker thread in onOtherHttpOver depends on this.
	 */
	Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				setProgressBarVisibility(false);
			} else if (msg.what == 0x02) {
				if (!runOnce) {
					runOnce = true;
					// When "latest" is shown, no option is chosen automatically, because onCreate
					// has already called onLatestClick.
					if (!isShowLatest) {
						EduOptionBean startBean = (EduOptionBean) msg.obj;
						EduOptionBean firstBean = getFirstOption(startBean);
						currBean = firstBean;
						getOnOptionClickListener().onMenuClick(firstBean);
					}
				}
			}
		} 
	};

	public OnOptionClickLisener getOnOptionClickListener() {
		return onOptionClickListener;
	}

	public void setOnOptionClickListener(OnOptionClickLisener onOptionClickListener) {
		this.onOptionClickListener = onOptionClickListener;
	}

	public interface OnOptionClickLisener {

		void onMenuClick(EduOptionBean eduOptionBean);

		/**
		 * 点击‘最新’事件
		 */
		void onLatestClick();
	}

	public EduOptionBean getCurrBean() {
		return currBean;
	}

	public void setCurrBean(EduOptionBean currBean) {
		this.currBean = currBean;
	}

	/**
	 * The bar and the option tab swap places. Both come from the inflated layout, so initView must
	 * already have run.
	 */
	public void setProgressBarVisibility(boolean flag) {
		if (flag) {
			bar.setVisibility(View.VISIBLE);
			tvOption.setVisibility(View.GONE);
		} else {
			bar.setVisibility(View.GONE);
			tvOption.setVisibility(View.VISIBLE);
		}
	}
	public boolean isShowLatest() {
		return isShowLatest;
	}
	public void setShowLatest(boolean isShowLatest) {
		this.isShowLatest = isShowLatest;
	}
	
}
