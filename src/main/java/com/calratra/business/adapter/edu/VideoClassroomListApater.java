/*
 * Binds each IVideo in the list to a row inflated from v_edu_video_classroom_adapter, showing a
 * pay-status badge, an optional price followed by the localized yuan suffix, a cover image, a
 * title and a time line. Child views are looked up once per row view and cached in a ViewHolder
 * stored as the row's tag, so recycled rows skip findViewById. Any exception while binding is only
 * logged, and the row is returned with whatever it already showed.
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

public class VideoClassroomListApater extends CssAdapter<List<IVideo>>
{
    /**
     * Suffix appended to every displayed price, read once per adapter instead of once per row.
     */
    private String yuan = null;
    
    public VideoClassroomListApater(CssActivity cxt, List<IVideo> datas,
            int listViewId)
    {
        super(cxt, datas, listViewId);
        
        // activity is the base-class field set by super, so this lookup only works after the super
        // call.
        yuan = activity.getString(R.string.price_yuan);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(
                    R.layout.v_edu_video_classroom_adapter, null);
        }
        
        try
        {
            IVideo video = datas.get(position);
            
            // A freshly inflated row has no tag yet, so holder is null and the lookups below run
            // once for each new row view.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            
            if (holder == null)
            {
                holder = new ViewHolder();
                holder.videoDetail = (ImageView) convertView
                        .findViewById(R.id.iv_detail);
                holder.charge = (ImageView) convertView
                        .findViewById(R.id.iv_pay_status);
                
                holder.videoName = (TextView) convertView
                        .findViewById(R.id.videoTitle);
                
                holder.videoTime = (TextView) convertView
                        .findViewById(R.id.videoDesc);
                
                holder.videoPrice = (TextView) convertView
                        .findViewById(R.id.video_price);
                convertView.setTag(holder);
            }
            // Status 1 hides the price and shows the free badge; a status other than 1, 2 or 3
            // changes neither the price nor the badge, so a recycled row keeps the previous
            // item's.
            if (video.getPayStatus() == 1)
            {// 免费视频
                holder.videoPrice.setVisibility(View.INVISIBLE);
                holder.charge.setBackgroundResource(R.drawable.mid_icon_free);
            }
            else if (video.getPayStatus() == 2)
            {// 付费视频
                // Statuses 2 and 3 share this price handling and differ only in the badge; for
                // example a price of "30" is shown as "30" followed by the yuan string.
                if (StringUtil.isNull(video.getPrice()))
                {// 没有付费信息
                    holder.videoPrice.setVisibility(View.INVISIBLE);
                }
                else
                {
                    holder.videoPrice.setVisibility(View.VISIBLE);
                    holder.videoPrice.setText(video.getPrice() + yuan);
                }
                holder.charge
                        .setBackgroundResource(R.drawable.mid_icon_charge);
            }
            else if (video.getPayStatus() == 3)
            {// 已付费视频
                if (StringUtil.isNull(video.getPrice()))
                {// 没有付费信息
                    holder.videoPrice.setVisibility(View.INVISIBLE);
                }
                else
                {
                    holder.videoPrice.setVisibility(View.VISIBLE);
                    holder.videoPrice.setText(video.getPrice() + yuan);
                }
                holder.charge.setBackgroundResource(R.drawable.mid_icon_paid);
            }
            
            // Category 2 shows the bundled audio drawable instead of the remote picture; image
            // loads are keyed by the activity's class name.
            if (video.getCategory() == 2)
            {// 音频
                ImageLoader.setViewImage(activity.getClass().getName(),
                        holder.videoDetail, R.drawable.audio_img);
            }
            else
            {
                ImageLoader.setViewImage(activity.getClass().getName(),
                        holder.videoDetail, video.getPicUrl());
            }
            
            holder.videoName
                    .setText(StringUtil.nullToString(video.getVideoTitle()));
            
            holder.videoTime
                    .setText(StringUtil.nullToString(video.getVideoTime()));
        }
        catch (Exception e)
        {
            // Only a fixed message is logged; the exception itself is not passed on.
            logger.e("ERROR VideoList getView()!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        }
        
        return convertView;
    }
    
    /**
     * Holds the row's child views so they are found only when the row view is first inflated.
     */
    static class ViewHolder
    {
        ImageView videoDetail, charge;
        
        TextView videoName, videoTime, videoPrice;
    }
}
