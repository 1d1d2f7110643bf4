/*
 * Shows the friends passed in by the caller in a checkable list. From there the user can open a
 * friend's profile, or delete all checked friends with a single server request. Requests go out
 * through setOtherHttp, and their replies arrive in onOtherHttpOver, where the unique type each
 * request carries tells them apart. A profile opened here that reports RESULT_OK marks the list as
 * changed, and the back key passes that on to the caller as RESULT_OK. A delete reply always
 * closes the screen.
 */
package com.calratra.business.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.calratra.business.RequestUtils;
import com.calratra.business.adapter.friend.SearchFriendsApater;
import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.model.Friend;
import com.calratra.common.cs.model.UserInfo;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 删除好友
 *
 */
public class DeleteFriendsActivity extends CssNetBaseActivity {
	/**
	 * Friends passed in by the caller. The adapter is built on this same list object, so positions
	 * from row clicks index straight into it.
	 */
	private List<Friend> friendList = null;// 好友列表;
	/**
	 * Copy of the friends chosen for the last delete request, replaced on every delete tap.
	 */
	private List<Friend> deletedFriends = new ArrayList<Friend>();
	private SearchFriendsApater listApater;
	/**
	 * 好友信息
	 */
	private static final int UNIQUE_TYPE_SHOW_FRIENDINFO = 0;
	/**
	 * 删除好友
	 */
	private static final int UNIQUE_TYPE_DELETE_FRIENDS = 1;
	
	private ListView listView = null;
	private Button deleteBtn;
	
	/**
	 * 是否需要更新好友列表
	 */
	private boolean needUpdateFriendList = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// The list arrives as a serialized extra under "key.friend.list.info". A missing extra
		// gives null, which is replaced by an empty list so the adapter and row clicks never see
		// null.
		friendList = (List<Friend>) getIntent().getSerializableExtra("key.friend.list.info");
		if (friendList == null) {
			friendList = new ArrayList<Friend>();
		}
		
		deleteBtn = (Button) findViewById(R.id.deleteBtn);
		listView = (ListView) findViewById(R.id.listView);
		listApater = new SearchFriendsApater(this, friendList, R.id.listView);
		listView.setAdapter(listApater);
		logger.d("NewMessageActivity.....onCreate");
		deleteBtn.setOnClickListener(this);
		deleteBtn.setBackgroundResource(R.drawable.delete_friend_bg);
	}
	
	@Override
	public void onAdapterViewClick(View view, int position, int clickType, int adapterViewId) {
		super.onAdapterViewClick(view, position, clickType, adapterViewId);
		// Click type 0 opens the friend's profile, and type 4 flips the row's check box.
		if (clickType == 0) {//查看好友信息
			Friend friend = friendList.get(position);
			logger.d("currentPosition:" + position + ", friendName:" + friend.getNickName()
					+ ", friendId:" + friend.getFriendId());
			
			if (friend == null || StringUtil.isNull(friend.getFriendId())) {
				showMsg(R.string.err_search_userinfo);
				return;
			}
			
			// The reply comes back in onOtherHttpOver tagged UNIQUE_TYPE_SHOW_FRIENDINFO.
			setOtherHttp(RequestUtils.createRequestFriendInfo(Utils.getLoginUserId(), 
					friend.getFriendId(), UNIQUE_TYPE_SHOW_FRIENDINFO));
		}else if (clickType == 4) {//选择
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
			checkBox.toggle();
		}		
	}
	
	@Override
	public void onOtherHttpOver(OtherHttpBean mesg, Object result) {
		super.onOtherHttpOver(mesg, result);
		if (mesg.getUniqueType() == UNIQUE_TYPE_SHOW_FRIENDINFO) { // 好友信息
			JSONObject jsonObj = (JSONObject) result;
			// The user id is taken from the request's own data under "searchUserId", not from the
			// clicked row.
			UserInfo userInfo = Utils.jsonToUserInfo(jsonObj, (String)mesg.getHttpDatas().get("searchUserId"));
			
			if (userInfo == null || StringUtil.isNull(userInfo.getUserId())) {
				showMsg(R.string.err_search_userinfo);
				return;
			}

			// Request code 10003 is matched in onActivityResult to learn whether the profile
			// reported a change.
			UIUtils.jumpToUserInfoActivity(this, userInfo, 10003);
			
		}else if (mesg.getUniqueType() == UNIQUE_TYPE_DELETE_FRIENDS) {//删除好友
			JSONObject resultJSON = (JSONObject) result;
			boolean flag = false;
			if (resultJSON != null) {
				try {
					// Only a result of 1 counts as success, and then the server's desc is replaced
					// by the local success text; any other result shows the server's desc as it
					// is. A parse failure shows the generic server error and leaves flag false.
					int status = JsonUtil.getInt(resultJSON, "result");
					String desc = JsonUtil.getString(resultJSON, "desc");
					if (1 == status) {
						desc = CalratraApplication.getTextString(R.string.del_success);
						flag = true;
					}

					showMsg(desc);
				} catch (Exception e) {
					logger.e(e);
					showErrServerMsg();
				}
			}else {
				showErrServerMsg();
			}
			
			if (flag) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
			}
			// The screen closes after every delete reply, so the caller learns the outcome only
			// from RESULT_OK versus RESULT_CANCELED.
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {		
		super.onClick(v);
		if (v.getId() == R.id.deleteBtn) {
			//删除好友
			Pair<List<Friend>, String> pair = listApater.getSelelctFriends();
			// The pair holds the chosen friends first and a string that goes to the request
			// unchanged second. With nothing chosen, no request is sent and a hint is shown.
			if (pair.first.size() > 0) {
				deletedFriends.clear();
				// The request below passes action "2", where the search screen passes "1" to add
				// friends.
				deletedFriends.addAll(pair.first);
				
				//向后台发送删除好友指令
				setOtherHttp(RequestUtils.createRequestAddOrDeleteFriend(Utils.getLoginUserId(), 
						pair.second, "2", UNIQUE_TYPE_DELETE_FRIENDS));
			}else {
				showMsg(R.string.no_select);
			}
		} 
	}

	@Override
	public int getLayout() {
		return R.layout.l_message_edit;

	}

	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(R.string.edit);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before finishing: RESULT_OK once a profile opened from here has
		// answered RESULT_OK, so the caller can reload its list.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if (needUpdateFriendList) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code or result leaves the flag as it is; once true it stays true.
		if (requestCode == 10003 && resultCode == RESULT_OK) {
			needUpdateFriendList = true;
		}
	}
}
