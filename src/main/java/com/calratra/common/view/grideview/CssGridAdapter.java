package com.calratra.common.view.grideview;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.view.CssAdapter;

import java.util.List;

/**
 * Base adapter of one grid page of CssNineLayout and CssViewPaper. Those build it by reflection
 * through the public (CssActivity) constructor, then hand it the page's items with setData.
 *
 * @param <T> the list of grid items
 */
public abstract class CssGridAdapter<T extends List<?>> extends CssAdapter<T> {

	/**
	 * CssNineLayout and CssViewPaper construct this through reflection, so this public
	 * (CssActivity) signature must stay. The adapter has no data until setData.
	 */
	public CssGridAdapter(CssActivity activity) {
		super(activity, null, 0);
	}

	public void setData(T datas) {
		updateData(datas);
	}
}
