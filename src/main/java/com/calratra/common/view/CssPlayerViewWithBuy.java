/*
 * Drives the purchase-aware playback controls for an on-demand video. When the detail page opens,
 * it either reuses the address list already stored on the video or asks the server for play
 * addresses; the reply in onOtherHttpOver sets the status code, fills the video and, for an
 * unbought item, prepares payment data. Online and offline presses both go through onButtonClick,
 * which plays at once, checks or starts an offline download, or opens the buy-option dialog built
 * from initPlayOptions. Dialog ids sent to the host activity come back through onCreateDialog, and
 * a successful payment marks the video ordered in the local tables before playing it.
 */
package com.calratra.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calratra.business.activity.edu.VideoClassroomDetailActivity;
import com.calratra.business.activity.square.SquareDetailActivity;
import com.calratra.common.Comm_R;
import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.activity.other.PlayerUtils;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.cs.database.CollectVideoResolver;
import com.calratra.common.cs.database.ContentValidResolver;
import com.calratra.common.cs.database.LatestModelResolver;
import com.calratra.common.cs.database.LatestVideoResolver;
import com.calratra.common.cs.database.MyOrderLatestResolver;
import com.calratra.common.cs.database.MyOrderResolver;
import com.calratra.common.cs.database.PayInfoResolver;
import com.calratra.common.cs.database.VideoClassResolver;
import com.calratra.common.cs.database.VideoModelResolver;
import com.calratra.common.cs.database.VideoSquareResolver;
import com.calratra.common.cs.database.VideoTeacherResolver;
import com.calratra.common.cs.download.DownloadUtil;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.model.PayInfo;
import com.calratra.common.cs.model.RemindBean;
import com.calratra.common.cs.pay.PayUtil;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.dialog.AddToCartResultDialog;
import com.calratra.common.dialog.ConfirmBuyPlayDialog;
import com.calratra.common.dialog.NoticePlayDialog;
import com.calratra.common.dialog.RemindBuyPlayDialog;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点播播放，带支付操作
 * 
 * @ClassName: CssPlayerViewWithBuy
 */
@SuppressWarnings("unchecked")
public class CssPlayerViewWithBuy extends CssPlayerView {

	/**
	 * Request code handed to Utils.changeAPN by the positive button of dialog 10229.
	 */
	private final static int REQUESTCODE_SET_WIRELESS = 2000;
	/**
	 * Unique type set on the play-address request in getPlayUrl; onOtherHttpOver ignores replies
	 * that carry any other type.
	 */
	private final static int GET_VIDEO_URL = 100;
	
	/**
	 * True for the online button and false for offline; set on every accepted click and read by
	 * doPlayImmediate and initPlayOptions.
	 */
	private boolean isOnLine;
	/**
	 * Read from the creation bundle's "videoType" key and copied onto payment and cart records.
	 */
	private String videoType;
	/** 是否是全款购买.(默认不是) */
	private boolean isOrderAll = false;

	/** 结算时初始化 */
	private RemindBean bean = null;
	/**
	 * Filled from the server's payInfo object when the status is 2, then handed to in-app payment
	 * when the user picks that option.
	 */
	private PayInfo payInfo = new PayInfo();
	
	//订单对应的db操作。
	private PayInfoResolver resolver = null;
	/**
	 * Table accessors that receive new addresses in initVideo and are marked ordered in
	 * updateVideoToOrdered; all are created in onCreate, so nothing may use them before that.
	 */
	private VideoClassResolver cResolver = null;
	private VideoTeacherResolver tResolver = null;
	private VideoModelResolver mResolver = null;
	private VideoSquareResolver sResolver = null;
	private LatestVideoResolver lResovler = null;
	private LatestModelResolver lmResovler = null;
	private CollectVideoResolver collectResolver = null;
	private VideoSquareResolver vsResolver = null;
	/**
	 * Order tables whose offline flag is rewritten by every isOfflineOver call.
	 */
	private MyOrderLatestResolver latestMyorder;
	private MyOrderResolver myorder;
	
	/**
	 * Cached result of the last offline check; doPlayImmediate tries it before rescanning files,
	 * and onOfflineDownloadFinished sets it.
	 */
	private boolean isOffOver = false; // 是否已经离线完毕
	/**
	 * Pay-status icon, switched to the offline icon once all files are found locally.
	 */
	private ImageView videoCharge;
	/**
	 * 0：表示节目加密；1：表示已授权；2：已保存购物车；3：已订购；4：点击购买后未支付；5：免费点播试看；
	 */
	private int status = -1;
	/**
	 * Server hint shown when the status is neither 1 nor 2; dialog 10217 stores a default text
	 * here when it is empty.
	 */
	private String desc = null;
	/**
	 * Address used only by the preview option of the buy dialog.
	 */
	private String previewPlayUrl; //预览地址
	
	//是否需要订购。
	private boolean needToBeOrder = false;
	//是否可以点击。
	private boolean canClick = false;
	
	/**
	 * Play addresses in sorted order, rebuilt from the video by initUrlList; downloadListSizes
	 * holds the expected byte size at the same index, when sizes are known.
	 */
	private List<String> downloadLists = new ArrayList<String>();
	private List<Long> downloadListSizes = new ArrayList<Long>();

	
	public CssPlayerViewWithBuy(Context context) {
		super(context);
	}
	
	public CssPlayerViewWithBuy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onCreate(Activity activity, Bundle arg) {
		super.onCreate(activity, arg);
		
		// The order resolvers must exist before isOfflineOver runs below, because it writes the
		// offline flag through them.
		this.latestMyorder = new MyOrderLatestResolver(CalratraApplication.getInstance());
		this.myorder = new MyOrderResolver(CalratraApplication.getInstance());
		
		videoCharge = (ImageView)activity.findViewById(R.id.iv_pay_status);
		// A null bundle would throw here, so the caller must always pass one.
		videoType = arg.getString("videoType");
		
		this.isOffOver = false;
		
		cResolver = new VideoClassResolver(getContext());
		tResolver = new VideoTeacherResolver(getContext());
		resolver = new PayInfoResolver(getContext());
		mResolver = new VideoModelResolver(getContext());
		sResolver = new VideoSquareResolver(getContext());
		lResovler = new LatestVideoResolver(getContext());
		lmResovler = new LatestModelResolver(getContext());
		collectResolver = new CollectVideoResolver(getContext());
		vsResolver = new VideoSquareResolver(getContext());
		
		initUrlList();
		//进入详情页立刻调用请求。
		if(downloadLists.size() == 0){
			logger.e("----------------url--is null-------------null-----------");
			// With no stored addresses the server is asked while a progress dialog shows, and
			// clicks stay disabled until onOtherHttpOver sets canClick.
			getPlayUrl(true);
			canClick = false;
		}else{
			logger.e("----------------url--ok--------------ok----------");
			//先判断是否可以在线播放，然后再判断是否离线播放。
			dontSupportOnline();
			// isPress is false here, so this only refreshes the offline icon; no download starts.
			checkOfflineButtonStatus(isOfflineOver(downloadLists, downloadListSizes), false, true);
			canClick = true;
		}
	}
	
	/** 如果不可以在线播放，那么就隐藏掉在线播放 */
	private void dontSupportOnline() {
		// The button is hidden only when both the stream address and the m3u8 address are empty;
		// this class never makes it visible again.
		if(StringUtil.isNull(video.getM3u8Url()) && StringUtil.isNull(video.getPlayUrl())){
			online.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does nothing, and unlike the other lifecycle hooks it makes no call to the parent.
	 */
	public void onResume(Bundle arg) {
	}
	
	@Override
	public void onPaused(Bundle arg) {
		super.onPaused(arg);
	}

	@Override
	public void onDestroy(Bundle arg) {
		super.onDestroy(arg);
	}

	@Override
	public Bundle onActivityResult_2(int requestCode, int resultCode, Intent data) {
		return super.onActivityResult_2(requestCode, resultCode, data);
	}

	@Override
	public void onlinePlay(View view) {
		onButtonClick(true);
	}
	
	@Override
	public void offlinePlay(View view) {
		onButtonClick(false);
	}
	
	/**
	 * Proceeds only when a video is set, UIUtils.checkContentValid returns false for it, and
	 * clicks are enabled. The list is rebuilt because a server reply may have replaced the video's
	 * addresses. An empty list or an unbought item goes through the status-driven path in
	 * doClickInitPlayUrl; otherwise playback starts with the network prompt enabled.
	 */
	private void onButtonClick(boolean online){
		//可以点击。
		if(video != null && !UIUtils.checkContentValid(activity, video, false) && canClick){
			this.isOnLine = online;
			initUrlList();
			//可以播放。
			if(downloadLists.size() == 0 || needToBeOrder){
				doClickInitPlayUrl();
			}else{
				doPlayImmediate(true);
			}
		}
	}
	
	/**
	 * Parses the video's JSON address list, sorts it lexically and rebuilds the size list. Without
	 * size JSON the size list stays empty, and isOfflineOver then only checks that the files
	 * exist.
	 */
	private void initUrlList(){
		downloadLists.clear();
		List<String> temps = Utils.jsonToStringList(video.getPlayUrlList());
		if(temps != null && temps.size() > 0){
			downloadLists.addAll(temps);
			Collections.sort(downloadLists);
		}
		downloadListSizes.clear();
		List<Long> atemp = Utils.jsonToSizeList(video.getPlayUrlListSize());
		if(atemp != null && atemp.size() > 0){
			// each size follows its address into the sorted order
			for(int i = 0; i < atemp.size(); i++){
				// For example, addresses ".../b.mp4" and ".../a.mp4" with sizes 200 and 100 sort
				// to a, b; at i = 0 indexOf finds a at index 1 of the unsorted list, giving 100,
				// then 200. When the counts differ, sizes keep their server order.
				downloadListSizes.add(temps != null && temps.size() == atemp.size() ? atemp.get(temps.indexOf(downloadLists.get(i))) : atemp.get(i));
			}
		}
	}
	
	@Override
	public void onOtherHttpOver(OtherHttpBean mesg, Object result) {
		try {
			// Replies to other requests share this callback and are ignored here.
			if(mesg.getUniqueType() == GET_VIDEO_URL){
				// Clicks are enabled as soon as any reply to this request arrives, whatever its
				// status.
				canClick = true;
				
				JSONObject json = (JSONObject) result;
				//0：表示节目加密；1：表示已授权；2：已保存购物车；3：已订购；4：点击购买后未支付；5：免费点播试看；
				status = JsonUtil.getInt(json, "result");
				//备用字段
				desc = JsonUtil.getString(json, "desc");
				//备用字段
				previewPlayUrl = JsonUtil.getString(json, "previewPlayUrl");
				
				//流地址。
				String playUrl =  JsonUtil.getString(json, "playUrl");
				String htmlUrl =  JsonUtil.getString(json, "htmlUrl");
				String m3u8Url =  JsonUtil.getString(json, "m3u8Url");
				String dUrl = JsonUtil.getString(json, "downloadUrl");
				String playSizes = JsonUtil.getArrayString(json, "playUrlListSize");
				
				//如果存在，那么解析。两个地址，一个是单个文件下载地址，一个是多个文件下载地址.
				//如果都存在，那么先选择多个文件下载地址。
				String playUrlList = null;
				// A non-empty playUrlList array wins; otherwise a single downloadUrl is wrapped in
				// a one-element JSON array so later parsing sees one shape. If both are missing,
				// playUrlList stays null and the address list becomes empty.
				JSONArray array = json.optJSONArray("playUrlList");
				if(array != null && array.length() > 0){
					playUrlList = array.toString();
				}else if(!StringUtil.isNull(dUrl)){
					JSONArray as = new JSONArray();
					as.put(dUrl);
					playUrlList = as.toString();
				}
				
				/**加入到数据库*/
				WebserviceImpl.validVideo(video, json);
				new ContentValidResolver(activity).save(video);
				
				// Before this branch the reply has already been applied to the video and saved
				// through ContentValidResolver. Status 1 updates the video and the local tables;
				// status 2 updates only the video and marks it as needing purchase; any other
				// status leaves the addresses untouched, and doClickInitPlayUrl later shows desc.
				if(1 == status){
					//已授权，可以播放。
					needToBeOrder = false;
					initVideo(playUrl, htmlUrl, playUrlList, m3u8Url, playSizes, true);
				}else if( 2 == status){
					needToBeOrder = true;
					initVideo(playUrl, htmlUrl, playUrlList, m3u8Url, playSizes, false);
					//没有订购。
					//解析价格信息
					JSONObject paydata = json.getJSONObject("payInfo");
					if(paydata == null){
						activity.showMsg(R.string.err_order_info);
					}else if(StringUtil.isNull(playUrl)){
						activity.showMsg(R.string.err_server);
					}else if(video.getCategory() == 2 && StringUtil.isNull(htmlUrl)){
						activity.showMsg(R.string.err_server);
					}else{
						// The single price goes into payInfo for in-app payment, while allprice
						// and the two descriptions go into bean, which the full-purchase dialog
						// 10213 receives.
						String compayName = JsonUtil.getString(paydata,"compayName");
						String productName  = JsonUtil.getString(paydata,"productName");
						String price  = JsonUtil.getString(paydata,"price");
						String orderDate = JsonUtil.getString(paydata,"date");
						String orderId = JsonUtil.getString(paydata,"orderId");
						String firstDesc  = JsonUtil.getString(paydata,"firstdesc");
						String secondDesc  = JsonUtil.getString(paydata,"seconddesc");
						String allprice  = JsonUtil.getString(paydata,"allprice");
						String webOrderUrl  = JsonUtil.getString(paydata,"webOrderUrl");
							
						payInfo.setCompayName(compayName);
						payInfo.setProductName(productName);
						payInfo.setPrice(price);
						payInfo.setOrderId(orderId);
						payInfo.setOrderDate(orderDate);
						payInfo.setVideoType(videoType);
						
						bean = new RemindBean();
						bean.setContentFirst(firstDesc);
						bean.setContentSecond(secondDesc);
						bean.setCompanyName(compayName);
						bean.setPreName(productName);
						bean.setPrice(allprice);
						bean.setWebOrderUrl(webOrderUrl);
					}
				}
			}
		} catch (Exception e) {
			// Parse or cast failures are only logged, and any state already set before the failure
			// stays as it is.
			logger.e(e);
		}
	}
	
	/**
	 * 是否已经离线完毕
	 * 
	 * 检测文件是否存在，如果存在还要检测当前文件的size和服务器的对比，如果相同就是下载完成的文件，否则就是删除了。 重新下载。
	 * 
	 * 判断是否这个本地文件已经下载完毕
	 * 
	 * @param downloadLists
	 * @param downloadListSizes
	 */
	private boolean isOfflineOver(List<String> downloadLists, List<Long> downloadListSizes) {
		// An empty address list counts as not downloaded.
		boolean flag = !downloadLists.isEmpty();
		try {
			for (int i = 0; i < downloadLists.size(); i++) {
				// The local name is the video folder plus the address from its last slash onward,
				// so ".../v/a.mp4" becomes the folder followed by "/a.mp4".
				String localPath = DirUtils.getInstance().getVideoFilePath()
						+ downloadLists.get(i).substring(downloadLists.get(i).lastIndexOf("/"));
				File f = new File(localPath);
				if (!f.exists()) {
					flag = false;
					break;
				} else {
					// A missing size entry leaves -1, and any size that is not positive skips the
					// length check, so existence alone counts.
					long size = -1;
					try {
						size = downloadListSizes.get(i);
					} catch (Exception e) {
						logger.e(e);
					}

					if (size > 0) {
						// 判断大小
						if (f.length() < size) {
							flag = false;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}

		// Only a complete set is recorded as finished in the download table.
		if (flag) {
			try {
				DownloadUtil.getInstance().getResolver()
						.saveFinish(video , downloadLists);
			} catch (Exception e) {
				logger.e(e);
			}
		}
		
		// Each call overwrites the cached flag and writes it to both order tables, even when
		// nothing has changed.
		this.isOffOver = flag;
		
		//更新数据库中的离线状态
		myorder.updateOfflineById(video.getVideoId(), flag);
		latestMyorder.updateOfflineById(video.getVideoId(), flag);

		return flag;
	}

	/**
	 * 根据是不是已经离线改变按钮状态。
	 * 
	 * @param isOver 是否离线完毕。
	 * @param isPress 是否点击调用。
	 * @param needNotice 是否要提醒状态。
	 */
	private void checkOfflineButtonStatus(boolean isOver, boolean isPress, boolean needNotice) {
		// Maps the download manager's state for this video: states -2 and 4 start or offer a
		// download only when pressed, while 2 and any other state show the in-progress icon and,
		// when pressed, a toast.
		if(!isOver){
			int status = DownloadUtil.getInstance().getState(video.getVideoId());
			if(status == -2){ //详情页暂时没数据，如果有下载的，那么肯定是有数据的。那么肯定不是这里
				if(isPress){
					noticeDownload(needNotice);
				}
			}else if(status == 4){
				if(isPress){
					noticeDownload(needNotice);
				}
			}else if(status == 2){
				offline.setImageResource(R.drawable.offline_ing);
				if(isPress){
					Utils.showToast(activity, "正在离线...", false);
				}
			}else{
				offline.setImageResource(R.drawable.offline_ing);
				if(isPress){
					Utils.showToast(activity, "已经在离线队列...", false);
				}
			}
		}else{
			videoCharge.setBackgroundResource(R.drawable.n_mid_icon_off);
			offline.setImageResource(R.drawable.offline_play_bg);
		}
	}

	/**
	 * 是否应该提醒
	 * 
	 * @param needNotice
	 */
	private void noticeDownload(boolean needNotice) {
		// When the prompt is wanted and needNotice agrees, dialog 10219 is shown instead of
		// downloading; its handler message 3 leads back to doPlayImmediate(false).
		if (needNotice && needNotice()) {
			showCssDialog(10219);
		} else {
			doDownload();
		}
	}

	@Override
	public void onOfflineDownloadFinished() {
		isOffOver = true;
		offline.setImageResource(R.drawable.offline_play_bg);
	}
	
	/**
	 * 点击调用获取播放地址接口的结果
	 */
	public void doClickInitPlayUrl(){
		try {
			// status stays -1 until the first reply, and that value falls through to the last
			// branch, which shows desc or a generic error.
			if(1 == status){
				doPlayImmediate(true);
			}else if( 2 == status ){ //未订购
				// 检测本地的订单状态，因为如果在没有同步情况下，WEB业务平台没有数据，而本地有数据，那么应该进行同步等待。
				PayInfo info = resolver.queryPayStatusByVideoId(video.getVideoId());
				// A local order in state "2" or "3" is pushed to the server by broadcast and the
				// video plays at once; any other local state opens buy-option dialog 10205.
				if("2".equals(info.getOrderStatus())){
					Intent intent = new Intent("BROADCAST_TO_SERVER_PAY");
					intent.setPackage(getContext().getPackageName());
					intent.putExtra("BROADCAST_TO_PAYINFO_EXTRA", info);
					activity.sendBroadcast(intent);
					doPlayImmediate(true);
				}else if("3".equals(info.getOrderStatus())){
					Intent intent = new Intent("BROADCAST_TO_SERVER_CART");
					intent.setPackage(getContext().getPackageName());
					intent.putExtra("BROADCAST_TO_PAYINFO_EXTRA", info);
					activity.sendBroadcast(intent);
					doPlayImmediate(true);
				}else{
					showCssDialog(10205);
				}
			}else {
				//其他状态，显示备用字段提示
				if(StringUtil.isNull(desc)){
					activity.showMsg(R.string.err_server);
				}else{
					activity.showMsg(desc);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		
	}
	
	/**
	 * webservice的处理完毕之后，赋值。
	 * 
	 */
	private void initVideo(String playUrl, String htmlUrl, String playUrlList, String m3u8Url, String playSizes, boolean flag) {
		// Writes the reply's addresses onto the shared video so that initUrlList and the offline
		// check below see them. With flag true, classroom pages persist them on a worker thread
		// and square pages on the calling thread.
		video.setPlayUrl(playUrl);
		video.setHtmlUrl(htmlUrl);
		video.setPlayUrlList(playUrlList);
		video.setM3u8Url(m3u8Url);
		video.setPlayUrlListSize(playSizes);
		initUrlList();
		//先判断是否可以在线播放，然后再判断是否离线播放。
		dontSupportOnline();
		checkOfflineButtonStatus(isOfflineOver(downloadLists, downloadListSizes), false, true);
		
		//教育
		if(activity instanceof VideoClassroomDetailActivity && flag){
			//需要更新数据库。
			((VideoClassroomDetailActivity)activity).setUrl(playUrl, htmlUrl, playUrlList, m3u8Url);
			// Only reached for authorized replies on the classroom page; the seven table updates
			// run on a new thread, so this callback does not wait for them.
			new Thread(){
				public void run() {
					cResolver.updateVideo(video);
					tResolver.updateVideo(video);
					mResolver.updateVideo(video);
					lResovler.updateVideo(video);
					lmResovler.updateVideo(video);
					collectResolver.updateVideo(video);
					vsResolver.updateVideo(video);
				};
			}.start();
		}
		
		//广场
		if(activity instanceof SquareDetailActivity && flag){
			//需要更新数据库。
			sResolver.updateVideo(video); //直接更新。
		}
		
	}
	
	/**
	 * needNotice false skips the mobile-network prompt, which is the case after the user has
	 * already confirmed in that prompt.
	 */
	private void doPlayImmediate(boolean needNotice){
		if(isOnLine){
			//3g/wifi检测
			noticePlay(video , video.getPlayUrl() , video.getM3u8Url() , needNotice);
		}else{
			// The cached flag avoids a rescan; otherwise the files are checked again, which also
			// rewrites the stored offline flags.
			if(isOffOver || isOfflineOver(downloadLists, downloadListSizes)){
				PlayerUtils.doOfflinePlay(activity , video , downloadLists);
			}else{
				// Passing isPress true lets an absent or stopped download start or prompt.
				checkOfflineButtonStatus(false, true, needNotice);
			}
		}
	}
	
	private void doDownload(){
		if (downloadLists.size() > 0 ) {
			if(DirUtils.getInstance().getMounted()){
				// When Utils.isCtWap returns true, dialog 10229 asks the user to switch access
				// point instead of downloading.
				if(Utils.isCtWap()){
					showCssDialog(10229);
				}else{
					offline.setImageResource(R.drawable.offline_ing);
					Utils.showToast(activity , "进入离线队列...", false);
					
					DownloadUtil util = DownloadUtil.getInstance();
					Bundle b = new Bundle();
					b.putString("VIDOE_ID", video.getVideoId());
					b.putSerializable("LIST_URL", (Serializable)downloadLists);
					b.putSerializable("FILESIZE", (Serializable)downloadListSizes);
					b.putString("VIDEO_NAME", video.getVideoTitle());
					b.putInt("VIDEO_TYPE", video.getCategory());
					b.putString("HTML_URL", video.getHtmlUrl());
					b.putString("PIC_URL", video.getPicUrl());
					b.putString("UPDATETIME", video.getUpdateTime());
					// Addresses and sizes are queued in the same sorted order that isOfflineOver
					// later checks against local files.
					util.setDownloadUrl(b);
					util.startDownload();
				}
			}else{
				Utils.showToast(getContext(), R.string.please_input_sdCard_download, false);
			}
		}else{
			Utils.showToast(getContext(), "下载地址为空，不能离线...", true);
		}
	}
	
	private void showCssDialog(int dialogId){
		activity.showCssDialog(dialogId , null);
	}
	
	private void showCssDialog(int dialogId , Bundle arg){
		activity.showCssDialog(dialogId , arg);
	}

	/**
	 * Sends GET_PLAYURL through the host activity, which must be a CssNetBaseActivity or the cast
	 * below throws; the reply returns to onOtherHttpOver tagged GET_VIDEO_URL.
	 */
	private void getPlayUrl(boolean showProgress) {

		OtherHttpBean httpBean = new OtherHttpBean();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("contentId", video.getVideoId());
		map.put("userId", Utils.getLoginUserId());
		map.put("contentType", "1");
		map.put("isEncrypt", "0");

		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(showProgress);
		
		Bundle b = new Bundle();
		b.putBoolean("request_task_dialog_can_cancel", true);
		b.putString("request_task_dialog_content", activity.getString(R.string.square_video_get_detail));
		httpBean.setDialogBundle(b);

		httpBean.setRequestServerApi("GET_PLAYURL");
		httpBean.setUniqueType(GET_VIDEO_URL);

		((CssNetBaseActivity)activity).setOtherHttp(httpBean);

	}
	
	
	/**
	 * Matches the chosen label against the same string resources that initPlayOptions used; a
	 * label that matches none of them is only logged.
	 */
	private void doPlayOptionSelect(String temp){
		if(temp != null){
			if(activity.getResources().getString(R.string.dialog_preview_video).equals(temp)){ //试看
				if(!StringUtil.isNull(previewPlayUrl)){
					noticePlay(video, previewPlayUrl, previewPlayUrl, true);
				}else{
					Utils.showToast(activity, "预览地址不存在。。。", false);
				}
			}else if(activity.getResources().getString(R.string.dialog_buy_zfb).equals(temp)){ //支付宝
				// In-app payment uses the payInfo from the last status-2 reply, and its outcome
				// reaches orderStatus.
				payInfo.setProductContent(getContext().getString(R.string.one_price));
				PayUtil pay = new PayUtil(activity);
				pay.setOnOrderEnd(orderStatus);
				pay.payAlix(payInfo, true, true);
			}else if(activity.getResources().getString(R.string.dialog_addto_cart).equals(temp)){ //加入购物车
				// The cart record is saved locally with an empty order id and sync flag "2";
				// dialog 10211 then reports whether the insert returned a row Uri.
				PayInfo pay = new PayInfo();
				pay.setOrderId(""); // 订单号为空。
				pay.setOrderUserId(Utils.getLoginUserId());
				pay.setOrderContentId(video.getVideoId());
				pay.setOrderStatus("4"); // 在购物车
				pay.setOrderChannel("2"); // 购买渠道
				pay.setSyncFlag("2"); // 数据从本地写入，等待同步
				pay.setPrice(video.getPrice());//价格
				pay.setVideoType(videoType);//视频类型(和视频频道对应)
				pay.setPicUrl(video.getPicUrl());//图片
				//判断是点播还是直播
				if(video.getCategory() == 2){ //直播
					pay.setType(2);
				}else{
					pay.setType(0);//点播
				}
				pay.setProductName(video.getVideoTitle());
				pay.setProductContent(getContext().getString(R.string.one_price));
				
				Uri result = resolver.savePayInfo(pay);
				if (result != null) {
					Bundle b = new Bundle();
					b.putString("key", activity.getResources().getString(R.string.cart_add_success));
					showCssDialog(10211, b);
				} else {
					Bundle b = new Bundle();
					b.putString("key", activity.getResources().getString(R.string.cart_add_fail));
					showCssDialog(10211, b);
				}
			}else if(activity.getResources().getString(R.string.dialog_buy_all).equals(temp)){ //全款购买。
				Bundle b = new Bundle();
				b.putSerializable("bean", bean);
				// Marks the next successful order as a full purchase, so updateVideoToOrdered
				// updates every row rather than this video's rows.
				isOrderAll = true;
				activity.showDialog(10213, b);
			}else if(activity.getResources().getString(R.string.dialog_buy_notice).equals(temp)){//购买须知
				showCssDialog(10217);
			}else{
				logger.e("no which select");
			}
		}
	}

	/**
	 * Builds the dialogs requested by id through the host activity; an unknown id returns null.
	 */
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		if (id == 10205) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getResources().getString(R.string.dialog_prompt));
			
			final String[] arraylists;
			arraylists = initPlayOptions();

			// When the options reduce to the purchase notice alone, dialog 10217 is requested
			// instead and this call returns null.
			if (arraylists.length == 1 && 
					arraylists[0].equals(activity.getResources().getString(R.string.dialog_buy_notice))) {
				showCssDialog(10217, null);
			} else {
				builder.setSingleChoiceItems(arraylists, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
							doPlayOptionSelect(arraylists[which]);
						} catch (Exception e) {
							logger.e(e);
						}
					}
				});
				dialog = builder.create();
			}
		} else if (id == 10211) {
			// args must carry "key"; both cart outcomes in doPlayOptionSelect supply it.
			String promptStr = args.getString("key");
			//加入购物车成功或者失败
			dialog = new AddToCartResultDialog(activity, promptStr);
		} else if (id == 10213) {
			dialog = new RemindBuyPlayDialog(activity, args);
		}else if(id == 10214){
			RemindBean bean = (RemindBean) args.get("bean"); // 购买须知数据
            // The dialog gets the shared handler, whose message 2 starts payment with the PayInfo
            // it carries.
            dialog = new ConfirmBuyPlayDialog(activity, bean , handler);
		}else if(id == 10217){ // 购买须知
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// The fallback text is stored into desc, so later error messages in doClickInitPlayUrl
			// show it too.
			if(StringUtil.isNull(desc)){
				String temp = activity.getResources().getString(R.string.other_order_test);
				desc = UIUtils.getPhoneNumberAndAppNameString(activity, R.string.client_not_support_buy) + temp;
			}
			builder.setTitle(activity.getResources().getString(R.string.dialog_prompt));
			builder.setMessage(desc);
			builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = builder.create();
		}else if(id == 10219){
			dialog = new NoticePlayDialog(activity, args, handler);
		}else if(id == 10229){
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.dialog_prompt);
			builder.setMessage(R.string.choose_apn_str);
			builder.setPositiveButton(R.string.choose_apn_title, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Utils.changeAPN(activity, REQUESTCODE_SET_WIRELESS);
					}
				}
			);
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}
			);
			dialog = builder.create();
		}
		return dialog;
	}

	/**
	 * 订单状态监听。
	 */
	PayUtil.OnOrderStatus orderStatus = new PayUtil.OnOrderStatus() {
		
		// Setting status to 1 makes later clicks play directly in doClickInitPlayUrl. The local
		// record moves to "3", the tables are updated in the background, and playback starts
		// online or offline according to the last button pressed.
		@Override
		public void onOrderSuccess(PayInfo info) {
			status = 1; //已经点击下单。
			resolver.updateStatusByContentId(video.getVideoId(), "3", "0");
			updateVideoToOrdered();
			video.setPayStatus(3);
			try {
				//实时更新详情页的支付状态。
				if (activity instanceof VideoClassroomDetailActivity) {
					((VideoClassroomDetailActivity)activity).setVideoPayStatus();
				}
			} catch (Exception e) {
				logger.e(e);
			}
			doPlayImmediate(true);
		}
		
		// A failed order leaves all state unchanged.
		@Override
		public void onOrderFail(PayInfo info) {
			
		}
	};

	/**
	 * 更新所有子表
	 */
	private void updateVideoToOrdered() {
		new Thread() {
			public void run() {
				// A full purchase marks all rows in every table and clears isOrderAll from this
				// worker thread; otherwise only the rows for this video id change.
				if(isOrderAll){//全款
					cResolver.updateOrderAll();
					vsResolver.updateOrderAll();
					tResolver.updateOrderAll();
					mResolver.updateOrderAll();
					lResovler.updateOrderAll();
					lmResovler.updateOrderAll();
					collectResolver.updateOrderAll();
					isOrderAll = false;
					
					PayInfo info = new PayInfo();
					info.setOrderId(bean.getOrderId()); // 通知状态要求订单信息
					logger.w( "wwwwwwwwwwwwwwwwwww ======================>"+bean.getOrderId());
					info.setOrderStatus("3");
					info.setUpdatetime(System.currentTimeMillis() + "");
					// The broadcast carries the payInfo from the last status-2 reply.
					Intent intent = new Intent("BROADCAST_TO_SERVER_CART");
					intent.setPackage(getContext().getPackageName());
					intent.putExtra("BROADCAST_TO_PAYINFO_EXTRA", payInfo);
					getContext().sendBroadcast(intent);
				}else{
					cResolver.updateOrderByVideoId(video.getVideoId());//直播课
					vsResolver.updateOrderByVideoId(video.getVideoId());
					tResolver.updateOrderByVideoId(video.getVideoId());//教师
					mResolver.updateOrderByVideoId(video.getVideoId());//点播精选
					lResovler.updateOrderByVideoId(video.getVideoId());//最新直播课
					lmResovler.updateOrderByVideoId(video.getVideoId());//最新点播
					collectResolver.updateOrderByVideoId(video.getVideoId());//精彩
				}
			};
		}.start();

	}

	/**
	 * 点击购买的界面点选项。
	 * 
	 */
	private String[] initPlayOptions(){
		String[] arrays;
		
		// Without purchase support, online offers preview plus the purchase notice. With support,
		// it offers in-app payment and cart, plus preview when online. Offline without support
		// yields the single notice entry, which onCreateDialog turns into dialog 10217.
		if(!Comm_R.SUPPORT_BUY){ //不支持购买
			if(isOnLine){ //在线
				//不支持在线购买是可以提供给用户试看。
				arrays = new String[]{
                        activity.getResources().getString(R.string.dialog_preview_video),
                        activity.getResources().getString(R.string.dialog_buy_notice)
                };
			}else{
				arrays = new String[]{activity.getResources().getString(R.string.dialog_buy_notice)};
			}
		}else{
			if(isOnLine){ //在线
				arrays = new String[]{
						activity.getResources().getString(R.string.dialog_preview_video),
		                activity.getResources().getString(R.string.dialog_buy_zfb),
		                activity.getResources().getString(R.string.dialog_addto_cart)
		        };
			}else{
				arrays = new String[]{
							activity.getResources().getString(R.string.dialog_buy_zfb),
			                activity.getResources().getString(R.string.dialog_addto_cart)
			        };
			}
		}
		return arrays;
	} 
	
	/**
	 * Built with the default constructor, so messages run on the looper of the thread that created
	 * this view.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 2){
				PayUtil pay = new PayUtil(activity);
				pay.setOnOrderEnd(orderStatus);
				pay.payAlix((PayInfo)msg.obj, true, false);
			}else if(msg.what == 3){
				// Message 3 plays with the prompt disabled, so dialog 10219 is not shown a second
				// time.
				doPlayImmediate(false);
			}
		};
	};

	/**
	 * True only when the user's notice preference is on and UIUtils.getNetworkInfo returns "2" or
	 * "3".
	 */
	private boolean needNotice(){
		String netStatus = UIUtils.getNetworkInfo();
		boolean ifNotice = MyPreference.getInstance(getContext()).getNoticePlay();
		return ifNotice && ("2".equals(netStatus) || "3".equals(netStatus));
	}
	
	/**
	 * The preview path passes previewPlayUrl as both the play address and the m3u8 address.
	 */
	private void noticePlay(IVideo video, String playUrl, String m3u8Url, boolean needNotice){
		if (needNotice && needNotice()) {
			showCssDialog(10219);
		}else{
			PlayerUtils.doOnlinePlay(activity, video, playUrl, m3u8Url);
		}
	}
}
