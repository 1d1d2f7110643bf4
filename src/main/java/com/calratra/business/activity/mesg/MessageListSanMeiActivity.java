/*
 * Shows one sender's messages on the push channel. Stored messages are read from the local
 * resolver on a background thread and shown through the adapter. More are fetched with
 * GET_PUSH_MSG_EDU requests: paging (type 2) from the footer, and unread sync (type 1) from
 * pull-to-refresh or when opened with from=bg_dialog. Replies reach onOtherHttpOver, are saved on
 * a worker thread, and the re-read list is posted to handUI, which replaces msgList on the main
 * thread. Tapping a row previews an image, plays audio or resolves a video URL via playHandler,
 * and a long press offers to copy the text.
 */
package com.calratra.business.activity.mesg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calratra.business.RequestUtils;
import com.calratra.business.adapter.mesg.MessageDetailApater;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.activity.other.PlayerUtils;
import com.calratra.common.activity.photo.ImagePreviewActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.MessagesResolver;
import com.calratra.common.cs.database.SanMeiMesgResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.common.view.AudioPlayerView;
import com.calratra.common.view.CssFooterView2;
import com.calratra.common.view.CssListView;
import com.calratra.common.view.CssUploadProgressView;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListSanMeiActivity extends CssNetBaseActivity {

	/**
	 * Each request code is set as an OtherHttpBean's unique type so onOtherHttpOver can tell the
	 * replies apart, so the three values must stay distinct.
	 */
	private static final int REQUEST_TYPE_GET_PLAYER_URL = 1;// 取得播放的url
	private static final int REQUEST_TYPE_GET_SAN_MEI_LOADMORE = 2;// 加载更多三美消息
	private static final int REQUEST_TYPE_GET_SAN_MEI_REFRESH = 3;// 新的三美实时推送
	/**
	 * view() sets this to 3 before a video URL is resolved, and playHandler launches the player
	 * only while it holds 3.
	 */
	private int messAttachmentType = 0;
	private IMessage headMessage;// 传过来的消息
	private List<IMessage> msgList = null;// 推送列表
	private CssListView listView = null;// 推送列表
	private MessageDetailApater listApater;// 推送信息适配器
	private CssFooterView2 footer;
	private ClipboardManager clip = null;// 复制内容的对象
	private String contentId = "";// 播放的 contentId
	private SanMeiMesgResolver resolver = null;// 三美通道的消息数据解析器
	private MessagesResolver msgResolver = null;

	private boolean isScrolling = false;// 当前listview 是否在滚动
	/**
	 * Tells whether the last page came back full (15 or more items); handUI case 4 uses it to
	 * choose the footer text.
	 */
	private boolean loadmore = false;

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private final int LONG_CLICK_DIALOG = 1;
	/**
	 * Kept at long-press time so the copy choice in the dialog knows whose content to copy.
	 */
	private IMessage longClickMsg;
	private String playUrl;
	/**
	 * Footer load-more goes through handUI (what 1), so the request is built on the main thread.
	 */
	CssFooterView2.OnLoadmoreListener onLoadmoreListener = new CssFooterView2.OnLoadmoreListener() {
		@Override
		public void loadmore() {
			logger.e("--dfasdfsfdsfds----------------------");
			handUI.sendEmptyMessage(1);
		}
	};

	/**
	 * Pull-to-refresh posts what 3, which asks for as many messages as the head message's unread
	 * count.
	 */
	CssListView.OnRefreshListener onRefreshListener = new CssListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			logger.e("--dfasdfsfdsfds----------eee------------");
			handUI.sendEmptyMessage(3);
		}

	};
	
	/**
	 * Codes: 1 load more, 2 replace the list (obj is a List of IMessage), 3 unread sync, 4 reset
	 * the footer after paging, 5 end the refresh. Worker threads post here so list and adapter
	 * changes happen on the main thread.
	 */
	private Handler handUI = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 加载更多
				loadmore();
			} else if (msg.what == 2) {
				List<IMessage> mes = (List<IMessage>) msg.obj;

				// Clearing and refilling keeps the same list instance the adapter was built with,
				// so msgList.get(position) in the click handlers matches the rows.
				msgList.clear();
				msgList.addAll(mes);
				listApater.updateData(msgList);
			} else if (msg.what == 3) {
				// 未读消息 同步
				getNotReadMsgs(headMessage.getUnReadCount());
			} else if (msg.what == 4) {
				// 加载更多 推送消息
				if (loadmore)
					footer.reset(getString(R.string.loadmore));
				else
					footer.reset(getString(R.string.loadmore_tolast));
			} else if (msg.what == 5) {
				// 刷新完成
				listView.onRefreshComplete();
			}
		};
	};

	/**
	 * Tracks whether the list is moving; a fling while the last row is visible counts as not
	 * scrolling.
	 */
	AbsListView.OnScrollListener onscroll = new AbsListView.OnScrollListener() {
		private int state;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			state = scrollState;
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isScrolling = false;
			} else if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState
					&& listView.getLastVisiblePosition() == listApater
							.getCount() - 1) {
				// 滚动到底部
				isScrolling = false;
			} else {
				isScrolling = true;
			}

			logger.e("====stateChanged======scrollState:" + state);
			logger.e("isScolling:" + isScrolling);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibaleItem,
				int visibleItemCount, int totalItemCount) {
			logger.e("====onScroll======scrollState:" + state);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read first, before the base setup; initTilteBar and both request builders read
		// headMessage.
		headMessage = (IMessage) getIntent().getExtras().get(
				"key.messages.info");
		super.onCreate(savedInstanceState);

		msgList = new ArrayList<IMessage>();
		resolver = new SanMeiMesgResolver(this);
		msgResolver = new MessagesResolver(this);

		listView = (CssListView) findViewById(R.id.message_listview);
		listView.setDivider(null);
		listView.setOnRefreshListener(onRefreshListener);

		footer = new CssFooterView2(this);
		footer.setLoadMoreListener(onLoadmoreListener);
		addFooter(listView, footer);

		// The adapter shares msgList, so refills done in handUI show up once updateData is called.
		listApater = new MessageDetailApater(this, msgList,
				R.id.message_listview, false);

		listView.setAdapter(listApater);
		clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		// The database query runs off the main thread, and its result is handed back through
		// handUI.
		new Thread() {
			public void run() {

				List<IMessage> messageList = resolver
						.queryMessageListByOtherId(headMessage.getOtherId());

				// With nothing stored for this sender, a first page is fetched from the server
				// instead (what 1).
				if (messageList != null && messageList.size() > 0) {

					handUI.sendMessage(handUI.obtainMessage(2, messageList));
				} else {
					// 更多消息
					handUI.sendEmptyMessage(1);
				}
				// When opened from a background dialog, unread messages are synced as well (what
				// 3), in addition to the step above.
				if ("bg_dialog".equals(getIntent().getStringExtra("from"))) {
					handUI.sendEmptyMessage(3);// 新消息
				}

			}
		}.start();
	}

	/*
	 * 初始化titlebar
	 */
	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(headMessage.getOtherNickName());
	}

	@Override
	public int getLayout() {
		return R.layout.l_message_san_mei;
	}

	@Override
	public boolean needMesgFlag() {
		return true;
	}

	/**
	 * 同步未读的三美消息 (GET_PUSH_MSG_EDU, type 1)
	 */
	private void getNotReadMsgs(int size) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The request is keyed by the sender id, while the stored list is queried by getOtherId.
		String rid = headMessage.getSenderId();
		map.put("receviceId", rid);
		map.put("userId", Utils.getLoginUserId());
		map.put("endTime", resolver.queryMaxTime(rid));
		map.put("startTime", "9223372036854775807");
		map.put("minMsgId", resolver.queryMinMsgId(rid));
		map.put("size", size + "");
		map.put("type", "1");

		OtherHttpBean httpBean = new OtherHttpBean();
		httpBean.setShowDialog(true);
		httpBean.setHttpDatas(map);
		httpBean.setRequestServerApi("GET_PUSH_MSG_EDU");
		httpBean.setUniqueType(REQUEST_TYPE_GET_SAN_MEI_REFRESH);
		setOtherHttp(httpBean);
	}

	/**
	 * 分页加载三美消息 (GET_PUSH_MSG_EDU, type 2)
	 */
	private void loadmore() {
		Map<String, Object> map = new HashMap<String, Object>();
		String rid = headMessage.getSenderId();
		map.put("receviceId", rid);
		map.put("userId", Utils.getLoginUserId());
		map.put("endTime", resolver.queryMaxTime(rid));
		map.put("startTime", "9223372036854775807");
		map.put("pageSize", String.valueOf(15));
		map.put("minMsgId", resolver.queryMinMsgId(rid));

		map.put("type", "2");

		OtherHttpBean httpBean = new OtherHttpBean();
		httpBean.setShowDialog(true);
		httpBean.setHttpDatas(map);
		httpBean.setRequestServerApi("GET_PUSH_MSG_EDU");
		httpBean.setUniqueType(REQUEST_TYPE_GET_SAN_MEI_LOADMORE);
		setOtherHttp(httpBean);
	}

	@Override
	public void onAdapterViewClick(View view, int position, int clickType,
			int adapterViewId) {
		// position indexes msgList directly; this matches the adapter rows because both share the
		// list.
		IMessage tempMsg = msgList.get(position);
		view(tempMsg, view);
	}

	@Override
	public void onAdapterViewLongClick(View view, int position, int clickType,
			int adapterViewId) {
		super.onAdapterViewLongClick(view, position, clickType, adapterViewId);
		IMessage msg = msgList.get(position);
		String content = msg.getContent();
		// The copy dialog is offered only for messages whose text content is not empty.
		if (!StringUtil.isNull(content)) {
			Bundle data = new Bundle();
			String[] items = { getResources().getString(R.string.message_copy) };
			data.putStringArray("items", items);
			longClickMsg = msg;
			showDialog(LONG_CLICK_DIALOG, data);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		Dialog dialog = null;
		switch (id) {
		case LONG_CLICK_DIALOG:
			dialog = getLongClickDialog(args);
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	/**
	 * One-item dialog: choice 0 copies longClickMsg's content to the clipboard and confirms with a
	 * toast.
	 */
	public Dialog getLongClickDialog(Bundle args) {
		String[] items = args.getStringArray("items");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.dialog_prompt));
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (which == 0) {

							String smessage = longClickMsg.getContent();
							clip.setText(smessage);
							dialog.dismiss();
							Toast.makeText(MessageListSanMeiActivity.this,
									R.string.sanmei_copy, Toast.LENGTH_LONG)
									.show();
						}

					}
				});
		return builder.create();
	}

	/**
	 * Dispatches on attachment type (1 image, 2 audio, 3 video); any other type does nothing.
	 * contentId is kept for the play-URL request.
	 */
	public void view(IMessage tempMsg, View view) {
		int type = tempMsg.getAttachmentType();
		tempMsg.getSenderId();
		String localContentUrl = tempMsg.getLocalContentUrl();
		contentId = tempMsg.getAttachmentId();

		Map<String, Object> map = new HashMap<String, Object>();
		switch (type) {
		case 1:// 图片
			String url;
			// The local image is used when its path is set and the file exists; otherwise the
			// remote picture URL.
			if (!StringUtil.isNull(tempMsg.getLocalContentUrl())) {
				File file = new File(tempMsg.getLocalContentUrl());
				if (file.exists()) {
					url = tempMsg.getLocalContentUrl();
				} else {
					url = tempMsg.getAttachmentPic();
				}
			} else {
				url = tempMsg.getAttachmentPic();
			}
			Intent intent = new Intent();
			intent.setClass(this, ImagePreviewActivity.class);
			intent.putExtra("imagepath", url);
			intent.putExtra("save", "0");// 三美消息点击图片 不需要此功能
			startActivity(intent);
			break;
		case 2:// 音频
			// view must be the row's RelativeLayout that holds the audio player view.
			RelativeLayout rl = (RelativeLayout) view;
			AudioPlayerView apv = (AudioPlayerView) rl
					.findViewById(R.id.audio_player_view);// 将内容传递给播放器
			apv.play();
			break;
		case 3:// 视频
			messAttachmentType = 3;
			// A local video that still exists skips the server: a reply-shaped JSON with playUrl
			// and result 1 is posted to playHandler, the same path a server reply takes.
			if (!StringUtil.isNull(localContentUrl)) {
				File f = new File(localContentUrl);
				if (f.exists()) {
					map.put("playUrl", localContentUrl);
					map.put("result", 1);
					JSONObject json = new JSONObject(map);
					Message msg = new Message();
					msg.obj = json;
					playHandler.sendMessage(msg);
				} else {// 如果文件被删除了 重新拉取
					setOtherHttp(RequestUtils.createRequestPlayUrl(contentId,
							REQUEST_TYPE_GET_PLAYER_URL));// 请求播放URL
				}
			} else {
				setOtherHttp(RequestUtils.createRequestPlayUrl(contentId,
						REQUEST_TYPE_GET_PLAYER_URL));// 请求播放URL
			}
			break;

		}
	}
	/**
	 * 启动播放视频
	 */
	public Handler playHandler = new Handler() {
		// Expects a JSONObject in obj. Result 1 with a playUrl starts playback after the URL is
		// decoded, any other result shows desc as a toast, and a null obj shows the server error
		// message.
		public void handleMessage(Message msg) {
			logger.i("playHandler:" + messAttachmentType);
			JSONObject json = (JSONObject) msg.obj;
			if (json != null) {
				try {
					int result = JsonUtil.getInt(json, "result");
					if (1 == result) {
						playUrl = json.getString("playUrl");
						playUrl = Utils.getDecodeText(playUrl);
						if(StringUtil.isNull(playUrl)){
							showMsg(R.string.no_playurl);
							return;
						}
						// Playing only while messAttachmentType is 3 ties the reply to a video tap
						// made in view().
						if (3 == messAttachmentType) {
							PlayerUtils.playLocal(
									MessageListSanMeiActivity.this, playUrl);
						}
					} else {
						String desc = json.getString("desc");
						Utils.showToast(getBaseContext(), desc, false);

					}
				} catch (JSONException e) {
					logger.e(e);
				}
			} else {
				showErrServerMsg();
			}
		};
	};

	@Override
	public void onOtherHttpOver(OtherHttpBean mesg, final Object result) {
		super.onOtherHttpOver(mesg, result);
		// Player-URL replies go to playHandler; list replies are parsed, saved and re-read on
		// worker threads, and handUI then updates the UI.
		if (mesg.getUniqueType() == REQUEST_TYPE_GET_PLAYER_URL) {
			Message msg = new Message();
			msg.obj = result;
			playHandler.sendMessage(msg);
		} else if (mesg.getUniqueType() == REQUEST_TYPE_GET_SAN_MEI_LOADMORE) {// 加载更多
			loadmore = true;
			final JSONObject object = (JSONObject) result;
			new Thread() {
				public void run() {
					try {
						int status = JsonUtil.getInt(object, "result");

						logger.d("status:" + status + ", resultObj:"
								+ object);

						if (1 == status) {
							List<IMessage> list = WebserviceImpl
									.getMessagesListSanmei(object);
							// 15 matches the pageSize sent by loadmore(); a shorter page means
							// there is nothing more to fetch, so the footer shows the end text.
							if (list.size() >= 15)
								loadmore = true;
							else
								loadmore = false;
							if (list != null && list.size() > 0) {
								// Saved first, then the whole conversation is queried again, so
								// the list shows stored and new messages in stored order.
								resolver.saveMessages(list);
								list = resolver
										.queryMessageListByOtherId(headMessage
												.getOtherId());
								handUI.sendMessage(handUI.obtainMessage(2,
										list));
							}
						}

					} catch (Exception e) {
						logger.w(e);
					}
					// Sent after the try block, even on failure or an empty reply, so the footer
					// is reset.
					handUI.sendEmptyMessage(4);
				};
			}.start();

		} else if (mesg.getUniqueType() == REQUEST_TYPE_GET_SAN_MEI_REFRESH) {// 新消息
			final JSONObject object = (JSONObject) result;
			new Thread() {
				public void run() {
					try {
						int status = JsonUtil.getInt(object, "result");

						logger.d("status:" + status + ", resultObj:"
								+ object);
						if (1 == status) {
							// On success, this conversation's messages are marked with status "0"
							// in the messages store before the new ones are saved.
							msgResolver.updateMessageStatus(Utils.getLoginUserId(), headMessage
									.getOtherId(), "0");
							List<IMessage> list = WebserviceImpl
									.getMessagesListSanmei(object);

							if (list != null && list.size() > 0) {
								resolver.saveMessages(list);
								list = resolver
										.queryMessageListByOtherId(headMessage
												.getOtherId());
								handUI.sendMessage(handUI.obtainMessage(2,
										list));
							}
						}

					} catch (Exception e) {
						logger.w(e);
					}
					// Sent after the try block whatever the outcome, so the pull-to-refresh header
					// closes.
					handUI.sendEmptyMessage(5);

				};
			}.start();

		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		logger.e("onDestroy");
		// Unregisters the upload progress receiver registered under this class's name.
		CssUploadProgressView.removeReceiver(this, this.getClass().getName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
		}

		return super.onKeyDown(keyCode, event);
	}

}
