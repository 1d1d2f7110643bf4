/*
 * Shows the logged-in user's friends for one relationship type (all, followed by me, following me,
 * mutual), with a letter index beside the list. Each type has its own local table behind a
 * resolver, and every read, save and delete goes through the branch that matches the type. On
 * start the list comes from that table; if the table is empty, a paged server request fills it.
 * Server replies are handled on worker threads: deleted ids are removed, new friends are saved,
 * and the whole table is read back. The sorted rows then go to handUI, which swaps the adapter
 * data, rebuilds the letter index and resets the footer or pull-refresh state.
 */
package com.calratra.business.fragment.friends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calratra.business.RequestUtils;
import com.calratra.business.activity.friend.QuickAlphabeticBar;
import com.calratra.business.activity.friend.UserInfoActivity;
import com.calratra.business.activity.mesg.MessageDetailList;
import com.calratra.common.Util;
import com.calratra.common.activity.fragment.CssNetFragment;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.AttentionBothFriendResolver;
import com.calratra.common.cs.database.AttentionMyFriendResolver;
import com.calratra.common.cs.database.FriendResolver;
import com.calratra.common.cs.database.MyAttentionFriendResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.Friend;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.model.UserInfo;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.LetterSort;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssFooterView2;
import com.calratra.common.view.CssListView;
import com.calratra.common.view.CssListViewNew;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendFragment extends CssNetFragment {

	/**加载更多好友列表*/
	private static final int HTTP_GET_LIST_LOADMORE = 3;
	/**刷新好友列表*/
	private static final int HTTP_GET_LIST_REFRESH = 4;

	/**
	 * Unique type for the friend-detail request sent from onAdapterViewClick; onOtherHttpOver
	 * matches it to open the user info screen.
	 */
	private static final int UNIQUE_TYPE_GET_FRIEND_INFO = 2;
	private static final String ATTENTION_TYPE_ALL_FRINEDS = "0";//所有好友
	private static final String ATTENTION_TYPE_MY_ATTENTION = "1";//我的关注
	private static final String ATTENTION_TYPE_ATTENTION_ME = "2";//关注我的
	private static final String ATTENTION_TYPE_ATTENTION_BOTH = "3";//互相关注

	public static final int ACTIVITY_CODE_ADD_FRIEND=10001;
	public static final int ACTIVITY_CODE_DELETE_FRIEND=10002;
	/**
	 * Used as the request code when UserInfoActivity is started from a friend-detail reply.
	 */
	public static final int ACTIVITY_CODE_FRIEND_DETAIL=10003;

	private String attentionType = "";//好友类型 0->所有好友,1->我关注的,2->关注我的,3->互相关注

	/**
	 * The bundle must hold the attention type under "id", because onCreate reads it from there
	 * without a null check.
	 */
	public static FriendFragment newInstance(Bundle content) {
		final FriendFragment f = new FriendFragment();
		f.setArguments(content);
		return f;
	}

	@Override
	public int getLayout() {
		return R.layout.v_friend_list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		attentionType = this.getArguments().getString("id");
	}
	
	/**
	 * The one list object shared with the adapter and returned by getData; handUI clears and
	 * refills it in place rather than replacing it.
	 */
	private List<Friend> friendList = new ArrayList<Friend>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// One resolver per attention type; the query, save and delete helpers create any that are
		// still null, so they work even before the view exists.
		resolver = new FriendResolver(getActivity());
		resolver_my_attention = new MyAttentionFriendResolver(getActivity());
		resolver_attention_my = new AttentionMyFriendResolver(getActivity());
		resolver_attention_both = new AttentionBothFriendResolver(getActivity());

		listView = (CssListViewNew) layout.findViewById(R.id.friend_listview);
		footer = new CssFooterView2(getActivity());
		footer.setLoadMoreListener(onLoadmoreListener);
		this.addFooter(listView, footer);
		listView.setOnRefreshListener(onRefreshListener);
		// The list view id is passed so that adapter clicks come back through onAdapterViewClick
		// with that adapterViewId.
		listApater = new FriendListApater(this,friendList,R.id.friend_listview);
		listView.setAdapter(listApater);

		alpha = (QuickAlphabeticBar)layout.findViewById(R.id.fast_scroller);
		// The bar is bound to the list here, but it only gets letter positions later, in
		// notifyAdapter, through setAlphaIndexer.
		alpha.init(layout);
		alpha.setListView(this.listView);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load reads only the local table; the network is used only if that table has no
		// rows.
		refreshListView();
	}

	public void refreshListView(){
		new Thread(){
			@Override
			public void run() {
				// The database query runs off the main thread, and the result is posted to handUI:
				// what 1 replaces the list, while what 2 (no rows, or an unknown type) starts a
				// server load-more for this type on the handler thread.
				List<Friend> friends = queryAllFriends(attentionType, "");
				if(friends != null && friends.size()>0){
					handUI.sendMessage(handUI.obtainMessage(1,friends));
				}else{
					handUI.sendMessage(handUI.obtainMessage(2,attentionType));
				}	
			}
		}.start();
	}

	private CssFooterView2 footer;
	private FriendListApater listApater;
	/**
	 * The footer's load-more tap goes through handUI with what 2, so loadmore always runs on the
	 * handler's thread.
	 */
	CssFooterView2.OnLoadmoreListener onLoadmoreListener = new CssFooterView2.OnLoadmoreListener() {
		@Override
		public void loadmore() {
			logger.e("--dfasdfsfdsfds----------------------");
			handUI.sendMessage(handUI.obtainMessage(2,attentionType));
		}
	};


	/**
	 * Pull-to-refresh asks the server only for changes since the last refresh time saved for this
	 * type.
	 */
	CssListView.OnRefreshListener onRefreshListener = new CssListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			logger.e("--dfasdfsfdsfds----------eee------------");
			FriendFragment.this.refresh(attentionType);
		}
	};

	/**
	 * 加载更多
	 */
	private void loadmore(String attentionType) {
		logger.e("Friend ::loadmore========");
		// Puts the footer into its loading state before the request goes out; handUI what 4 resets
		// it when the reply has been handled.
		if(footer != null){
			footer.buffer();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		// The same request fields as refresh, plus a page size and a time window so the server
		// returns the next page of 15.
		map.put("type", "1");
		map.put("groupId", "");// 用户组
		map.put("attentionType", attentionType);//好友类型
		map.put("pageSize", String.valueOf(15));//每页条数
		// The start of the window is the decimal text of Long.MAX_VALUE, so the window has no
		// upper limit.
		map.put("startTime", "9223372036854775807");
		// endTime is read from the table of the requested attentionType; it may be null if that
		// lookup throws.
		map.put("endTime", queryMaxAndMinTime(attentionType));

		// The key joins the class name and the type, such as the class name followed by "1", so
		// each attention type reads its own last refresh time.
		map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(getClass().getName()+attentionType));
		// 不弹出等待窗口
		OtherHttpBean bean = new OtherHttpBean();
		bean.setHttpDatas(map);
		bean.setRequestServerApi("GET_FRIENDS_MEMBER_LIST_LOADMORE");
		bean.setShowDialog(false);
		bean.setShowDialogType(10201);
		// The unique type is how onOtherHttpOver tells a load-more reply apart from a refresh or
		// friend-detail reply.
		bean.setUniqueType(HTTP_GET_LIST_LOADMORE);

		setOtherHttp(bean);
	}

	/**
	 * 刷新
	 */
	private void refresh(String attentionType) {
		// Unlike loadmore, sends no page size or time window and leaves the footer alone; its
		// reply ends with handUI what 5, which closes the pull-refresh header.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("type", "1");
		map.put("groupId", "");// 用户组
		map.put("attentionType", attentionType);//好友类型

		map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(getClass().getName()+attentionType));

		// 不弹出等待窗口
		OtherHttpBean bean = new OtherHttpBean();
		bean.setHttpDatas(map);
		bean.setRequestServerApi("GET_FRIENDS_MEMBER_LIST_REFRESH");
		bean.setShowDialog(false);
		bean.setShowDialogType(10201);
		bean.setUniqueType(HTTP_GET_LIST_REFRESH);

		setOtherHttp(bean);
	}

	/**
	 * Created without an explicit Looper, so it runs on the thread that builds the fragment;
	 * worker threads post list results (1), load-more starts (2), footer resets (4) and refresh
	 * completion (5) here.
	 */
	Handler handUI = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if(msg.what == 1){
				// A null or empty payload, such as queryAllFriends returning null, leaves the list
				// empty, and the adapter is still notified so the screen clears.
				friendList.clear();
				List<Friend> temps = (List<Friend>)msg.obj;
				if(temps != null && temps.size()!=0){
					friendList.addAll(temps);
				}
				notifyAdapter();
			}else if(msg.what == 2){
				loadmore((String)msg.obj);
			}else if(msg.what == 4){
				// loadmore holds the result of the last load-more reply: a full page of 15 shows
				// the "load more" text, and anything shorter shows the end-of-list text.
				if(loadmore){
					footer.reset(getFragmentString(R.string.loadmore));
				}else{
					footer.reset(getFragmentString(R.string.loadmore_tolast));
				}
			}else if(msg.what == 5){
				listView.onRefreshComplete();
			}
		};
	};


	private FriendResolver resolver = null;
	private MyAttentionFriendResolver resolver_my_attention = null;
	private AttentionMyFriendResolver resolver_attention_my = null;
	private AttentionBothFriendResolver resolver_attention_both = null;

	/**
	 * Returns null rather than an empty list when the table has no rows, the type matches none of
	 * the four, or the query throws; otherwise returns the rows sorted by LetterSort.
	 */
	private List<Friend> queryAllFriends(String attentionType,String like){
		List<Friend> list = null;
		try {
			if(ATTENTION_TYPE_ALL_FRINEDS.equals(attentionType)){
				if(resolver == null){
					resolver = new FriendResolver(getActivity());
				}
				list = resolver.queryAllFriends(like);
			}else if(ATTENTION_TYPE_ATTENTION_BOTH.equals(attentionType)){
				if(resolver_attention_both == null){
					resolver_attention_both = new AttentionBothFriendResolver(getActivity());
				}
				list = resolver_attention_both.queryAllFriends(like);
			}else if(ATTENTION_TYPE_ATTENTION_ME.equals(attentionType)){
				if(resolver_attention_my == null){
					resolver_attention_my = new AttentionMyFriendResolver(getActivity());
				}
				list = resolver_attention_my.queryAllFriends(like);

			}else if(ATTENTION_TYPE_MY_ATTENTION.equals(attentionType)){
				if(resolver_my_attention == null){
					resolver_my_attention = new MyAttentionFriendResolver(getActivity());
				}
				list = resolver_my_attention.queryAllFriends(like);
			}
		} catch (Exception e) {
			logger.e(e);
		}

		// For example, two rows come back sorted by letter, while zero rows give null.
		return list != null && list.size()>0?LetterSort.sortByLetter(list):null;
	}

	/**
	 * Writes the friends into the table for the given type; failures are logged and swallowed, and
	 * an unknown type writes nothing.
	 */
	private void saveAllFriends(List<Friend> friends,String attentionType){
		try {
			if(ATTENTION_TYPE_ALL_FRINEDS.equals(attentionType)){
				if(resolver == null){
					resolver = new FriendResolver(getActivity());
				}
				resolver.saveFriends(friends);
			}else if(ATTENTION_TYPE_ATTENTION_BOTH.equals(attentionType)){
				if(resolver_attention_both == null){
					resolver_attention_both = new AttentionBothFriendResolver(getActivity());
				}
				resolver_attention_both.saveFriends(friends);
			}else if(ATTENTION_TYPE_ATTENTION_ME.equals(attentionType)){
				if(resolver_attention_my == null){
					resolver_attention_my = new AttentionMyFriendResolver(getActivity());
				}
				resolver_attention_my.saveFriends(friends);
			}else if(ATTENTION_TYPE_MY_ATTENTION.equals(attentionType)){
				if(resolver_my_attention == null){
					resolver_my_attention = new MyAttentionFriendResolver(getActivity());	
				}
				resolver_my_attention.saveFriends(friends);
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * Removes the given friend ids from the table for the given type; an empty id list is still
	 * passed on to the resolver.
	 */
	private void deleteFriends(List<String> friends,String attentionType){
		try {
			if(ATTENTION_TYPE_ALL_FRINEDS.equals(attentionType)){
				if(resolver == null){
					resolver = new FriendResolver(getActivity());
				}
				resolver.deleteByIds(friends);
			}else if(ATTENTION_TYPE_ATTENTION_BOTH.equals(attentionType)){
				if(resolver_attention_both == null){
					resolver_attention_both = new AttentionBothFriendResolver(getActivity());
				}
				resolver_attention_both.deleteByIds(friends);
			}else if(ATTENTION_TYPE_ATTENTION_ME.equals(attentionType)){
				if(resolver_attention_my == null){
					resolver_attention_my = new AttentionMyFriendResolver(getActivity());
				}
				resolver_attention_my.deleteByIds(friends);
			}else if(ATTENTION_TYPE_MY_ATTENTION.equals(attentionType)){
				if(resolver_my_attention == null){
					resolver_my_attention = new MyAttentionFriendResolver(getActivity());	
				}
				resolver_my_attention.deleteByIds(friends);
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}


	/**
	 * Builds the end-of-window value for loadmore: the all-friends table uses queryMaxTime, and
	 * the other three use queryMaxAndMinTime.
	 */
	private String queryMaxAndMinTime(String attentionType){
		try {
			if(ATTENTION_TYPE_ALL_FRINEDS.equals(attentionType)){ //所有好友
				if(resolver == null){
					resolver = new FriendResolver(getActivity());
				}
				return resolver.queryMaxTime();
			}else if(ATTENTION_TYPE_ATTENTION_BOTH.equals(attentionType)){ //互相关注
				if(resolver_attention_both == null){
					resolver_attention_both = new AttentionBothFriendResolver(getActivity());
				}
				return resolver_attention_both.queryMaxAndMinTime();
			}else if(ATTENTION_TYPE_ATTENTION_ME.equals(attentionType)){ //关注我的人
				if(resolver_attention_my == null){
					resolver_attention_my = new AttentionMyFriendResolver(getActivity());
				}
				return resolver_attention_my.queryMaxAndMinTime();
			}else if(ATTENTION_TYPE_MY_ATTENTION.equals(attentionType)){ //我关注的人
				if(resolver_my_attention == null){
					resolver_my_attention = new MyAttentionFriendResolver(getActivity());	
				}
				return resolver_my_attention.queryMaxAndMinTime();
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return null;
	}


	private QuickAlphabeticBar alpha;
	private CssListViewNew listView = null;
	private String[] sections;

	private HashMap<String, Integer> alphaIndexer;

	/**
	 * Filter text for re-reading the table after a server reply; it starts as null, while
	 * refreshListView passes an empty string.
	 */
	private String liketext = null;
	/**
	 * Starts as true, so the footer shows "load more" until a load-more reply says otherwise.
	 */
	private boolean loadmore = true;


	@Override
	public void onOtherHttpOver(final OtherHttpBean mesg, final Object result) {
		super.onOtherHttpOver(mesg, result);
		int type = mesg.getUniqueType();
		if(type == HTTP_GET_LIST_LOADMORE){
			// JSON parsing and database writes run on a new thread; only handUI messages touch the
			// views.
			new Thread(){
				@Override
				public void run() {
					loadmore = true;
					JSONObject resultJSON = (JSONObject) result;
					if (resultJSON != null) {
						try {
							int status = JsonUtil.getInt(resultJSON,
									"result");
							if (1 == status) {
								// The type is taken from the request's own map, so the reply is
								// stored under the type it was asked for even if attentionType has
								// changed since.
								String cType = (String)mesg.getHttpDatas().get("attentionType");
								// 操作正常
								Util.saveLastRefreshTime(getActivity(),FriendFragment.this.getClass(),cType,resultJSON);
								// 删除好友

								JSONArray ja = resultJSON.optJSONArray("delete");
								// Ids the server marks as deleted are removed before the new rows
								// are saved, so a friend both deleted and returned ends up
								// present.
								List<String> deleteIds = new ArrayList<String>();
								if(ja!= null){
									for(int i=0;i<ja.length();i++){
										deleteIds.add(ja.getString(i));
									}
								}
								deleteFriends(deleteIds, cType);
								attentionType = cType;
								List<Friend> list = WebserviceImpl.getFriends(resultJSON,cType);

								// For example, 15 friends back means there may be more pages,
								// while 9 means this was the last one.
								if(list.size() ==15){//默认15条
									loadmore = true;
								}else{
									loadmore = false;
								}

								saveAllFriends(list, cType);
								// Re-reads the whole table rather than adding only the new page,
								// so the list stays sorted and reflects the deletions.
								handUI.sendMessage(handUI.obtainMessage(1,queryAllFriends(cType, liketext)));

							} else {
								// 失败
								showMsg(JsonUtil.getString(resultJSON,
										"desc"));
							}
						} catch (Exception e) {
							logger.e(e);
							showErrServerMsg();
						}
					} else {
						showErrServerMsg();
					}
					// Sent on every path, including errors and a null result, so the footer never
					// stays stuck in its loading state.
					handUI.sendEmptyMessage(4);
				};
			}.start();
		}else if(type == HTTP_GET_LIST_REFRESH){
			new Thread(){
				@Override
				public void run() {
					JSONObject resultJSON = (JSONObject) result;
					if (resultJSON != null) {
						try {
							int status = JsonUtil.getInt(resultJSON,
									"result");
							if (1 == status) {
								String cType = (String)mesg.getHttpDatas().get("attentionType");
								Util.saveLastRefreshTime(getActivity(),FriendFragment.this.getClass(),cType,resultJSON);
								// 删除好友  
								JSONArray ja = resultJSON.optJSONArray("delete");//删除
								List<String> deleteIds = new ArrayList<String>();
								if(ja!= null){
									for(int i=0;i<ja.length();i++){
										deleteIds.add(ja.getString(i));
									}
								}
								deleteFriends(deleteIds, cType);
								attentionType = cType;
								List<Friend> list = WebserviceImpl.getFriends(resultJSON, cType);
								// 成功
								saveAllFriends(list, cType);
								handUI.sendMessage(handUI.obtainMessage(1,queryAllFriends(cType, liketext)));

							} else {
								// 失败
								showMsg(JsonUtil.getString(resultJSON,
										"desc"));
							}
						} catch (Exception e) {
							logger.e(e);
							showErrServerMsg();
						}
					} else {
						showErrServerMsg();
					}
					// Sent on every path, so the pull-refresh header always closes.
					handUI.sendEmptyMessage(5);
				};
			}.start();
		}else if(type == UNIQUE_TYPE_GET_FRIEND_INFO){
			// Unlike the list replies, this one is handled on the calling thread and starts an
			// activity straight away.
			JSONObject jsonObj = (JSONObject) result;
			UserInfo userInfo = Utils.jsonToUserInfo(jsonObj, (String)mesg.getHttpDatas().get("searchUserId"));
			if (null != userInfo&&!StringUtil.isNull(userInfo.getUserId())) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("key.user.info", userInfo);

				intent.putExtras(bundle);
				intent.setClass(getActivity(),UserInfoActivity.class);
				// Started through the host activity, so the result for ACTIVITY_CODE_FRIEND_DETAIL
				// goes to the activity and not to this fragment.
				getActivity().startActivityForResult(intent, ACTIVITY_CODE_FRIEND_DETAIL);
			}else {
				showMsg(R.string.err_search_userinfo);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.reviewMenuBtn){
			//筛选
			String[] items = getFragmentResources().getStringArray(R.array.dialog_search_friend_type);
			Bundle b = new Bundle();
			b.putStringArray("context_menu_items", items);
			// The filter choices come from a string-array resource and are shown in a dialog of
			// type 10206.
			showCssFragmentDialog(10206,b);
		}
	}

	/**
	 * Returns the upper-case first character when it is an ASCII letter, and "#" otherwise; for
	 * example " wang" gives "W", while "3li" or null gives "#".
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";
		}

		String tmp = str.trim();
		String c = tmp.substring(0, 1);
		c = String.valueOf(c.charAt(0));

		Pattern pattern = Pattern.compile("^[A-Za-z]");
		Matcher matcher = pattern.matcher(c);
		if (matcher.matches()) {
			c = c.toUpperCase();
			return c;
		} else
			return "#";
	}

	/**
	 * 进行数据加载
	 */
	private void notifyAdapter() {
		// Hands the refilled list to the adapter first, then rebuilds the letter index from the
		// same rows.
		listApater.updateData(friendList);
		alpha.setHight(alpha.getHeight());
		logger.w("alpha.getHeight():"+alpha.getHeight());
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[friendList.size()];

		// Keeps the first position of each letter; for letters A, A, B the index is {A:0, B:2}, so
		// jumping to B lands on the third row.
		for (int i = 0; i < friendList.size(); i++) {
			// 当前汉语拼音首字母
			String currentStr = getAlpha(friendList.get(i).getLetters());
				if (!alphaIndexer.containsKey(currentStr)) {
					alphaIndexer.put(currentStr, i);
				}
		}

		// sections ends up as the distinct letters in ascending order, with "#" sorting before the
		// letters.
		Set<String> sectionLetters = alphaIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
		alpha.setAlphaIndexer(alphaIndexer);
	}

	@Override
	public Object getData() {
		return friendList;
	}

	@Override
	public void setData(Object data) {
		// Sent through handUI so the list changes on the handler's thread; data must be a List of
		// Friend or null, because what 1 casts it.
		handUI.sendMessage(handUI.obtainMessage(1,data));
	}

	@Override
	public void whichOperate(Object which) {
		// Code 1 asks for the next page and code 2 for a refresh, both for the current
		// attentionType; any other code does nothing.
		int whichCode = (Integer)which;
		switch (whichCode) {
		case 1:
			this.loadmore(attentionType);
			break;
		case 2:
			this.refresh(attentionType);
			break;
		default:
			break;
		}
	}

	/**
	 * 适配器上的view 点击事件
	 * @param view
	 * @param position
	 * @param clickType 点击类型 0->查看好友信息, 4->发送信息
	 * @param adapterViewId
	 */
	@Override
	public void onAdapterViewClick(View view, int position, int clickType, int adapterViewId) {
		super.onAdapterViewClick(view, position, clickType, adapterViewId);
		// Click type 0 fetches the friend's full profile; the reply comes back to onOtherHttpOver
		// with UNIQUE_TYPE_GET_FRIEND_INFO.
		if(clickType == 0){
			Friend  currentFriend = this.friendList.get(position);
			this.setOtherHttp(RequestUtils.createRequestFriendInfo(Utils.getLoginUserId(),currentFriend.getFriendId(), UNIQUE_TYPE_GET_FRIEND_INFO));
		}else if(clickType == 4){
			// Click type 4 opens the message screen with a new message of type 1 whose receiver is
			// the clicked friend, carrying that friend's nickname and picture.
			Friend  currentFriend = this.friendList.get(position);
			Intent intent = new Intent();
			IMessage messages = new IMessage();
			messages.setMessageType(1);
			messages.setReceiverId(currentFriend.getFriendId());
			messages.setOtherId(currentFriend.getFriendId());
			messages.setOtherNickName(currentFriend.getNickName());
			messages.setOtherPicUrl(currentFriend.getPicture());
			Bundle bundle = new Bundle();
			bundle.putSerializable("key.messages.info", messages);
			intent.putExtras(bundle);
			intent.setClass(getActivity(), MessageDetailList.class);
			startActivity(intent);
		}
	}
}
