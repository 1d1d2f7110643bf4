/*
 * Binds each Friend to a list row showing an avatar, a nickname and an alphabetical section
 * letter, and reuses recycled rows through a ViewHolder stored as the view's tag. The avatar and
 * the whole row each get a TagBean and are registered with the owning CssFragment, so a tap
 * reaches that fragment with the row position and a click type.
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
import java.util.regex.Pattern;

/**
 * @description 好友列表适配器
 * 
 */
public class FriendListApater extends CssFragmentAdapter<List<Friend>> {

	public FriendListApater(Fragment cxt, List<Friend> datas, int listViewId) {
		super(cxt, datas, listViewId);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		Friend friend = datas.get(position);
		View view;
		if (convertView != null) {
			view = convertView;
		} else {
			view = LayoutInflater.from(activity.getActivity()).inflate(
					R.layout.v_friend_list_adapter, viewgroup,false);
		}

		// A recycled view already carries its holder, so findViewById runs only when a row is
		// first inflated.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.baseLayout = (RelativeLayout) view
					.findViewById(R.id.rl_item);
			holder.videoIcon = (ImageView) view
					.findViewById(R.id.iv_friendImg);
			holder.nickName = (TextView) view
					.findViewById(R.id.nickName);
			holder.alpha = (TextView)view.findViewById(R.id.alpha);
			view.setTag(holder);
		}

		ImageLoader.setViewImageFriends(activity.getClass().getName(), holder.videoIcon, friend.getPicture());
		holder.nickName.setText(friend.getNickName());
		// The third TagBean value tells the fragment which part was tapped: 0 for the avatar, 4
		// for the whole row.
		holder.videoIcon.setTag(R.string.tag_tag_bean, new TagBean(position, listViewId, 0));
		holder.baseLayout.setTag(R.string.tag_tag_bean, new TagBean(position, listViewId, 4));
		// setAdapterClick may throw CssException; the exception is only logged, and the row is
		// left without click handling.
		try {
			((CssFragment)activity).setAdapterClick(holder.videoIcon);
			((CssFragment)activity).setAdapterClick(holder.baseLayout);
		} catch (CssException e) {
			logger.e(e);
		}

		
		
		String currentStr=getAlpha(friend.getLetters());
		String previewStr=(position-1)>=0?getAlpha(datas.get(position-1).getLetters()):"";
		// Shows the letter header only when this row's letter differs from the row above. Position
		// 0 compares against "", which getAlpha never returns, so the first row always gets a
		// header. For example, "Bob" then "Carl" gives "B" then "C", while "Carl" then "Cathy"
		// hides the header and shows the divider image instead.
		if(!previewStr.equals(currentStr)) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentStr);
			view.findViewById(R.id.imageView).setVisibility(View.GONE);
		}else {
			holder.alpha.setVisibility(View.GONE);
			view.findViewById(R.id.imageView).setVisibility(View.VISIBLE);
		}
		
		// The extra image is made visible on the last row.
		if(position ==getCount()-1){
			view.findViewById(R.id.imageview1).setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Null, blank, or a first non-space character that is not an ASCII letter gives "#"; otherwise
	 * the result is that letter upper-cased, so " zhang" gives "Z" and "3d" gives "#".
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}

		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	static class ViewHolder {
		RelativeLayout baseLayout;
		ImageView videoIcon;
		TextView nickName;
		TextView alpha;
	}
}
