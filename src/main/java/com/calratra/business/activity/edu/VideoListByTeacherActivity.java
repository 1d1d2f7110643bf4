/*
 * Shows one teacher's videos in a pull-to-refresh list backed by a local store. On first resume
 * the stored videos are read on a worker thread, and when none are stored a load-more request goes
 * to the server instead. Server requests (load more with a page size of 15, or refresh) go through
 * the base activity's setOtherHttp. doParseJsonAndUpdateDB applies each response's deletions and
 * new videos to the store and rereads the full list, and onOtherHttpSuccess hands that list to
 * UIHandler, which swaps it into the adapter and then resets the footer or ends the refresh.
 * Tapping an item opens its detail page, and that page's result updates the same item in place.
 */
package com.calratra.business.activity.edu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.calratra.business.adapter.edu.VideoClassroomListApater;
import com.calratra.common.Util;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.VideoTeacherResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.model.ITeacher;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssFooterView2;
import com.calratra.common.view.CssListView;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListByTeacherActivity extends CssNetBaseActivity {

	/**
	 * Intent extra key under which the caller passes the ITeacher; onCreate reads it with
	 * getSerializableExtra.
	 */
	public static final String GET_TEACHER = "TEACHER";
	private ITeacher teacher;
	private CssFooterView2 footer;

	private VideoClassroomListApater listApater;

	/**
	 * Serves both as the unique type of load-more requests and as the UIHandler message code that
	 * starts one.
	 */
	private static final int HTTP_GET_LIST_LOADMORE = 2;
	/**
	 * Unique type of refresh requests only; UIHandler has no case for this value.
	 */
	private static final int HTTP_GET_LIST_REFRESH = 3;

	private List<IVideo> videoList = new ArrayList<IVideo>();
	private CssListView listView = null;
	/**
	 * Goes through UIHandler, whose message 2 calls loadmore(), rather than calling loadmore()
	 * directly.
	 */
	CssFooterView2.OnLoadmoreListener onLoadmoreListener = new CssFooterView2.OnLoadmoreListener() {

		@Override
		public void loadmore() {
			logger.e("--dfasdfsfdsfds----------------------");
			UIHandler.sendEmptyMessage(HTTP_GET_LIST_LOADMORE);
		}

	};
	/**
	 * Set true when stored videos exist, or after a load-more response holding at least 15 videos;
	 * message 4 uses it to choose between the load-more and reached-the-end footer texts.
	 */
	private boolean loadmore = false;

	CssListView.OnRefreshListener onRefreshListener = new CssListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			logger.e("--dfasdfsfdsfds----------eee------------");
			refresh();

		}
	};

	private VideoTeacherResolver resolver = null;

	/**
	 * Teacher user id that keys every local store query; set in onCreate only when the teacher has
	 * a teacher id.
	 */
	private String selectTeacherUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The teacher is read before super.onCreate so that initTilteBar, called during base
		// setup, can use it; it sets the title only when a teacher is present.
		teacher = (ITeacher) this.getIntent().getSerializableExtra(GET_TEACHER);
		super.onCreate(savedInstanceState);
		logger.d("LastestVideoActivity.....onCreate");
		resolver = new VideoTeacherResolver(this);
		findViewById(R.id.no_data_text).setVisibility(View.GONE);
		listView = (CssListView) findViewById(R.id.listview);
		footer = new CssFooterView2(this);
		footer.setLoadMoreListener(onLoadmoreListener);
		addFooter(listView, footer);
		listView.setOnRefreshListener(onRefreshListener);
		listApater = new VideoClassroomListApater(this, videoList, R.id.listview);

		listView.setAdapter(listApater);

		// Without a teacher id the empty-state text stays visible and no click listener is set, so
		// items can't be opened.
		if (teacher == null || teacher.getTeacherId() == null) {
			findViewById(R.id.no_data_text).setVisibility(View.VISIBLE);
		} else {
			selectTeacherUserId = teacher.getTeacherUserId();
			listView.setOnItemClickListener(onItemClickListener);
		}

	}

	protected void onResume() {
		super.onResume();
		// Data is loaded only when the list is still empty, so returning from the detail page does
		// not reload and lose the in-place updates. Without a teacher nothing is loaded.
		if (teacher != null && !timeout && videoList != null && videoList.isEmpty()) {
			refreshListView();
		}
	};

	private void refreshListView() {
		Thread t = new Thread() {
			public void run() {
				// The store query runs off the UI thread, and its result reaches the list only
				// through UIHandler.
				List<IVideo> temps = resolver.queryAllVideoByTeacherId(selectTeacherUserId);
				// With an empty store, message 2 asks the server for the first page instead of
				// showing an empty list.
				if (temps.size() > 0) {
					loadmore = true;
					UIHandler.sendMessage(UIHandler.obtainMessage(1, temps));
				} else {
					UIHandler.sendEmptyMessage(HTTP_GET_LIST_LOADMORE);
				}
			};
		};
		t.start();
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()

	{
		public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong) {

			try {
				// Click positions are one higher than list indices, e.g. position 1 opens
				// videoList.get(0); the index is kept so onActivityResult can update the same
				// entry.
				selectPosition = position - 1;

				if (videoList == null || videoList.size() <= 0) {

				} else {
					IVideo video = videoList.get(selectPosition);
					Intent intent = new Intent(VideoListByTeacherActivity.this, VideoClassroomDetailActivity.class);
					// The detail page receives a clone; its changes come back here through
					// onActivityResult, which copies the URLs into the listed item.
					intent.putExtra("GET_VIDEO", video.clone());
					intent.putExtra("videoType", "video_teacher");
					startActivityForResult(intent, 1000);
				}

			} catch (Exception e) {
				// Failures such as an out-of-range index are logged and the click is ignored.
				logger.e(e);
			}
		};
	};

	/**
	 * Index into videoList of the item last opened from the list.
	 */
	private int selectPosition = 0;

	@Override
	public int getLayout() {
		return R.layout.l_edu_video_list_by_teacher;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing flag extra, or no result intent at all, counts as true.
		boolean flag = true;
		if (data != null)
			flag = data.getBooleanExtra("flag", true);
		try {
			// The update happens only while the saved index still fits the current list.
			if (requestCode == 1000 && resultCode == RESULT_OK && flag && videoList != null
					&& videoList.size() > selectPosition) {
				IVideo video = videoList.get(selectPosition);
				video.setHtmlUrl(data.getStringExtra("htmlUrl"));
				video.setPlayUrl(data.getStringExtra("playUrl"));
				video.setPlayUrlList(data.getStringExtra("playUrlList"));
				// a video in pay status 2 becomes 3 once it comes back from the detail page
				if (2 == video.getPayStatus())
					video.setPayStatus(3);
				listApater.updateData(videoList);
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * Only the first list delivered to message 1 triggers a refresh; later deliveries, including
	 * the refresh's own response, don't start another.
	 */
	boolean doRefreshOnce = true;

	Handler UIHandler = new Handler() {

		// 1: list ready, 2: load more, 4: reset footer, 5: refresh done, 6: forced refresh
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				// The incoming list replaces videoList outright, since every response posts the
				// full stored list for the teacher.
				videoList = (List<IVideo>) msg.obj;
				listApater.updateData(videoList);
				if (doRefreshOnce) {
					doRefreshOnce = false;
					refresh();
				}
			} else if (msg.what == HTTP_GET_LIST_LOADMORE) {
				logger.e((String) msg.obj);
				loadmore();
			} else if (msg.what == 4) {
				if (loadmore) {
					footer.reset(getString(R.string.loadmore));
				} else {
					footer.reset(getString(R.string.loadmore_tolast));
				}
			} else if (msg.what == 5) {
				listView.onRefreshComplete();
			} else if (msg.what == 6) {
				listView.listViewShowRefresh();
				refresh();

			}
		}
	};

	private void loadmore() {

		// Puts the footer into its loading state; message 4, sent after the response, resets it.
		footer.buffer();

		OtherHttpBean httpBean = new OtherHttpBean();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("searchType", "2");
		map.put("teacherId", teacher.getTeacherId());
		// The page size of 15 matches the size check in doParseJsonAndUpdateDB that decides
		// whether more pages remain.
		map.put("pageSize", String.valueOf(15));
		map.put("isSupAudio", "1");
		// startTime is the decimal form of Long.MAX_VALUE; endTime comes from queryMaxTime on the
		// store for this teacher's user id.
		map.put("startTime", "9223372036854775807");
		map.put("endTime", resolver.queryMaxTime(teacher.getTeacherUserId()) + "");
		// The last refresh time is looked up by class name plus teacher id, so each teacher keeps
		// its own timestamp.
		map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(this.getClass().getName() + teacher.getTeacherId()));
		map.put("maxRank", "" + resolver.queryMaxRank(teacher.getTeacherUserId()));
		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("GET_EDU_VIDEO_LIST_LOADMORE");
		httpBean.setUniqueType(HTTP_GET_LIST_LOADMORE);
		this.setOtherHttp(httpBean);
	}

	/**
	 * Sends only the user id, the last refresh time and the store's max rank; unlike loadmore() it
	 * leaves the footer alone and is completed by message 5.
	 */
	private void refresh() {

		OtherHttpBean httpBean = new OtherHttpBean();
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("userId", Utils.getLoginUserId());
		map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(this.getClass().getName() + teacher.getTeacherId()));
		map.put("maxRank", "" + resolver.queryMaxRank(teacher.getTeacherUserId()));
		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("GET_EDU_VIDEO_LIST_REFRESH");
		httpBean.setUniqueType(HTTP_GET_LIST_REFRESH);
		this.setOtherHttp(httpBean);
	}

	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		if (teacher != null)
			bar.setTitle(teacher.getTeacherName());
	}

	/**
	 * Opens SubmitQuestionActivity with an IMessage of type 1 addressed to the teacher's user id,
	 * carrying the teacher's name and picture; without a teacher it does nothing.
	 */
	public void goToAnswer() {
		if (teacher != null) {
			Intent intent = new Intent();
			IMessage messages = new IMessage();
			messages.setMessageType(1);
			messages.setReceiverId(teacher.getTeacherUserId());
			messages.setOtherId(teacher.getTeacherUserId());
			messages.setOtherNickName(teacher.getTeacherName());
			messages.setOtherPicUrl(teacher.getPicUrl());
			Bundle bundle = new Bundle();
			bundle.putSerializable("key.messages.info", messages);
			intent.putExtras(bundle);
			intent.setClass(getBaseContext(), SubmitQuestionActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void doParseJsonAndUpdateDB(OtherHttpBean mesg, JSONObject resultJSON, Map<String, Object> map) {
		// Both branches apply deletions before saving the new videos, then reread the whole list
		// for the teacher, so map "list" holds the merged store contents rather than just the new
		// page.
		if (mesg.getUniqueType() == HTTP_GET_LIST_LOADMORE) {
			loadmore = true;
			// Stores this response's refresh time under the same class and teacher id that
			// loadmore() and refresh() read back.
			Util.saveLastRefreshTime(getBaseContext(), this.getClass(), teacher.getTeacherId(), resultJSON);
			JSONArray ja = resultJSON.optJSONArray("delete");
			List<String> deleteIds = new ArrayList<String>();
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					deleteIds.add(ja.optString(i));
				}
			}

			resolver.deleteByIds(deleteIds);

			List<IVideo> temps = WebserviceImpl.getEduVideoList(resultJSON);

			resolver.saveVideos(temps);
			// For example, 15 returned videos means another page may exist, while 14 means the end
			// was reached and the footer will show the end text.
			if (temps.size() >= 15)
				loadmore = true;
			else
				loadmore = false;

			logger.e("query : " + selectTeacherUserId);

			temps = resolver.queryAllVideoByTeacherId(selectTeacherUserId);
			map.put("list", temps);

		} else if (mesg.getUniqueType() == HTTP_GET_LIST_REFRESH) {

			Util.saveLastRefreshTime(getBaseContext(), this.getClass(), teacher.getTeacherId(), resultJSON);

			JSONArray ja = resultJSON.optJSONArray("delete");
			List<String> deleteIds = new ArrayList<String>();
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					deleteIds.add(ja.optString(i));
				}
			}

			resolver.deleteByIds(deleteIds);

			List<IVideo> temps = WebserviceImpl.getEduVideoList(resultJSON);

			resolver.saveVideos(temps);
			temps = resolver.queryAllVideoByTeacherId(selectTeacherUserId);
			map.put("list", temps);

		}
	}

	@Override
	public void onOtherHttpSuccess(OtherHttpBean mesg, Map<String, Object> map, int resultInt, String desc) {

		if (mesg.getUniqueType() == HTTP_GET_LIST_LOADMORE) {

			if (resultInt == 1) {
				UIHandler.sendMessage(UIHandler.obtainMessage(1, map.get("list")));
			} else {
				showMsg(desc);
			}
			// The footer is reset after both success and failure so it doesn't stay in its loading
			// state.
			UIHandler.sendEmptyMessage(4);
		} else if (mesg.getUniqueType() == HTTP_GET_LIST_REFRESH) {

			if (resultInt == 1) {
				UIHandler.sendMessage(UIHandler.obtainMessage(1, map.get("list")));
			} else {
				showMsg(desc);
			}
			// Ends the pull-to-refresh indicator whatever the result.
			UIHandler.sendEmptyMessage(5);
		}
	}

	@Override
	protected void doVideoListRefresh(Intent data) {
		super.doVideoListRefresh(data);
		refreshListView();
	}

	@Override
	protected boolean supportNewHttp() {
		return true;
	}

}
