/*
 * Binds a list of MainItemBean entries to grid cells, each showing the item's title, icon and
 * background colour.
 */
package com.calratra.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.bean.MainItemBean;
import com.calratra.common.view.grideview.CssGridAdapter;
import com.calratra.edu.haitian2.R;

import java.util.List;

public class EduIndexGridViewAdapter extends CssGridAdapter<List<MainItemBean>>{

	public EduIndexGridViewAdapter(CssActivity cxt) {
		super(cxt);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused without re-inflating, and every field is rebound on each call,
		// so nothing from an earlier position stays.
		MainItemBean bean = datas.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.v_edu_main_grid_adapter, null);
		} 
		ImageView iv = (ImageView)convertView.findViewById(R.id.image);
		TextView ttv = (TextView)convertView.findViewById(R.id.tv_teacher);
		View ll = convertView.findViewById(R.id.ll);
		ttv.setText(bean.getTitleId());
		iv.setImageResource(bean.getImageId());
		// bgId goes to setBackgroundColor, so it must hold a colour int, not a colour resource id.
		ll.setBackgroundColor(bean.getBgId());
		// The bean is stored under a keyed tag, so click handlers can read it from the cell view
		// without knowing the position.
		convertView.setTag(R.string.tag_tag_bean, bean);
		return convertView;
	}


}
