package com.calratra.business.activity.life;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.calratra.business.RequestUtils;
import com.calratra.business.adapter.life.LifeVideoCommentAdapter;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.bean.FtpBean;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.IComment;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.exception.CssException;
import com.calratra.common.util.StatisticUtil;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssRecordAudioView;
import com.calratra.common.view.CssUploadProgressView;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the comments on one video and posts new ones, either as plain text or with an uploaded
 * attachment.
 */
public class LifeVideoCommentActivity extends CssNetBaseActivity {

	/**
	 * the view of bottom button.
	 */
	private Button addAttachment, recordAudio;

	/**
	 * record audio component view.
	 */
	private CssRecordAudioView recordView;

	private Button sendBtn;
	private EditText etContents;

	/**
	 * mode of chat.
	 * 
	 */
	private View chatModeView;

	/***
	 * contains the message of list view.
	 * 
	 */
	private ListView listView;

	/**
	 * the source of message.
	 * 
	 */
	private List<IComment> listSource;

	private IVideo video;

	/**
	 * the list adapter of listView.
	 * 
	 */
	private LifeVideoCommentAdapter listAdapter;

	/**
	 * attachment type, 0 for plain text.
	 * 
	 */
	private int attachmentType = 0;

	/**
	 * local path of attachment.
	 * 
	 */
	private String attachmentLocalPath = "";

	/**
	 * server path of attachment.
	 * 
	 */
	private String attachmentServerPath = "";

	/**
	 * current page.
	 */
	private int currPage = 1;
	private int pageCount = 15;

	/**
	 * request type of list.
	 * 
	 */
	private final int REQUEST_TYPE_LIST = 0x00, REQUEST_TYPE_COMMENT_ADD = 0x01;

	/**
	 * Comments shown locally but not yet confirmed; onUploadToFTPOver finds one here by its
	 * temporary id once the upload ends.
	 */
	private final List<IComment> sendingComment = new ArrayList<IComment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The video is read before super.onCreate, since the base class may call initTilteBar
		// during its own onCreate, and that reads video's title.
		this.video = (IVideo) getIntent()
				.getSerializableExtra("KEY_VIDEO");
		super.onCreate(savedInstanceState);

		initViews();
		initListData();

	}

	/**
	 * 
	 * initialize view.
	 * 
	 */
	public void initViews() {
		recordAudio = (Button) findViewById(R.id.chat_mode);
		recordAudio.setOnClickListener(this);
		addAttachment = (Button) findViewById(R.id.avBtn);
		addAttachment.setOnClickListener(this);
		addAttachment.setVisibility(View.GONE);

		chatModeView = findViewById(R.id.chatmodeLayout);

		recordView = (CssRecordAudioView) findViewById(R.id.recordAudioLayout);
		recordView.setVisibility(View.GONE);
		chatModeView.setVisibility(View.GONE);

		sendBtn = (Button) findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(this);
		etContents = (EditText) findViewById(R.id.et_contents);
	}

	/**
	 * 初始化列表数据.
	 */
	public void initListData() {
		listView = (ListView) findViewById(R.id.message_listview);
		listSource = new ArrayList<IComment>();
		listAdapter = new LifeVideoCommentAdapter(this, listSource,
				R.id.message_listview);
		listView.setAdapter(listAdapter);
		listView.setDivider(null);

		getDataFromServer();

	}

	/**
	 * 
	 * get the commentList from server.
	 * 
	 */
	public void getDataFromServer() {

		OtherHttpBean otherBean = RequestUtils.createRequestCommentListResult(
				"", "", video.getVideoId(), currPage, pageCount,
				REQUEST_TYPE_LIST);
		setOtherHttp(otherBean);

	}

	@Override
	public int getLayout() {
		return R.layout.l_message_detail_list;
	}

	/**
	 * initialize the title.
	 */
	@Override
	public void initTilteBar(ActionBar bottmBar) {
		super.initTilteBar(bottmBar);
		bottmBar.setTitle(video.getVideoTitle());
	}

	/**
	 * 检测发送的数据的有效性.
	 * 
	 * @return true:有效数据.
	 */
	private boolean checkSendInfo() {
		boolean result = false;

		// Sending is refused only when both the trimmed text and the server path are empty, so an
		// attachment alone may be sent.
		if (StringUtil.isNull(etContents.getText().toString().trim())
				&& StringUtil.isNull(attachmentServerPath)) {
			showMsg(R.string.no_send_message);
		} else if (video == null) {
			showErrServerMsg();
		} else if (StringUtil.isNull(Utils.getLoginUserId())) {
			showErrServerMsg();
		} else
			result = true;

		return result;
	}

	/**
	 * 获得评论实例.
	 */
	public OtherHttpBean getCommentBean(IComment comment) {

		OtherHttpBean otherBean = RequestUtils.createRequestCommentAddResult(
				Utils.getLoginUserId(), video.getVideoId(),
				comment.getComment(), comment.getAttachmentType() + "",
				comment.getAttachmentPic(), REQUEST_TYPE_COMMENT_ADD);

		return otherBean;
	}

	/**
	 * onevent of click of views.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.avBtn:
			if (chatModeView.getVisibility() == View.GONE) {
				chatModeView.setVisibility(View.VISIBLE);
				recordView.setVisibility(View.GONE);
			} else {
				chatModeView.setVisibility(View.GONE);
			}

			break;
		case R.id.chat_mode:
			if (recordView.getVisibility() == View.GONE) {
				recordView.setVisibility(View.VISIBLE);
				chatModeView.setVisibility(View.GONE);
			} else {
				recordView.setVisibility(View.GONE);
			}
			break;

		case R.id.sendBtn:

			if (checkSendInfo()) {
				final IComment comment = new IComment();
				// The current time in milliseconds serves as a temporary id, and the upload task
				// and FtpBean are keyed by it.
				comment.setCommentId(String.valueOf(System.currentTimeMillis()));
				comment.setComment(etContents.getText().toString().trim());
				comment.setCommenterId(Utils.getLoginUserId());
				comment.setCommenterName(MyPreference.getInstance(this)
						.getNickname());
				comment.setCommenterPicUrl(Utils.getLoginUserPic());
				comment.setAttachmentType(attachmentType);
				comment.setLocalContentUrl(attachmentLocalPath);
				comment.setAttachmentPic(attachmentServerPath);
				comment.setCommentTime(UIUtils.getCurrentTimeToString());

				sendingComment.add(comment);

				// The comment is added to the list before any request goes out, so it shows at
				// once; the next successful reload replaces the whole list.
				listSource.add(comment);
				listAdapter.updateData(listSource);

				final String position = comment.getCommentId();

				// Attachment fields are cleared now, after being copied into the comment, so the
				// next send starts as plain text.
				resetDatas();

				// Type 0 is posted directly; type 2 is posted only once the FTP upload succeeds.
				// Any other type is shown in the list but never sent.
				if (comment.getAttachmentType() == 0) {

					setOtherHttp(getCommentBean(comment));

				} else if (comment.getAttachmentType() == 2) {

					try {
						CssUploadProgressView.addFtpUploadTask(
								R.id.message_listview, position);

						FtpBean fb = new FtpBean(comment
								.getLocalContentUrl(), comment
								.getAttachmentPic());
						fb.setListViewId(R.id.message_listview);
						fb.setAdapterPosition(position);
						fb.setTempMsgId(comment.getCommentId());
						fb.setShowDialog(false);
						uploadToFTP(fb);
					} catch (CssException e) {
						logger.e(e);
					}
				}

				// action when send comment
				if (video != null) {
					StatisticUtil.commentEvent(this, video.getVideoTitle(),
							video.getVideoId());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置录音信息.
	 */
	@Override
	public void setRecordInfo(String localPath, String serverPath,
			int fileType) {
		// Called when a recording is ready; the values stay until resetDatas runs after a send or
		// a server reply.
		this.attachmentType = fileType;
		this.attachmentLocalPath = localPath;
		this.attachmentServerPath = serverPath;
	}

	@Override
	protected void doParseJsonAndUpdateDB(final OtherHttpBean mesg,
			final JSONObject obj, final Map<String, Object> resultMap) {
		super.doParseJsonAndUpdateDB(mesg, obj, resultMap);

		// Only list replies are parsed here; the list is put under "list" for onOtherHttpSuccess
		// to read.
		if (mesg.getUniqueType() == REQUEST_TYPE_LIST) {
			List<IComment> commentList = WebserviceImpl.getCommentList(obj);
			resultMap.put("list", commentList);
		}
	}

	/**
	 * 获得评论数据.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onOtherHttpSuccess(OtherHttpBean mesg,
			Map<String, Object> result, int resultState, String resultDesc) {
		super.onOtherHttpSuccess(mesg, result, resultState, resultDesc);

		if (resultState == 1) {

			// A successful post reloads the list instead of patching it, so the local temporary
			// entry is replaced by the server's copy.
			if (mesg.getUniqueType() == REQUEST_TYPE_COMMENT_ADD) {
				getDataFromServer();
				showMsg(resultDesc);
			} else {

				final List<IComment> list = (List<IComment>) result.get("list");
				listSource.clear();
				listSource.addAll(list);

				listAdapter.updateData(listSource);

			}
			resetDatas();
			resetViews();
		} else {
			showMsg(resultDesc);
		}
	}

	@Override
	protected boolean supportNewHttp() {
		return true;
	}

	/**
	 * 上传到FTP函数回调函数.
	 */
	@Override
	public void onUploadToFTPOver(FtpBean ftpBean, Object resultObj) {

		IComment commentMsg = null;

		try {

			for (IComment msg : sendingComment) {
				if (ftpBean.getTempMsgId().equals(msg.getCommentId())) {
					commentMsg = msg;
					break;
				}
			}

			if (commentMsg != null) {
				if (commentMsg.getAttachmentType() != 0) {
					// Only a Boolean is expected here; any other result throws, the exception is
					// logged, and the views are still reset below.
					final boolean result = (Boolean) resultObj;

					if (result) {
						setOtherHttp(getCommentBean(commentMsg));
					} else {
						showErrServerMsg();
					}
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}

		resetDatas();
		resetViews();
	}

	/**
	 * 聊天信息返回数据函数.
	 */
	@Override
	public void onSendMessageOver(IMessage message, Object result) {
		super.onSendMessageOver(message, result);

		try {

			// Removal is safe inside the for-each only because the loop breaks right after it.
			for (IComment msg : sendingComment) {
				if (message.getMsgId().equals(msg.getCommentId())) {
					sendingComment.remove(msg);
					break;
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}

		JSONObject resultObj = (JSONObject) result;
		if (resultObj != null) {
			if (1 == JsonUtil.getInt(resultObj, "result")) {
				logger.i("result is success!");
				showMsg(JsonUtil.getString(resultObj, "desc"));
			}
		} else {
			showErrServerMsg();
		}
	}

	/**
	 * reset views.
	 */
	public void resetViews() {
		etContents.setText("");
		chatModeView.setVisibility(View.GONE);
		recordView.setVisibility(View.GONE);

	}

	/**
	 * reset data view.
	 */
	public void resetDatas() {
		attachmentLocalPath = "";
		attachmentServerPath = "";
		attachmentType = 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Back first closes whichever input panel is open; the activity closes only when both
		// panels are hidden.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			if (chatModeView.getVisibility() == View.VISIBLE) {
				chatModeView.setVisibility(View.GONE);
			} else if (recordView.getVisibility() == View.VISIBLE) {
				recordView.setVisibility(View.GONE);
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recordView.onDestroy(null);
		CssUploadProgressView.removeReceiver(this, getClass().getName());

		try {

			dismissCssDialog(10201);
		} catch (Exception e) {
			logger.e(e);
		}
	}
}
