/*
 * Binds a list of PayInfo cart items to rows inflated from v_cart_list_adapter, reusing recycled
 * rows and caching their child views in a ViewHolder kept as the row's tag. Each row shows an icon
 * chosen by the item type, the product name and the price. A delete icon is shown or hidden
 * according to showDelete, which callers can change with setShowDelete before the list is redrawn.
 * The delete icon is given a TagBean and handed to the hosting activity's setAdapterClick, so the
 * click itself is handled by the activity.
 */
package com.calratra.common.activity.setup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.bean.TagBean;
import com.calratra.common.cs.model.PayInfo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.exception.CssException;
import com.calratra.common.view.CssAdapter;
import com.calratra.edu.haitian2.R;

import java.util.List;

/**
 * 购物车列表适配器
 */
public class CartListAdapter extends CssAdapter<List<PayInfo>>{

	//启动删除按钮
	private boolean showDelete = true;

	public CartListAdapter(CssActivity cxt, List<PayInfo> datas, int listViewId) {
		super(cxt, datas, listViewId);
	}

	public boolean isShowDelete() {
		return showDelete;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null when datas is null, so the method then returns null instead of a row.
		View rv = null;
		List<PayInfo> searchs = datas;
		if (searchs != null) {
			PayInfo pi = searchs.get(position);

			View view = convertView;

			// 复用控件
			if (view == null) {
				view = inflater.inflate(R.layout.v_cart_list_adapter, null);
			}
			rv = view;

			// 数据符合显示界面控件
			ViewHolder viewHolder = null;
			Object tag = view.getTag();
			// Only a freshly inflated row has no tag, so the findViewById lookups run once per
			// inflated view and recycled rows reuse the holder.
			if (tag == null) {
				viewHolder = new ViewHolder();
				viewHolder.videoPic = (ImageView) view
						.findViewById(R.id.iv_detail);
				viewHolder.titleTv = (TextView) view
						.findViewById(R.id.title);
				viewHolder.priceTv = (TextView) view.findViewById(R.id.price);
				viewHolder.cartDelete = (ImageView) view
						.findViewById(R.id.cart_delete);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) tag;
			}
			// 2: 音频, 0: 视频, 1: 试卷
			if(pi.getType() == 2){
				// The icon comes from a fixed drawable for types 2 and 1 and is loaded from the
				// item's picture URL only for type 0.
				ImageLoader.setViewImage(activity.getClass().getName(), viewHolder.videoPic, R.drawable.audio_img);
			} else if(pi.getType() == 0){
				ImageLoader.setViewImage(activity.getClass().getName(), viewHolder.videoPic, pi.getPicUrl());
			} else if (pi.getType() == 1){
				ImageLoader.setViewImage(activity.getClass().getName(), viewHolder.videoPic, R.drawable.n_testpaper_logo);
			}
			viewHolder.titleTv.setText(StringUtil.nullToString(pi
					.getProductName()));
			// Shows the price, or the nullToString result when the price is null, followed by a
			// space and the price_yuan string.
			viewHolder.priceTv.setText(StringUtil.nullToString(pi.getPrice())+" "+activity.getString(R.string.price_yuan));
			
			if(showDelete){
				viewHolder.cartDelete.setVisibility(View.VISIBLE);
				// The TagBean carries this row's position and the adapter's listViewId, stored
				// under the tag_tag_bean key.
				viewHolder.cartDelete.setTag(R.string.tag_tag_bean, new TagBean(position,
						listViewId, 0));
			} else {
				viewHolder.cartDelete.setVisibility(View.GONE);
			}
			// A CssException from wiring the click is printed and swallowed, so the row is still
			// returned.
			try {
				activity.setAdapterClick(viewHolder.cartDelete);
			} catch (CssException e) {
				e.printStackTrace();
			}

		}
		return rv;

	}

	static class ViewHolder {
		ImageView videoPic;
		TextView titleTv;
		TextView priceTv;
		ImageView cartDelete;
	}
}
