/*
 * CursorAdapter base that holds the owning activity, an inflater and a list view id for
 * subclasses. Its own bindView does nothing and newView returns null, which leaves row creation
 * and binding to subclasses.
 */
package com.calratra.common.view;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.calratra.common.activity.CssActivity;

public class CssCursorAdapter extends CursorAdapter {
	/**
	 * Only the four-argument constructor sets this field and the two below; with the
	 * three-argument one they stay 0 and null.
	 */
	protected int listViewId = 0;
	protected CssActivity activity = null;
	protected LayoutInflater inflater = null;
	public CssCursorAdapter(Context context, Cursor c,boolean autoRequery){
		super(context, c, autoRequery);
	}
	
	public CssCursorAdapter(CssActivity activity,Cursor cursor, boolean autoRequery,int listViewId){
		this(activity, cursor, autoRequery);
		this.listViewId = listViewId;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

}
