/*
 * Composes a question to another user and sends it as a message. The text can be paired with one
 * attachment from the handnote, picture, photo, video or audio widgets. Text-only questions are
 * sent at once. With an attachment, the file is first uploaded by FTP, and onUploadToFTPOver sends
 * the text only if the upload succeeded. The send result is shown, and the screen then closes.
 */
package com.calratra.business.activity.edu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SlidingDrawer;

import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.FtpBean;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.dialog.CssAudioDialog;
import com.calratra.common.exception.CssException;
import com.calratra.common.util.StatisticUtil;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssPreviewImageView;
import com.calratra.common.view.IView;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import org.json.JSONObject;

public class SubmitQuestionActivity extends CssNetBaseActivity{

	/**
	 * 0 means text only. The audio recorder or an attachment picker sets it, and performAction
	 * reads it to decide whether to upload first.
	 */
	private int attachmentType = 0;
	private String attachmentServerPath = null;
	private String attachmentLocalPath = null;
	private String otherId = null;
	private String otherName = null;
	private String otherPic = null;
	private String videoTitle = null;
	private EditText inputText = null;
	private CssPreviewImageView preview = null;
	private SlidingDrawer drawer = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((IView) findViewById(R.id.ib_handnote)).onCreate(this,savedInstanceState);
        ((IView) findViewById(R.id.ib_local_pic)).onCreate(this,savedInstanceState);
        ((IView) findViewById(R.id.ib_photo)).onCreate(this,savedInstanceState);
        ((IView) findViewById(R.id.ib_video)).onCreate(this,savedInstanceState);
        inputText =  (EditText) findViewById(R.id.inputText);
        preview = (CssPreviewImageView)findViewById(R.id.ib_preview);
        drawer = (SlidingDrawer)findViewById(R.id.drawer);
        
        drawer.setOnDrawerCloseListener( new SlidingDrawer.OnDrawerCloseListener(){
        	@Override
        	public void onDrawerClosed() {
        		findViewById(R.id.handle).setBackgroundResource(R.drawable.n_dy_up_bg);
        	}
        });
        
        drawer.setOnDrawerOpenListener( new SlidingDrawer.OnDrawerOpenListener(){
        	@Override
        	public void onDrawerOpened() {
        		findViewById(R.id.handle).setBackgroundResource(R.drawable.n_dy_down_bg);
        	}
        });
        
        // Recipient details come from an optional IMessage extra; without it, otherId, otherName
        // and otherPic stay null.
        IMessage messages = (IMessage) getIntent().getSerializableExtra("key.messages.info");
        videoTitle = getIntent().getStringExtra("key.videotitle.info");
        if(messages != null){
        	otherId = messages.getOtherId();
        	otherName = messages.getOtherNickName();
        	otherPic = messages.getOtherPicUrl();
        }
        findViewById(R.id.ib_audio).setOnClickListener(this);
    }
    
	@Override
	public int getLayout() {
		return R.layout.l_submit_question;
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v.getId() == R.id.ib_audio) {
			new CssAudioDialog(this).show();
		}
	}
	
	@Override
	public void setRecordInfo(String filePath,String serviceFilePath,int type) {
	    super.setRecordInfo(filePath, serviceFilePath, type);
		logger.e(filePath);
		logger.e(serviceFilePath);
		attachmentServerPath = serviceFilePath;
		attachmentLocalPath = filePath;
		attachmentType = type;
		
		preview.update(attachmentType, attachmentLocalPath,attachmentLocalPath);
	}

	@Override
	public void onUploadToFTPOver(FtpBean ftpBean, Object content) {
		super.onUploadToFTPOver(ftpBean,content);
		boolean isUpload= (Boolean)content;
		
		// When the upload failed, the error is shown and the screen closes without sending.
		if (!isUpload){
			showErrServerMsg();
			finish();
		}else{
			submitText();
		}
	}
	
	/**
	 * The message id is the current time in milliseconds as text. With a video title, the content
	 * is question_def_desc, the title, a CRLF, then question_desc and the trimmed input. Otherwise
	 * it is question_desc followed by the input.
	 */
	private void submitText(){
		logger.e("attachmentServerPath"+attachmentServerPath);
		IMessage message = new IMessage();
		message.setMsgId("" + System.currentTimeMillis());
		message.setUserId(Utils.getLoginUserId());
		message.setOtherId(otherId);
		message.setOtherNickName(otherName);
		message.setOtherPicUrl(otherPic);
		message.setAttachmentType(attachmentType);
		if(videoTitle != null){
			message.setContent(getString(R.string.question_def_desc) + videoTitle + "\r\n" + getString(R.string.question_desc)+ inputText.getText().toString().trim());
		}else{
			message.setContent(getString(R.string.question_desc) + inputText.getText().toString().trim());
		}
		
		message.setAttachmentPic(attachmentServerPath);
		message.setLocalContentUrl(attachmentLocalPath);
		message.setQuestionId(null);
		message.setMessageType(1);
		message.setSenderId(Utils.getLoginUserId());
		message.setIsOffline(100);
		sendMessage(message);
	}
	
	@Override
	public void onSendMessageOver(IMessage ibean, Object content) {
		super.onSendMessageOver(ibean,content);
		JSONObject result = (JSONObject)content;
		if (result != null) {
			if (1 == JsonUtil.getInt(result, "result")) {
				logger.i("result is success!");
				showMsg(JsonUtil.getString(result, "desc"));
			} else {
				showErrServerMsg();
			}
		}else{
			showErrServerMsg();
		}
		//关闭提问页面
		finish();
		
	}	  
	
	@Override
	public boolean needMesgFlag() {
		return true;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// requestCode is the id of the IView that started the request, so that view decodes the
		// result into a Bundle holding type, local URL, server path and preview path.
		IView view = (IView)findViewById(requestCode);
		Bundle bundle = view.onActivityResult_2(requestCode, resultCode, data);
		if(bundle != null){
			attachmentType = bundle.getInt("TYPE");
			attachmentLocalPath = bundle.getString("URL");
			attachmentServerPath = bundle.getString("SERVIERPATH");
			
			preview.update(attachmentType, bundle.getString("PERVIEW_PATH"),attachmentLocalPath);
		}
	}
	
	public void closeDrawer(){
		drawer.close();
	}
	
	@Override
    public void initTilteBar(ActionBar actionBar){
		super.initTilteBar(actionBar);
		
		actionBar.setTitle(R.string.question_title);
		
		actionBar.addAction(new ActionBar.Action() {

			@Override
			public int getDrawable() {
				return R.drawable.n_action_finish;
			}

			@Override
			public void performAction(View view) {
				if(attachmentType == 0){
					if(StringUtil.isNull(inputText.getText().toString().trim())){
						showMsg(R.string.question_error_null);
					}else{
						view.setEnabled(false);
						submitText();
						//自定义事件
						StatisticUtil.daYiEvent(SubmitQuestionActivity.this,videoTitle,otherName,otherId);
					}
				}else{
					if(attachmentLocalPath != null){
						view.setEnabled(false);
						try {
							FtpBean bean = new FtpBean(attachmentLocalPath,attachmentServerPath);
							uploadToFTP(bean);
						} catch (CssException e) {
							logger.e(e);
						}
					}
				}
			}
		});
	}
}
