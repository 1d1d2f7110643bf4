/*
 * Binds collected videos to rows that show a thumbnail, a pay-status badge, an optional price, the
 * title and the duration text. Views are cached in a ViewHolder kept in the row tag, and the price
 * suffix comes from the price_yuan string, read once in the constructor. Any exception during
 * binding is caught and logged, and the row is returned as it stands.
 */
package com.calratra.business.fragment.collect;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.common.activity.fragment.CssFragmentAdapter;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.List;

/**
 * 处理视频课堂的适配器
 * 
 */
public class CollectVideoAdapter extends CssFragmentAdapter<List<IVideo>> {

	private String yuan = null;
	public CollectVideoAdapter(Fragment cxt, List<IVideo> datas, int listViewId) {
		super(cxt, datas, listViewId);
		// Read once here so that getView does not look the string up for every row; activity must
		// already be set by the super constructor.
		this.yuan =  activity.getString(R.string.price_yuan);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.v_edu_video_classroom_adapter, null);
		}
		try {
			IVideo video = datas.get(position);

			ViewHolder holder = (ViewHolder)convertView.getTag();

			if(holder  ==null ){
				holder = new ViewHolder();
				holder.videoDetail = (ImageView)convertView.findViewById(R.id.iv_detail);
				holder.charge = (ImageView)convertView.findViewById(R.id.iv_pay_status);

				holder.videoName = (TextView)convertView.findViewById(R.id.videoTitle);
				holder.videoTime = (TextView)convertView.findViewById(R.id.videoDesc);
				holder.videoPrice = (TextView)convertView.findViewById(R.id.video_price);
				convertView.setTag(holder);
			}


			// Pay status 1 hides the price and shows the free badge; statuses 2 and 3 show the
			// price when there is one, with the charge or the paid badge. Any other status changes
			// neither, so a recycled row keeps its earlier badge and price visibility.
			if ( video.getPayStatus() == 1 ) {
				holder.videoPrice.setVisibility(View.INVISIBLE);
				holder.charge.setBackgroundResource(R.drawable.mid_icon_free);
			}

			else if ( video.getPayStatus() == 2) {
				// A price that StringUtil.isNull accepts hides the label; otherwise the label is
				// the price text followed by the yuan suffix.
				if( StringUtil.isNull(video.getPrice()) )  holder.videoPrice.setVisibility(View.INVISIBLE);
				else {
					holder.videoPrice.setVisibility(View.VISIBLE);
					holder.videoPrice.setText( video.getPrice() + this.yuan);
				}
				holder.charge.setBackgroundResource(R.drawable.mid_icon_charge);
			}

			else if ( video.getPayStatus() == 3 ) {
				if( StringUtil.isNull(video.getPrice()) )holder.videoPrice.setVisibility(View.INVISIBLE);
				else {
					holder.videoPrice.setVisibility(View.VISIBLE);
					holder.videoPrice.setText( video.getPrice() + this.yuan);
				}
				holder.charge.setBackgroundResource(R.drawable.mid_icon_paid);
			}

			// category 2 is audio
			if( video.getCategory() == 2 ){
				// Audio items get a fixed drawable and all other items load from getPicUrl; both
				// calls pass the activity class name as the first argument.
				ImageLoader.setViewImage(activity.getClass().getName(), holder.videoDetail, R.drawable.audio_img);
			}else{
				ImageLoader.setViewImage(activity.getClass().getName(), holder.videoDetail, video.getPicUrl());
			}

			holder.videoName.setText(StringUtil.nullToString(video.getVideoTitle()));
			holder.videoTime.setText(StringUtil.nullToString(video.getVideoTime()));
		} catch (Exception e) {
			// After a binding failure, the row keeps whatever content it held before.
			logger.e("ERROR VideoList getView()!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

		}
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to an adapter instance.
	 */
	static class ViewHolder {
		ImageView videoDetail;
		ImageView charge;
		TextView videoName;
		TextView videoTime;
		TextView videoPrice;
	}
}
