/*
 * Binds IVideo items to rows from v_life_video_adapter with a cover image, a title and a second
 * text line whose content and height depend on the category. Child views are cached in a
 * ViewHolder stored as the row's tag, so recycled rows skip the lookups.
 */
package com.calratra.business.adapter.life;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.view.CssAdapter;
import com.calratra.edu.haitian2.R;

import java.util.List;

public class LifeVideoAdapter extends CssAdapter<List<IVideo>>
{

	public LifeVideoAdapter(CssActivity cxt, List<IVideo> datas, int listViewId)
	{
		super(cxt, datas, listViewId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;

		// With a null list no row is built and null is returned.
		if (datas != null)
		{
			IVideo video = datas.get(position);

			if (convertView == null)
			{
				convertView = inflater.inflate(
						R.layout.v_life_video_adapter, null);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null)
			{
				holder = new ViewHolder();
				holder.videoPic = (ImageView) convertView
						.findViewById(R.id.iv_detail);
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.title);
				holder.timeTv = (TextView) convertView
						.findViewById(R.id.time);
				convertView.setTag(holder);
			}

			// An empty picture URL skips loading, so a recycled row keeps the image of its
			// previous item.
			if (!StringUtil.isNull(video.getPicUrl()))
			{
				ImageLoader.setViewImage(activity.getClass()
						.getName(), holder.videoPic, video.getPicUrl());
			}	
			
			holder.titleTv.setText(StringUtil.nullToString(video.getVideoTitle()));
			
			// 类型 1 显示时长，3 显示两行描述
			if (video.getCategory() == 1)
			{
				// Both branches set maxLines because a recycled row may carry the other limit; a
				// category other than 1 or 3 leaves the text and line limit from the row's
				// previous item.
				holder.timeTv.setMaxLines(1);
				holder.timeTv.setText(StringUtil.nullToString(video.getVideoTime()));
			}
			else if (video.getCategory() == 3)
			{
				holder.timeTv.setMaxLines(2);
				holder.timeTv.setText(StringUtil.nullToString(video.getVideoDesc()));
			}
			
			view = convertView;
		}
		

		return view;
	}

	static class ViewHolder
	{
		ImageView videoPic;
		
		TextView titleTv;
		TextView timeTv;
	}

}
