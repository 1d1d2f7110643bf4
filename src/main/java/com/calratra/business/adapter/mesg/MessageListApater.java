package com.calratra.business.adapter.mesg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.bean.TagBean;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.exception.CssException;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssAdapter;
import com.calratra.edu.haitian2.R;

import java.util.List;

/**
 * 消息列表类
 */
public class MessageListApater extends CssAdapter<List<IMessage>> {

	DirUtils dirUtils = DirUtils.getInstance();

	public MessageListApater(CssActivity cxt, List<IMessage> datas,
			int listViewId) {
		super(cxt, datas, listViewId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IMessage message = datas.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.v_message_adapter2, parent,
					false);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.item = (RelativeLayout) convertView
					.findViewById(R.id.lst_item);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.noRead = (Button) convertView.findViewById(R.id.noReadTotal);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.mesTime = (TextView) convertView
					.findViewById(R.id.timeTotal);
			holder.offlineFlag = (ImageView) convertView
					.findViewById(R.id.offline_flag);
			convertView.setTag(holder);
		}
		if (message.getIsOffline() == 0) {
			holder.offlineFlag.setVisibility(View.VISIBLE);
		} else {
			holder.offlineFlag.setVisibility(View.GONE);
		}
		try {
			holder.item.setTag(R.string.tag_tag_bean, new TagBean(position,
					listViewId, 4));
			activity.setAdapterClick(holder.item);
		} catch (CssException e) {
			logger.e(e);
		}

		int unReadCount = message.getUnReadCount();
		if (unReadCount > 0) {
			holder.noRead.setVisibility(View.VISIBLE);
			holder.noRead.setText(Integer.toString(unReadCount));
			message.setUnReadCount(unReadCount);
		} else {
			holder.noRead.setVisibility(View.GONE);
			message.setUnReadCount(0);
		}

		ImageLoader.setViewImageFriends(activity.getClass().getName(),
				holder.icon, message.getOtherPicUrl());
		holder.name.setText(message.getOtherNickName());

		if (!StringUtil.isNull(message.getMsgCreateTime())) {
			StringBuffer messTime = new StringBuffer();
			messTime.append(""
					+ Integer.parseInt(message.getMsgCreateTime().substring(4,
							6)));
			messTime.append("月");
			messTime.append((message.getMsgCreateTime().substring(6, 8)));
			messTime.append("日");
			holder.mesTime.setText(messTime.toString());
		} else {
			holder.mesTime.setText("");
		}
		String content = Utils.getDecodeText(message.getContent());

		if (content != null && content.length() > 30) {
			content = content.substring(0, 27);
			content = content + "...";
		}

		if (message.getMessageType() == 1) {
			if (message.getAttachmentType() == 1) {
				holder.content.setText(activity.getResources().getString(
						R.string.content_photo)
						+ content);
			} else if (message.getAttachmentType() == 2) {
				holder.content
						.setText(activity.getResources().getString(
								R.string.content_yuyin)
								+ content);
			} else if (message.getAttachmentType() == 3) {
				holder.content.setText(activity.getResources().getString(
						R.string.content_video)
						+ content);
			} else {
				holder.content.setText(content);
			}
		} else {
			holder.content.setText(content);
		}

		return convertView;
	}

	static class ViewHolder {
		RelativeLayout item;
		ImageView icon;
		TextView name;
		Button noRead;
		TextView content;
		TextView mesTime;
		ImageView offlineFlag;
	}

}
