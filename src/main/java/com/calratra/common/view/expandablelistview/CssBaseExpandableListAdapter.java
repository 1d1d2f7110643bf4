package com.calratra.common.view.expandablelistview;

import android.widget.BaseExpandableListAdapter;

/**
 * Base adapter of ExpandableListLayout; the layout inflates getFatherLayout once more as the
 * pinned group header that CssExpandableListView rebinds through getGroupView.
 *
 * @param <T> the data the subclass shows
 */
public abstract class CssBaseExpandableListAdapter<T> extends BaseExpandableListAdapter {

	/**
	 * The layout resource of a group row.
	 */
	public abstract int getFatherLayout();
}
