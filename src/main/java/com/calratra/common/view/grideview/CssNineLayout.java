/*
 * Shows a list of items as pages of grids in a ViewPager, with one dot per page when there is more
 * than one. setData splits the list into pages, then init inflates the layout, builds the dots and
 * builds every page up front as a GridView backed by an adapter created reflectively from
 * baseAdapter. Setters for the adapter class, margins, spacing and click listener only take effect
 * if called before setData, because their values are read while pages are built. onPageSelected
 * moves the enabled dot.
 */
package com.calratra.common.view.grideview;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.bean.MainItemBean;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格布局
 */
public class CssNineLayout extends LinearLayout implements ViewPager.OnPageChangeListener {
	/**
	 * Instantiated once per page; it needs a public constructor taking a CssActivity and must be a
	 * CssGridAdapter.
	 */
	private Class<?> baseAdapter;
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int widthSpan;
	private int heightSpan;
	private AdapterView.OnItemClickListener onItemClickListener;
	private List<ImageView> dots = new ArrayList<ImageView>();
	/**
	 * Set by setData; it is 0 for an empty list.
	 */
	private int pages = 0;
	private List<View> views = new ArrayList<View>();
	private MyPagerAdapter paperAdapter;
	private int currentIndex = 0;
	/**
	 * Used as the number of items on each page, not as a row count; the GridView wraps them into
	 * the given number of columns.
	 */
	private int rows = 9;
	private int columns = 3;
	private List<MainItemBean> beans;
	private ViewPager viewPaper;
	private CssActivity activity;

	public CssNineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be a CssActivity, otherwise this cast throws ClassCastException.
		this.activity = (CssActivity) context;
	}

	public CssNineLayout(Context context) {
		super(context);
		this.activity = (CssActivity) context;
	}

	/**
	 * 设置适配器
	 * 
	 * @param baseAdapter
	 */
	public void setGridViewBaseAdapter(Class<?> baseAdapter) {
		this.baseAdapter = baseAdapter;
	}

	/**
	 * 设置视图的边距
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setMargin(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * 设置九宫格之间的间距
	 * 
	 * @param widthSpan
	 * @param heightSpan
	 */
	public void setGrideViewSpan(int widthSpan, int heightSpan) {
		this.widthSpan = widthSpan;
		this.heightSpan = heightSpan;
	}

	/**
	 * 设置Item单击事件
	 * 
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * 初始化数据
	 * 
	 * @param beans
	 * @param rows
	 * @param columns
	 */
	public void setData(List<MainItemBean> beans, int rows, int columns) {
		this.rows = rows;
		this.columns = columns;
		this.beans = beans;
		// Ceiling division: 10 beans with rows 9 give 2 pages, 9 beans give 1, and 0 beans give 0.
		if (this.beans.size() % this.rows == 0) {
			pages = this.beans.size() / this.rows;
		} else {
			pages = (this.beans.size()) / this.rows + 1;
		}
		init();
	}

	public void init() {
		LayoutInflater.from(getContext())
				.inflate(R.layout.v_nine_main, this);
		// Dots are built before the pager because page selection indexes the dots list.
		initDots();
		initViewPager();
	}

	/**
	 * 初始化标签
	 */
	private void initDots() {
		// A single page or none shows no dots, and onPageSelected then skips setCurDot.
		if (pages <= 1) {
		} else {
			LinearLayout cousorLayout = (LinearLayout) findViewById(R.id.linearLayout1);
			for (int i = 0; i < pages; i++) {
				ImageView iv = (ImageView) LayoutInflater.from(getContext())
						.inflate(R.layout.v_imageview_dot, null);
				iv.setEnabled(false);
				cousorLayout.addView(iv);
				dots.add(iv);
			}
			// 设置选中的tip的标志
			dots.get(0).setEnabled(true);
		}
	}

	/**
	 * 初始化ViewPaper
	 */
	private void initViewPager() {
		viewPaper = (ViewPager) findViewById(R.id.vPager);
		// All pages are built now and kept in views; the pager adapter only attaches and detaches
		// them.
		for (int i = 0; i < pages; i++) {
			View temp = newBtnPage(i);
			views.add(temp);
			// Margins set through setMargin become padding on each page.
			temp.setPadding(left, top, right, bottom);
		}
		paperAdapter = new MyPagerAdapter();
		viewPaper.setAdapter(paperAdapter);
		viewPaper.setCurrentItem(0);
		viewPaper.setOnPageChangeListener(this);

	}

	/**
	 * 分页数据
	 * 
	 * @param index
	 * @return
	 */
	private View newBtnPage(int index) {
		GridView gridview = (GridView) LayoutInflater.from(getContext())
				.inflate(R.layout.v_btn_page, null);
		gridview.setNumColumns(columns);
		List<MainItemBean> temp = new ArrayList<MainItemBean>();
		// Takes items from index*rows up to (index+1)*rows, stopped at the list end; for page 1
		// with rows 9 and 10 beans, only item 9.
		for (int i = index * rows; i < (index + 1) * rows && i < beans.size(); i++) {
			temp.add(beans.get(i));
		}
		if (baseAdapter != null) {
			CssGridAdapter adapter = null;
			try {
				adapter = (CssGridAdapter) baseAdapter.getConstructor(
						CssActivity.class).newInstance(activity);
				adapter.setData(temp);
				gridview.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Consumes move events, so the grid never scrolls when dragged.
		gridview.setOnTouchListener(forbidenScroll());
		gridview.setHorizontalSpacing(widthSpan);
		gridview.setVerticalSpacing(heightSpan);
		if (onItemClickListener != null) {
			gridview.setOnItemClickListener(onItemClickListener);
		}
		return gridview;
	}

	/**
	 * 禁止滚动
	 * 
	 * @return
	 */
	private OnTouchListener forbidenScroll() {
		return new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * View的适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Removes the same prebuilt view that instantiateItem added.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		public void finishUpdate(View container) {

		}

		public int getCount() {

			return views.size();
		}

		/**
		 * Adds the prebuilt page and returns it as its own key, which isViewFromObject compares by
		 * identity.
		 */
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * Returning null means the adapter keeps no state across a save and restore.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {

		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (pages > 1) {
			setCurDot(position);
		}
	}

	/**
	 * 设置小标识符
	 * 
	 * @param positon
	 */
	private void setCurDot(int positon) {
		// Out-of-range positions and reselecting the current page are ignored; otherwise the new
		// dot is enabled before the old one is disabled, and the new index is recorded.
		if (positon < 0 || positon > pages - 1 || currentIndex == positon) {
			return;
		}
		dots.get(positon).setEnabled(true);
		dots.get(currentIndex).setEnabled(false);

		currentIndex = positon;
	}

}
