/*
 * Chat screen for a single conversation partner. The partner comes from the head message passed in
 * the intent. fillSource reads the stored messages for that partner on a background thread and
 * posts them to handUI, which rebuilds listSource from the stored messages followed by those still
 * in sendingMsg. A send runs createTmpMsg, then sendingPrepare, then sendMsg: attachments are
 * uploaded by FTP first and sent from onUploadToFTPOver, while the rest go straight to
 * sendMessage; onSendMessageOver removes the pending copy and reloads. A broadcast receiver
 * reloads the list only while isActivityShowing is true, and clicks open a viewer chosen by
 * attachment type, or by message type for special conversations.
 */
package com.calratra.business.activity.mesg;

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
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calratra.business.RequestUtils;
import com.calratra.business.activity.edu.TestingPaperActivity;
import com.calratra.business.activity.edu.TrainingPaperActivity;
import com.calratra.business.activity.edu.VideoClassroomDetailActivity;
import com.calratra.business.adapter.mesg.MessageDetailApater;
import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.activity.lbs.LocationDetailActivity;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.activity.photo.ImagePreviewActivity;
import com.calratra.common.bean.FtpBean;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.MessagesResolver;
import com.calratra.common.cs.http.HttpConstant;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.model.TestPaper;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.exception.CssException;
import com.calratra.common.util.StatisticUtil;
import com.calratra.common.util.logger;
import com.calratra.common.view.AudioPlayerView;
import com.calratra.common.view.CssRecordAudioView;
import com.calratra.common.view.CssUploadProgressView;
import com.calratra.common.view.IView;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailList extends CssNetBaseActivity{

	/**
	 * Kind of attachment waiting in the composer: 0 means none, 4 is a location sent without
	 * upload, and any other nonzero value makes sendMsg upload the file before sending.
	 */
	private int attachmentType = 0;

	private String attachmentLocalPath = "";

	/**
	 * For a location this holds the map preview URL built in onActivityResult; checkSendInfo
	 * accepts empty text as long as this is set.
	 */
	private String attachmentServerPath = "";
	
	/**
	 * Latitude and longitude are decimal-degree strings derived from the E6 integers returned in
	 * onActivityResult.
	 */
	private String locationAddress = "",latitude="",longitude="";
	
	private Button addAttachment;
	
	private Button recordAudio;
	
	private EditText et_accounts;
	
	/**
	 * Same list instance the adapter was built on; handUI rebuilds it on the UI thread, and the
	 * adapter click positions index into it.
	 */
	private List<IMessage> listSource = null;

	private ListView listView = null;
	
	private MessageDetailApater listApater ;
	
	/**
	 * Set by the lifecycle callbacks; the broadcast receiver reloads the list only while this is
	 * true.
	 */
	private boolean isActivityShowing = false;
	
	/**
	 * Attachment id of the last clicked message, used as the key when requesting a video play URL.
	 */
	private String contentId ="";
	
	private MessagesResolver messageCache = null;
	
	private boolean isMsgSendingFlg = false;//判断是否还有消息在发送
	
	/**
	 * Dialog ids passed to showDialog and dispatched in onCreateDialog.
	 */
	private final int LONG_CLICK_DIALOG = 1;
	
	private final int MSG_DEL_ENSURE_DIALOG = 2;
	
	/**
	 * Message the long-click and delete dialogs act on; set before the long-click dialog is shown
	 * and read again when a button is pressed.
	 */
	private IMessage longClickMsg;
	
	private View chatmodeLayout = null;
	
	private CssRecordAudioView recordAudioView = null;
	
	/**
	 * Messages queued but not yet confirmed, matched by msgId; they are appended after the stored
	 * messages, and the back key is held while any remain.
	 */
	private final List<IMessage> sendingMsg = new ArrayList<IMessage>();
	
	/**
	 * Supplies the partner id, nickname, picture and question id for new messages; its message
	 * type decides isSpecialType.
	 */
	private IMessage headMessage ;
	
	private ClipboardManager clip = null;
	
	//特殊类型消息
	private boolean isSpecialType = false;			

	/**
	 * Types 1, 2, 3 and 5 are ordinary chats; any other type hides the switch bar and sends row
	 * clicks to viewSpecialMesg.
	 */
	private void initType(IMessage msg){
		switch (msg.getMessageType()) {
			case 1:
			case 2:
			case 3:
			case 5: {
				isSpecialType = false;
				break;
			}
			default:isSpecialType = true;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The intent must carry extras with key.messages.info; getExtras returns null without
		// extras and this line would then throw.
		headMessage = (IMessage) getIntent().getExtras().get("key.messages.info");
		initType(headMessage);
		super.onCreate(savedInstanceState);

		logger.e("onCreate");
		isActivityShowing = true;
		
		listSource = new ArrayList<IMessage>();
		
		messageCache = new MessagesResolver(this);
    	
    	listView = (ListView) findViewById(R.id.message_listview);
    	
    	clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    	
    	et_accounts = (EditText) findViewById(R.id.et_contents);
    	findViewById(R.id.sendBtn).setOnClickListener(this);
    	addAttachment = (Button) findViewById(R.id.avBtn);
    	addAttachment.setOnClickListener(this);
    	recordAudio = (Button) findViewById(R.id.chat_mode);
    	recordAudio.setOnClickListener(this);
    	listView.setDivider(null);

    	// The adapter shares listSource, so handUI refreshes it by refilling that list and calling
    	// updateData.
    	listApater = new MessageDetailApater(this,listSource,R.id.message_listview,false);
    	listView.setAdapter(listApater);
    	
    	chatmodeLayout = findViewById(R.id.chatmodeLayout);
    	findViewById(R.id.ll_bottom).setVisibility(View.GONE);
    	
    	recordAudioView = (CssRecordAudioView) findViewById(R.id.recordAudioLayout);
    	recordAudioView.onCreate(MessageDetailList.this, savedInstanceState);
    	
    	// Must follow the view lookups above, since it resets the text field, the attachment
    	// button and both panels.
    	initSendInfo();
    	
    	IntentFilter it = new IntentFilter();
    	it.addAction("com.calratra.edu.action.P_MESSAGE_IDENTIFIER");
    	it.addAction("com.calratra.edu.action.mesg.UPDATE_UI");
    	// Unregistered in onDestroy.
    	registerReceiver(br, it);
    	
    	if(isSpecialType){
    		findViewById(R.id.fr_switch_bar).setVisibility(View.GONE);
    	}else{
    		findViewById(R.id.fr_switch_bar).setVisibility(View.VISIBLE);
    	}
    	
    	// First load; other is false, so stored messages keep their read status.
    	fillSource(true,false);
    	
	}
	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(headMessage.getOtherNickName());
	}
	
	@Override
	public int getLayout() {
		return R.layout.l_message_detail_list;
	}
	
	@Override
	public void onClick(View v) {
		
		// The attachment panel and the recorder are kept exclusive: opening either one closes the
		// other.
		if (v.getId() == R.id.avBtn) {
			Utils.hideInputMethod(this);
			if(chatmodeLayout.getVisibility() ==View.VISIBLE){
				
				addAttachment.setBackgroundResource(R.drawable.n_lt_chat_up);
				chatmodeLayout.setVisibility(View.GONE);
				
			}else{
				
				addAttachment.setBackgroundResource(R.drawable.n_lt_chat_down);
				chatmodeLayout.setVisibility(View.VISIBLE);
			}
			
			recordAudioView.setVisibility(View.GONE);
			
		} else if (v.getId() == R.id.chat_mode) {
			
			Utils.hideInputMethod(this);
			
			if(recordAudioView.getVisibility() ==View.VISIBLE){
				
				recordAudioView.setVisibility(View.GONE);
			}else{
				recordAudioView.setVisibility(View.VISIBLE);
			}
			addAttachment.setBackgroundResource(R.drawable.n_lt_chat_up);
			chatmodeLayout.setVisibility(View.GONE);
			
		}else if(v.getId() == R.id.sendBtn){
			if(attachmentType !=0){
				Utils.hideInputMethod(this);
			}
			// Offline flag stored on the message: 100 when HttpConstant reports a connection,
			// otherwise 1.
			int isOffline = 1;
			if(HttpConstant.getIS_CONNECTED()){
				isOffline = 100;
			}
			// Null when checkSendInfo rejects the input or isMsgSendingFlg is set; nothing is
			// queued then.
			IMessage mesg = createTmpMsg(isOffline);
			if(mesg !=null){
				// The composer values are already copied into mesg, so sendingPrepare can clear
				// the composer before the send starts.
				sendingPrepare(mesg);
				sendMsg(mesg);
				StatisticUtil.mesgEvent(this, mesg.getOtherNickName());
			}
		}
	}

    /**
     * Clears all pending composer state; runs in onCreate and after every queued send.
     */
    public void initSendInfo(){
    	
    	attachmentType = 0;
    	attachmentLocalPath = "";
    	attachmentServerPath = "";
		locationAddress ="";
		latitude ="";
		longitude = "";
    	et_accounts.setText("");
    	addAttachment.setBackgroundResource(R.drawable.n_lt_chat_up);
		chatmodeLayout.setVisibility(View.GONE);
		recordAudioView.setVisibility(View.GONE);
    }
	
	@Override
	protected Dialog onCreateDialog(int id, final Bundle args) {
		Dialog dialog = null;
		switch (id) {
			case LONG_CLICK_DIALOG:
				dialog = getLongClickDialog(args);
				break;
			case MSG_DEL_ENSURE_DIALOG:
				dialog = getDelEnsureDialog();
				break;
			default:
				dialog = super.onCreateDialog(id,args);
		}
		return dialog;
	}
	
    /**
     * Item order comes from onAdapterViewLongClick: index 0 is delete and index 1 is copy, and
     * copy exists only when the message has text. With -1, no item starts checked.
     */
    public Dialog getLongClickDialog(final Bundle args) {
    	final String[] items = args.getStringArray("items");
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(getResources().getString(R.string.dialog_prompt));
    	builder.setSingleChoiceItems(items, -1,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(which ==1){
						//复制到剪切板
						String smessage = Utils.getDecodeText(longClickMsg.getContent());
						clip.setText(smessage);
						dialog.dismiss();
					}else if (which == 0) {
						showDialog(MSG_DEL_ENSURE_DIALOG, args);
						// 删除消息
						dialog.dismiss();
					}
			}
		});
    	AlertDialog dialog = builder.create();
    	return dialog;
    }
    
    /**
     * Activity.showDialog caches this dialog after the first call, but the listener reads
     * longClickMsg at click time, so the cached dialog still deletes the latest long-clicked
     * message.
     */
    public Dialog getDelEnsureDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(MessageDetailList.this);
    	builder.setTitle(R.string.dialog_prompt);
    	builder.setMessage(R.string.dialog_delete_content);
    	builder.setPositiveButton(CalratraApplication.getTextString(R.string.dialogConfirm),
    		new DialogInterface.OnClickListener() {// 确认删除消息
    			public void onClick(DialogInterface dialog, int which) {
    				try {
    					// The list and adapter change only when the store reports a nonzero count
    					// for the delete.
    					if (messageCache.deleteMessageById(longClickMsg.getId()) !=0) {
    						showMsg(R.string.del_success); 
    						listSource.remove(longClickMsg);
    						listApater.updateData(listSource);
    					}
    				} catch (Exception e) {
    					logger.e(e);
    				}
    			}
		}).setNegativeButton(CalratraApplication.getTextString(R.string.dialogCanncel), null);
		AlertDialog dialog = builder.create();
    	return dialog;
    }
    
    /**
     * msgId, create time and update time all hold the same timestamp string; that id matches the
     * message in sendingMsg and keys its upload progress row.
     */
    public IMessage createTmpMsg(int isOffline) {
    	IMessage mesg = null;
		if(checkSendInfo() && !isMsgSendingFlg){

			mesg = new IMessage();
			String createtime = UIUtils.getCurrentTimeToString();
			mesg.setMsgId(createtime);
			mesg.setUserId(Utils.getLoginUserId());
			mesg.setOtherId(headMessage.getOtherId());
			mesg.setOtherNickName(headMessage.getOtherNickName());
			mesg.setOtherPicUrl(headMessage.getOtherPicUrl());
			mesg.setAttachmentType(attachmentType);
			mesg.setContent(et_accounts.getText().toString().trim());
			mesg.setAttachmentPic(attachmentServerPath);
			mesg.setLocalContentUrl(attachmentLocalPath);
			mesg.setQuestionId(headMessage.getQuestionId());
			mesg.setMessageType(1);
			mesg.setSenderId(Utils.getLoginUserId());
			mesg.setShowDialog(false);
			mesg.setMsgCreateTime(createtime);
			
			mesg.setIsOffline(isOffline);
			mesg.setUpdateTime(createtime);
			mesg.setLocationAddress(locationAddress);
			mesg.setMyLatitude(latitude);
			mesg.setMyLongitude(longitude);
		}
		return mesg;
    }
 
    /**
     * The reload right after adding shows the new message at the end of the list before any server
     * reply arrives.
     */
    public void sendingPrepare(IMessage mesg){
		sendingMsg.add(mesg);
		fillSource(true,false);
		initSendInfo();
    }
    
    public void sendMsg(IMessage mesg){
		String position = mesg.getMsgId();
		// Types 0 (text) and 4 (location) need no upload; every other type uploads from the local
		// path to the server path first.
		if((mesg.getAttachmentType() !=0)  && (mesg.getAttachmentType() !=4)) {
			try {
				// Registers progress for this row under the list view id and msgId, the same key
				// the FtpBean carries back to onUploadToFTPOver.
				CssUploadProgressView.addFtpUploadTask(R.id.message_listview,position);
				FtpBean fb = new FtpBean(mesg.getLocalContentUrl(),mesg.getAttachmentPic());
				fb.setListViewId(R.id.message_listview);
				fb.setAdapterPosition(position);
				fb.setTempMsgId(mesg.getMsgId());
				fb.setShowDialog(false);
				uploadToFTP(fb);
			} catch (CssException e) {
				logger.e(e);
				// If the upload cannot start, the pending copy is dropped and the list is reloaded
				// so the row disappears.
				sendingMsg.remove(mesg);
				showErrServerMsg();
				fillSource(true,false);
			}
		}else{
			sendMessage(mesg);
		}
    }
    
    @Override
	public boolean needMesgFlag() {
		return true;
	}
    
    /**
     * 非空验证
     * @return boolean
     * */
    private boolean checkSendInfo(){
    	if(attachmentType == 4){
    		if(StringUtil.isNull(locationAddress)){
    			showMsg(R.string.no_send_message);
        		return false;
    		}
    	}else{
    		if(StringUtil.isNull(et_accounts.getText().toString().trim()) && StringUtil.isNull(attachmentServerPath)){
        		showMsg(R.string.no_send_message);
        		return false;
        	}
    	}
    	if(headMessage == null || StringUtil.isNull(Utils.getLoginUserId())){
    		showErrServerMsg(); 
    		return false;
    	}
    	return true;
    }
    
    @Override
    public void onSendMessageOver(IMessage mesg,Object obj){
    	super.onSendMessageOver(mesg, obj);
    	try{
    		for(IMessage im:sendingMsg){
        		if(mesg.getMsgId().equals(im.getMsgId())){
        			// The break right after the remove ends the loop, so the iterator never steps
        			// past the changed list.
        			sendingMsg.remove(im);
        			break;
        		}
        	}
        }catch (Exception e) {
			logger.e(e);
		}
        JSONObject result = (JSONObject)obj;
        if(result !=null){
        	if(1 == JsonUtil.getInt(result, "result")){
        		logger.i("result is success!");
        		showMsg(JsonUtil.getString(result,"desc"));
        		fillSource(true,false);
        	}
        }else{
            showErrServerMsg();
            fillSource(true,false);
        }
    }
    
    @Override
    public void onUploadToFTPOver(FtpBean ftp,Object obj){
    	super.onUploadToFTPOver(ftp, obj);
    	IMessage mesg= null;
    	try{
    		for(IMessage im:sendingMsg){
        		if(ftp.getTempMsgId().equals(im.getMsgId())){
        			mesg = im;
            		break;
        		}
        	}
        }catch (Exception e) {
        	logger.e(e);
		}
        try {
            if(mesg !=null)
            	if(mesg.getAttachmentType() != 0){
            		sendMessage(mesg);
            	}
            	
		} catch (Exception e) {
			logger.e(e);
		}
    }

    /**
     * 更新聊天记录
     * */
    private void fillSource(final boolean toLast,final boolean other){
    	
    	new Thread() {
			
			@Override
			public void run() {
				
				if(other){
					messageCache.updateMessageStatus(Utils.getLoginUserId(), headMessage.getOtherId(), "0");
				}
				List<IMessage> messageList = messageCache.queryMessageListByOtherId(headMessage.getOtherId());
				Message msg = new Message();
				msg.what = 6;
				msg.obj = messageList;
				handUI.sendMessage(msg);
				
			}
		}.start();
    }
    
    @Override
    public void setRecordInfo(String localPath, String serverPath, int type) {
		attachmentLocalPath = localPath;
		attachmentServerPath = serverPath;
		attachmentType = type;
		
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	IView viewForSon =  (IView) findViewById(requestCode);
    	Bundle bundle = viewForSon.onActivityResult_2(requestCode, resultCode, data);
    	
    	if(bundle !=null){
    		attachmentType = bundle.getInt("TYPE");
    		attachmentLocalPath = bundle.getString("URL");
    		attachmentServerPath = bundle.getString("SERVIERPATH");
    		if(attachmentType == 4){
    			locationAddress = bundle.getString("location_address");
    			// E6 integers become degree strings; for example 39904200 / 1E6 gives "39.9042".
    			latitude = bundle.getInt("latitude")/1E6+"";
    			longitude = bundle.getInt("longitude")/1E6 +"";
    			// The server path is replaced by a map preview URL, so a location row has a
    			// picture to show.
    			attachmentServerPath = UIUtils.getMapPreviewUrl(latitude,longitude);
    		}
    	}
    	
    }

    @Override
    public void onAdapterViewClick(View view,int position, int clickType,int adapterViewId){
    		IMessage tempMsg = listSource.get(position);
    		if(tempMsg !=null) {
    			if(isSpecialType){
    				viewSpecialMesg(tempMsg);
    			}else{
    				view(tempMsg,view);
    			}
    		}
    }
    
    /**
	 * 处理特殊类型消息点击效果
	 * @param tempMsg
	 */
    private void viewSpecialMesg(IMessage tempMsg){
    	int type = tempMsg.getMessageType();
    	if(type == 7){
    		if("2".equals(tempMsg.getVideoType())){
    			Intent intent = new Intent(this,TestingPaperActivity.class);
    			TestPaper tp = new TestPaper();
    			tp.setTestPaperId(tempMsg.getContentId());
    			tp.setTestPaperTitle(tempMsg.getContent());
    			intent.putExtra("KEY_TEST_PAPER", tp);
    			startActivity(intent);
    		}else{
    			Intent testIntent = new Intent(this,TrainingPaperActivity.class);
    			testIntent.putExtra("testId", tempMsg.getContentId());
    			testIntent.putExtra("testTitle", tempMsg.getContent());
    			startActivity(testIntent);
    		}
    	}else if(type == 8){
    		if("2".equals(tempMsg.getVideoType())){
    			Intent intent = new Intent(this,TestingPaperActivity.class);
    			TestPaper tp = new TestPaper();
    			tp.setTestPaperId(tempMsg.getContentId());
    			tp.setTestPaperTitle(tempMsg.getContent());
    			intent.putExtra("KEY_TEST_PAPER", tp);
    			intent.putExtra("paperType", 1);
    			startActivity(intent);
    		}else{
    			Intent testIntent = new Intent(this,TrainingPaperActivity.class);
    			testIntent.putExtra("testId", tempMsg.getContentId());
    			testIntent.putExtra("testTitle", tempMsg.getContent());
    			testIntent.putExtra("paperType", 1);
    			startActivity(testIntent);
    		}
    	}else if(type == 9){
    		try{
    			IVideo video = new IVideo();
    			video.setVideoId(tempMsg.getContentId());
    			video.setVideoTitle(tempMsg.getContent());
    			video.setPicUrl(tempMsg.getAttachmentPic());
    			video.setVideoDesc(tempMsg.getContent());
    			try{
    				// A null or non-numeric videoType, such as "abc", falls back to category 1.
    				video.setCategory(Integer.parseInt(tempMsg.getVideoType()));
    			}catch (Exception e) {
    				video.setCategory(1);
				}
    			Intent intent = new Intent(MessageDetailList.this,VideoClassroomDetailActivity.class);
    			intent.putExtra("GET_VIDEO", video);
    			intent.putExtra("form_3m", true);
    			startActivity(intent);
    		}catch (Exception e) {
    			logger.e(e);
			}
    		
    	}
    }
    
    /**
     * Type 1 previews an image, preferring the local file when it still exists; type 2 plays the
     * audio view inside the clicked row; type 3 plays video; type 4 opens the location detail
     * screen. Other types do nothing.
     */
    public void view(IMessage tempMsg,View view) {
		 int type = tempMsg.getAttachmentType();
		 String localContentUrl = tempMsg.getLocalContentUrl();
		 contentId = tempMsg.getAttachmentId();
		 Map<String , Object> map = new HashMap<String, Object>();
		 switch (type) {
		 
			case 1:
				String url = "";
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
				intent.setClass(MessageDetailList.this, ImagePreviewActivity.class);
				intent.putExtra("imagepath", url);
				intent.putExtra("save", "0");
				startActivity(intent);
			break;
							
			case 2:
				
				// The clicked row must be a RelativeLayout that contains the audio player view.
				AudioPlayerView apv = (AudioPlayerView)((RelativeLayout)view).findViewById(R.id.audio_player_view);
				apv.play();
			break;
				
			case 3:
				if (!StringUtil.isNull(localContentUrl)) {
					File f = new File(localContentUrl);
					if (f.exists()) {
						// A local video is wrapped in the same JSON shape as a server reply, so
						// playHandler handles both paths. The local path also passes through
						// getDecodeText there.
						map.put("playUrl", localContentUrl);
						map.put("result", 1);
						JSONObject json  = new JSONObject(map);
						Message msg = new Message();
						msg.obj = json;
						playHandler.sendMessage(msg);
					}else{
						setOtherHttp(RequestUtils.createRequestPlayUrl(contentId,REQUEST_TYPE_GET_PLAYER_URL));
					}
				}else {
					setOtherHttp(RequestUtils.createRequestPlayUrl(contentId,REQUEST_TYPE_GET_PLAYER_URL));
				}
			break;
				
			case 4:
						
				Intent locationIntent = new Intent();
				locationIntent.setClass(MessageDetailList.this, LocationDetailActivity.class);
				locationIntent.putExtra("LATITUDEE6", tempMsg.getMyLatitude());
				locationIntent.putExtra("LONGITUDEE6", tempMsg.getMyLongitude());
				locationIntent.putExtra("LOCATIONINFO", tempMsg.getLocationAddress());
				startActivity(locationIntent);
						
			break;
				
		}
		
	}
    
    /**
     * Tag for the play URL request; onOtherHttpOver forwards replies with this tag to playHandler.
     */
    private static final int REQUEST_TYPE_GET_PLAYER_URL = 1;//获取点播地址
    //获取点播地址
    private String playUrl;
	@Override
	public void onOtherHttpOver(OtherHttpBean mesg,Object result){
		super.onOtherHttpOver(mesg, result);
		if(mesg.getUniqueType() == REQUEST_TYPE_GET_PLAYER_URL){
			
			Message msg = new Message();
			msg.obj = result;
			playHandler.sendMessage(msg);
			
		}
	}
	
	/**
	 * Expects a JSONObject. When result is 1, it decodes playUrl and plays it, or reports that
	 * there is no URL when it is empty. Any other result shows the desc text, and a null object
	 * shows the server error. A missing playUrl key throws a JSONException, which is logged.
	 */
	public Handler playHandler = new Handler(){
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			if(json != null){
				try {
					int result = JsonUtil.getInt(json, "result");
					if(1 == result){
						playUrl = Utils.getDecodeText(json.getString("playUrl"));
						if(StringUtil.isNull(playUrl)){
							showMsg(R.string.no_playurl);
						}else{
							UIUtils.playLocal(MessageDetailList.this,playUrl);
						}
					}else{
						Utils.showToast(getBaseContext(), json.getString("desc"), false);
					}
				} catch (JSONException e) {
					logger.e(e);
				}
			}else{
				showErrServerMsg();
			}
		}
	};
	
	@Override
	public void onAdapterViewLongClick(View view,int position, int clickType, int adapterViewId) {
		IMessage msg = listSource.get(position);
		String content = msg.getContent();
		if(!StringUtil.isNull(content)){
			Bundle data = new Bundle();
			String[] items = new String[] {getResources().getString(R.string.message_del),
					   getResources().getString(R.string.message_copy)};
			data.putStringArray("items",items);
			longClickMsg = msg;
			// showDialog calls onCreateDialog only once per id, so the old dialog is removed to
			// rebuild it with this message's items.
			removeDialog(LONG_CLICK_DIALOG);
			showDialog(LONG_CLICK_DIALOG,data);
		}else{
			Bundle data = new Bundle();
			String[] items = new String[] {getResources().getString(R.string.message_del)};
			data.putStringArray("items",items);
			longClickMsg = msg;
			removeDialog(LONG_CLICK_DIALOG);
			showDialog(LONG_CLICK_DIALOG,data);
		}
	}
	
	/** 注册广播,用户接收新消息 **/
	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A new message cancels the notification and reloads with other set to true, which
			// marks the conversation as read; UPDATE_UI only reloads.
			if("com.calratra.edu.action.P_MESSAGE_IDENTIFIER".equals(intent.getAction())){
				if(isActivityShowing){
					UIUtils.cancelNotification(getBaseContext(), R.string.app_name);
    				fillSource(true,true);//传参(toLast,other)
				}
			}else if("com.calratra.edu.action.mesg.UPDATE_UI".equals(intent.getAction())){
				if(isActivityShowing){
					fillSource(true,false);//传参(toLast,other)
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		logger.e("onResume");
		// timeout is read from the base activity; only when it is false does resuming mark the
		// screen as showing and clear the notification.
		if(!timeout){
			isActivityShowing = true;
			UIUtils.cancelNotification(this, R.string.app_name);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		logger.e("onPause");
		isActivityShowing = false;
	}
	@Override
	protected void onDestroy() {
		// Releases the recorder and the upload progress receiver; an exception from unregistering
		// is only logged.
		super.onDestroy();
		isActivityShowing = false;
		logger.e("onDestroy");
		recordAudioView.onDestroy(null);
		CssUploadProgressView.removeReceiver(this, MessageDetailList.class.getName());
		try {
			unregisterReceiver(br);
		} catch (Exception e) {
			logger.e(e);
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		isActivityShowing = true;
	}
	@Override
	protected void onStart() {
		super.onStart();
		isActivityShowing =true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		isActivityShowing = false;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back closes the attachment panel first, then the recorder. While messages are still
		// pending, it shows a wait notice and consumes the key by returning true.
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
			if(chatmodeLayout.getVisibility() ==View.VISIBLE){
				addAttachment.setBackgroundResource(R.drawable.n_lt_chat_up);
				chatmodeLayout.setVisibility(View.GONE);
			}else if(recordAudioView.getVisibility() ==View.VISIBLE){
				recordAudioView.setVisibility(View.GONE);
			}else{
				if(sendingMsg.size() > 0){
					showMsg(R.string.message_wait_upload);
				}else{
					flag = super.onKeyDown(keyCode, event);
				}
			}
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
/**
 * The handler binds to the looper of the thread that builds the activity, so handleMessage runs on
 * the UI thread, the only place listSource is rebuilt.
 */
public Handler handUI = new Handler(){
			
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {

				if(msg.what == 5){//更新状态 检查是否存在此文件
					
		    		showMsg(CalratraApplication.getTextString(R.string.err_no_file));
				}else if(msg.what == 6){//更新聊天记录
					List<IMessage> messageList = (List<IMessage>) msg.obj;
					// Stored messages come first and pending ones are appended; for example, 3
					// stored and 1 pending give 4 rows with the pending one last. If both are
					// empty, the list is left unchanged.
					boolean isStore = messageList == null || messageList.size() <= 0 ? false:true;
					boolean hasSending = sendingMsg.size() >0?true:false;
					if(isStore || hasSending){
						listSource.clear();
						if(isStore){
							listSource.addAll(messageList);
						}
						if(hasSending){
							listSource.addAll(sendingMsg);
						}
						listApater.updateData(listSource);
					}

				}
			};
		};
}
