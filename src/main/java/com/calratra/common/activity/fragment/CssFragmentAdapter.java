package com.calratra.common.activity.fragment;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base list adapter of the fragments, like CssAdapter for activities: keeps the fragment, an
 * inflater of its activity, the list view id (put into each row's TagBean for
 * CssFragment.setAdapterClick) and the list of rows. Subclasses write getView.
 *
 * @param <T> the list of row items
 */
public abstract class CssFragmentAdapter<T extends List<?>> extends BaseAdapter {
	protected int listViewId = 0;
	protected Fragment activity = null;
	protected LayoutInflater inflater = null;
	protected T datas = null;

	/**
	 * The fragment must already be attached to its activity.
	 */
	public CssFragmentAdapter(Fragment fragment, T datas, int listViewId) {
		this.activity = fragment;
		this.datas = datas;
		this.listViewId = listViewId;
		// The inflater is read once here. A fragment that is not yet attached has no activity to
		// inflate with.
		this.inflater = LayoutInflater.from(fragment.getActivity());
	}

	/**
	 * Replaces the rows and redraws the list.
	 */
	public void updateData(T datas) {
		this.datas = datas;
		notifyDataSetChanged();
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
		// Unlike getCount, this has no null check. Positions asked for stay below getCount, which
		// is 0 for a null list.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when rows are inserted or removed.
		return position;
	}
}
