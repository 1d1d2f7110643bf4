/*
 * Collects feedback text and sends it to the server. The title bar action calls submitIdea, which
 * rejects empty text and text longer than LENGTH with a message. Otherwise it builds an
 * OtherHttpBean holding the user id and content for the FEED_BACK api, with a progress dialog, and
 * passes it to setOtherHttp. The reply arrives in onOtherHttpOver: result 1 shows the server's
 * desc in a dialog that closes the activity when confirmed, and any other reply shows desc or a
 * server error as a message.
 */
package com.calratra.common.activity.setup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * [意见返馈]
 * 
 */
public class IdeaReturnActivity extends CssNetBaseActivity {

	/**
	 * 意见反馈文本框字数长度
	 */
	private static final int LENGTH = 60;

	/**
	 * 意见反馈
	 */
	private EditText ideaText;

	/* (non-Javadoc)
	 * @see com.calratra.common.activity.CssActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ideaText = (EditText) findViewById(R.id.textEdit);
	}

	/**
	 * 绘制界面
	 */
	@Override
	public int getLayout() {
		return R.layout.l_idea;
	}

	/**
	 * 提交意见信息
	 */
	public void submitIdea() {

		String idea = ideaText.getText().toString();
		if (StringUtil.isNull(idea)) {
			showMsg(CalratraApplication.getTextString(R.string.null_idea));
			return;
		}
		// Counts Java chars, so with LENGTH 60 a 60-character text is sent and a 61-character text
		// is rejected.
		if (idea.length() > LENGTH) {
			showMsg(CalratraApplication.getTextString(R.string.beond_idea));
			return;
		}
		OtherHttpBean httpBean = new OtherHttpBean();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("content", idea);

		Bundle dialogBundle = new Bundle();
		// The bundle gives the request's progress dialog the setup_idea_submit text.
		dialogBundle.putString("request_task_dialog_can_cancel",getString(R.string.setup_idea_submit));
		httpBean.setHttpDatas(map);
		httpBean.setRequestServerApi("FEED_BACK");
		httpBean.setShowDialog(true);
		httpBean.setDialogBundle(dialogBundle);

		setOtherHttp(httpBean);
	}

	/* (non-Javadoc)
	 * @see com.calratra.common.activity.CssNetBaseActivity#onOtherHttpOver(com.calratra.common.bean.OtherHttpBean, java.lang.Object)
	 */
	@Override
	public void onOtherHttpOver(OtherHttpBean mesg, Object result) {
		super.onOtherHttpOver(mesg, result);
		// The result is cast without a check, so a non-null result that is not a JSONObject throws
		// ClassCastException here.
		JSONObject json = (JSONObject) result;

		// Each branch dismisses dialog 10201 before reporting, so the progress dialog closes
		// whatever the outcome.
		if (null == json) {
			showMsg(getString(R.string.err_server));
			dismissCssDialog(10201);
			return;
		}

		// SUCCESS = 1; // 成功
		if (1 == JsonUtil.getInt(json, "result")) {
			dismissCssDialog(10201);
			new AlertDialog.Builder(this).setTitle(
					JsonUtil.getString(json, "desc")).setNegativeButton("确定",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// 退出对话框
							dialog.cancel();
							back();
						}
					}).show();
		} else {
			dismissCssDialog(10201);
			showMsg(JsonUtil.getString(json, "desc"));
		}

	}

	/* (non-Javadoc)
	 * @see com.calratra.common.activity.CssActivity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event of back is consumed, and back() just finishes the activity
		// without sending anything.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void back() {
		finish();
	}


	@Override
	public void initTilteBar(ActionBar actionBar) {
		super.initTilteBar(actionBar);
		actionBar.setTitle(R.string.idea);
		// The title bar action is the only caller of submitIdea shown here.
		actionBar.addAction(new ActionBar.Action() {
			@Override
			public void performAction(View view) {
				submitIdea();
			}
			public int getDrawable() {
				return R.drawable.next_button;
			}
		});
	}
}
