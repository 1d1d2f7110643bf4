/*
 * Fills each list row with an IVideo's picture, its title, and a second text chosen by category.
 * Row views are reused through a ViewHolder stored in the tag. Category 1 shows the video time on
 * one line, and category 3 shows the description on up to two lines.
 */
package com.calratra.business.fragment.square;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.common.activity.fragment.CssFragmentAdapter;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.edu.haitian2.R;

import java.util.List;

public class SquareVideoAdapter extends CssFragmentAdapter<List<IVideo>> {
	public SquareVideoAdapter(Fragment cxt, List<IVideo> datas, int listViewId) {
		super(cxt, datas, listViewId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (datas != null) {
			IVideo video = datas.get(position);
			if (convertView == null) {
				// Inflated with a null parent, so the layout params on the layout file's root
				// element are not applied.
				convertView = inflater.inflate(R.layout.v_life_video_adapter, null);
			}
			holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.videoPic = (ImageView) convertView.findViewById(R.id.iv_detail);
				holder.titleTv = (TextView) convertView.findViewById(R.id.title);
				holder.timeTv = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			}

			ImageLoader.setViewImage(activity.getClass().getName(), holder.videoPic, video.getPicUrl());
			holder.titleTv.setText(StringUtil.nullToString(video.getVideoTitle()));
			if(video.getCategory()==1){
				holder.timeTv.setMaxLines(1);
				holder.timeTv.setText(StringUtil.nullToString(video.getVideoTime()));
			}else if (video.getCategory() == 3) {
				holder.timeTv.setMaxLines(2);
				holder.timeTv.setText(StringUtil.nullToString(video.getVideoDesc()));
			}
			view = convertView;
		}
		return view;
	}

	static class ViewHolder {
		ImageView videoPic;
		TextView titleTv;
		TextView timeTv;
	}

}
