/*
 * Shows one teacher's picture, description and video list, with pull-to-refresh and a load-more
 * footer. The list is first read from the local video store on a background thread. When that
 * store has nothing for the teacher, a load-more request goes to the server instead. Both kinds of
 * server reply are parsed on worker threads that apply deletions, save new videos, re-read the
 * whole list from the store and post it to UIHandler. UIHandler swaps the adapter data and resets
 * the footer or the refresh header, and the first list it receives also starts one refresh
 * request.
 */
package com.calratra.business.activity.edu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.business.adapter.edu.VideoClassroomListApater;
import com.calratra.common.Util;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.VideoTeacherResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.model.ITeacher;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.cs.utils.image.ImageLoader;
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
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherDetailActivity extends CssNetBaseActivity {
	/**
	 * Intent extra key under which callers pass the ITeacher to show.
	 */
	public static final String GET_TEACHER = "TEACHER";
	/**
	 * Request tags, passed as the bean's unique type and matched in onOtherHttpOver; 2 is also the
	 * UIHandler message that starts a load-more request.
	 */
	private static final int HTTP_GET_LIST_LOADMORE = 2 ;
	private static final int HTTP_GET_LIST_REFRESH = 3;
	private List<IVideo> videoList = new ArrayList<IVideo>();
	private CssListView listView = null;
	private ImageView teacherImg;
	private TextView tvDetail;
	private VideoClassroomListApater listApater;
	private ITeacher teacher;
	/**
	 * True while more server pages may follow; set from the size of the last load-more page and
	 * read when message 4 resets the footer label.
	 */
	private boolean loadmore = false;
	private CssFooterView2 footer;
	private VideoTeacherResolver resolver = null;
	/**
	 * Footer callback; it posts message 2 to UIHandler, which then calls loadmore.
	 */
	CssFooterView2.OnLoadmoreListener onLoadmoreListener = new CssFooterView2.OnLoadmoreListener() {
		@Override
		public void loadmore() {
			logger.e("--dfasdfsfdsfds----------------------");
			UIHandler.sendEmptyMessage(HTTP_GET_LIST_LOADMORE);
		}
	};
	
	/**
	 * Pull-to-refresh callback; the reply to this request closes the header through message 5.
	 */
	CssListView.OnRefreshListener onRefreshListener = new CssListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			logger.e("--dfasdfsfdsfds----------eee------------");
			
			refresh();
		}
	};
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try{
				// The code treats click position 1 as the first video, so the index is one less; a
				// click at position 0 gives -1, and the get then throws and is only logged by the
				// catch below.
				selectPosition = position - 1;
				if (videoList != null && videoList.size() > 0) {
					IVideo video = videoList.get(selectPosition);
					Intent intent = new Intent(TeacherDetailActivity.this,
							VideoClassroomDetailActivity.class);
					intent.putExtra("GET_VIDEO", video.clone());
					intent.putExtra("videoType", "video_teacher");
					// Request code 1000 is matched in onActivityResult, which writes the returned
					// play data into the entry at selectPosition.
					startActivityForResult(intent, 1000);
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}
	};
	
	private int selectPosition = 0;
	private String selectTeacherUserId;
	
	@Override
	public void onCreate(Bundle icicle) {
		// Read before the base onCreate, so initTilteBar, which reads teacher, finds it set if the
		// base class builds the title bar during that call.
		teacher = (ITeacher) getIntent().getSerializableExtra(GET_TEACHER);
		super.onCreate(icicle);
		
		logger.d("LastestVideoActivity.....onCreate");
		
		resolver = new VideoTeacherResolver(TeacherDetailActivity.this);
		tvDetail = (TextView) findViewById(R.id.teacherDesc);
		teacherImg = (ImageView)findViewById(R.id.teacherPic);
		// The no-data text stays hidden unless no teacher with an id was passed in.
		findViewById(R.id.no_data_text).setVisibility(View.GONE);
		listView = (CssListView)findViewById(R.id.listview);
		
		footer = new CssFooterView2(this);
		footer.setLoadMoreListener(onLoadmoreListener);
		addFooter(listView, footer);
		
		listView.setOnRefreshListener(onRefreshListener);
		tvDetail.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		listApater = new VideoClassroomListApater(this, videoList, R.id.listview);
		listView.setAdapter(listApater);
		
		// Item clicks are wired only when a teacher id exists, and selectTeacherUserId, the key
		// for every local video query, is set only here.
		if(teacher != null && teacher.getTeacherId() != null){
			selectTeacherUserId = teacher.getTeacherUserId();
			listView.setOnItemClickListener(onItemClickListener);
			tvDetail.setText(StringUtil.nullToString(teacher.getTeacherDesc()));
			ImageLoader.setViewImageFriends(this.getClass().getName(), teacherImg, teacher.getPicUrl());
		}else{
			findViewById(R.id.no_data_text).setVisibility(View.VISIBLE);
		}
		
	}
	
	protected void onResume() {
		super.onResume();
		// Loading runs only while the list is empty, so returning from another screen does not
		// reload data that is already shown; without a teacher nothing is loaded.
		if(teacher != null && timeout == false && videoList != null && videoList.isEmpty()){
			refreshListView();
		}
	}
	
	private void refreshListView(){
		Thread t = new Thread(){

			@Override
			public void run() {
				// The local query runs off the main thread, and its result reaches the list only
				// through UIHandler message 1.
				List<IVideo> temps = resolver.queryAllVideoByTeacherId(selectTeacherUserId);
				if (temps.size() > 0) {
					// With cached videos, loadmore is set true and the list is shown; the first
					// message 1 then sends one refresh request for newer items.
					loadmore = true;
					
					UIHandler.sendMessage(UIHandler.obtainMessage(1, temps));
				} else {
					// Nothing is cached for this teacher, so the first page comes from the server
					// through the load-more path.
					UIHandler.sendEmptyMessage(HTTP_GET_LIST_LOADMORE);
				}
			}};
		t.start();
	}
	
	@Override
	public int getLayout() {
		return R.layout.l_edu_teacher_detail_list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Defaults to true, so a result without data still counts; the detail screen can send flag
		// false to skip the update.
		boolean flag = true;
		if (data != null) {
			flag = data.getBooleanExtra("flag", true);
		}
		try {
			if (1000 == requestCode
					&& resultCode == RESULT_OK && flag) {
				// The size check keeps the index inside the current list, which message 1 may have
				// replaced with a shorter one.
				if (videoList != null && videoList.size() > selectPosition) {
					IVideo video = videoList.get(selectPosition);
					video.setHtmlUrl(data.getStringExtra("htmlUrl"));
					video.setPlayUrl(data.getStringExtra("playUrl"));
					video.setPlayUrlList(data.getStringExtra("playUrlList"));
					// Pay status 2 becomes 3 when the detail screen returns OK; other statuses are
					// left unchanged.
					if(2 == video.getPayStatus()){
						video.setPayStatus(3);
					}
					// Only the in-memory entry changes; the local store is not written here.
					listApater.updateData(videoList);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}
	
	/**
	 * Message codes: 1 carries a new video list, 2 starts a load-more request, 4 resets the footer
	 * label from loadmore, 5 ends pull-to-refresh, and 6 shows the refresh header and refreshes.
	 */
	Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				videoList = (List<IVideo>) msg.obj;
				listApater.updateData(videoList);
				// Only the first list starts a refresh; a refresh reply also posts message 1, so
				// without clearing the flag each reply would start another request.
				if (doRefreshOnce) {
					doRefreshOnce = false;
					refresh();
				}
			} else if (msg.what == HTTP_GET_LIST_LOADMORE) {
				logger.e((String)msg.obj);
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
	boolean doRefreshOnce = true;
	/**
	 * Asks the server for up to 15 videos: endTime and maxRank are the largest time and rank
	 * stored locally for this teacher, and startTime is Long.MAX_VALUE as text.
	 */
	private void loadmore() {
		footer.buffer();
		OtherHttpBean httpBean = new OtherHttpBean();
		Map datas = new HashMap();
		datas.put("userId", Utils.getLoginUserId());
		datas.put("searchType", "2");
		datas.put("teacherId", teacher.getTeacherId());
		datas.put("pageSize", String.valueOf(15));
		datas.put("isSupAudio", "1");
		datas.put("startTime", Long.MAX_VALUE+"");
		datas.put("endTime", resolver.queryMaxTime(teacher.getTeacherUserId()) + "");
		// The last refresh time is looked up by class name plus teacher id, and onOtherHttpOver
		// saves it with this class and teacher id.
		datas.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(this.getClass().getName()+teacher.getTeacherId()));
		datas.put("maxRank", resolver.queryMaxRank(teacher.getTeacherUserId())
				+ "");
		httpBean.setHttpDatas(datas);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("GET_EDU_VIDEO_LIST_LOADMORE");
		httpBean.setUniqueType(HTTP_GET_LIST_LOADMORE);
		setOtherHttp(httpBean);
	}
	
	/**
	 * Sends only the user, the last refresh time and the largest local rank; the reply is tagged 3
	 * and handled in onOtherHttpOver.
	 */
	private void refresh() {
		OtherHttpBean httpBean = new OtherHttpBean();
		Map datas = new HashMap();
		datas.put("userId", Utils.getLoginUserId());
		datas.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(this.getClass().getName()+teacher.getTeacherId()));
		datas.put("maxRank", resolver.queryMaxRank(teacher.getTeacherUserId()) +"");
		httpBean.setHttpDatas(datas);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("GET_EDU_VIDEO_LIST_REFRESH");
		httpBean.setUniqueType(HTTP_GET_LIST_REFRESH);
		setOtherHttp(httpBean);
	}
	
	/**
	 * The title is the teacher's name when one was passed; the added action opens the question
	 * screen.
	 */
	public void initTilteBar(ActionBar bar){
		super.initTilteBar(bar);
		if (teacher != null) {
			bar.setTitle(teacher.getTeacherName());
		}
		bar.addAction(new ActionBar.Action() {
			@Override
			public void performAction(View view) {
				goToAnswer();
			}
			@Override
			public int getDrawable() {
				return R.drawable.n_action_dayi;
			}
			});
	}
	
	/**
	 * 去提问页面（老师详情）
	 */
	public void goToAnswer() {
		// The teacher's user id is both the receiver and the other party of the message, which is
		// handed over under key.messages.info with type 1.
		if(teacher != null){
			Intent intent = new Intent();
			IMessage messages = new IMessage();
			messages.setMessageType(1);
			messages.setReceiverId(teacher.getTeacherUserId());
			messages.setOtherId(teacher.getTeacherUserId());
			messages.setOtherNickName(teacher.getTeacherName());
			messages.setOtherPicUrl(teacher.getPicUrl());
			Bundle bundle = new Bundle();
			bundle.putSerializable("key.messages.info",
					messages);
			intent.putExtras(bundle);
			intent.setClass(this.getBaseContext(), SubmitQuestionActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onOtherHttpOver(OtherHttpBean mesg, Object result) {
		super.onOtherHttpOver(mesg, result);
		// Both branches work on a new thread because they write to and read from the local store,
		// and they touch the UI only through UIHandler.
		if (mesg.getUniqueType() == HTTP_GET_LIST_LOADMORE) {
			new Thread() {
				@Override
				public void run() {
					// Set before parsing, so a failed or rejected reply leaves the footer offering
					// load more again.
					loadmore = true;
					JSONObject resultJSON = (JSONObject) result;
					List<IVideo> temps;
					if (resultJSON != null) {
						try {
							int resultInt = resultJSON.getInt("result");
							if (resultInt == 1) {
								Util.saveLastRefreshTime(
										TeacherDetailActivity.this.getBaseContext(),
										TeacherDetailActivity.this.getClass(),teacher.getTeacherId(),
										resultJSON);
								JSONArray ja = resultJSON.optJSONArray("delete");
								List<String> deleteIds = new ArrayList<String>();
								if (ja != null) {
									for (int i = 0; i < ja.length(); i++) {
										deleteIds.add(ja.getString(i));
									}
								}
								// Server deletions are applied before the new videos are saved;
								// the list is then re-read from the store, so the screen shows
								// every stored page and not just this one.
								resolver.deleteByIds(deleteIds);

								temps = WebserviceImpl
										.getEduVideoList(resultJSON);
								resolver.saveVideos(temps);

								// A full page of 15 means more may follow: with 15 videos the
								// footer shows the load-more text, and with 7 it shows the
								// end-of-list text.
								if (temps.size() >= 15) {
									loadmore = true;
								} else {
									loadmore = false;
								}
								logger.e("query : "+selectTeacherUserId);
								temps = resolver.queryAllVideoByTeacherId(selectTeacherUserId);

								UIHandler.sendMessage(UIHandler.obtainMessage(
										1, temps));
							} else {
								showMsg(resultJSON.getString("desc"));
							}
						} catch (JSONException e) {
							logger.e(e);
						}
					} else {
						showMsg(R.string.err_server);
					}

					// Sent on every path, so the footer always leaves its loading state.
					UIHandler.sendEmptyMessage(4);
				}
			}.start();
		} else if (mesg.getUniqueType() == HTTP_GET_LIST_REFRESH) {
			new Thread() {
				@Override
				public void run() {

					JSONObject resultJSON = (JSONObject) result;
					List<IVideo> temps;
					if (resultJSON != null) {
						try {
							int resultInt = resultJSON.getInt("result");
							if (resultInt == 1) {
								Util.saveLastRefreshTime(
										TeacherDetailActivity.this.getBaseContext(),
										TeacherDetailActivity.this.getClass(),teacher.getTeacherId(),
										resultJSON);

								JSONArray ja = resultJSON
										.optJSONArray("delete");
								List<String> deleteIds = new ArrayList<String>();
								if (ja != null) {
									for (int i = 0; i < ja.length(); i++) {
										deleteIds.add(ja.getString(i));
									}
								}
								resolver.deleteByIds(deleteIds);

								temps = WebserviceImpl
										.getEduVideoList(resultJSON);
								resolver.saveVideos(temps);
								temps = resolver.queryAllVideoByTeacherId(selectTeacherUserId);

								UIHandler.sendMessage(UIHandler.obtainMessage(
										1, temps));
							} else {
								showMsg(resultJSON.getString("desc"));
							}
						} catch (JSONException e) {
							logger.e(e);
						}
					} else {
						showMsg(R.string.err_server);
					}

					// Sent on every path, so the pull-to-refresh header is always closed.
					UIHandler.sendEmptyMessage(5);
				}
			}.start();
		}
	}
	
	@Override
	protected void doVideoListRefresh(Intent data) {
		super.doVideoListRefresh(data);
		// Reloads from the local store; a server request follows only when the store has no videos
		// for this teacher.
		refreshListView();
	}
}
