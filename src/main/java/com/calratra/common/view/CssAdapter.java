package com.calratra.common.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.calratra.common.activity.CssActivity;

import java.util.List;

/**
 * Base list adapter of the screens: keeps the activity, its inflater, the list view id (put into
 * each row's TagBean for CssActivity.setAdapterClick) and the list of rows. Subclasses write
 * getView.
 *
 * @param <T> the list of row items
 */
public abstract class CssAdapter<T extends List<?>> extends BaseAdapter {
	/**
	 * Put into each row's TagBean, so the activity can tell which list a click came from.
	 */
	protected int listViewId = 0;
	protected CssActivity activity = null;
	protected LayoutInflater inflater = null;
	protected T datas = null;

	public CssAdapter(CssActivity activity, T datas, int listViewId) {
		this.activity = activity;
		this.datas = datas;
		this.listViewId = listViewId;
		// Taken from the activity, so rows are inflated with the activity's theme.
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * Replaces the rows and redraws the list.
	 */
	public void updateData(T datas) {
		// A null list is allowed; getCount then shows the list empty.
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Lets the screen hand the adapter a request; the base has nothing to answer and returns null.
	 */
	public Bundle invoke(Bundle data) {
		return null;
	}

	/**
	 * A null list counts as empty.
	 */
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// The list is only asked for positions below getCount, which is 0 when the list is null.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not follow a row's data across updateData.
		return position;
	}
}
