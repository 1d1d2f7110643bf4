/*
 * Builds each page of a paged grid as nested LinearLayouts. newBtnPage stacks rows equal-weight
 * rows, each holding columns equal-weight item views that the InitGrideViewListener creates.
 * Sizes, spacing and data are fields of CssViewPaper. The listener must be set before any page is
 * built, or newBtnPage throws.
 */
package com.calratra.common.view.grideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.calratra.edu.haitian2.R;

public class CssGrideLayout extends CssViewPaper {

	/**
	 * 获取列表数据
	 */
	private InitGrideViewListener initGrideViewListener = null;

	public CssGrideLayout(Context context) {
		this(context, null);
	}

	public CssGrideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置网格项监听器
	 * 
	 * @param initGrideViewListener
	 */
	public void setInitGrideViewListener(
			InitGrideViewListener initGrideViewListener) {
		this.initGrideViewListener = initGrideViewListener;
	}

	/**
	 * 加载布局文件
	 */
	protected int loadView() {
		return R.layout.x_study_gride_main;
	}

	/**
	 * 初始化分页数据
	 */
	protected View newBtnPage(int index) {
		if (initGrideViewListener == null) {
			throw new NullPointerException("InitGrideViewListener is null ");
		} else {
			LinearLayout mainLayout = new LinearLayout(getContext());
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setGravity(Gravity.CENTER);
			mainLayout.setWeightSum(rows);
			for (int i = 0; i < rows; i++) {
				LinearLayout rowLayout = new LinearLayout(getContext());
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				rowLayout.setWeightSum(columns);
				// Positions continue across pages; with totals 9 and columns 3, page 1 row 2
				// covers j from 15 to 17.
				int start = columns * i + totals * index;
				int end = columns * (i + 1) + totals * index;
				for (int j = start; j < end; j++) {
					Object o = null;
					// With no data every item gets null; otherwise data wraps around by j modulo
					// the list size.
					if (beans == null || beans.isEmpty()) {

					} else {
						o = beans.get(j % beans.size());
					}
					// The listener sees the position wrapped by viewCount, so it must cope with
					// repeated positions.
					View view = initGrideViewListener.getGrideViewItem(j
							% viewCount, o);
					rowLayout.addView(view);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rowLayout
							.getChildAt(j - start).getLayoutParams();
					params.height = LinearLayout.LayoutParams.MATCH_PARENT;
					params.weight = 1;
					params.topMargin = 0;
					// Only items after the first in a row get the left gap, so no gap appears
					// before the first column.
					if (j > start) {
						params.setMargins(widthSpan, 0, 0, 0);
					}
					// Positions at or beyond viewCount still take their share of the row but are
					// hidden, keeping a partly filled page's grid aligned.
					if (j >= viewCount) {
						view.setVisibility(View.INVISIBLE);
					}
				}
				mainLayout.addView(rowLayout);
				// The top row gets no padding; every later row gets heightSpan above it.
				if (i == 0) {
					rowLayout.setPadding(0, 0, 0, 0);
				} else {
					rowLayout.setPadding(0, heightSpan, 0, 0);
				}
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainLayout
						.getChildAt(i).getLayoutParams();
				layoutParams.weight = 1;
			}
			return mainLayout;
		}
	}

	public interface InitGrideViewListener {
		public View getGrideViewItem(int position, Object obj);
	}
}
