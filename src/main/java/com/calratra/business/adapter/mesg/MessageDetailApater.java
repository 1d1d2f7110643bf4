package com.calratra.business.adapter.mesg;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calratra.business.activity.mesg.MessageDetailList;
import com.calratra.common.Util;
import com.calratra.common.activity.CssActivity;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.bean.TagBean;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.exception.CssException;
import com.calratra.common.util.logger;
import com.calratra.common.view.AudioPlayerView;
import com.calratra.common.view.CssAdapter;
import com.calratra.common.view.CssUploadProgressView;
import com.calratra.edu.haitian2.R;

import java.util.List;

/**
 *         用于加载消息详情的界面
 */
public class MessageDetailApater extends CssAdapter<List<IMessage>> {

	private Bundle data = new Bundle();
	private boolean multi;// 是否为群消息
	private long msgTime = Util.getTimeDuration();

	public MessageDetailApater(CssActivity context, List<IMessage> msgList,
			int listViewId, boolean multi) {
		super(context, msgList, listViewId);
		this.multi = multi;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IMessage messages = datas.get(position);
		if (null == messages) {
			return null;
		}
		String userId = Utils.getLoginUserId();
		boolean isSelf = userId.equals(messages.getSenderId());
		if (convertView == null) {
			logger.e("new ----- " + position);
			if (isSelf) {
				convertView = inflater.inflate(R.layout.message_sender_adapter, null);
			} else {
				convertView = inflater.inflate(R.layout.message_receiver_adapter, null);
			}
		} else {
			boolean flag = (Boolean) (convertView.getTag());
			if (flag != isSelf) {
				if (isSelf) {
					convertView = inflater.inflate(R.layout.message_sender_adapter, null);
				} else {
					convertView = inflater.inflate(R.layout.message_receiver_adapter, null);
				}
				logger.e("new ----- " + position);
			}else{
				logger.e("old ----- " + position);
			}
		}
		convertView.setTag(isSelf);
		View lin;
		if (isSelf) {
			lin = convertView.findViewById(R.id.senderLayout);
			data.putInt("stopDrawable", R.drawable.chatto_voice_playing);
			data.putInt("animation", R.anim.voice_to_anim);
			ImageView offlineFlag = (ImageView) lin.findViewById(R.id.iv_offline_flag);
			setOfflineState(offlineFlag, messages);
			TextView speaker = (TextView) lin.findViewById(R.id.tv_fans);
			if (speaker != null) {
				speaker.setVisibility(View.GONE);
			}
		} else {
			lin = convertView.findViewById(R.id.receiverLayout);
			data.putInt("stopDrawable", R.drawable.chatfrom_voice_playing);
			data.putInt("animation", R.anim.voice_from_anim);
			TextView speaker = (TextView) lin.findViewById(R.id.tv_fans);
			if (speaker != null) {
				if (multi) {
					speaker.setVisibility(View.VISIBLE);
					speaker.setText(messages.getOtherNickName() + ":");
				} else {
					speaker.setText("");
					speaker.setVisibility(View.GONE);
				}
			}
		}

		data.putSerializable("message", messages);
		data.putInt(AudioPlayerView.FROM, AudioPlayerView.FROM_MESSAGE);
		LinearLayout rlSpeak = (LinearLayout) lin.findViewById(R.id.rl_speak2);
		ImageView image = (ImageView) lin.findViewById(R.id.iv_image);
		TextView time = (TextView) lin.findViewById(R.id.tv_time);
		TextView content = (TextView) lin.findViewById(R.id.tv_content);
		ImageView videoImage = (ImageView) lin.findViewById(R.id.iv_videoImage);
		Button delBtn = (Button) lin.findViewById(R.id.delBtn);
		delBtn.setVisibility(View.GONE);
		ImageView videoPlay = (ImageView) lin.findViewById(R.id.iv_videoPlay);
		AudioPlayerView voiceImage = (AudioPlayerView) lin.findViewById(R.id.audio_player_view);
		TextView locationAddress = (TextView) lin.findViewById(R.id.locationAddress);
		// 如果是自己发的消息，并且离线状态为100，则注册上传进度条
		if (userId != null && userId.equals(messages.getSenderId()) && messages.getIsOffline() == 100) {
			CssUploadProgressView frProgress = (CssUploadProgressView) lin.findViewById(R.id.fr_progress);
			if (frProgress != null) {
				try {
					frProgress.registerReceiver(MessageDetailList.class.getName(),
							listViewId,
							messages.getMsgId(), messages.getLocalContentUrl(),
							messages.getAttachmentPic());
				} catch (CssException e) {
					logger.e(e);
				}
			}
		}
		if (isSelf) {
			ImageLoader.setViewImageFriends(activity.getClass().getName(), image, Utils.getLoginUserPic());
		} else {
			ImageLoader.setViewImageFriends(activity.getClass().getName(), image, messages.getOtherPicUrl());
		}
		time.setText(UIUtils.getMessageTime(messages.getMsgCreateTime(),messages.getCreateTimeLong(),msgTime));
		String text = Utils.getDecodeText(messages.getContent());
		if (StringUtil.isNull(text)) {
			content.setText("");
			content.setVisibility(View.GONE);
		} else {
			content.setText(text);
			content.setVisibility(View.VISIBLE);
		}
		locationAddress.setVisibility(View.GONE);
		voiceImage.setVisibility(View.GONE);
		videoPlay.setVisibility(View.GONE);
		videoImage.setVisibility(View.GONE);
		videoImage.setImageBitmap(null);
		ViewGroup.LayoutParams lp = videoImage.getLayoutParams();
		lp.width =ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height =ViewGroup.LayoutParams.WRAP_CONTENT;
		videoImage.setLayoutParams(lp);
		videoImage.invalidate();
		try {
			rlSpeak.setTag(R.string.tag_tag_bean,
					new TagBean(position, listViewId, 0));
			videoImage.setTag(R.string.tag_tag_bean,
					new TagBean(position, listViewId, 0));
			lin.setTag(R.string.tag_tag_bean,
					new TagBean(position, listViewId, 0));
			activity.setAdapterClick(rlSpeak);
			activity.setAdapterClick(videoImage);
			activity.setAdapterClick(lin);
			activity.setAdapterLongClick(lin);
			activity.setAdapterLongClick(rlSpeak);
		} catch (CssException e) {
			logger.e(e);
		}
		if (0 != messages.getAttachmentType()) {

			if (4 == messages.getAttachmentType()) {
				videoImage.setVisibility(View.VISIBLE);
				locationAddress.setVisibility(View.VISIBLE);
				locationAddress.setText(messages.getLocationAddress());
				ImageLoader.setViewImageMap(activity.getClass().getName(), videoImage, messages.getAttachmentPic());
			} else if (2 == messages
					.getAttachmentType()) {
				voiceImage.setVisibility(View.VISIBLE);
				voiceImage.onCreate(activity, (Bundle) data.clone());
				data.clear();
			} else if (1 == messages
					.getAttachmentType()) {
				videoImage.setVisibility(View.VISIBLE);
				ImageLoader.doMsgPhoto(activity.getClass().getName(), isSelf, videoImage, messages.getLocalContentUrl(), messages.getThumbNail(), messages.getAttachmentPic());
			} else if (3 == messages.getAttachmentType()) {
				videoImage.setVisibility(View.VISIBLE);
				videoPlay.setVisibility(View.VISIBLE);
				ImageLoader.doMsgVideo(activity.getClass().getName(), isSelf, videoImage, messages.getLocalContentUrl(), messages.getThumbNail(), messages.getAttachmentPic());
			}
		}
		return convertView;
	}

	@Override
	public Bundle invoke(Bundle data) {
		return super.invoke(data);
	}

	/**
	 * 设置离线消息状态
	 * 
	 * @param offlineFlag
	 * @param msg
	 */
	public void setOfflineState(ImageView offlineFlag, IMessage msg) {
		offlineFlag.setVisibility(View.GONE);
		if (msg.getIsOffline() == 0) {
			offlineFlag.setVisibility(View.VISIBLE);
		} else {
			offlineFlag.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateData(List<IMessage> datas) {
		msgTime = Util.getTimeDuration();
		super.updateData(datas);
	}
	
}
