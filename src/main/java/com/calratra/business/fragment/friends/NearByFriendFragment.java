/*
 * Lists people near the logged-in user by paging through the SEARCH_NEARBY_MEMBER request and
 * keeping the results in a local NearbyFriendResolver store. On start it reads that store on a
 * worker thread and either shows the stored rows or fetches a first page. Each successful response
 * is written to the store, then the whole store is read again and shown. The handUI handler is the
 * only place friendList is replaced and the footer and refresh header are reset, so worker threads
 * post to it instead of touching views. A row tap either fetches a user's details and opens them
 * or opens a message thread.
 */
package com.calratra.business.fragment.friends;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calratra.business.RequestUtils;
import com.calratra.business.activity.friend.UserInfoActivity;
import com.calratra.business.activity.mesg.MessageDetailList;
import com.calratra.common.CalratraApplication;
import com.calratra.common.Util;
import com.calratra.common.activity.fragment.CssNetFragment;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.NearbyFriendResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.Friend;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.model.UserInfo;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssFooterView2;
import com.calratra.common.view.CssListView;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NearByFriendFragment extends CssNetFragment{

	public static NearByFriendFragment newInstance(Bundle content) {
		NearByFriendFragment f = new NearByFriendFragment();
		f.setArguments(content);
		return f;
	}
	
	/** 附近的人列表 */
	private List<Friend> friendList = new ArrayList<Friend>();;
	private CssListView listView = null;
	private NearbyFriendListApater listApater;

	/**
	 * True while the last page came back full (15 rows); handler message 4 reads it to pick the
	 * footer text.
	 */
	private boolean loadmore=true;
	private CssFooterView2 footer;
	/**
	 * Sent as validDistance; whichOperate switches it between 50000, 5000 and 500.
	 */
	private int VALID_DISTANCE = 50000;
	
	/**
	 * Serves both as a handler message code and as a request's unique type. Likewise,
	 * UNIQUE_TYPE_GET_FRIEND_INFO is the handler code for replacing the list and also the unique
	 * type of the user-detail request.
	 */
	private static final int HTTP_GET_LIST_NEARBY = 2;
	private static final int UNIQUE_TYPE_GET_FRIEND_INFO = 1;
	
	/**activity调用code */
	public static final int ACTIVITY_CODE_ADD_FRIEND = 10001;
	public static final int ACTIVITY_CODE_DELETE_FRIEND= 10002;
	public static final int ACTIVITY_CODE_FRIEND_DETAIL = 10003;
	
	private NearbyFriendResolver resolver = null;
	@Override
	public int getLayout() {
		return R.layout.v_nearby_friend_list;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The resolver must exist before onActivityCreated calls refreshListView, which happens
		// after this method.
		resolver = new NearbyFriendResolver(getActivity());
		listView = (CssListView)layout.findViewById(R.id.friend_listview);
		footer = new CssFooterView2(getActivity());
		footer.setLoadMoreListener(onLoadmoreListener);
		addFooter(listView, footer);
		listView.setOnRefreshListener(onRefreshListener);
		// The adapter holds friendList itself, so the handler's clear and addAll followed by
		// notifyAdapter changes what it shows.
		listApater = new NearbyFriendListApater(this,friendList,R.id.friend_listview);
		listView.setAdapter(listApater);
		return layout;
	}

	CssFooterView2.OnLoadmoreListener onLoadmoreListener = new CssFooterView2.OnLoadmoreListener() {
		public void loadmore() {
			logger.e("--dfasdfsfdsfds----------------------");
			// Posts message 2 so the request is built on the handler's thread.
			handUI.sendMessage(handUI.obtainMessage(HTTP_GET_LIST_NEARBY));
		}
	};
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState); 
		refreshListView();
	}
	public void refreshListView(){
		new Thread() {
			public void run() {
				// Reads the database off the main thread; a non-empty result is shown at once, and
				// a null or empty one triggers a network page instead.
				List<Friend> temps = resolver.queryAllFriends();
				if (temps != null && temps.size() > 0) {
					handUI.sendMessage(handUI.obtainMessage(UNIQUE_TYPE_GET_FRIEND_INFO, temps));
				} else {
					handUI.sendMessage(handUI.obtainMessage(HTTP_GET_LIST_NEARBY));
				}
			}
		}.start();
		
	}
	
	/*必要加载功能*/
	CssListView.OnRefreshListener onRefreshListener=new CssListView.OnRefreshListener() {
		public void onRefresh() {
			logger.e("--dfasdfsfdsfds----------eee------------");
			// A pull-down refresh reloads from the first page.
			loadmore(false);
		}
	};
	
	@SuppressLint("HandlerLeak") 
	Handler handUI = new Handler(){
        @SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==UNIQUE_TYPE_GET_FRIEND_INFO) {
            	friendList.clear();
            	List<Friend> temps =(List<Friend>)msg.obj;
            	if (temps != null && temps.size() != 0) {
            		friendList.addAll(temps);
				}
            	notifyAdapter();
            } else if(msg.what==HTTP_GET_LIST_NEARBY){
            	loadmore(true);
            } else if(msg.what==4){
            	/*必要加载功能*/
            	if(loadmore){
            		// Message 4 follows every response: a full last page leaves the footer
            		// offering more, and a short page shows the end-of-list text.
            		footer.reset(getFragmentString(R.string.loadmore));
            	}else{
            		footer.reset(getFragmentString(R.string.loadmore_tolast));
            	}
            } else if (msg.what == 5) {
    			// Message 5 closes the refresh header after each response, whether it succeeded or
    			// failed.
    			listView.onRefreshComplete();
    		} 
        }
    };
    /**
     * isLoadMore true means load the next page and show the footer spinner. isLoadMore false
     * means refresh from the start, showing the refresh header and sending an empty maxRank.
     */
    private void loadmore(boolean isLoadMore) {
       logger.e("Friend ::loadmore========");
       if(isLoadMore)
       {
          if(footer!=null){
        	  footer.buffer();
          }
       }else{
    	   listView.listViewShowRefresh();
       }
       Map<String, Object> map = new HashMap<String, Object>();
       map.put("userId", Utils.getLoginUserId());
       map.put("myLongitude", CalratraApplication.getInstance().getMyLongitude());
       map.put("myLatitude", CalratraApplication.getInstance().getMyLatitude());
       map.put("validDistance",VALID_DISTANCE);
       // Page size 15 is also the count onOtherHttpOver uses to decide whether more pages remain.
       map.put("pageSize",15);
       if(isLoadMore){
    	   // The cursor is the maxRank that onOtherHttpOver stored under this class after the
    	   // previous successful response.
    	   String lastRefeshTime = Util.getLastRefreshTimeByClassName(this.getClass().getName());
    	   map.put("maxRank",lastRefeshTime);
       }
       else{
    	   map.put("maxRank","");
       }
       // Kept in the request data so the response handler knows whether to clear the store first.
       map.put("isLoadmore",isLoadMore);
       OtherHttpBean bean = new OtherHttpBean();
       bean.setHttpDatas(map);
       bean.setRequestServerApi("SEARCH_NEARBY_MEMBER");
       bean.setShowDialog(false);
       bean.setShowDialogType(10201);
       // Sends the response to the HTTP_GET_LIST_NEARBY branch of onOtherHttpOver.
       bean.setUniqueType(HTTP_GET_LIST_NEARBY);
       setOtherHttp(bean);
	}
	@Override
    public void onOtherHttpOver(final OtherHttpBean mesg, final Object result) {
        super.onOtherHttpOver(mesg, result);
        int type = mesg.getUniqueType();
        if(type==HTTP_GET_LIST_NEARBY){
        	
        	// Parsing and database writes run on a new thread, and results reach the list only
        	// through handUI.
        	new Thread(){
        		public void run(){
        			loadmore = true;

                    JSONObject resultJSON = (JSONObject)result;
                    if(resultJSON!=null){
                        try {
                            int status = JsonUtil.getInt(resultJSON,"result");
                            if (1 == status) {
                            	
                            	// Saves the response's maxRank before parsing, which gives the
                            	// next load-more its cursor.
                            	Util.saveLastRefreshTime(getActivity(),NearByFriendFragment.this.getClass(),JsonUtil.getString(resultJSON,"maxRank"));
                            	
            					List<Friend> list = WebserviceImpl.getNearbyFriends(resultJSON, CalratraApplication.getInstance()
                        				.getMyLatitude(), CalratraApplication.getInstance().getMyLongitude());
            					// Example: 15 rows means more may exist, while 9 rows means the
            					// last page was reached.
            					if(list.size()==15){
            						loadmore = true;
            					}
            					else{
            						loadmore = false;
            					}
            					// A refresh wipes the stored rows before saving, so the list
            					// starts over; load more adds to what is already stored.
            					if(!(Boolean)mesg.getHttpDatas().get("isLoadmore")){
            						resolver.deleteAll();
            					}
            					resolver.saveFriends(list);
            					// Sends the full stored set, not just this page, to replace
            					// friendList.
            					handUI.sendMessage(handUI.obtainMessage(UNIQUE_TYPE_GET_FRIEND_INFO, resolver.queryAllFriends()));
                            }else{
                            	showMsg(JsonUtil.getString(resultJSON,"desc"));
                            }
                        } catch (Exception e) {
                        	// A parse or storage failure is logged and reported as a server error.
                        	logger.e(e);
                        	showErrServerMsg();
                        }
                    }else{
                    	showErrServerMsg();
                    }
                    // Sent on every path, so the footer and refresh header are reset after success
                    // and failure alike.
                    handUI.sendEmptyMessage(4);
                    handUI.sendEmptyMessage(5);
        		}
        	}.start();
        } else if(type==UNIQUE_TYPE_GET_FRIEND_INFO ){
        	JSONObject jsonObj = (JSONObject) result;
            // Builds the user from the response using the searchUserId entry of the request data;
            // a null user or an empty id shows the not-found message.
            UserInfo userInfo = Utils.jsonToUserInfo(jsonObj, (String)mesg.getHttpDatas().get("searchUserId"));
            if (null != userInfo && !StringUtil.isNull(userInfo.getUserId())) {
            	//跳转到好友详情界面
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("key.user.info", userInfo);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), UserInfoActivity.class);
				// Started from the host activity, so the result goes to that activity's
				// onActivityResult under ACTIVITY_CODE_FRIEND_DETAIL, not to this fragment.
				getActivity().startActivityForResult(intent,ACTIVITY_CODE_FRIEND_DETAIL);
            } else {
            	showMsg(R.string.err_search_userinfo);
            }
        } 
    }
    
    @Override
	public void onClick(View v) {
		// Opens dialog 10206 with the friend-type labels as its menu items.
		if (v.getId()==R.id.reviewMenuBtn) {
			String[] items = getFragmentResources().getStringArray(R.array.dialog_search_friend_type);
			Bundle b = new Bundle();
			b.putStringArray("context_menu_items", items);
			showCssFragmentDialog(10206, b); 
		} 
	}
    
	private void notifyAdapter() {
		// Passes the same list the adapter already holds, after the handler has refilled it.
		listApater.updateData(friendList);
	}
	
	@Override
	public Object getData() {
		// Returns the live list rather than a copy.
		return friendList;
	}

	@Override
	public void setData(Object obj) {
		// Goes through the handler so the list is replaced on the handler's thread, like every
		// other update.
		handUI.sendMessage(handUI.obtainMessage(UNIQUE_TYPE_GET_FRIEND_INFO, obj));
	}
	@Override
	public void whichOperate(Object its) {
		// Code 1 loads the next page and 2 refreshes; the three button ids set a radius and then
		// refresh from the start; any other value does nothing.
		int i = (Integer) its;
		switch (i) {
		case 1:
			loadmore(true);
			break;
		case 2:
			loadmore(false);
			break;
		case R.id.button3:
			VALID_DISTANCE = 50000;
			loadmore(false);
			break;
		case R.id.button2:
			VALID_DISTANCE = 5000;
			loadmore(false);
			break;
		case R.id.button1:
			VALID_DISTANCE = 500;
			loadmore(false);
			break;
		}
	}

	@Override
	public void onAdapterViewClick(View view, int position, int clickType,
			int adapterViewid) {
		super.onAdapterViewClick(view, position, clickType, adapterViewid);
		// Click type 0 requests the user's details, which the UNIQUE_TYPE_GET_FRIEND_INFO branch
		// of onOtherHttpOver handles; click type 4 opens a message thread.
		if (clickType == 0) {
			Friend currentFriend = friendList.get(position);

			setOtherHttp(RequestUtils.createRequestFriendInfo(
					Utils.getLoginUserId(), currentFriend.getFriendId(),
					UNIQUE_TYPE_GET_FRIEND_INFO));
        }else if(clickType == 4) {
        	Friend currentFriend = friendList.get(position);
        	Intent intent = new Intent();
            IMessage messages = null;
            messages = new IMessage();
            // The friend id is set as both receiver and other party, with message type 1.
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
