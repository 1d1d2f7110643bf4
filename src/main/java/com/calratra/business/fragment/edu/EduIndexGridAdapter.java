/*
 * Renders MainItemBean entries as square grid cells with a title, icon and background. getView
 * inflates or reuses a cell, sizes it to gridSize on both sides, and fills it through a ViewHolder
 * kept in the view's tag.
 */
package com.calratra.business.fragment.edu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.bean.MainItemBean;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssAdapter;
import com.calratra.edu.haitian2.R;

import java.util.List;

public class EduIndexGridAdapter extends CssAdapter<List<MainItemBean>>{
	 
    /**
     * Side length in pixels for every cell; it stays 0 until setGridSize is called, which makes
     * each cell 0 by 0.
     */
    private int gridSize;
    private GridView gridView;

	public EduIndexGridAdapter(CssActivity cxt, List<MainItemBean> datas,
			int listViewId) {
		super(cxt, datas, listViewId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.v_edu_main_grid_adapter,
					null);
		}
		// Applied on every call, recycled views included, so a changed gridSize takes effect on
		// the next bind.
		convertView.setLayoutParams(new AbsListView.LayoutParams(gridSize,
				gridSize));

		// Any exception while binding, such as a bad position or resource id, is only logged, and
		// the cell is returned with whatever content it had before.
		try {
			MainItemBean bean = datas.get(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_teacher);
				holder.ll = (RelativeLayout) convertView
						.findViewById(R.id.ll);
				convertView.setTag(holder);
			}
			
			holder.tvTitle.setText(bean.getTitleId());
			holder.image.setImageResource(bean.getImageId());
			holder.ll.setBackgroundResource(bean.getBgId());
		} catch (Exception e) {
			logger.e("ERROR edumain grid getView()!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}

		return convertView;
	}
	
	static class ViewHolder {
		ImageView image;
		TextView tvTitle;
		RelativeLayout ll;
	}

	public int getGridSize() {
		return gridSize;
	}

	public void setGridSize(int gridSize) {
		this.gridSize = gridSize;
	}
}
