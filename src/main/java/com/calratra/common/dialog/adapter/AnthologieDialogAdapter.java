/*
 * Builds the rows of a selection dialog list. Each row shows the title of the Anchor at that
 * position in a ScrollingTextView. A recycled row view is reused when one is passed in.
 */
package com.calratra.common.dialog.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.cs.model.Anchor;
import com.calratra.common.view.CssAdapter;
import com.calratra.common.view.actionbar.ScrollingTextView;
import com.calratra.edu.haitian2.R;

import java.util.List;

/**
 * 选集对话框的列表适配器
 */
public class AnthologieDialogAdapter extends CssAdapter<List<Anchor>> {

	public AnthologieDialogAdapter(CssActivity cxt, List<Anchor> datas,
			int listViewId) {
		super(cxt, datas, listViewId);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		Anchor anchor = datas.get(position);
		// The layout is inflated only when no recycled view is given; otherwise the old row just
		// gets the new title.
		if(contentView == null){
			contentView = inflater.inflate(R.layout.v_anthologie_adapter, null);
		}
		
		final ScrollingTextView textview =(ScrollingTextView) contentView.findViewById(R.id.textView);
		final String text = anchor.getAnchorTitle();
		textview.setText(text);

		return contentView;
	}

}
