/*
 * A list view that keeps all of CssListView's behaviour and only supplies the note header layout
 * through getHandLayout.
 */
package com.calratra.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calratra.edu.haitian2.R;

public class CssNoteListView extends CssListView {

	public CssNoteListView(Context context) {
		super(context);
	}

	public CssNoteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getHandLayout() {
		return R.layout.n_note_listview_header;
	}
}
