/*
 * Lists TestPaper items with a fixed logo, a title that may include the test time in minutes, and
 * a price and status icon picked by pay status. The constructor flag turns the time on. The title
 * is assembled in a field that each getView call reuses, and rows are recycled through a cached
 * ViewHolder. Binding exceptions are logged and the row is returned as bound so far.
 */
package com.calratra.business.adapter.edu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.cs.model.TestPaper;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssAdapter;
import com.calratra.edu.haitian2.R;

import java.util.List;

public class TestingListApater extends CssAdapter<List<TestPaper>> {

	public TestingListApater(CssActivity cxt, List<TestPaper> datas,
			int listViewId, boolean flag) {
		super(cxt, datas, listViewId);
		// Runs after the field initializer, so the flag always replaces the false default.
		isTest = flag;
	}

	private boolean isTest = false;

	private String display = null;

	public View getView(int position, View convertView, ViewGroup parent) {
		// Read outside the try, so a bad position is not swallowed by the catch.
		TestPaper bean = datas.get(position);
		try {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.v_testpaper_list_adapter, null);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.paperView = (ImageView) convertView
						.findViewById(R.id.iv_detail);
				holder.paperStauts = (ImageView) convertView
						.findViewById(R.id.iv_pay_status);

				holder.paperPrice = (TextView) convertView
						.findViewById(R.id.video_price);
				holder.paperTile = (TextView) convertView
						.findViewById(R.id.paper_text);
				convertView.setTag(holder);
			}
			display =  StringUtil.nullToString(bean.getTestPaperTitle());
			if (isTest) {
				// The test time is divided by 60 before the minute label is added, so the value is
				// read as seconds.
				display += "("+bean.getTestTime()/60+activity.getString(R.string.data_minute)+")";
			}
			holder.paperTile.setText(display);
			ImageLoader.setViewImage(this.activity.getClass().getName(),
					holder.paperView, R.drawable.n_testpaper_logo);
			// pay status 1 free, 2 charged, 3 paid
			if (bean.getPayStatus() == 1) {
				// A free paper hides its price; INVISIBLE keeps the view's space so the row layout
				// does not shift.
				holder.paperPrice.setVisibility(View.INVISIBLE);
				holder.paperStauts.setVisibility(View.VISIBLE);
				holder.paperStauts.setBackgroundResource(R.drawable.mid_icon_free);
			} else if (bean.getPayStatus() == 2) {
				// Charged and paid papers show the price, a space and the currency label, unless
				// the price is missing.
				if (StringUtil.isNull(bean.getPrice())) {
					holder.paperPrice.setVisibility(View.INVISIBLE);
				} else {
					holder.paperPrice.setVisibility(View.VISIBLE);
					holder.paperPrice.setText(bean.getPrice()+ " "
							+ activity.getString(R.string.price_yuan));
				}
				holder.paperStauts.setVisibility(View.VISIBLE);
				holder.paperStauts.setBackgroundResource(R.drawable.mid_icon_charge);
			} else if (bean.getPayStatus() == 3) {
				if (StringUtil.isNull(bean.getPrice())) {
					holder.paperPrice.setVisibility(View.INVISIBLE);
				} else {
					holder.paperPrice.setVisibility(View.VISIBLE);
					holder.paperPrice.setText(bean.getPrice()+ " "
							+ activity.getString(R.string.price_yuan));
				}
				holder.paperStauts.setVisibility(View.VISIBLE);
				holder.paperStauts.setBackgroundResource(R.drawable.mid_icon_paid);
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView paperTile;
		ImageView paperView;
		ImageView paperStauts;
		TextView paperPrice;
	}

}
