/*
 * Shows the user's ordered videos as a list that is filled from a local database first and then
 * synced with the server, either in a "latest" mode or filtered by the option chosen in the option
 * bar. Option bar clicks set currDataType, clear the list and call refreshListView, whose
 * background thread reads the local store and posts rows to UIHandler; the first non-empty read,
 * or an empty latest read, posts message 6, which starts a network refresh. Refresh and load-more
 * requests go out through setOtherHttp; doParseJsonAndUpdateDB applies server deletions and new
 * rows to the matching store, re-reads it and stores the result under "list". onOtherHttpSuccess
 * then forwards that list, plus a footer or refresh-complete message, to UIHandler, which replaces
 * videoList with it. Tapping a row either returns the video to the caller or opens its detail
 * screen.
 */
package com.calratra.business.activity.edu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calratra.business.adapter.edu.MyOrderListApater;
import com.calratra.common.Util;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.MyOrderLatestResolver;
import com.calratra.common.cs.database.MyOrderResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.EduOptionBean;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.model.PlanDetail;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssFooterView2;
import com.calratra.common.view.CssListView;
import com.calratra.common.view.CssOptionBarView;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JiYiKaPianActivity extends CssNetBaseActivity implements View.OnClickListener 
{
	/**
	 * Used both as UIHandler message codes and as request unique types; message 2 carries a full
	 * list that replaces videoList, and message 3 starts a load-more request.
	 */
	private static final int HTTP_GET_LIST_LOADMORE = 2;
	private static final int HTTP_GET_LIST_REFRESH = 3;
	
	private View noView;
	private CssOptionBarView option;
	private MyOrderListApater listApater;
	/**
	 * Shared with the adapter; it is cleared and refilled in place on the UI thread, so the
	 * adapter and the download action both see the current contents.
	 */
	private List<IVideo> videoList = new ArrayList<IVideo>();
	private CssListView listView = null;
	/** 当前选择播放的视频的下标 **/
	private int currentPosition = 0;
	private CssFooterView2 footer;
	
	/**
	 * Local store for option-filtered orders, used when currDataType is 1; latestResolver serves
	 * the latest mode, currDataType 0.
	 */
	private MyOrderResolver resolver = null;
	private MyOrderLatestResolver latestResolver = null;
	/**
	 * Drives the footer text when message 4 arrives: true shows the "load more" prompt, false
	 * shows the "reached the end" text.
	 */
	private boolean loadmore = false;
	
	private ActionBar.Action actionShow = new ActionBar.Action() {

		@Override
		public int getDrawable() {
			return R.drawable.n_action_finish;
		}

		@Override
		public void performAction(View view) {
			Intent i= new Intent(JiYiKaPianActivity.this,GroupVideoDownloadActivity.class);
			i.putExtra("GROUP_VIDEO_LIST", (Serializable)videoList);
			startActivity(i);
		}
	};

	private int pageSize = 15;
	/**
	 * 0 selects the latest list and latestResolver, 1 selects the option-filtered list and
	 * resolver; it is also part of the key that stores each list's last refresh time.
	 */
	private int currDataType = 0;
	/**
	 * Lets only the first non-empty local read trigger an automatic network refresh; later reads
	 * just show local rows.
	 */
	private boolean isFirst = true;

	/**
	 * When the caller sets "extra_boolean", a row tap returns the chosen video as the result
	 * instead of opening its detail screen.
	 */
	private boolean returnWithResult = false;

	/**
	 * Resolvers are created before the list and option bar are wired, because option bar callbacks
	 * and list events lead to refreshListView and the request builders, which query them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.d("LastestVideoActivity.....onCreate");

		
		resolver = new MyOrderResolver(this);
		latestResolver = new MyOrderLatestResolver(this);
		
		listView = (CssListView)findViewById(R.id.listview);
		listView.setOnItemClickListener(onItemClickListener);
		footer = new CssFooterView2(this);
		footer.setLoadMoreListener(onLoadmoreListener);
		addFooter(listView,footer);

		listView.setOnRefreshListener(onRefreshListener);
		
		listApater = new MyOrderListApater(this,videoList,R.id.listview);
		listView.setAdapter(listApater);
		
		StringBuffer notice = new StringBuffer(getString(R.string.no_order_notice));
		if("10016".equals("10022")){
			notice.append(getString(R.string.edu_main_model));
		}else {
			notice.append(getString(R.string.edu_main_class));
		}
		notice.append(getString(R.string.no_order_notice_edu));
		
		noView = findViewById(R.id.ll);
		TextView noDataView = (TextView) findViewById(R.id.no_data_text);
		noDataView.setTextColor(Color.BLUE);
		noDataView.setText(notice.toString());
		// Tapping the no-data text opens a screen with request code 1; onActivityResult reloads
		// the local list when that screen returns RESULT_OK.
		noDataView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = null;
				if("10016".equals("10022")){
					intent = new Intent(getBaseContext(),VideoModelActivity.class);
				}else {
					intent = new Intent(getBaseContext(),VideoClassroomActivity2.class);
				}
				
				startActivityForResult(intent, 1);
			}
		});
		
		// The empty view starts hidden so the notice does not flash before any data has loaded;
		// UIHandler enables it once a list arrives.
		setEmptyView2(false);
		
		option = (CssOptionBarView)findViewById(R.id.option_head);
		
		returnWithResult = getIntent().getBooleanExtra("extra_boolean", false);
		
		option.setVisibility(View.VISIBLE);
		Bundle b = new Bundle();
		if("10016".equals("10022")){
			b.putInt("type", 2);
		}else {
			b.putInt("type", 1);
		}
		option.setOnOptionClickListener(onOptionClick);
		// The bundle's "type" value is passed to the option bar's own setup, after the click
		// listener is set so its callbacks reach this activity.
		option.onCreate(this,b);
	}
	
	/**
	 * 显示或隐藏提示信息
	 */
	private void setEmptyView2(boolean flag) {
		// Registering noView as the list's empty view lets the list show it only while the adapter
		// has no rows; passing null detaches it.
		if (flag) {
			noView.setVisibility(View.VISIBLE);
			listView.setEmptyView(noView);
		} else {
			noView.setVisibility(View.GONE);
			listView.setEmptyView(null);
		}
	}
	
	/**
	 * Reads the local store on a new thread and hands the rows to UIHandler through messages, so
	 * the list is changed only on the UI thread; optionId is used only in the option mode.
	 */
	public void refreshListView(final String optionId)
	{
		Thread t = new Thread(){

			@Override
			public void run() {
				// Latest mode: if no rows are stored, message 6 starts a network refresh; the
				// option mode below instead sends message 3, which issues a load-more request.
				if(currDataType == 0){
					List<IVideo> temps = latestResolver.queryAllOrderVideo();
					if(temps.size() > 0) {
						loadmore = true;
						UIHandler.sendMessage(UIHandler.obtainMessage(HTTP_GET_LIST_LOADMORE, temps));
						if(isFirst){
							isFirst = false;
							UIHandler.sendEmptyMessage(6);
						}
					} else {
						UIHandler.sendEmptyMessage(6);
					}
					
				} else {
					List<IVideo> temps = resolver.queryAllOrderVideo(null, optionId);
					if(temps.size() > 0) {
						loadmore = true;
						UIHandler.sendMessage(UIHandler.obtainMessage(HTTP_GET_LIST_LOADMORE, temps));
						if(isFirst){
							isFirst = false;
							UIHandler.sendEmptyMessage(6);
						}
					} else {
						UIHandler.sendEmptyMessage(HTTP_GET_LIST_REFRESH);
					}
				}
			}
			
		};
		
		t.start();
	}

	@Override
	public int getLayout() 
	{
		return R.layout.l_edu_order_video;
	}
	
	/**
	 * Each option bar click clears the shown list and hides the empty view before reloading, so
	 * rows from the previous mode or option are not shown while the new ones load.
	 */
	CssOptionBarView.OnOptionClickLisener onOptionClick = new CssOptionBarView.OnOptionClickLisener(){

		@Override
		public void onMenuClick(EduOptionBean bean) {
			currDataType = 1;
			setEmptyView2(false);
			videoList.clear();
			listApater.updateData(videoList);
			refreshListView(bean.getOptionId());
		}

		@Override
		public void onLatestClick() {
			currDataType = 0;
			setEmptyView2(false);
			videoList.clear();
			listApater.updateData(videoList);
			refreshListView(null);
		}
		
	};
	
	/**
	 * Entry point of message 3; it chooses the load-more request for the current mode.
	 */
	private void loadmore() {
		setEmptyView2(false);
		if(currDataType == 1){
			//option加载更多
			optionLoadMore();
			
		} else {
			//last加载更多
			lastLoadMore();
		}
	}
	
	/**
	 * Sends the stored last refresh time for the latest list, keyed by class name plus
	 * currDataType, and asks for up to pageSize rows.
	 */
	private void lastLoadMore(){
		footer.buffer();
		
		OtherHttpBean httpBean = new OtherHttpBean();
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(getClass().getName() + currDataType));
		map.put("currDataType", currDataType);
		map.put("pageSize", pageSize);
		
		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("GET_USER_LATEST_ORDER_LIST");
		httpBean.setUniqueType(HTTP_GET_LIST_LOADMORE);
		
		setOtherHttp(httpBean);
	}
	
	/**
	 * The request carries the largest stored time and rank for the current option, so the server
	 * can page on from what is already saved; with no selected option the id sent is null.
	 */
	private void optionLoadMore(){
		footer.buffer();
		
		String optionId = null;
		if(option.getCurrBean() != null){
			optionId = option.getCurrBean().getOptionId();
		}
		
		OtherHttpBean httpBean = new OtherHttpBean();
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("pageSize", pageSize);
		map.put("startTime", Long.MAX_VALUE+"");
		map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(getClass().getName() + optionId + currDataType));
		map.put("currDataType", currDataType);
		map.put("optionId", optionId);
		map.put("endTime", resolver.queryMaxTime(optionId));
		map.put("maxRank", "" + resolver.queryMaxRank(optionId));
		
		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("GET_USER_ORDER_LIST_LOADMORE");
		httpBean.setUniqueType(HTTP_GET_LIST_LOADMORE);
		
		setOtherHttp(httpBean);
	}
	
	/**
	 * Called from pull-to-refresh and from message 6; it chooses the refresh request for the
	 * current mode.
	 */
	private void refresh(){
		setEmptyView2(false);
		if(currDataType == 1){
			//option刷新
			optionRefresh();
		} else {
			//last刷新
			lastRefresh();
		}
	}
	
	/**
	 * Sends an empty lastRefreshTime, unlike lastLoadMore, so the latest list is requested without
	 * a stored time.
	 */
	private void lastRefresh(){
		OtherHttpBean httpBean = new OtherHttpBean();
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("lastRefreshTime", "");
		map.put("currDataType", currDataType);
		map.put("pageSize", pageSize);
		
		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("GET_USER_LATEST_ORDER_LIST");
		httpBean.setUniqueType(HTTP_GET_LIST_REFRESH);
		
		setOtherHttp(httpBean);
	}
	
	/**
	 * Unlike optionLoadMore, this sends no time range or page size, only the stored refresh time
	 * and the current maximum rank.
	 */
	private void optionRefresh(){
		String optionId = null;
		if(option.getCurrBean() != null){
			optionId = option.getCurrBean().getOptionId();
		}
		OtherHttpBean httpBean = new OtherHttpBean();
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(getClass().getName() + optionId + currDataType));
		map.put("currDataType", currDataType);
		map.put("optionId", optionId);
		map.put("maxRank", "" + resolver.queryMaxRank(optionId));
		
		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("GET_USER_ORDER_LIST_REFRESH");
		httpBean.setUniqueType(HTTP_GET_LIST_REFRESH);
		
		setOtherHttp(httpBean);
	}
	
	/**
	 * The footer's load-more event posts message 3 instead of calling loadmore directly, so the
	 * request starts from the UI handler.
	 */
	CssFooterView2.OnLoadmoreListener onLoadmoreListener = new CssFooterView2.OnLoadmoreListener()
	{
		@Override
		public void loadmore()
		{
			logger.e("--dfasdfsfdsfds----------------------");
			UIHandler.sendEmptyMessage(HTTP_GET_LIST_REFRESH);
		}
	};
	
	CssListView.OnRefreshListener onRefreshListener = new CssListView.OnRefreshListener(){

		@Override
		public void onRefresh() {
			logger.e("--dfasdfsfdsfds----------eee------------");
			refresh();
		}
		
	};

	/**
	 * Row positions are shifted by one, so the row at position 1 maps to videoList index 0.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong) {
			int i = position - 1;
			option.dismissOptionPanel();
			currentPosition = i;
			
			// Return mode packs the video id, its title and the source table name
			// ("myorder_latest" or "myorder", from currDataType) into a PlanDetail, adds a clone
			// of the video, and closes this screen.
			if (returnWithResult) {
				if(videoList != null && videoList.size() > 0){
					PlanDetail detail=new PlanDetail();
					detail.setContentId(videoList.get(i).getVideoId());
					detail.setType(1);
					if(currDataType == 0){
						detail.setWhereDB("myorder_latest");
					} else {
						detail.setWhereDB("myorder");
					}
					detail.setContent(videoList.get(i).getVideoTitle());
					
					Intent intent = new Intent();
					intent.putExtra("extra_object", detail);
					intent.putExtra("extra_ohter_object", videoList.get(i).clone());
					JiYiKaPianActivity.this.setResult(RESULT_OK, intent);
	                finish();
				}
            } else {
            	// Browse mode opens the detail screen with the video, offline play allowed, and a
            	// videoType matching the current mode.
            	if(videoList != null && videoList.size() > 0){
            		IVideo video = videoList.get(currentPosition);
					Intent intent = new Intent(JiYiKaPianActivity.this, VideoClassroomDetailActivity.class);
					intent.putExtra("GET_VIDEO",video);
					
					intent.putExtra("support_offline_play", true);
					
					if(currDataType == 0){
						intent.putExtra("videoType", "myorder_latest");
					} else if(currDataType == 1){
						intent.putExtra("videoType", "myorder");
					}
					
					JiYiKaPianActivity.this.startActivity(intent);
					
				}
            }
		}
		
	};

	/**
	 * Message codes: 1 re-shows videoList, 2 replaces it with msg.obj, 3 loads more, 4 resets the
	 * footer from loadmore, 5 ends the pull-to-refresh, 6 shows the refresh header and refreshes.
	 */
	Handler UIHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == 1)
			{
				setEmptyView2(true);
				listApater.updateData(videoList);
			}
			else if(msg.what == HTTP_GET_LIST_LOADMORE)
			{
				// The incoming list is the whole re-read store, not one page, so the old rows are
				// cleared first; a null list leaves videoList empty.
				setEmptyView2(true);
				videoList.clear();
				List<IVideo> lists = (List<IVideo>)msg.obj;
				if(lists != null) {
					videoList.addAll(lists);
				}
				listApater.updateData(videoList);
			}
			else if(msg.what == 3) {
				loadmore();
			} else if(msg.what == 4){
				if(loadmore)footer.reset(getString(R.string.loadmore));
				else  footer.reset(getString(R.string.loadmore_tolast));
			}else if(msg.what == 5){
				listView.onRefreshComplete();
			} else if(msg.what == 6){
				listView.listViewShowRefresh();
				refresh();
			}
			
		}
	};


	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		
		bar.setTitle(R.string.edu_main_buy);
	}


	/**
	 * The list is forwarded only when doParseJsonAndUpdateDB put one under "list"; the footer or
	 * refresh message is sent either way, so the loading state always ends.
	 */
	@Override
	protected void onOtherHttpSuccess(OtherHttpBean mesg,
			Map<String, Object> map, int resultInt, String desc) {
		super.onOtherHttpSuccess(mesg, map, resultInt, desc);
		// Unique type 1 is a response meant for the option bar, which gets the raw JSON stored
		// under "list".
		if(mesg.getUniqueType() == 1){
			option.onOtherHttpOver(mesg, map.get("list"));
		} else if(mesg.getUniqueType() == HTTP_GET_LIST_LOADMORE) {
			if(map.containsKey("list")){
				UIHandler.sendMessage(UIHandler.obtainMessage(HTTP_GET_LIST_LOADMORE, map.get("list")));
			}
			UIHandler.sendEmptyMessage(4);
		} else if(mesg.getUniqueType() == HTTP_GET_LIST_REFRESH) {
			if(map.containsKey("list")){
				UIHandler.sendMessage(UIHandler.obtainMessage(HTTP_GET_LIST_LOADMORE, map.get("list")));
			}
			UIHandler.sendEmptyMessage(5);
		} 

	}


	/**
	 * A failure still sends message 4 or 5, so the footer or refresh header does not stay in its
	 * loading state.
	 */
	@Override
	protected void onOtherHttpFailed(OtherHttpBean mesg) {
		super.onOtherHttpFailed(mesg);
		if(mesg.getUniqueType() == 1){
			option.onOtherHttpOver(mesg, null);
		} else if(mesg.getUniqueType() == HTTP_GET_LIST_LOADMORE){
			UIHandler.sendEmptyMessage(4);
		} else if(mesg.getUniqueType() == HTTP_GET_LIST_REFRESH){
			UIHandler.sendEmptyMessage(5);
		}
		
	}


	/**
	 * Both branches save the refresh time, delete the ids under "delete", save the parsed videos,
	 * then re-read the whole store for that mode; any exception is logged and leaves "list" unset.
	 */
	@Override
	protected void doParseJsonAndUpdateDB(OtherHttpBean mesg, JSONObject resultJSON,Map<String, Object> map) {
		super.doParseJsonAndUpdateDB(mesg, resultJSON, map);
		
		if(mesg.getUniqueType() == 1){
			map.put("list", resultJSON);
		} else if (mesg.getUniqueType() == HTTP_GET_LIST_LOADMORE) {
			// Set before parsing and narrowed below: a page with 15 or more rows keeps it true,
			// while 9 rows (fewer than pageSize) sets it false, so the footer then shows the end
			// text.
			loadmore = true;
			try {
				String b = (String) mesg.getHttpDatas().get("optionId");
				int currType = (Integer) mesg.getHttpDatas().get("currDataType");
				
				if(currType == 0){
					// The refresh time key suffix is currType in the latest mode, or optionId plus
					// currType in the option mode, like the names the request builders pass when
					// reading it.
					Util.saveLastRefreshTime(getBaseContext(), getClass(), "" + currType, resultJSON);
				} else {
					Util.saveLastRefreshTime(getBaseContext(), getClass(), b + currType, resultJSON);
				}
				
				// 删除
				JSONArray ja = resultJSON.optJSONArray("delete");
				List<String> deleteIds = new ArrayList<String>();
				// optJSONArray gives null when "delete" is missing, so the delete list is then
				// empty.
				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						deleteIds.add(ja.getString(i));
					}
				}
				
				List<IVideo> dumps = null;
				
				if(currType == 0){
					latestResolver.deleteByIds(deleteIds);
					List<IVideo> temps = WebserviceImpl.getEduVideoList_MyOrder(resultJSON);
					logger.e("from http size : " + temps.size());
					if(temps.size() >= pageSize) {
						loadmore = true;
					} else {
						loadmore = false;
					}
					latestResolver.saveVideos(temps);
					
					dumps = latestResolver.queryAllOrderVideo();
					
				} else {
					resolver.deleteByIds(deleteIds);
					List<IVideo> temps = WebserviceImpl.getEduVideoList_MyOrder(resultJSON);
					logger.e("from http size : " + temps.size());
					if(temps.size() >= pageSize) {
						loadmore = true;
					} else {
						loadmore = false;
					}
					resolver.saveVideos(temps);
					
					dumps = resolver.queryAllOrderVideo(null, b);
				}
				
				
				EduOptionBean bean = option.getCurrBean();
				
				// Only publishes the list if the user is still on the same mode and, in option
				// mode, the same option; after a switch from an option to latest, currType 1 no
				// longer equals currDataType 0, so the old response is dropped.
				if(currType == currDataType && (currType == 0 || (bean != null && bean.getOptionId().equals(b))) ){
					map.put("list", dumps);
				}

			} catch (Exception e) {
				logger.e(e);
			}

		} else if (mesg.getUniqueType() == HTTP_GET_LIST_REFRESH) {

			// The refresh branch leaves loadmore unchanged, because it does not page the list.
			try {
				int currType = (Integer) mesg.getHttpDatas().get("currDataType");
				String b = (String) mesg.getHttpDatas().get("optionId");
				
				if(currType == 0){
					Util.saveLastRefreshTime(getBaseContext(), getClass(), "" + currType, resultJSON);
				} else {
					Util.saveLastRefreshTime(getBaseContext(), getClass(), b + currType, resultJSON);
				}
				
				// 删除
				JSONArray ja = resultJSON.optJSONArray("delete");
				List<String> deleteIds = new ArrayList<String>();
				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						deleteIds.add(ja.getString(i));
					}
				}
				
				List<IVideo> dumps = null;
				
				if(currType == 0){
					latestResolver.deleteByIds(deleteIds);
					List<IVideo> temps = WebserviceImpl.getEduVideoList_MyOrder(resultJSON);
					logger.e("from http size : " + temps.size());
					latestResolver.saveVideos(temps);
					
					dumps = latestResolver.queryAllOrderVideo();
				} else {
					resolver.deleteByIds(deleteIds);
					List<IVideo> temps = WebserviceImpl.getEduVideoList_MyOrder(resultJSON);
					logger.e("from http size : " + temps.size());
					resolver.saveVideos(temps);
					
					dumps = resolver.queryAllOrderVideo(null, b);
				}
				
				EduOptionBean bean = option.getCurrBean();
				
				// Same stale-response check as load more: a response for an option or mode the
				// user has left is not shown.
				if(currType == currDataType && (currType == 0 || (bean != null && bean.getOptionId().equals(b))) ){
					map.put("list", dumps);
				}

			} catch (Exception e) {
				logger.e(e);
			}

		} 
	}


	/**
	 * Returning true opts this screen into the base class's newer request handling, through which
	 * setOtherHttp requests and their callbacks run.
	 */
	@Override
	protected boolean supportNewHttp() {
		return true;
	}

	/**
	 * Request code 1 comes from the no-data text; on RESULT_OK the list is reloaded from local
	 * storage for the current mode and option.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1 && resultCode == RESULT_OK) {
			if(currDataType == 0) {
				refreshListView(null);
			} else {
				refreshListView(option.getCurrBean().getOptionId());
			}
		}
	}

}
