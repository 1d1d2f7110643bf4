/*
 * Shows the videos of one square option, chosen by the optionId argument, from a local cache in
 * VideoSquareResolver that is topped up from the server. When the view is built, the cache is read
 * on a worker thread; if it is empty, a load-more request is sent instead. refresh and loadmore
 * send requests through setOtherHttp. onOtherHttpOver handles each answer on a new thread: it
 * saves the refresh time, deletes the ids listed under "delete", stores the new videos, rereads
 * the whole cache and posts it to UIHandler. UIHandler is where views are changed, and worker
 * threads reach it by message code.
 */
package com.calratra.business.fragment.square;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calratra.business.activity.square.CourseClassDetailActivity;
import com.calratra.business.activity.square.SquareDetailActivity;
import com.calratra.business.activity.square.SquareDetailWordActivity;
import com.calratra.common.Util;
import com.calratra.common.activity.fragment.CssNetFragment;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.VideoSquareResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssFooterView2;
import com.calratra.common.view.CssListView;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SquareFragment extends CssNetFragment {
	private static final int HTTP_DIALOG_MENU = 0;
	private static final int HTTP_GET_LIST_LOADMORE = 1;
	private static final int HTTP_GET_LIST_REFRESH = 2;
	private SquareVideoAdapter listApater;
	private String optionId;
	private String optionName;
	private CssListView listView;
	private CssFooterView2 footer;
	/**
	 * Message 1 replaces this list rather than changing it, and passes the new list to the
	 * adapter. listViewItemClick indexes this field, so it must hold the list the adapter shows.
	 */
	private List<IVideo> videoList = new ArrayList<IVideo>();
	private View noData;// 数据为空提示内容
	 private boolean updateCache = true;
	/**
	 * Set by the load-more response thread and read by message 4. It is true when the last page
	 * was full or the request failed, so the footer offers another load. It is false when fewer
	 * than 15 videos came back.
	 */
	private boolean loadmore = false;

	/**
	 * Created by whichever of onCreate, onCreateView or onActivityCreated first finds it null. The
	 * query and request methods use it without a null check.
	 */
	private VideoSquareResolver resolver = null;
	/**
	 * 加载更多
	 */
	CssFooterView2.OnLoadmoreListener onLoadmoreListener = new CssFooterView2.OnLoadmoreListener() {

		@Override
		public void loadmore() {
			logger.e("--dfasdfsfdsfds----------------------");
			// Goes through message 3 with the cache's max time for this option. whichOperate and
			// an empty cache use the same path.
			UIHandler.sendMessage(UIHandler.obtainMessage(3, resolver.queryMaxTime(optionId)));

		}
	};
	/**
	 * 下拉刷新
	 */
	CssListView.OnRefreshListener onRefreshListener = new CssListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			refresh();
		}
	};
	/**
	 * Message codes: 1 replaces the list, 2 rereads the cache, 3 loads more from the time in obj,
	 * 4 resets the footer text, and 5 ends the pull-to-refresh. These codes are separate from the
	 * HTTP_* constants even where the numbers match. The handler is bound to the looper of the
	 * thread that builds the fragment, so work posted from the response threads runs there.
	 */
	Handler UIHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				List<IVideo> temp = (List<IVideo>) msg.obj;
				// A null obj leaves the current list and the adapter unchanged.
				if (temp != null) {

					// 缓存数据的刷新
					videoList = temp;
					if (listApater != null) {
						listApater.updateData(videoList);
					}
				}
			} else if (msg.what == 2) {
				// 刷新界面
				refreshListView(optionId);
			} else if (msg.what == 3) {
				loadmore((String) msg.obj);
			} else if (msg.what == 4) {
				// 恢复AutoLoadmore状态
				if (loadmore) {
					footer.reset(getFragmentString(R.string.loadmore));
				} else {
					footer.reset(getFragmentString(R.string.loadmore_tolast));
				}

			} else if (msg.what == 5) {
				listView.onRefreshComplete();

			}
		};
	};

	/**
	 * 触发视频动作
	 */
	AdapterView.OnItemClickListener listViewItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracts one because the list view has a header row at position 0 for
			// pull-to-refresh. Categories other than 1, 3 and 4 have no target class and open
			// nothing.
			IVideo video = videoList.get(position - 1);
			Intent intent = new Intent();
			intent.putExtra("video", video);
			if (video.getCategory() == 3) {
				intent.putExtra("OPTIONTITLE", optionName);
				intent.setClass(getActivity(),SquareDetailWordActivity.class);
			}else if(video.getCategory()==1){
				intent.setClass(getActivity(),SquareDetailActivity.class);
			}else if(video.getCategory()==4){
				intent.setClass(getActivity(),CourseClassDetailActivity.class);
			}
			// getComponent stays null when no setClass branch matched, so startActivity is not
			// called without a target.
			if (intent.getComponent() != null) {
				startActivity(intent);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must be non-null. newInstance sets the bundle, and SquareFragmentActivity
		// fills optionId and optionName. optionId may still be null, and the request methods then
		// send it as an empty string.
		optionId = getArguments().getString("optionId");
		optionName = getArguments().getString("optionName");
		if (resolver == null) {
			resolver = new VideoSquareResolver(getActivity());
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (resolver == null) {
			resolver = new VideoSquareResolver(getActivity());
		}
		listApater = new SquareVideoAdapter(this, videoList, R.id.video_listview);
		listView = (CssListView) layout.findViewById(R.id.video_listview);
		footer = new CssFooterView2(getActivity());
		footer.setLoadMoreListener(onLoadmoreListener);
		addFooter(listView, footer);
		listView.setOnRefreshListener(onRefreshListener);
		listView.setAdapter(listApater);
		listView.setOnItemClickListener(listViewItemClick);
		noData = layout.findViewById(R.id.no_data);

		// Each time the view is built, the list is filled from the cache, or the server is asked
		// when the cache is empty.
		refreshListView(optionId);
		return layout;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (resolver == null) {
			resolver = new VideoSquareResolver(getActivity());
		}
	}

	public static SquareFragment newInstance(Bundle content) {
		SquareFragment fragment = new SquareFragment();

		fragment.setArguments(content);
		return fragment;
	}

	@Override
	public int getLayout() {
		return R.layout.l_square_video_list;
	}

	@Override
	public Object getData() {
		return videoList;
	}

	@Override
	public void setData(Object data) {
		UIHandler.sendMessage(UIHandler.obtainMessage(1, data));
	}
	@Override
	public void whichOperate(Object which) {
		// which must be an Integer: 1 loads more, 2 refreshes, and any other value does nothing.
		int whichCode = (Integer) which;
		switch (whichCode) {
		case HTTP_GET_LIST_LOADMORE:
			UIHandler.sendMessage(UIHandler.obtainMessage(3, resolver.queryMaxTime(optionId)));
			break;
		case HTTP_GET_LIST_REFRESH:
			refresh();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载更多
	 * 
	 * @param time
	 */
	public void loadmore(String time) {
		if (footer != null) {
			footer.buffer();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("optionId", optionId != null ? optionId : "");
		// The page size of 15 matches the threshold in onOtherHttpOver that decides whether more
		// pages remain.
		map.put("pageSize", 15);
		// Long.MAX_VALUE as a string, sent together with endTime set to the time argument.
		map.put("startTime", "9223372036854775807");
		map.put("endTime", time);
		// The key is the class name with optionId appended, so each option keeps its own last
		// refresh time. A null optionId becomes the text "null" in the key.
		map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(getClass().getName() + optionId));
		// Sent as a string built by concatenation.
		map.put("maxRank", "" + resolver.queryMaxRank(optionId));

		OtherHttpBean videoBean = new OtherHttpBean();
		videoBean.setHttpDatas(map);
		videoBean.setRequestServerApi("GET_SQUARE_LIST_LOADMORE");
		videoBean.setUniqueType(HTTP_GET_LIST_LOADMORE);
		setOtherHttp(videoBean);
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// Unlike loadmore, this sends no page size or time bounds and leaves the footer alone. The
		// pull-to-refresh header is closed later by message 5.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("optionId", optionId != null ? optionId : "");
		map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(getClass().getName() + optionId));
		map.put("maxRank", "" + resolver.queryMaxRank(optionId));

		OtherHttpBean videoBean = new OtherHttpBean();
		videoBean.setHttpDatas(map);
		videoBean.setRequestServerApi("GET_SQUARE_LIST_REFRESH");
		videoBean.setUniqueType(HTTP_GET_LIST_REFRESH);
		setOtherHttp(videoBean);
	}

	@Override
	public void onOtherHttpOver(final OtherHttpBean mesg, Object result) {
		// result is cast to JSONObject. A null result is reported with err_server.
		final JSONObject resultJSON = (JSONObject) result;
		final int type = mesg.getUniqueType();
		switch (type) {
		case HTTP_GET_LIST_LOADMORE:
			// Parsing and database writes run on a new thread, and views change only through
			// UIHandler messages.
			new Thread() {
				public void run() {
					// Set before the response is checked, so a null or failed response leaves the
					// footer offering another load through message 4.
					loadmore = true;
					if (resultJSON != null) {
						try {
							int resultInt = resultJSON.getInt("result");
							if (resultInt == 1) {

								Util.saveLastRefreshTime(getActivity(), SquareFragment.this.getClass(), (String) mesg.getHttpDatas().get("optionId"), resultJSON);

								// optJSONArray returns null when "delete" is absent, and deleteIds
								// then stays empty.
								JSONArray ja = resultJSON.optJSONArray("delete");
								List<String> deleteIds = new ArrayList<String>();
								if(ja!=null){
									for (int i = 0; i < ja.length(); i++) {
										deleteIds.add(ja.getString(i));
									}
								}
								resolver.deleteByIds(deleteIds);
								String pId =  (String) mesg.getHttpDatas().get("optionId");
								List<IVideo> temps = WebserviceImpl.getNewSquareVideoList(resultJSON);
								// 15 or more videos means a full page, and more may follow. For
								// example, 7 videos sets false, and message 4 then shows
								// loadmore_tolast.
								if (temps.size() >= 15) {
									loadmore = true;
								} else {
									loadmore = false;
								}

								resolver.saveVideos(temps);
								// pId is the optionId sent with the request, or an empty string
								// when it was null. The list is posted only when this fragment's
								// optionId is null or still equals it.
								if(optionId==null||(optionId!=null&&optionId.equals(pId))){
									// Rereads the whole cached option instead of posting only this
									// page, so the list shows stored and new videos together.
									temps = resolver.queryAllSquareVideo(optionId,"");
									UIHandler.sendMessage(UIHandler.obtainMessage(1, temps));
								}

							} else {
								showMsg(resultJSON.getString("desc"));
							}
						} catch (JSONException e) {
							logger.e(e);
						}
					} else {
						showMsg(R.string.err_server);
					}
					// Sent on every outcome, including a JSONException and an error response, so
					// the footer always leaves its loading state.
					UIHandler.sendEmptyMessage(4);
				}
			}.start();

			break;
		case HTTP_GET_LIST_REFRESH:
			new Thread() {
				public void run() {
					if (resultJSON != null) {
						try {
							int resultInt = resultJSON.getInt("result");
							if (resultInt == 1) {
								Util.saveLastRefreshTime(getActivity(), SquareFragment.this.getClass(), (String) mesg.getHttpDatas().get("optionId"), resultJSON);

								JSONArray ja = resultJSON.optJSONArray("delete");
								List<String> deleteIds = new ArrayList<String>();
								if(ja!=null){
									for (int i = 0; i < ja.length(); i++) {
										deleteIds.add(ja.getString(i));
									}
								}
								resolver.deleteByIds(deleteIds);
								List<IVideo> temps = WebserviceImpl.getNewSquareVideoList(resultJSON);
								resolver.saveVideos(temps);
								// Posted without the optionId check that the load-more branch
								// uses.
								temps = resolver.queryAllSquareVideo(optionId,"");
								UIHandler.sendMessage(UIHandler.obtainMessage(1, temps));

							} else {
								showMsg(resultJSON.getString("desc"));
							}
						} catch (JSONException e) {
							logger.e(e);
						}
					} else {
						showMsg(R.string.err_server);
					}
					// Always sent, so the pull-to-refresh header closes even after an error.
					UIHandler.sendEmptyMessage(5);
				}
			}.start();
			break;
		}
	}

	/**
	 * 刷新用户首页的视频列表
	 * 
	 * @param optionId
	 */
	private void refreshListView(final String optionId) {
		Thread t = new Thread() {

			@Override
			public void run() {
				// The parameter hides the field of the same name; callers pass the field.
				List<IVideo> temps = resolver.queryAllSquareVideo(optionId,"");
				if (temps != null && temps.size() > 0) {
					UIHandler.sendMessage(UIHandler.obtainMessage(1, temps));
				} else {
					// An empty or null cache starts a server load through message 3 instead of
					// showing an empty list.
					UIHandler.sendMessage(UIHandler.obtainMessage(3, resolver.queryMaxTime(optionId)));
				}
			}
		};
		t.start();
	}

}
