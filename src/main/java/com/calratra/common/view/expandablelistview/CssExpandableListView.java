/*
 * Pins a copy of the top group's header above the expandable list and slides it up as the next
 * group's header reaches it. Each scroll callback runs topView, which finds the row at the top
 * edge, rebinds the pinned view through the list's adapter when the group changes, and sets the
 * pinned view's top margin. setTopLayout and setHandler must be called before scrolling. A group
 * collapse sets a flag that makes topView send message 1 to the handler once the margin is back at
 * zero.
 */
package com.calratra.common.view.expandablelistview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class CssExpandableListView extends ExpandableListView implements
		AbsListView.OnScrollListener {
	private LinearLayout indicatorGroup;
	private int indicatorGroupHeight;
	/**
	 * -1 means no group has been pinned yet; otherwise this is the group whose header the pinned
	 * view currently shows.
	 */
	private int indicatorGroupId = -1;
	private BaseExpandableListAdapter adapter = null;
	private Handler handler = null;
	/**
	 * Set by any group collapse and cleared once the handler has been told that the pinned view
	 * sits at margin zero.
	 */
	private boolean flag = false;

	public CssExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
		setOnGroupCollapseListener(new OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				flag = true;

			}
		});

	}

	public CssExpandableListView(Context context) {
		this(context, null);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * The layout's params must be RelativeLayout.LayoutParams and it needs a child at index 0,
	 * because topView relies on both.
	 */
	public void setTopLayout(LinearLayout topLayout) {
		this.indicatorGroup = topLayout;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		ExpandableListView listView = (ExpandableListView) view;
		topView(listView);
	}

	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
	}

	private void topView(ExpandableListView listView) {
		if (this.adapter == null) {
			this.adapter = ((BaseExpandableListAdapter) listView
					.getExpandableListAdapter());
		}
		// Flat position of the row under the top-left corner, or -1 when no row is there.
		int npos = listView.pointToPosition(0, 0);
		if (npos != -1) {
			long pos = listView.getExpandableListPosition(npos);
			int childPos = ExpandableListView.getPackedPositionChild(pos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			// Only a group row gives the header height; while a child row is at the top, the last
			// measured height is kept.
			if (childPos == -1) {
				View groupView = listView.getChildAt(npos
						- listView.getFirstVisiblePosition());
				this.indicatorGroupHeight = groupView.getHeight();
			}
			// Until some group row has been measured, nothing can be pinned.
			if (this.indicatorGroupHeight == 0)
				return;
			if (groupPos != indicatorGroupId) {
				// Passes the pinned view's first child as the convert view, so the adapter fills
				// that view in place for the new group.
				adapter.getGroupView(groupPos,
						listView.isGroupExpanded(groupPos),
						indicatorGroup.getChildAt(0), null);
				this.indicatorGroupId = groupPos;
				adapter.notifyDataSetChanged();

			}
		}
		// Bottom item move
		if (this.indicatorGroupId != -1) {
			int showHeight = indicatorGroupHeight;
			// Finds the row just below the pinned header; if it belongs to another group, that
			// row's top becomes the visible height.
			int nEndPos = listView.pointToPosition(0, indicatorGroupHeight);
			if (nEndPos != -1) {
				long pos = listView.getExpandableListPosition(nEndPos);
				int groupPos = ExpandableListView.getPackedPositionGroup(pos);
				if (groupPos != indicatorGroupId) {
					View viewNext = listView.getChildAt(nEndPos
							- listView.getFirstVisiblePosition());
					showHeight = viewNext.getTop();
				}
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.indicatorGroup
					.getLayoutParams();
			// Example: height 60 and next group top at 40 give topMargin -20, pushing the header
			// 20 pixels up; with no other group below, the margin is 0.
			layoutParams.topMargin = (-(this.indicatorGroupHeight - showHeight));
			this.indicatorGroup.setLayoutParams(layoutParams);
			this.indicatorGroup.setVisibility(0);
			// The handler must be set by now, or this call throws NullPointerException.
			if (flag && layoutParams.topMargin == 0) {
				handler.sendEmptyMessage(1);
				flag = false;
			}
		}
	}

}
