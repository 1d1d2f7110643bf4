/*
 * Shows the detail page for one classroom video: picture, pay badge, price, length, teacher and
 * description, plus a player view and a bottom bar of actions. On start it reads the video's
 * stored points and credits from the local database on a worker thread; if nothing is stored it
 * requests them from the server, otherwise it shows the cached values, creates the player at once
 * and refreshes quietly. All results go through the handler, so view updates happen on the thread
 * that built the activity. A title-bar action toggles the video's collected state in the collect
 * database, and a download-status broadcast switches the badge to the offline icon. Back returns
 * the play addresses to the caller once a purchase or URL change has set flag.
 */
package com.calratra.business.activity.edu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.business.activity.life.LifeVideoCommentActivity;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.CollectVideoResolver;
import com.calratra.common.cs.database.PlayExtendsResolver;
import com.calratra.common.cs.download.DownloadInfo;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.model.PlayExtends;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssPlayerView;
import com.calratra.common.view.CssPlayerViewWithBuy;
import com.calratra.common.view.CssWebView;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoClassroomDetailActivity extends CssNetBaseActivity implements View.OnClickListener{

	/**
	 * Request code for the order flow; the three HANDLER_ codes and HANDLER_JIFEN_XUEFEN below are
	 * message kinds for the handler.
	 */
	public static final int ACTIVITY_FOR_RESULT_ORDER = 1000;
	public static final String GET_VIDEO = "GET_VIDEO";
	public static final int HANDLER_BUTTON_ON_CREATE = 1;
	public static final int HANDLER_REFRESH_DATA_FROM_NET = 2;
	public static final int HANDLER_DATA_FROM_DB = 3;
	public static final int HANDLER_JIFEN_XUEFEN = 4;
	/**
	 * Unique type stamped on the extend-info request so onOtherHttpOver can tell its response
	 * apart from the player's own requests.
	 */
	public static final int GET_EXTEND_INFO = -1;

	private IVideo video;
	private ImageView videoPic;
	private ImageView videoCharge;
	private TextView videoTime;
	private TextView videoTeacher;
	private CssWebView webView;
	private Button commitBtn;
	private Button answerBtn;
	private Button knowledgeBtn;
	private Button exampleBtn;
	private TextView jifen;
	private TextView xuefen;

	private PlayExtendsResolver resovler;

	public CssPlayerView ivPlay;
	private boolean isOfflinePlay = false;
	private boolean isFrom3M = false;
	private CollectVideoResolver collecVideoResolver;
	private boolean isCollected=false;
	
	public static final String SUPPORT_OFFLINE_PLAY = "support_offline_play";
	public static final String FORM_3M = "form_3m";
	
	private String videoType="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// video and isCollected are set before super.onCreate runs, and initTilteBar reads both
		// for the title and the collect icon.
		video = (IVideo)getIntent().getSerializableExtra(GET_VIDEO);
		isOfflinePlay = getIntent().getBooleanExtra(SUPPORT_OFFLINE_PLAY, false);
		isFrom3M = getIntent().getBooleanExtra(FORM_3M, false);
		videoType = getIntent().getStringExtra("videoType");
		collecVideoResolver = new CollectVideoResolver(this);
		resovler = new PlayExtendsResolver(this);
		isCollected = collecVideoResolver.queryCollectStatus(video.getVideoId());
		video.setIsCollected(isCollected ? IVideo.COLLECTED : IVideo.UNCOLLECTED);
		super.onCreate(savedInstanceState);

		videoPic = (ImageView)findViewById(R.id.iv_videoImage);
		ivPlay = (CssPlayerView)findViewById(R.id.player);
		videoCharge = (ImageView)findViewById(R.id.iv_pay_status);
		videoTime = (TextView)findViewById(R.id.video_time);
		videoTeacher = (TextView)findViewById(R.id.teacher_name);
		webView = (CssWebView) findViewById(R.id.word_webview);
		commitBtn = (Button) findViewById(R.id.commentBtn);
		
		answerBtn=(Button)findViewById(R.id.answer);
		knowledgeBtn=(Button)findViewById(R.id.knowledge);
		exampleBtn=(Button)findViewById(R.id.example);
		jifen=(TextView)findViewById(R.id.jifen);
		xuefen=(TextView)findViewById(R.id.xuefen);

		// Question and comment buttons are always shown and both extra layouts hidden;
		// showBeta(true) still keeps the bottom bar hidden when opened from 3M.
		answerBtn.setVisibility(View.VISIBLE);
		commitBtn.setVisibility(View.VISIBLE);
		findViewById(R.id.layout1).setVisibility(View.GONE);
		findViewById(R.id.layout2).setVisibility(View.GONE);
		showBeta(true);
		
		View priceLayout = findViewById(R.id.price_ll);
		TextView priceView = (TextView)findViewById(R.id.video_price);
		
		commitBtn.setOnClickListener(this);
		answerBtn.setOnClickListener(this);
		knowledgeBtn.setOnClickListener(this);
		exampleBtn.setOnClickListener(this);

		if(video != null) {
			if (video.getCategory() == 2) {
				ImageLoader.setViewImage(getClass().getName(), videoPic, R.drawable.audio_img);
			} else {
				ImageLoader.setViewImage(getClass().getName(), videoPic, video.getPicUrl());
			}
			// Pay status 1 is free with no price, 2 is unpaid (bottom bar hidden until
			// setVideoPayStatus), 3 is paid; any other value clears the badge and hides the price.
			if(video.getPayStatus() == 1) {
				priceLayout.setVisibility(View.GONE);
				videoCharge.setBackgroundResource(R.drawable.mid_icon_free);
			} else if(video.getPayStatus() == 2) {
				// A price is shown only when the string is non-null, for both unpaid and paid
				// videos.
				if(StringUtil.isNull(video.getPrice())){
					priceLayout.setVisibility(View.GONE);
				} else {
					priceLayout.setVisibility(View.VISIBLE);
					priceView.setText(video.getPrice());
				}
				showBeta(false);
				videoCharge.setBackgroundResource(R.drawable.mid_icon_charge);
			} else if(video.getPayStatus() == 3) {
				if(StringUtil.isNull(video.getPrice())){
					priceLayout.setVisibility(View.GONE);
				} else {
					priceLayout.setVisibility(View.VISIBLE);
					priceView.setText(video.getPrice());
				}
				videoCharge.setBackgroundResource(R.drawable.mid_icon_paid);
			} else {
				videoCharge.setBackgroundDrawable(null);
				priceLayout.setVisibility(View.GONE);
			}
			videoTime.setText(StringUtil.nullToString(video.getVideoTime()));
			videoTeacher.setText(StringUtil.nullToString(video.getTeacherName()));
			webView.loadDetailDesc(video.getVideoDesc(), video.getUpdateTime());

			readExtendInfoFromDB();
		}
		// Paired with unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter("com.calratra.common.action.com.calratra.edu.haitian2.download.status");
		registerReceiver(receiver, filter);
	}

	/**
	 * Missing status defaults to -2 and is ignored; only statuses 4 and -1 for a DownloadInfo
	 * whose group id equals this video's id change the badge and tell the player the offline copy
	 * is done.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			logger.e("---------------test------------------");
			int status = intent.getIntExtra("status",-2);
			if(intent.getAction().equals("com.calratra.common.action.com.calratra.edu.haitian2.download.status")
					&& (status == 4 || status == -1)) {
				logger.e("finish");
				DownloadInfo info = (DownloadInfo)intent.getSerializableExtra("DOWNLOADBEAN");
				if(null != video && video.getVideoId().equals(info.getGroupId())) {
					videoCharge.setBackgroundResource(R.drawable.n_mid_icon_off);
					if(ivPlay!=null){
						ivPlay.onOfflineDownloadFinished();
					}
				}
			}
		}
	};
	/**
	 * 从数据库中读取积分和学分，没有时从网上请求
	 */
	private void readExtendInfoFromDB() {
		// The database query runs off the main thread; only messages to the handler touch the
		// views.
		new Thread() {
			@Override
			public void run() {
				extend = resovler.queryByVideoId(video.getVideoId());
				// Nothing stored: fetch with the loading dialog (true). Stored: show the cached
				// values, create the player, then refresh without a dialog (false).
				if(extend == null) {
					// 重新从网上请求
					handler.sendMessage(handler.obtainMessage(HANDLER_REFRESH_DATA_FROM_NET, true));
				} else {
					setJifenXuefen(extend);
					handler.sendMessage(handler.obtainMessage(HANDLER_BUTTON_ON_CREATE, extend));
					handler.sendMessage(handler.obtainMessage(HANDLER_REFRESH_DATA_FROM_NET, false));
				}
			}
		}.start();
	}

	/**
	 * Sends the logged-in user id and video id; the reply arrives in onOtherHttpOver under
	 * GET_EXTEND_INFO, and flag only decides whether a loading dialog is shown.
	 */
	private void refreshExtendInfo(boolean flag) {
		OtherHttpBean bean = new OtherHttpBean();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("videoId", video.getVideoId());
		bean.setHttpDatas(map);
		bean.setShowDialog(flag);
		bean.setRequestServerApi("GET_PLAYER_EXTEND_INFO");
		bean.setUniqueType(GET_EXTEND_INFO);
		setOtherHttp(bean);
	}
	
	/**
	 * 是否显示底部的几个按钮
	 * @param value
	 */
	private void showBeta(boolean value) {
		// The bar is visible only when value is true and the page was not opened from 3M; e.g.
		// showBeta(true) with isFrom3M true still hides it.
		if(value && !isFrom3M){
			findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_bottom).setVisibility(View.GONE);
		}
	}
	
	public void onResume() {
		super.onResume();
		// The player is resumed only while timeout is false.
		if(timeout == false){
			((CssPlayerViewWithBuy) ivPlay).onResume(null);
		}
	}
	
	/**
	 * Created during construction on the main thread, so messages posted from the worker threads
	 * are handled there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_BUTTON_ON_CREATE:
				// The player gets the same video, offline flag and video type that this activity
				// received.
				Bundle b = new Bundle();
				b.putSerializable(GET_VIDEO, video);
				b.putBoolean(SUPPORT_OFFLINE_PLAY, isOfflinePlay);
				b.putString("videoType", videoType);
				((CssPlayerViewWithBuy) ivPlay).onCreate(VideoClassroomDetailActivity.this,b);
				break;
			case HANDLER_REFRESH_DATA_FROM_NET:
				refreshExtendInfo((Boolean) msg.obj);
				break;
			// A null result shows 0 for both; otherwise the numbers are printed as text, e.g.
			// integration 12 shows "12".
			case HANDLER_JIFEN_XUEFEN:
				PlayExtends pe = (PlayExtends) msg.obj;
				if(pe != null) {
					jifen.setText("" + pe.getIntegration());
					xuefen.setText("" + pe.getCredit());
				} else {
					jifen.setText("0");
					xuefen.setText("0");
				}
				break;
			}
		}

	};
	private PlayExtends extend = null;
	
	/**
	 * Posts instead of setting the text directly because callers run on worker threads.
	 */
	private void setJifenXuefen(PlayExtends pe) {
		handler.sendMessage(handler.obtainMessage(HANDLER_JIFEN_XUEFEN, pe));
	}

	/**
	 * Called after a purchase: marks the video paid, shows the bottom bar and sets flag so doBack
	 * returns a result.
	 */
	public void setVideoPayStatus() {
		flag = true;
		video.setPayStatus(3);
		videoCharge.setBackgroundResource(R.drawable.mid_icon_paid);
		showBeta(true);// 更新了状态后，显示底部按钮
	}

	private String playUrl;
	private String htmlUrl;
	private String playUrlList;//课件的多份视频集合列表
	private String m3u8Url;
	private boolean flag = false;
	private Intent cartReturn;

	/**
	 * Stores the addresses doBack hands back and sets flag so they are returned.
	 */
	public void setUrl(String playurl, String htmlurl,String playUrlList,String m3u8Url) {
		this.playUrl = playurl;
		this.htmlUrl = htmlurl;
		this.playUrlList=playUrlList;
		this.m3u8Url=m3u8Url;
		flag = true;
	}
	
	/**
	 * With flag set, the result carries the four addresses, the cart's productsType (default -1)
	 * and refreshAllList (default false), and flag=true.
	 */
	private void doBack() {
		if (flag) {// 有变化时带值返回
			Intent intent = new Intent();
			intent.putExtra("playUrl", playUrl);
			intent.putExtra("htmlUrl", htmlUrl);
			intent.putExtra("playUrlList", playUrlList);
			intent.putExtra("m3u8Url", m3u8Url);
			if (cartReturn != null) {
				int productsType = cartReturn.getIntExtra("productsType", -1);
				boolean refreshAllList = cartReturn.getBooleanExtra("refreshAllList", false);
				intent.putExtra("productsType", productsType);
				intent.putExtra("refreshAllList", refreshAllList);
			}
			intent.putExtra("flag", true);
			setResult(RESULT_OK, intent);
			finish();
		} else {// 否则没有返回值
			if (cartReturn != null) {
				cartReturn.putExtra("flag", false);
				setResult(RESULT_OK, cartReturn);
			}
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value;
		// The back key is consumed here so leaving always goes through doBack.
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
			value = true;
		} else {
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}

	@Override
	public void initTilteBar(ActionBar bar) {
		bar.setTitle(StringUtil.nullToString(video.getVideoTitle()));
		bar.setHomeAction(new ActionBar.Action() {

			@Override
			public void performAction(View view) {
				doBack();
			}

			@Override
			public int getDrawable() {
				return R.drawable.n_action_back;
			}
		});
		// The collect action is only added when the page was not opened from 3M.
		if(!isFrom3M)
			chageRightText(isCollected);
	}
	

	/**
	 * Removing the action at index 0 before adding makes each call replace the collect icon
	 * instead of stacking another one; the icon follows flag.
	 */
	private void chageRightText(final boolean flag) {
		int count = getTitleBar().getActionCount();
		if(count > 0)
			getTitleBar().removeActionAt(0);
		getTitleBar().addAction(new ActionBar.Action() {
			@Override
			public void performAction(View view) {
				// Already collected: ask for confirmation through dialog 10216. Otherwise mark
				// collected, swap the icon and save a clone.
				if (video.getIsCollected() == IVideo.COLLECTED) {
					showCssDialog(10216, null);
				} else {
					video.setIsCollected(IVideo.COLLECTED);// 改变状态
					chageRightText(true);
					IVideo v = video.clone();
					// For unpaid videos the clone's play addresses are blanked before saving, so
					// the collect record holds no play address.
					if(v.getPayStatus() == 2){
						// 未付款时不保存播放地址
						v.setPlayUrlList("");
						v.setPlayUrl("");
						v.setPlayUrlList("");
						v.setM3u8Url("");
					}
					collecVideoResolver.saveCollectRecord(v);
					showMsg(R.string.edu_collect_success);
				}
			}

			@Override
			public int getDrawable() {
				return flag ? R.drawable.n_collect : R.drawable.n_collect_not;
			}
		});
		
	}
	
	@Override
	public void onOtherHttpOver(OtherHttpBean mesg, Object result) {
		super.onOtherHttpOver(mesg, result);
		// Only the extend-info reply is handled here; every other reply goes to the player.
		if(mesg.getUniqueType() == GET_EXTEND_INFO) {
			final JSONObject json = (JSONObject) result;
			if(json != null) {
				// Result 1 is parsed and saved on a worker thread, and the player is created
				// afterwards; any other result or a null reply still creates the player so
				// playback is not held up.
				if(JsonUtil.getInt(json, "result") == 1) {
					new Thread() {
						public void run() {
							PlayExtends temp = WebserviceImpl.jsonToPlayExtends(json);
							setJifenXuefen(temp);
							resovler.save(temp);
							handler.sendMessage(handler.obtainMessage(HANDLER_BUTTON_ON_CREATE));
						};
					}.start();
				} else {
					handler.sendMessage(handler.obtainMessage(HANDLER_BUTTON_ON_CREATE));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(HANDLER_BUTTON_ON_CREATE));
			} 
		} else {
			((CssPlayerViewWithBuy) ivPlay).onOtherHttpOver(mesg, result);
		}
	}

	@Override
	public void onClick(View v) {
		// The four checks are separate ifs, but each view is distinct, so one click starts at most
		// one screen.
		if(v == knowledgeBtn) {
			goToKnowLedge();
		}if(v==exampleBtn){
			goToExample();
		}if(v==commitBtn){
			goToCommit();
		}if(v==answerBtn){
			goToAnswer();
			
		}
	}

	public void goToAnswer() {
		if (video != null) {
			//提问
			Intent intent = new Intent();
			// Message type 1 addressed to the video's teacher as both receiver and other party,
			// with the video title passed along.
			IMessage messages = new IMessage();
			messages.setMessageType(1);
			messages.setReceiverId(video.getTeacherId());
			messages.setOtherId(video.getTeacherId());
			messages.setOtherNickName(video.getTeacherName());
			messages.setOtherPicUrl(video.getTeacherPicUrl());
			Bundle bundle = new Bundle();
			bundle.putSerializable("key.messages.info", messages);
			bundle.putString("key.videotitle.info", video.getVideoTitle());
			intent.putExtras(bundle);
			intent.setClass(getBaseContext(), SubmitQuestionActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 跳转到评论列表界面
	 */
	public void goToCommit() {
		Intent intent = new Intent(this, LifeVideoCommentActivity.class);
		intent.putExtra("KEY_VIDEO", video);
		startActivity(intent);
	}

	/**
	 * 跳转到例题讲解列表界面
	 */
	public void goToExample() {
		Intent intent=new Intent(this,ExampleActivity.class);
		intent.putExtra(GET_VIDEO, video);
		startActivity(intent);
	}

	/**
	 * 跳转到知识点列表界面
	 */
	public void goToKnowLedge() {
		Intent intent=new Intent(this,KnowLedgeActivity.class);
		intent.putExtra(GET_VIDEO, video);
		startActivity(intent);
	}


	@Override
	public int getLayout() {
		return R.layout.l_video_classroom_detail;
	}


	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		// 10216 is the cancel-collection confirmation; other ids go to the player first and fall
		// back to the base class when it returns null.
		if(id == 10216) {
			dialog = getEnsureCancleDialog();
		} else {
			dialog = ((CssPlayerViewWithBuy) ivPlay).onCreateDialog(id, args);
			if(dialog == null) {
				dialog = super.onCreateDialog(id, args);
			}
		}
		return dialog;
	}
	
	public Dialog getEnsureCancleDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.edu_ensure_cancle);
		// Confirming clears the collected state in memory, on the icon and in the database; Cancel
		// does nothing.
		builder.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				video.setIsCollected(IVideo.UNCOLLECTED);
				chageRightText(false);
				collecVideoResolver.deleteCollectRecord(video.getVideoId());
			}
		});
		builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
			}
	    });
	    return builder.create();
    }
	
	/**
	 * Undoes the registration from onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		Utils.systemGC(this);
	};
	
	@Override
	protected void doVideoListRefresh(Intent data) {
		super.doVideoListRefresh(data);
		cartReturn = data;
		setVideoPayStatus();
	}
	
	@Override
	protected void doHttpDialogBack(DialogInterface dialog){
		// A null dialog is ignored; otherwise the dialog is closed and the page finishes.
		if(null!=dialog){
			dialog.dismiss();
			finish();
		}
	}
}
