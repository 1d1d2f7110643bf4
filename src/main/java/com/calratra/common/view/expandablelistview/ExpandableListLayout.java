/*
 * Hosts the expandable list and its pinned header. setAdapter inflates the shared layout, fills
 * the header area from the adapter's group layout, and wires the header and handler into the list
 * before handing it the adapter. The handler answers the list's message 1 by redrawing and
 * resetting the header's margins to zero.
 */
package com.calratra.common.view.expandablelistview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calratra.common.cs.model.CssExpandListModel;
import com.calratra.edu.haitian2.R;

import java.util.List;

public class ExpandableListLayout extends RelativeLayout {

	private CssBaseExpandableListAdapter<List<CssExpandListModel>> adapter = null;

	private LinearLayout layout = null;

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * creates this view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				invalidate();
				LayoutParams layoutParams = (LayoutParams) layout
						.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				layout.setLayoutParams(layoutParams);
				Log.e("fdsaf", "layoutParams.topMargin = "
						+ layoutParams.topMargin);
			}
		}
	};

	public void setAdapter(
			final CssBaseExpandableListAdapter<List<CssExpandListModel>> adapter) {
		this.adapter = adapter;
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.expandablelistview_layout, this);
		CssExpandableListView listView = (CssExpandableListView) findViewById(R.id.expandableListView);
		layout = (LinearLayout) findViewById(R.id.topGroup);
		// Inflating the group layout into the header area gives it the child at index 0 that the
		// list reuses as its convert view.
		LayoutInflater.from(getContext()).inflate(adapter.getFatherLayout(),
				layout, true);
		// Handler and top layout are set before setAdapter so that the first scroll callback finds
		// both.
		listView.setHandler(handler);
		listView.setTopLayout(layout);
		listView.setAdapter(adapter);
	}

	public ExpandableListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableListLayout(Context context) {
		this(context, null);
	}
}
