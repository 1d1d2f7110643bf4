/*
 * Binds IVideo items to selectable download rows, each showing a thumbnail, title and time plus a
 * checkbox whose state is written straight back into the item. Row views are recycled, with their
 * child views cached in a ViewHolder tag. Any exception while binding is logged, and the row is
 * returned as far as it got.
 */
package com.calratra.business.adapter.edu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssAdapter;
import com.calratra.edu.haitian2.R;

import java.util.List;

public class GroupViewDownloadListAdapter extends CssAdapter<List<IVideo>> {

	public GroupViewDownloadListAdapter(CssActivity cxt, List<IVideo> datas,
			int listViewId) {
		super(cxt, datas, listViewId);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.v_group_video_download_adapter, null);
		}
		try {
			final IVideo video = datas.get(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.videoDetail = (ImageView) convertView
						.findViewById(R.id.iv_detail);
				holder.videoName = (TextView) convertView
						.findViewById(R.id.videoTitle);
				holder.videoTime = (TextView) convertView
						.findViewById(R.id.videoDesc);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);
				convertView.setTag(holder);
			}
			// category 2 is audio
			if (video.getCategory() == 2) {
				ImageLoader.setViewImage(this.activity.getClass().getName(),
						holder.videoDetail, R.drawable.audio_img);
			} else {
				ImageLoader.setViewImage(this.activity.getClass().getName(),
						holder.videoDetail, video.getPicUrl());
			}
			// The listener is replaced before setChecked runs. On a recycled row, restoring this
			// item's state therefore cannot fire the previous item's listener and overwrite that
			// item's flag.
			holder.checkBox
			.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

	            @Override
	            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
	            	video.setChecked(isChecked);
	            }
	        });
			
			// Restores the checkbox from the item, because a recycled view still shows the last
			// item's state.
			holder.checkBox.setChecked(video.isChecked());
			
			holder.videoName
					.setText(StringUtil.nullToString(video.getVideoTitle()));
			holder.videoTime.setText(StringUtil.nullToString(video
					.getVideoTime()));
		} catch (Exception e) {
			logger.e("ERROR VideoList getView()!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
		return convertView;
	}

	static class ViewHolder {
		CheckBox checkBox;
		ImageView videoDetail;
		ImageView charge;
		TextView videoName;
		TextView videoTime;
	}
}
