/*
 * Binds each Friend in the list to a row showing the nickname, a distance rounded up to a multiple
 * of 100 meters, and a picture. Rows are reused through a ViewHolder kept in the view tag. Both
 * the picture and the whole row get a TagBean and are registered with the hosting CssFragment's
 * adapter click handling.
 */
package com.calratra.business.fragment.friends;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.common.activity.fragment.CssFragment;
import com.calratra.common.activity.fragment.CssFragmentAdapter;
import com.calratra.common.bean.TagBean;
import com.calratra.common.cs.model.Friend;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.exception.CssException;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.List;

public class NearbyFriendListApater extends CssFragmentAdapter<List<Friend>> {

	public NearbyFriendListApater(Fragment cxt, List<Friend> datas, int listViewId) {
		super(cxt, datas, listViewId);

	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final Friend friend = datas.get(position);
		View view;
		ViewHolder holder;
		if (v != null) {
			view = v;
		} else {
			// Inflated against parent with attachToRoot false, so layout params come from the
			// parent while the ListView adds the row itself.
			view = LayoutInflater.from(activity.getActivity()).inflate(R.layout.v_nearby_friend_list_adapter, parent, false);
		}
		// A reused view already carries its holder, so findViewById runs only once for each
		// inflated row.
		holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.baseLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
			holder.videoIcon = (ImageView) view.findViewById(R.id.iv_friendImg);
			holder.nickName = (TextView) view.findViewById(R.id.nickName);
			holder.info_1 = (TextView) view.findViewById(R.id.info_1);
			holder.info_1.setVisibility(View.VISIBLE);
			view.setTag(holder);
		}
		holder.nickName.setText(friend.getNickName());
		// Integer division rounds up to the next multiple of 100. For 250, 249/100+1 = 3, shown as
		// 300米. For 100, the result is 1, so 100米. For 0, -1/100 truncates to 0 in Java, so it
		// also shows 100米.
		int text = (friend.getDistance() - 1) /100 +1;
		holder.info_1.setText(100 * text +"米");
		// The two tags differ only in the last TagBean argument, 0 for the picture and 4 for the
		// row, so the click handler gets distinct values for the two targets.
		holder.videoIcon.setTag(R.string.tag_tag_bean, new TagBean(position,listViewId,0));
		holder.baseLayout.setTag(R.string.tag_tag_bean, new TagBean(position,listViewId,4));

		// The cast assumes the owning fragment is a CssFragment. A CssException from registration
		// is only logged, and the row is still returned.
		try {
			((CssFragment) activity).setAdapterClick(holder.videoIcon);
			((CssFragment) activity).setAdapterClick(holder.baseLayout);
		} catch (CssException e) {
			logger.e(e);
		}
		ImageLoader.setViewImageFriends(activity.getClass().getName(), holder.videoIcon, friend.getPicture());

		return view;
	}

	static class ViewHolder {
		RelativeLayout baseLayout;
		ImageView videoIcon;
		TextView nickName;
		TextView info_1;
	}
}
