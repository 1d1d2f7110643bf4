/*
 * Renders IComment entries as a chat thread: the logged-in user's own comments use the sender
 * layout and all others the receiver layout, each with an avatar, a relative time, decoded text
 * and an optional attachment. The row's tag holds a Boolean naming its layout side, so a recycled
 * row is reused only when it matches the current comment's side. msgTime is captured at
 * construction and on every updateData, then passed with each comment's time to
 * UIUtils.getMessageTime. One shared Bundle gathers the voice player settings for the row being
 * bound and is cloned into the AudioPlayerView.
 */
package com.calratra.business.adapter.life;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.business.activity.life.LifeVideoCommentActivity;
import com.calratra.common.Util;
import com.calratra.common.activity.CssActivity;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.bean.TagBean;
import com.calratra.common.cs.model.IComment;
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

public class LifeVideoCommentAdapter extends CssAdapter<List<IComment>>
{
	/**
	 * Reference time for the relative timestamps, refreshed whenever the data is replaced.
	 */
	private long msgTime;

	/**
	 * Shared across getView calls; its keys are overwritten for each row and it is cleared only
	 * after a voice attachment consumes it.
	 */
	private Bundle data = new Bundle();

	public LifeVideoCommentAdapter( CssActivity cxt, List<IComment> datas,
			int listViewId )
	{
		super(cxt, datas, listViewId);
		msgTime = Util.getTimeDuration();
	}

	@Override
	public int getCount()
	{
		// The count comes straight from the list, so datas must not be null when the list view
		// asks for it.
		return datas.size();
	}

	@Override
	public Object getItem( int position )
	{
		return datas.get(position);
	}

	@Override
	public long getItemId( int position )
	{
		// The position doubles as the id, so ids are not stable across data updates.
		return position;
	}

	@Override
	public void updateData( List<IComment> datas )
	{
		// Refreshing here keeps times computed against the moment the new data arrived.
		msgTime = Util.getTimeDuration();
		super.updateData(datas);
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		final IComment comment = datas.get(position);

		// isSelf decides the layout, the drawables for the voice player and where the avatar comes
		// from.
		boolean isSelf = Utils.getLoginUserId().equals(comment.getCommenterId());

		if ( convertView == null )
		{
			logger.e("new ----- " + position);
			if ( isSelf )
			{
				convertView = LayoutInflater.from(activity)
						.inflate(R.layout.message_sender_adapter, null);
			}
			else
			{
				convertView = LayoutInflater.from(activity)
						.inflate(R.layout.message_receiver_adapter, null);
			}
		}
		else
		{
			// The tag is always the Boolean set below; for example, a recycled received-comment
			// row (false) reaching an own comment (true) is dropped and the sender layout inflated
			// instead.
			boolean flag = (Boolean) convertView.getTag();
			if ( flag != isSelf )
			{
			    if (isSelf)
				{
					convertView = LayoutInflater.from(activity)
							.inflate(R.layout.message_sender_adapter, null);
				}
				else
				{
					convertView = LayoutInflater.from(activity)
							.inflate(R.layout.message_receiver_adapter, null);
				}
				logger.e("new ----- " + position);
			}
			else
			{
				logger.e("old ----- " + position);
			}
		}
		// Set on every path because the recycling branch above casts the tag back to Boolean.
		convertView.setTag(isSelf);

		// All later lookups go through this side-specific container rather than the whole row.
		View lin;
		if ( isSelf )
		{
			lin = convertView.findViewById(R.id.senderLayout);
			data.putInt("stopDrawable", R.drawable.chatto_voice_playing);
			data.putInt("animation", R.anim.voice_to_anim);
			// The speaker label is hidden for own comments, while the receiver side shows the
			// commenter's name followed by a colon.
			TextView speaker = (TextView)lin.findViewById(R.id.tv_fans);
			if (null != speaker){
				speaker.setVisibility(View.GONE);
			}

		}
		else
		{
			lin = convertView.findViewById(R.id.receiverLayout);
			data.putInt("stopDrawable", R.drawable.chatfrom_voice_playing);
			data.putInt("animation", R.anim.voice_from_anim);
			TextView speaker = (TextView)lin.findViewById(R.id.tv_fans);
			if (null != speaker){
				speaker.setVisibility(View.VISIBLE);
				speaker.setText(comment.getCommenterName() + ":");
			}
		}
		
		// The message and source keys are written for every row, even when no voice attachment
		// will use them.
		data.putSerializable("message", Utils.commentToMessage(comment));
		data.putInt(AudioPlayerView.FROM, AudioPlayerView.FROM_COMMENT);
		LinearLayout rlSpeak = (LinearLayout) lin.findViewById(R.id.rl_speak2);
		ImageView image = (ImageView) lin.findViewById(R.id.iv_image);
		TextView time = (TextView) lin.findViewById(R.id.tv_time);
		TextView content = (TextView) lin.findViewById(R.id.tv_content);
		ImageView videoImage = (ImageView) lin.findViewById(R.id.iv_videoImage);
		Button delButton = (Button) lin.findViewById(R.id.delBtn);
		delButton.setVisibility(View.GONE);
		ImageView videoPlay = (ImageView)lin.findViewById(R.id.iv_videoPlay);
		AudioPlayerView voiceImage = (AudioPlayerView) lin.findViewById(R.id.audio_player_view);

		String uid = Utils.getLoginUserId();
		// Same test as isSelf plus a null check on the user id; only own comments register the
		// upload progress view, which some layouts lack.
		boolean flag = uid != null && uid.equals(comment.getCommenterId());

		if(flag)
		{
			CssUploadProgressView frProgress = (CssUploadProgressView) lin.findViewById(R.id.fr_progress);
			if (frProgress != null)
			{
				try
				{
					frProgress.registerReceiver(
									LifeVideoCommentActivity.class.getName(),
							listViewId, comment.getCommentId(),
									comment.getLocalContentUrl(),
									comment.getAttachmentPic());
				}
				catch ( CssException e )
				{
					logger.e(e);
				}
			}
		}

		//当自己发言时，头像显示为个人的头像
		if ( isSelf )
		{
			ImageLoader.setViewImageFriends(activity.getClass().getName(), image,
					Utils.getLoginUserPic());
		}
		else
		{
		    ImageLoader.setViewImageFriends(activity.getClass().getName(), image,
					comment.getCommenterPicUrl());
		}
		// The displayed time is derived from the comment's time string and long value relative to
		// msgTime.
		time.setText(UIUtils.getMessageTime(comment.getCommentTime(),
				comment.getCommentTimeLong(), msgTime));
		// Empty decoded text hides the content view entirely instead of leaving a blank line.
		String text = Utils.getDecodeText(comment.getComment());
		if(StringUtil.isNull(text)){
			content.setText("");
			content.setVisibility(View.GONE);
		}
		else{
			content.setText(text);
			content.setVisibility(View.VISIBLE);
		}
		// All three attachment views are hidden first so a recycled row never shows its previous
		// attachment; at most one branch below turns one back on.
		voiceImage.setVisibility(View.GONE);
		videoPlay.setVisibility(View.GONE);
		videoImage.setVisibility(View.GONE);
		// Tags and click handlers are set only on rows with an attachment, all with kind value 0.
		if ( comment.getAttachmentType() != 0 )
		{
			rlSpeak.setTag(R.string.tag_tag_bean,new TagBean(position, listViewId, 0));
			videoImage.setTag(R.string.tag_tag_bean,new TagBean(position, listViewId, 0));
			lin.setTag(R.string.tag_tag_bean,new TagBean(position, listViewId, 0));

			try
			{
				activity.setAdapterClick(rlSpeak);
				activity.setAdapterClick(videoImage);
				activity.setAdapterClick(lin);
			}
			catch (CssException e)
			{
				e.printStackTrace();
			}

			// Type 2 hands the player a clone, so clearing the shared bundle afterwards does not
			// affect it; type 1 shows the picture, and type 3 adds the play overlay on top of it.
			if ( 2 == comment.getAttachmentType() )
			{
				voiceImage.setVisibility(View.VISIBLE);
				voiceImage.onCreate(activity, (Bundle)data.clone());
				data.clear();
			}
			else if ( 1 == comment.getAttachmentType() )
			{
				videoImage.setVisibility(View.VISIBLE);
				ImageLoader.setViewImageNoRounder(activity.getClass().getName(), videoImage,
						comment.getAttachmentPic());
			}
			else if ( 3 == comment.getAttachmentType() )
			{
				videoImage.setVisibility(View.VISIBLE);
				videoPlay.setVisibility(View.VISIBLE);
				ImageLoader.setViewImageNoRounder(activity.getClass().getName(), videoImage,
						comment.getAttachmentPic());
			}
		}

		return convertView;
	}


	static class ViewHolder
	{
		LinearLayout messageLayout;

		TextView speak, time, content;	

		ImageView image, dialogue, videoImage, videoPlay;

		ImageView voiceImage;

		RelativeLayout rl_space;

		LinearLayout layoutVoice;

		Button del_Message;
	}
}
