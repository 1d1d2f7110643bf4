/*
 * Shows a user's profile passed in under "key.user.info", and lets the viewer follow or unfollow
 * them, start a chat, or set a remark name. A follow or unfollow goes to the server through
 * setOtherHttp and is answered in onOtherHttpOver. That method flips ifCancel, the button text and
 * the fan count, and writes them back into userInfo. A remark comes back from RemarkActivity as a
 * replacement UserInfo. Any follow reply marks the screen as changed, and the back key then
 * reports RESULT_OK to the caller.
 */
package com.calratra.business.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.business.RequestUtils;
import com.calratra.business.activity.mesg.MessageDetailList;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.model.UserInfo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.util.logger;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示用户信息
 *
 */
public class UserInfoActivity extends CssNetBaseActivity {

	/**
	 * Profile being shown. It is updated in place after a follow change and replaced by the copy
	 * RemarkActivity returns.
	 */
	private UserInfo userInfo = null;

	private TextView attentionCount, fansCount, postCount,tvArea,tvSaying,tvSigning,tvIntroduction;
	private Button interactiveBtn;
	private Button attentionBtn;
	private ImageView userIcon,card,ivnamed,ivdelete,ivhei;
	/**
	 * Value sent with the follow request: 1 (noAttention) while the viewer already follows, so the
	 * next tap cancels, and 2 (attention) while not following, so the next tap follows.
	 */
	private int ifCancel = 0;
	private static final int noAttention = 1;
	private static final int attention = 2;
	/**
	 * Local fan count, changed by one on each successful follow or unfollow and copied into
	 * userInfo.
	 */
	private int fans = 0;

	/**
	 * 是否需要更新好友列表
	 */
	private boolean needUpdateFriendList = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so initTilteBar, which reads the nick name, finds userInfo
		// set if the base class calls it during creation.
		userInfo = (UserInfo) getIntent().getSerializableExtra(
				"key.user.info");
		super.onCreate(savedInstanceState);
		
		attentionCount = (TextView) findViewById(R.id.tv_attention);
		fansCount = (TextView) findViewById(R.id.tv_fans);
		postCount = (TextView) findViewById(R.id.tv_videos);
		userIcon = (ImageView) findViewById(R.id.userImage);
		attentionBtn = (Button) findViewById(R.id.attentionBtn);
		interactiveBtn = (Button) findViewById(R.id.talkBtn);
		
		tvArea = (TextView)findViewById(R.id.tv_area);
		tvSaying = (TextView)findViewById(R.id.tv_saying);
		tvSigning = (TextView)findViewById(R.id.tv_signing);
		tvIntroduction = (TextView)findViewById(R.id.introduction);
		card = (ImageView)findViewById(R.id.iv_card);
		ivnamed = (ImageView)findViewById(R.id.iv_bei);
		ivdelete = (ImageView)findViewById(R.id.iv_delete);
		ivhei = (ImageView)findViewById(R.id.iv_lahei);
		
		// Without a user object the views keep their layout defaults, and the listeners below are
		// still set.
		if (userInfo != null) {
			String userPicUrl = userInfo.getPicUrl();
			if (!StringUtil.isNull(userPicUrl)) {
				ImageLoader.setViewImageFriends(getClass().getName(), userIcon, userPicUrl);
			}
			
			fans = userInfo.getFans();
			attentionCount.setText(String.valueOf(userInfo.getAttentions()));
			fansCount.setText(String.valueOf(fans));
			postCount.setText(String.valueOf(userInfo.getVideos()));
			
			tvArea.setText(StringUtil.nullToString(userInfo.getArea()));
			tvSaying.setText(StringUtil.nullToString(userInfo.getSaying()));
			tvSigning.setText(StringUtil.nullToString(userInfo.getSigning()));
			tvIntroduction.setText(StringUtil.nullToString(userInfo.getIntroduction()));
			
			logger.e("userInfo.getIsAttentions()----"
					+ userInfo.getIsAttentions());
			// Example: getIsAttentions() of 1 gives ifCancel 1 and the cancel text; any other
			// value gives ifCancel 2 and the follow text.
			if (userInfo.getIsAttentions() == 1) {
				ifCancel = noAttention;
				attentionBtn.setText(R.string.attention_cannel);
			} else {
				ifCancel = attention;
				attentionBtn.setText(R.string.add_attention);
			}
		}

		attentionBtn.setOnClickListener(this);
		interactiveBtn.setOnClickListener(this);
		ivnamed.setOnClickListener(this);
	}
	
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.talkBtn) {
			// A message of type 1 with the shown user as both receiver and other party, handed to
			// MessageDetailList under "key.messages.info".
			IMessage messages = new IMessage();
			messages.setMessageType(1);
			messages.setReceiverId(userInfo.getUserId());
			messages.setOtherId(userInfo.getUserId());
			messages.setOtherNickName(userInfo.getNickName());
			messages.setOtherPicUrl(userInfo.getPicUrl());

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("key.messages.info", messages);
			intent.putExtras(bundle);
			intent.setClass(this, MessageDetailList.class);
			startActivity(intent);
		} else if (v.getId() == R.id.attentionBtn) {
			// The reply comes back tagged UNIQUE_TYPE, which is 1 here.
			setOtherHttp(RequestUtils.createRequestAddOrCancelAttention(Utils.getLoginUserId(), userInfo.getUserId(),
			                                                            ifCancel, UNIQUE_TYPE));
		}else if(v.getId() == R.id.iv_bei) {
			Intent intent = new Intent(this,RemarkActivity.class);
			intent.putExtra("userinfo", userInfo);
			// Request code 1: onActivityResult shows the remark as the user's name.
			startActivityForResult(intent, 1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The held userInfo is swapped for the returned one, so later chats carry the remark
			// as the nick name.
			userInfo = (UserInfo) data.getSerializableExtra("userinfo");
			((ActionBar) findViewById(R.id.title_bar)).setTitle(userInfo.getNickName());
		}
	}

	// add or cancel attention

	private static final int UNIQUE_TYPE = 1;

	@Override
	public void onOtherHttpOver(OtherHttpBean mesg, Object result) {
		super.onOtherHttpOver(mesg, result);
		if (mesg.getUniqueType() == UNIQUE_TYPE) {
			// Set for every reply of this type, even a failed or empty one, so the back key then
			// returns RESULT_OK.
			needUpdateFriendList = true;
			JSONObject json = (JSONObject) result;
			if (json != null) {
				try {
					int status = json.getInt("result");
					if (1 == status) {
						// Example: with 5 fans and ifCancel 2, a success sets ifCancel to 1, shows
						// 6 and marks the user as followed. The next success goes back to 5 and 0.
						if (ifCancel == attention) {
							ifCancel = noAttention;
							attentionBtn.setText(R.string.attention_cannel);
							fansCount.setText(String.valueOf(++fans));
							
							//设置值
							userInfo.setIsAttentions(1);
						} else {
							ifCancel = attention;
							attentionBtn.setText(R.string.add_attention);
							fansCount.setText(String.valueOf(--fans));
							
							//设置值
							userInfo.setIsAttentions(0);
						}
						logger.i("ifCancel:" + ifCancel);
						userInfo.setFans(fans);
					}
					// The server's desc is shown whether or not the change succeeded; a
					// JSONException is only logged.
					showMsg(json.getString("desc"));

				} catch (JSONException e) {
					logger.e(e);
				}
			} else {
				showErrServerMsg();
			}
		}
	}

	@Override
	public int getLayout() {

		return R.layout.l_user_info;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key returns RESULT_OK once any follow reply has arrived, so the caller can
			// reload its list.
			if (needUpdateFriendList) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(userInfo.getNickName());
	}

}
