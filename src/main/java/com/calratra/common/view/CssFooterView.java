package com.calratra.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.edu.haitian2.R;

/**
 * Last row of a list that loads its next page on its own when scrolled to the end: it only shows
 * a spinner with the loading text while it is attached. Unlike CssFooterView2 it has no click or
 * listener; the owner adds and removes it.
 */
public class CssFooterView extends RelativeLayout {

	public CssFooterView(Context context) {
		super(context);
		// With this view as root, the footer layout's views are added as its children.
		LayoutInflater.from(context).inflate(R.layout.v_listview_footer, this);
		TextView text = (TextView) findViewById(R.id.bar_text);
		text.setText(R.string.list_view_footer_text);
	}
}
