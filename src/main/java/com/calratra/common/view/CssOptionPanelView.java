/*
 * A drop-down panel that walks an EduOptionBean tree one level at a time in a single ListView. A
 * row of tabs above the list names each level opened so far. setEduOptionBean resets the panel to
 * level 1. Tapping an item with sons goes down a level and adds a tab. Tapping a leaf closes the
 * panel and reports the leaf through OnOptionClickListener. Tapping an earlier tab goes back to
 * that level. The panel starts GONE, and showPanel and disMissPanel toggle it through a posted
 * runnable.
 */
package com.calratra.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.cs.model.EduOptionBean;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CssOptionPanelView extends FrameLayout {

	private Context context;
	private LinearLayout layout;
	private ListView listView;
	private ImageView linView;
	private OptionPanelAdatper adapter;
	private EduOptionBean currBean;
	/**
	 * Maps each open level number, starting at 1, to the list shown at that level. Levels deeper
	 * than the current one are removed when a tab goes back.
	 */
	private Map<Integer, List<EduOptionBean>> cache;
	/**
	 * Holds one label per level. level is kept below title.length, so with 4 titles at most levels
	 * 1 to 3 can open.
	 */
	private String[] title;
	private int level;
	private boolean open;
	private OnOptionClickListener onOptionClickListener;

	public interface OnOptionClickListener {
		void onOptionSelect(EduOptionBean eduOptionBean);
	}

	public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
		this.onOptionClickListener = onOptionClickListener;
	}

	public CssOptionPanelView(Context context) {
		this(context, null);
	}

	public CssOptionPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.n_optionpanel_view, this);
		layout = (LinearLayout) findViewById(R.id.linearlayout1);
		listView = (ListView) findViewById(R.id.listview);
		linView = (ImageView) findViewById(R.id.imageView);
		cache = new HashMap<Integer, List<EduOptionBean>>();
		title = getContext().getResources().getStringArray(R.array.option_title);
		setVisibility(GONE);
	}

	/**
	 * The runnable toggles from whatever visibility the panel has when it runs. These guards make
	 * show act only when the panel is hidden, and dismiss only when it is shown.
	 */
	public void showPanel() {
		if (!getPanelVisible()) {
			post(run);
		}
	}

	public void disMissPanel() {
		if (getPanelVisible()) {
			post(run);
		}
	}

	/**
	 * May be called from a worker thread. It only sets data here and leaves the adapter, tabs and
	 * list to the handler. The item listener is attached just once.
	 */
	public void setEduOptionBean(EduOptionBean mainOptionBean) {
		cache.clear();
		adapter = new OptionPanelAdatper((CssActivity) context, mainOptionBean.getSons(), R.id.listview);
		level = 1;
		cache.put(level, mainOptionBean.getSons());
		handler.sendEmptyMessage(1);
		if (listView.getOnItemClickListener() == null) {
			listView.setOnItemClickListener(onItemClickListener);
		}

	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Rebuilds the tab row from scratch, so after a reset it holds a single tab for level
			// 1.
			layout.removeAllViews();
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			listView.invalidate();
			addTab();
		};
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// position indexes the current level's cached list, which is the same list the adapter
			// shows.
			EduOptionBean bean = cache.get(level).get(position);
			if (bean != null) {
				currBean = bean;
				if (bean.getSons() == null || bean.getSons().isEmpty()) {// 末尾
					disMissPanel();
					if (onOptionClickListener!=null) {
						onOptionClickListener.onOptionSelect(bean);
					}
				} else {
					level++;

					// Going past the last title undoes the level step. The panel stays on its
					// current list and only logs.
					if (level >= title.length) {
						level--;
						logger.e("jishu tai duo");
						return;
					}
					List<EduOptionBean> eobs = bean.getSons();
					cache.put(level, eobs);
					adapter.updateData(eobs);
					addTab();
				}
			}
		}
	};

	/**
	 * The new tab gets the selected background. The tab before it, at childCount − 2, gets the
	 * unselected background and colour. When there is only one tab that index is −1 and this step
	 * is skipped.
	 */
	private void addTab() {
		TabView tabView = new TabView(context);
		tabView.mIndex = level;
		tabView.setText(title[level - 1]);
		tabView.setOnClickListener(onClickListener);
		tabView.setBackgroundResource(R.drawable.n_option_title_s);
		layout.addView(tabView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		int index = layout.getChildCount() - 2;
		if (index >= 0) {
			layout.getChildAt(index).setBackgroundResource(R.drawable.n_option_title_u);
			((TextView) layout.getChildAt(index)).setTextColor(getContext().getResources().getColor(R.color.TextOption));
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			TabView tabView = (TabView) v;
			// Tapping the tab of the level already shown does nothing.
			if (tabView.getIndex() == level) {
				return;
			}
			adapter.updateData(cache.get(tabView.getIndex()));
			// Tab n sits at child index n − 1. For example, with level 3 and tab 1 tapped, the
			// loop removes the children at 2 and 1 and the cache entries for levels 3 and 2, which
			// leaves one tab.
			for (int i = level - 1; i > tabView.getIndex() - 1; i--) {
				layout.removeViewAt(i);
				cache.remove(i + 1);
			}
			// level is recounted from the tabs that remain, and the new last tab is highlighted
			// again.
			level = layout.getChildCount();
			if (level - 1 >= 0) {
				layout.getChildAt(level - 1).setBackgroundResource(R.drawable.n_option_title_s);
				((TextView) layout.getChildAt(level - 1)).setTextColor(getContext().getResources().getColor(R.color.color_white));
			}
		}

	};

	private Runnable run = new Runnable() {

		@Override
		public void run() {
			// Records the state before toggling. open is also read by animationListener.
			open = getPanelVisible();
			if (open) {
				setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.VISIBLE);
				layout.setVisibility(View.VISIBLE);
				linView.setVisibility(View.VISIBLE);

				setVisibility(View.VISIBLE);
			}

		}
	};

	public boolean getPanelVisible() {
		return getVisibility() == View.VISIBLE;
	}

	public EduOptionBean getCurrBean() {
		return currBean == null ? null : currBean;
	}

	private DoSomethingListener listener;

	public void setListener(DoSomethingListener listener) {
		this.listener = listener;
	}

	public interface DoSomethingListener {
		void doSomethingBeforeAnim();

		void doSomethingEndAnim();
	}

	/**
	 * 动画监听器
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			if (open) {
				setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.VISIBLE);

				layout.setVisibility(View.VISIBLE);
				linView.setVisibility(View.VISIBLE);

				setVisibility(View.VISIBLE);
			}
			if (listener != null) {
				listener.doSomethingEndAnim();
			}
		}

		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationStart(Animation animation) {
			listView.setVisibility(View.INVISIBLE);

			layout.setVisibility(View.INVISIBLE);
			linView.setVisibility(View.INVISIBLE);

			setVisibility(View.VISIBLE);
			if (listener != null) {
				listener.doSomethingBeforeAnim();
			}
		}

	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private class TabView extends TextView {
		/**
		 * The level number this tab stands for, set in addTab and compared with level when the tab
		 * is clicked.
		 */
		private int mIndex;

		public TabView(Context context) {
			super(context, null);
			setPadding(5, 0, 0, 0);
			setTextColor(getContext().getResources().getColor(R.color.color_white));
			setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			setTextSize(14);
		}

		public int getIndex() {
			return mIndex;
		}
	}
}
