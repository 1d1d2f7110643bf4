/*
 * Shows a pull-to-refresh list of classroom videos in two modes: the latest feed when currDataType
 * is 0, and a per-option list chosen in the option bar when it is 1. Option clicks, pulls,
 * load-more taps and returns from the detail screen either read cached rows from the two local
 * resolvers on a worker thread or send a network request. Each request is tagged with a unique
 * type: 2 for load more, 3 for refresh and 4 for latest, while type 1 belongs to the option bar.
 * doParseJsonAndUpdateDB writes each response to the database and puts the rows to show under
 * "list". onOtherHttpSuccess or onOtherHttpFailed then posts numbered messages to UIHandler, which
 * swaps videoList into the adapter and resets the footer and refresh header.
 */
package com.calratra.business.activity.edu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.calratra.business.adapter.edu.VideoClassroomListApater;
import com.calratra.common.Util;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.LatestVideoResolver;
import com.calratra.common.cs.database.VideoClassResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.EduOptionBean;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssFooterView2;
import com.calratra.common.view.CssListView;
import com.calratra.common.view.CssOptionBarView;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoClassroomActivity2 extends CssNetBaseActivity {
	/**
	 * The list the adapter shows; UIHandler messages 1 and 3 replace it with a new list rather
	 * than filling it, so every change must be pushed again through listApater.updateData.
	 */
	private List<IVideo> videoList = new ArrayList<IVideo>();
	private CssListView listView = null;
	private CssFooterView2 footer;

	/**
	 * Decides the footer text on message 4: true shows the load-more label, false shows the
	 * at-the-end label.
	 */
	private boolean loadmore = false;

	private VideoClassroomListApater listApater;

	private VideoClassResolver videoClassResolver = null;
	private LatestVideoResolver latestResolver = null;

	private CssOptionBarView option;

	/**
	 * Switching mode or option first empties the adapter, so rows from the old list never sit
	 * under the new selection while cached rows load.
	 */
	CssOptionBarView.OnOptionClickLisener onOptionClick = new CssOptionBarView.OnOptionClickLisener() {
		@Override
		public void onMenuClick(EduOptionBean eduOptionBean) {
			currDataType = 1;
			videoList.clear();
			listApater.updateData(videoList);
			refreshListView(eduOptionBean.getOptionId(), 1, eduOptionBean);
		}

		@Override
		public void onLatestClick() {
			currDataType = 0;
			videoList.clear();
			listApater.updateData(videoList);
			refreshListView(null, 0, option.getCurrBean());
		}

	};

	/**
	 * In option mode, load more pages the current option through message 2; the latest feed has no
	 * paging, so message 6 simply fetches the latest page again.
	 */
	CssFooterView2.OnLoadmoreListener onLoadmoreListener = new CssFooterView2.OnLoadmoreListener() {

		@Override
		public void loadmore() {
			if (currDataType == 1) {
				Object[] o = { option.getCurrBean() };
				UIHandler.sendMessage(UIHandler.obtainMessage(2, o));
			} else {
				UIHandler.sendEmptyMessage(6);
			}
		}
	};

	/**
	 * A pull on the latest list reuses requestLatest through message 6, while option mode sends a
	 * refresh request of type 3 for the selected option.
	 */
	CssListView.OnRefreshListener onRefreshListener = new CssListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			logger.e("--dfasdfsfdsfds----------eee------------");

			if (currDataType == 1) {
				refresh(option.getCurrBean());
			} else {
				UIHandler.sendEmptyMessage(6);
			}
		}
	};
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong) {
			try {
				option.dismissOptionPanel();

				// 从1开始
				selectPosition = position - 1;
				logger.e("position : " + position);
				// The footer view is also a list row, so a tap on it is excluded here; the size
				// check keeps a stale position from indexing past a list that was just replaced.
				if (paramView.getId() != footer.getId() && videoList != null && videoList.size() > selectPosition) {
					IVideo video = videoList.get(selectPosition);
					Intent intent = new Intent(VideoClassroomActivity2.this, VideoClassroomDetailActivity.class);
					intent.putExtra("GET_VIDEO", video.clone());
					// The detail screen gets the feed name as "videoType", so it can tell which of
					// the two local tables the video came from.
					if (currDataType == 0) {
						intent.putExtra("videoType", "latest_video");
					} else if (currDataType == 1) {
						intent.putExtra("videoType", "video_classroom");
					}
					startActivityForResult(intent, 1000);
				}
			} catch (Exception exception) {
				logger.e(exception);
			}
		}
	};
	/**
	 * Row index into videoList of the last opened video; onActivityResult uses it to find the row
	 * to update when the detail screen returns.
	 */
	private int selectPosition = 0;
	private int currDataType;
	private boolean firstLogin = true;
	/**
	 * Always true here, so onCreate starts in latest mode (currDataType 0) and the option bar is
	 * told to show its latest entry.
	 */
	private boolean isShowLatest = true;
	private boolean isBuyVideo = false;

	/**
	 * Only the first cached option list shown in the activity's lifetime triggers a network
	 * refresh; later option switches display cached rows without asking the server.
	 */
	boolean doRefreshOnce = true;
	/**
	 * Message 1 carries {list, bean}, 2 carries {bean}, and 3 carries the latest list. Message 4
	 * resets the footer, 5 ends the pull-refresh header, 6 requests latest, and 7 shows the header
	 * and refreshes the current mode.
	 */
	Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				Object[] o = (Object[]) msg.obj;
				videoList = (List<IVideo>) o[0];
				EduOptionBean bean = (EduOptionBean) o[1];

				listApater.updateData(videoList);
				if (doRefreshOnce) {
					doRefreshOnce = false;
					refresh(bean);
				}
			} else if (msg.what == 2) {
				Object[] o = (Object[]) msg.obj;
				EduOptionBean bean = (EduOptionBean) o[0];
				loadmore(bean);
			} else if (msg.what == 3) {
				// After the latest list is shown, the pull header is closed and the footer is
				// reset in the same pass, so the footer also settles when this list comes straight
				// from the cache.
				videoList = (List<IVideo>) msg.obj;
				listApater.updateData(videoList);

				listView.onRefreshComplete();
				UIHandler.sendEmptyMessage(4);

			} else if (msg.what == 4) {
				// For example, a load-more response of 15 rows leaves loadmore true, while 9 rows
				// set it false and the footer reports the end.
				if (loadmore)
					footer.reset(getString(R.string.loadmore));
				else
					footer.reset(getString(R.string.loadmore_tolast));

			} else if (msg.what == 5) {
				listView.onRefreshComplete();
			} else if (msg.what == 6) {
				requestLatest();
			} else if (msg.what == 7) {
				listView.listViewShowRefresh();
				refreshAnyway(currDataType);
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.d("LastestVideoActivity.....onCreate");
		videoClassResolver = new VideoClassResolver(this);
		latestResolver = new LatestVideoResolver(this);
		findViewById(R.id.no_data).setVisibility(View.GONE);

		listView = (CssListView) findViewById(R.id.list_view);

		footer = new CssFooterView2(VideoClassroomActivity2.this);
		footer.setLoadMoreListener(onLoadmoreListener);
		addFooter(listView, footer);

		listView.setOnRefreshListener(onRefreshListener);
		listApater = new VideoClassroomListApater(this, videoList, R.id.list_view);

		listView.setAdapter(listApater);
		listView.setOnItemClickListener(onItemClickListener);
		// Mode must be set before option.onCreate, since the option listeners read currDataType
		// once the bar starts reporting clicks.
		if (isShowLatest) {
			currDataType = 0;
		} else {
			currDataType = 1;
		}
		option = (CssOptionBarView) findViewById(R.id.option_head);
		Bundle b = new Bundle();
		// Type 1 is handed to the option bar in its bundle; it is separate from the request unique
		// types.
		b.putInt("type", 1);
		option.setOnOptionClickListener(onOptionClick);
		option.setShowLatest(isShowLatest);
		option.onCreate(this, b);
	}

	protected void doTextChanged(String like, CharSequence s, int start, int before, int count) {
		super.doTextChanged(like, s, start, before, count);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public int getLayout() {
		return R.layout.l_edu_video_classroom_2;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing result intent counts as flag true, so only an explicit false extra from the
		// detail screen skips the row update.
		boolean flag = true;
		if (data != null) {
			flag = data.getBooleanExtra("flag", true);
		}
		try {
			if (requestCode == 1000 && resultCode == Activity.RESULT_OK && flag) {
				if (videoList != null && videoList.size() > selectPosition) {
					IVideo video = videoList.get(selectPosition);
					video.setHtmlUrl(data.getStringExtra("htmlUrl"));
					video.setPlayUrl(data.getStringExtra("playUrl"));
					video.setPlayUrlList(data.getStringExtra("playUrlList"));

					// A pay status of 2 becomes 3 after a successful return, and the adapter is
					// refreshed so the row redraws with the new status and URLs.
					if (2 == video.getPayStatus()) {
						video.setPayStatus(3);
					}
					listApater.updateData(videoList);
				}
			}
		} catch (Exception exception) {
			logger.e(exception);
		}
	}

	private void refreshAnyway(int optionType) {

		if (optionType == 0) {
			// 刷新最新
			requestLatest();
		} else if (optionType == 1) {
			refresh(option.getCurrBean());
		}
	}

	/**
	 * footer.buffer() puts the footer into its loading state; message 4 later resets it on both
	 * success and failure.
	 */
	private void loadmore(EduOptionBean bean) {
		footer.buffer();
		OtherHttpBean httpBean = getOptionLoadMoreBean(bean);
		setOtherHttp(httpBean);
	}

	private void refresh(EduOptionBean bean) {

		OtherHttpBean httpBean = getOptionRefreshBean(bean);
		setOtherHttp(httpBean);
	}

	private OtherHttpBean getOptionLoadMoreBean(EduOptionBean bean) {
		String optionId = bean.getOptionId();
		logger.e("optionId : " + optionId);

		OtherHttpBean httpBean = new OtherHttpBean();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("searchType", "1");
		map.put("optionId", optionId);
		// The page size of 15 matches the count that doParseJsonAndUpdateDB uses to decide whether
		// another page may exist.
		map.put("pageSize", String.valueOf(15));
		map.put("isSupAudio", "1");

		// As on the other lists, load more sends the newest time stored for this option as the
		// end time; maxRank below tells the server where the stored rows end.
		map.put("startTime", String.valueOf(Long.MAX_VALUE));
		map.put("endTime", videoClassResolver.queryMaxTime(optionId));

		// The last refresh time is kept per class, option and mode, so each option list in each
		// mode has its own time mark.
		map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(this.getClass().getName() + optionId + currDataType));
		map.put("maxRank", videoClassResolver.queryMaxRank(optionId) + "");
		map.put("currDataType", currDataType);

		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("GET_EDU_VIDEO_LIST_LOADMORE");
		httpBean.setUniqueType(2);

		return httpBean;
	}

	// EDU_VIDEO_LIST_REFRESH
	private OtherHttpBean getOptionRefreshBean(EduOptionBean bean) {
		// Unlike load more, a refresh sends only the stored time mark and the highest stored rank,
		// with no page size or time window.
		String optionId = bean.getOptionId();
		logger.e("optionId : " + optionId);

		OtherHttpBean httpBean = new OtherHttpBean();
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("userId", Utils.getLoginUserId());
		map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(this.getClass().getName() + optionId + currDataType));
		map.put("maxRank", videoClassResolver.queryMaxRank(optionId) + "");
		map.put("optionId", optionId);

		map.put("currDataType", currDataType);

		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("GET_EDU_VIDEO_LIST_REFRESH");
		httpBean.setUniqueType(3);

		return httpBean;
	}

	/**
	 * Clears the footer into loading state and asks for the newest videos as one page of 15; the
	 * reply is handled as unique type 4.
	 */
	public void requestLatest() {
		footer.buffer();
		OtherHttpBean httpBean = new OtherHttpBean();
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("userId", Utils.getLoginUserId());
		if ("10016".equals("10022")) {
			map.put("moduleType", 1);
		} else {
			map.put("moduleType", 3);
		}

		map.put("pageSize", 15);
		map.put("isSupAudio", 1);
		map.put("newType", 1);
		map.put("currDataType", currDataType);

		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("GET_EDU_VIDEO_LIST_NEWEST");
		httpBean.setUniqueType(4);

		setOtherHttp(httpBean);
	}

	/**
	 * Database reads run on a new thread, and the results reach the UI only through UIHandler. An
	 * empty option cache falls back to a load-more request (message 2), and an empty latest cache
	 * falls back to a network fetch (message 6).
	 */
	private void refreshListView(String optionId, int dataType, EduOptionBean bean) {
		Thread t = new Thread() {
			@Override
			public void run() {
				if (dataType == 1) {

					List<IVideo> temps = videoClassResolver.queryAllSquareVideo(optionId, "");
					if (temps.size() > 0) {

						Object[] o = { temps, bean };
						UIHandler.sendMessage(UIHandler.obtainMessage(1, o));
					} else {
						// 刷新
						Object[] o = { bean };
						UIHandler.sendMessage(UIHandler.obtainMessage(2, o));
					}
				} else {
					List<IVideo> temps = latestResolver.queryAllSquareVideo();
					if (temps.size() > 0)
						UIHandler.sendMessage(UIHandler.obtainMessage(3, temps));
					else
						// 刷新
						UIHandler.sendEmptyMessage(6);
				}
			}
		};
		t.start();
	}

	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(R.string.edu_main_class);
	}

	@Override
	public ActionBar.Action getBackAction() {

		return new ActionBar.Action() {

			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {

				return R.drawable.n_action_back;
			}
		};

	}

	/**
	 * 短按键返回
	 */
	public void back() {

		// isBuyVideo is set only by doVideoListRefresh, so the caller receives RESULT_OK only
		// after that callback has run here.
		if (isBuyVideo) {
			setResult(Activity.RESULT_OK);
		}
		finish();
	}

	/**
	 * 重写返回键 按键信息
	 */
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				back();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void doParseJsonAndUpdateDB(OtherHttpBean mesg, JSONObject resultJSON, Map<String, Object> map) {
		super.doParseJsonAndUpdateDB(mesg, resultJSON, map);

		// Type 1 responses belong to the option bar; the raw JSON is passed on unchanged for
		// onOtherHttpSuccess to forward.
		if (mesg.getUniqueType() == 1) {
			map.put("list", resultJSON);
		} else if (mesg.getUniqueType() == 2) {

			loadmore = true;

			try {
				String pId = (String) mesg.getHttpDatas().get("optionId");
				// The option and mode are read from the request's own map, not from the current
				// screen, so the time mark and the database writes follow what was asked for, even
				// if the user has switched since.
				int cType = (Integer) mesg.getHttpDatas().get("currDataType");

				Util.saveLastRefreshTime(this.getBaseContext(), this.getClass(), pId + cType, resultJSON);

				JSONArray ja = resultJSON.optJSONArray("delete");
				List<String> deleteIds = new ArrayList<String>();
				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						deleteIds.add(ja.getString(i));
					}
				}
				videoClassResolver.deleteByIds(deleteIds);

				List<IVideo> temps = WebserviceImpl.getEduVideoList(resultJSON);

				// Fewer than 15 new rows means the server has no further page, which turns the
				// footer to its at-the-end text.
				if (temps.size() >= 15) {
					loadmore = true;
				} else {
					loadmore = false;
				}
				videoClassResolver.saveVideos(temps);
				EduOptionBean bean = option.getCurrBean();
				// 更新 界面
				if (cType == currDataType) {
					if (bean != null && bean.getOptionId() != null && bean.getOptionId().equals(pId)) {
						temps = videoClassResolver.queryAllSquareVideo(bean.getOptionId(), "");

						Object[] obj = { temps, bean };
						map.put("list", obj);
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}

		} else if (mesg.getUniqueType() == 3) {
			try {
				String pId = (String) mesg.getHttpDatas().get("optionId");
				int cType = (Integer) mesg.getHttpDatas().get("currDataType");

				Util.saveLastRefreshTime(this.getBaseContext(), this.getClass(), pId + cType, resultJSON);

				JSONArray ja = resultJSON.optJSONArray("delete");
				List<String> deleteIds = new ArrayList<String>();
				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						deleteIds.add(ja.getString(i));
					}
				}
				videoClassResolver.deleteByIds(deleteIds);

				List<IVideo> temps = WebserviceImpl.getEduVideoList(resultJSON);

				videoClassResolver.saveVideos(temps);
				// 更新 界面
				EduOptionBean bean = option.getCurrBean();
				// The same guard as for load more: a late refresh for an option the user has left
				// updates only the database.
				if (cType == currDataType) {
					if (bean != null && bean.getOptionId() != null && bean.getOptionId().equals(pId)) {

						temps = videoClassResolver.queryAllSquareVideo(bean.getOptionId(), "");

						Object[] obj = { temps, bean };
						map.put("list", obj);
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
		} else if (mesg.getUniqueType() == 4) {
			try {
				// requestLatest puts no optionId, so pId is null here and the time key is built
				// from the string "null" followed by cType.
				String pId = (String) mesg.getHttpDatas().get("optionId");
				int cType = (Integer) mesg.getHttpDatas().get("currDataType");
				Util.saveLastRefreshTime(this.getBaseContext(), this.getClass(), pId + cType, resultJSON);

				List<IVideo> temps = WebserviceImpl.getEduVideoList(resultJSON);

				// The URLs already fetched for shown rows are copied onto new rows with the same
				// videoId, because the latest table is wiped and rewritten just below.
				if (temps.size() > 0) {
					Map<String, IVideo> tempMap = new HashMap<String, IVideo>();
					for (IVideo v : videoList) {
						tempMap.put(v.getVideoId(), v);
					}
					for (IVideo v : temps) {
						IVideo iv = tempMap.get(v.getVideoId());

						if (iv != null) {
							v.setHtmlUrl(iv.getHtmlUrl());
							v.setPlayUrlList(iv.getPlayUrlList());
							v.setPlayUrl(iv.getPlayUrl());
							v.setM3u8Url(iv.getM3u8Url());
						}
					}
				}

				// 删除所有视频
				latestResolver.deleteAllVideos();

				// 保存并已经缓过html和playUrl
				latestResolver.saveVideos(temps);

				// The reply is shown only if the user is still in latest mode; the table is
				// replaced either way.
				if (cType == currDataType) {
					temps = latestResolver.queryAllSquareVideo();
					map.put("list", temps);

				}

				// The latest feed is a single page, so the footer always ends on its at-the-end
				// text after this reply.
				loadmore = false;

			} catch (Exception e) {
				logger.e(e);
			}
		}

	}

	@Override
	protected void onOtherHttpSuccess(OtherHttpBean mesg, Map<String, Object> map, int resultInt, String desc) {
		super.onOtherHttpSuccess(mesg, map, resultInt, desc);
		// Each success branch ends by sending message 4 or 5, so the footer or pull header is
		// released even when "list" was not set.
		if (mesg.getUniqueType() == 1) {
			option.onOtherHttpOver(mesg, map.get("list"));
		} else if (mesg.getUniqueType() == 2) {
			if (map.containsKey("list"))
				UIHandler.sendMessage(UIHandler.obtainMessage(1, map.get("list")));
			UIHandler.sendEmptyMessage(4);
		} else if (mesg.getUniqueType() == 3) {
			if (map.containsKey("list"))
				UIHandler.sendMessage(UIHandler.obtainMessage(1, map.get("list")));
			UIHandler.sendEmptyMessage(5);
		} else if (mesg.getUniqueType() == 4) {
			if (map.containsKey("list"))
				UIHandler.sendMessage(UIHandler.obtainMessage(3, map.get("list")));
			UIHandler.sendEmptyMessage(4);
			UIHandler.sendEmptyMessage(5);
		}
	}

	@Override
	protected void onOtherHttpFailed(OtherHttpBean mesg) {
		super.onOtherHttpFailed(mesg);
		// Failures release the same footer and header states as success, so the list never stays
		// stuck in a loading state.
		if (mesg.getUniqueType() == 1) {
			option.onOtherHttpOver(mesg, null);
		} else if (mesg.getUniqueType() == 2) {
			UIHandler.sendEmptyMessage(4);
		} else if (mesg.getUniqueType() == 3) {
			UIHandler.sendEmptyMessage(5);
		} else if (mesg.getUniqueType() == 4) {
			UIHandler.sendEmptyMessage(4);
			UIHandler.sendEmptyMessage(5);
		}
	}

	@Override
	protected boolean supportNewHttp() {
		return true;
	}

	@Override
	protected void doVideoListRefresh(Intent data) {
		super.doVideoListRefresh(data);
		isBuyVideo = true;
		// Rereads the current mode's rows from the local tables; in option mode this needs a
		// selected bean, since its optionId is read directly.
		if (currDataType == 0) {
			refreshListView(null, 0, option.getCurrBean());
		} else if (currDataType == 1) {
			refreshListView(option.getCurrBean().getOptionId(), 1, option.getCurrBean());
		}

	}

}
