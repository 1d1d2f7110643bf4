/*
 * Runs a paged friend search for the string passed in as "searchStr", shows the hits in a
 * checkable list, and sends the checked ones to the server to be added as friends. The first page
 * is requested in onCreate, and later pages when the list is scrolled to its end. Each search
 * reply is merged into friendList without repeating a friend id, and then handUI refreshes the
 * view. currentPage and loadmore carry the paging state between replies and scroll events. Opening
 * a profile and the back key follow the same result rules as the delete screen, and every add
 * reply closes the screen.
 */
package com.calratra.business.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.business.RequestUtils;
import com.calratra.business.adapter.friend.SearchFriendsApater;
import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.activity.other.ListFootView;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.http.WebserviceImpl;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索更多朋友
 * 
 */
public class SearchFriendsActivity extends CssNetBaseActivity {
	/**
	 * Ids of the friends already in friendList, kept in step with it so that a friend returned on
	 * two pages is listed once.
	 */
	private List<String> uniqueFriendIds = new ArrayList<String>();
	/**
	 * Given to the adapter in onCreate and only ever grows; handUI pushes it to the adapter after
	 * each merge.
	 */
	private List<Friend> friendList = new ArrayList<Friend>();// 搜索的好友列表
	private List<Friend> addedFriends = new ArrayList<Friend>();
	private SearchFriendsApater listApater;
	/**
	 * 好友信息
	 */
	private static final int UNIQUE_TYPE_SHOW_FRIENDINFO = 0;
	/**
	 * 搜索好友
	 */
	private static final int UNIQUE_TYPE_SEARCH_FRIENDS = 1;
	/**
	 * 添加好友
	 */
	private static final int UNIQUE_TYPE_ADD_FRIENDS = 2;
	
	private ListView listView = null;
	private TextView tvNoData;
	private Button addFriendsBtn;
	/**
	 * Page to ask for next. It is set from the answered request's "curPage" plus one, so a page
	 * that failed is asked for again on the next scroll.
	 */
	private int currentPage = 1;// 当前页数
	private String searchStr = null;// 搜索字符串
	private View view;
	/**
	 * Cleared when a page brings fewer than 15 friends, which stops scroll-triggered requests.
	 */
	private boolean loadmore = true;
	
	/**
	 * 是否需要更新好友列表
	 */
	private boolean needUpdateFriendList = false;
	
	/**
	 * Created on the activity's thread, so its messages run there; what 1 means the list data has
	 * changed.
	 */
	Handler handUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// An empty list hides the list view and shows the no-data text; otherwise the list
				// is shown and fed the merged data.
				if (friendList == null || friendList.size() == 0) {
					listView.setVisibility(View.GONE);
					findViewById(R.id.no_data_text).setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					findViewById(R.id.no_data_text).setVisibility(View.GONE);
					listApater.updateData(friendList);
				}
                // With fewer than 7 friends the loading footer is taken off the list, and nothing
                // here adds it back later.
                if(friendList.size() < 7){
                	listView.removeFooterView(view);
                }
			}
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A request is sent only when scrolling stops, more pages are expected and the last
			// position of the list is visible.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadmore && view.getLastVisiblePosition() == view.getCount() - 1) {
				setOtherHttp(RequestUtils.createRequestSearchFriend(Utils.getLoginUserId(), 
						searchStr, currentPage, UNIQUE_TYPE_SEARCH_FRIENDS));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paging starts at page 1 for each new screen.
		currentPage = 1;
		searchStr = getIntent().getStringExtra("searchStr");

		// The add button uses the deleteBtn id from the layout, and onClick matches on that id.
		addFriendsBtn = (Button) findViewById(R.id.deleteBtn);
		addFriendsBtn.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnScrollListener(scrollListener);
		// Footer shown under the rows while more pages may come. It is removed when the list stays
		// short or a search reply has no body.
		view = ListFootView.createFootView(this);
		addFooter(listView, view);
		
		tvNoData = (TextView) findViewById(R.id.no_data_text);
		tvNoData.setText(R.string.no_search_friend);
		tvNoData.setVisibility(View.GONE);
		listApater = new SearchFriendsApater(this, friendList, R.id.listView);
		listView.setAdapter(listApater);
		
		addFriendsBtn.setBackgroundResource(R.drawable.add_friend_bg);
		
		//发送搜索命令
		setOtherHttp(RequestUtils.createRequestSearchFriend(Utils.getLoginUserId(), searchStr, currentPage, UNIQUE_TYPE_SEARCH_FRIENDS));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.deleteBtn) {// 添加好友
			Pair<List<Friend>, String> pair = listApater.getSelelctFriends();
			if (pair.first.size() > 0) {
				addedFriends.clear();
				addedFriends.addAll(pair.first);
				// Action "1" asks to add the selected friends, and the reply is handled under
				// UNIQUE_TYPE_ADD_FRIENDS.
				setOtherHttp(RequestUtils.createRequestAddOrDeleteFriend(Utils.getLoginUserId(), 
						pair.second, "1", UNIQUE_TYPE_ADD_FRIENDS));
			}else {
				showMsg(R.string.no_select);
			}
		}
	}
	
	@Override
	public void onOtherHttpOver(OtherHttpBean mesg, Object result) {
		super.onOtherHttpOver(mesg, result);
		if (mesg.getUniqueType() == UNIQUE_TYPE_SHOW_FRIENDINFO) { // 好友信息
			JSONObject jsonObj = (JSONObject) result;
			UserInfo userInfo = Utils.jsonToUserInfo(jsonObj, (String)mesg.getHttpDatas().get("searchUserId"));
			
			if (userInfo == null || StringUtil.isNull(userInfo.getUserId())) {
				showMsg(R.string.err_search_userinfo);
				return;
			}

			// The profile is opened with request code 10003; an OK result from it sets
			// needUpdateFriendList.
			UIUtils.jumpToUserInfoActivity(this, userInfo, 10003);
			
		}else if (mesg.getUniqueType() == UNIQUE_TYPE_SEARCH_FRIENDS) {//搜索好友
			JSONObject resultJSON = (JSONObject) result;
			if (resultJSON != null) {
				try {
					if (resultJSON.getInt("result") == 1) {
						// Example: a reply to a request with curPage 2 sets currentPage to 3, so
						// the next scroll asks for page 3.
						currentPage = (Integer)mesg.getHttpDatas().get("curPage") + 1;
						List<Friend> list = WebserviceImpl.getfriendSeditList(resultJSON);
						if (list != null && list.size() > 0) {
							for (Friend f : list) {
								String tempId = f.getFriendId();
								// Friends whose id is already listed are skipped, so friendList
								// can grow by fewer entries than the page held.
								if (!uniqueFriendIds.contains(tempId)) {
									friendList.add(f);
									uniqueFriendIds.add(tempId);
								}
							}
						}
						// The size of the returned page decides, not the number of new friends.
						// For example, 15 returned friends keep loadmore true even if all were
						// duplicates, while 8 set it false.
						if(list.size() < 15){
							loadmore = false;
						}else {
							loadmore = true;
						}
						handUI.sendEmptyMessage(1);
					} else {
						// A result other than 1 shows the server's desc and leaves the page and
						// the list unchanged. A JSONException is only logged.
						Utils.showToast(this, resultJSON.getString("desc"), true);
					}
				} catch (JSONException e) {
					logger.e(e);
				}

			} else {
				// With no reply object the footer is removed so no loading row remains, and the
				// generic error is shown.
				removeFooter(listView, view);
				showErrServerMsg();
			}
		
		}else if (mesg.getUniqueType() == UNIQUE_TYPE_ADD_FRIENDS) {
			JSONObject resultJSON = (JSONObject) result;
			boolean flag = false;
			if (resultJSON != null) {
				try {
					int status = JsonUtil.getInt(resultJSON, "result");
					String desc = JsonUtil.getString(resultJSON, "desc");
					// Same success rule as the delete screen: result 1 replaces desc with the
					// local add text.
					if (1 == status) {
						flag = true;
						desc = CalratraApplication.getTextString(R.string.add_success);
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
			// Every add reply closes the screen, with RESULT_OK only when flag was set.
			finish();
		}
	}
	

	@Override
	public void onAdapterViewClick(View view, int position, int clickType, int adapterViewId) {
		super.onAdapterViewClick(view, position, clickType, adapterViewId);
		if (clickType == 0) {//查看好友信息
			// The position indexes friendList, the list the adapter was given.
			Friend friend = friendList.get(position);
			logger.d("currentPosition:" + position + ", friendName:" + friend.getNickName()
					+ ", friendId:" + friend.getFriendId());
			
			if (friend == null || StringUtil.isNull(friend.getFriendId())) {
				showMsg(R.string.err_search_userinfo);
				return;
			}
			
			setOtherHttp(RequestUtils.createRequestFriendInfo(Utils.getLoginUserId(), 
					friend.getFriendId(), UNIQUE_TYPE_SHOW_FRIENDINFO));
		}else if (clickType == 4) {//选择
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
			checkBox.toggle();
		}		
	}

	@Override
	public int getLayout() {
		return R.layout.l_search_friend;

	}

	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(R.string.search_user_title);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key returns RESULT_OK once a profile opened from here has reported a
			// change.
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
		if (requestCode == 10003 && resultCode == RESULT_OK) {
			needUpdateFriendList = true;
		}
	}

}
