/*
 * Shows ordered IVideo items with a thumbnail, a title, a time text and a status icon. The icon
 * shows the offline state first and otherwise the pay status. Audio items use a fixed drawable in
 * place of a picture URL. Rows are recycled through a ViewHolder tag, and binding errors are only
 * logged.
 */
package com.calratra.business.adapter.edu;

import android.view.View;
import android.view.ViewGroup;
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

public class MyOrderListApater extends CssAdapter<List<IVideo>> {

	public MyOrderListApater(CssActivity cxt, List<IVideo> datas,
			int listViewId) {
		super(cxt, datas, listViewId);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.v_edu_my_order_adapter, null);
		}
		try {
			IVideo video = datas.get(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.videoDetail = (ImageView) convertView
						.findViewById(R.id.iv_detail);
				holder.charge = (ImageView) convertView
						.findViewById(R.id.iv_pay_status);
				holder.videoName = (TextView) convertView
						.findViewById(R.id.videoTitle);
				holder.videoTime = (TextView) convertView
						.findViewById(R.id.videoDesc);
				convertView.setTag(holder);
			}
			// category 2 is audio; pay status 1 free, 2 charged, 3 paid
			if (video.getCategory() == 2) {
				// The background is cleared first, so a pay status outside 1 to 3 leaves no icon
				// rather than the one from the row this view showed before.
				holder.charge.setBackgroundDrawable(null);
				// Offline takes precedence: an offline item shows the off icon whatever its pay
				// status.
				if (video.isOffline()) {
					holder.charge.setBackgroundResource(R.drawable.n_mid_icon_off);
				} else {
					if (video.getPayStatus() == 1) {
						holder.charge
						.setBackgroundResource(R.drawable.mid_icon_free);
					} else if (video.getPayStatus() == 2) {
						holder.charge
						.setBackgroundResource(R.drawable.mid_icon_charge);
					} else if (video.getPayStatus() == 3) {
						holder.charge
						.setBackgroundResource(R.drawable.mid_icon_paid);
					}
				}
				ImageLoader.setViewImage(this.activity.getClass().getName(),
						holder.videoDetail, R.drawable.audio_img);
			} else {
				// This non-audio branch sets the status icon exactly as the audio branch does;
				// only the thumbnail source differs.
				holder.charge.setBackgroundDrawable(null);
				if (video.isOffline()) {
					holder.charge.setBackgroundResource(R.drawable.n_mid_icon_off);
				} else {
					if (video.getPayStatus() == 1) {
						holder.charge
						.setBackgroundResource(R.drawable.mid_icon_free);
					} else if (video.getPayStatus() == 2) {
						holder.charge
						.setBackgroundResource(R.drawable.mid_icon_charge);
					} else if (video.getPayStatus() == 3) {
						holder.charge
						.setBackgroundResource(R.drawable.mid_icon_paid);
					}
				}
				// Non-audio items load their thumbnail from the item's picture URL, with the
				// activity's class name passed along.
				ImageLoader.setViewImage(this.activity.getClass().getName(),
						holder.videoDetail, video.getPicUrl());
			}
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
		ImageView videoDetail;
		ImageView charge;
		TextView videoName;
		TextView videoTime;
	}
}
