/*
 * Binds a list of MainItemBean entries to rows, reusing each row view and caching its title,
 * description and image views in a ViewHolder kept as the view's plain tag. Each bound row also
 * carries its bean under a keyed tag. setData swaps in the whole list and asks the list to redraw.
 */
package com.calratra.business.adapter.edu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.bean.MainItemBean;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssAdapter;
import com.calratra.edu.haitian2.R;

import java.util.List;

public class EduIndexListAdapter extends CssAdapter<List<MainItemBean>> {

	public EduIndexListAdapter(CssActivity cxt, List<MainItemBean> datas,
			int listViewId) {
		super(cxt, datas, listViewId);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Read outside the try block, so an out-of-range position throws to the caller instead of
		// being logged.
		MainItemBean bean = datas.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.v_edu_main_list_adapter, null);
		}
		try {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
				convertView.setTag(holder);
			}
			holder.tvTitle.setText(bean.getTitleId());
			holder.tvDesc.setText(bean.getDescId());
			holder.image.setImageResource(bean.getImageId());
		} catch (Exception e) {
			logger.e("ERROR edumainlist getView()!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
		// Set after the try so the bean is attached even when binding fails; this keyed tag sits
		// beside the ViewHolder tag and does not replace it.
		convertView.setTag(R.string.tag_tag_bean, bean);
		return convertView;
	}

	public void setData(List<MainItemBean> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	public String stringForHtml(int title, int content) {
		StringBuffer sb = new StringBuffer();
		sb.append("<b>");
		sb.append(activity.getResources().getString(title));
		sb.append("</b>");
		sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
		sb.append(activity.getResources().getString(content));
		return sb.toString();
	}

	static class ViewHolder {
		TextView tvTitle;
		TextView tvDesc;
		ImageView image;
	}
}
