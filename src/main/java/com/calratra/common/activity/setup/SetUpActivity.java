/*
 * A settings screen built on CssTabActivity: onCreate points its buttons at the shared onClick,
 * which routes each one to another screen, a dialog or a request. Dialog ids (4, 12, 13) and
 * handler message codes chain the logout and cache-clearing flows. Picking a cache option stores
 * its index in which, message 5 opens the confirmation, message 3 deletes on a worker thread and
 * message 4 reports completion. Server responses are parsed in doParseJsonAndUpdateDB into
 * preferences or the shared map, and onOtherHttpSuccess reads them back to update the screen.
 */
package com.calratra.common.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calratra.common.Comm_R;
import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.CssTabActivity;
import com.calratra.common.activity.download.DownloadAdapter;
import com.calratra.common.activity.download.DownloadFragmentActivity;
import com.calratra.common.activity.login.EnterpriseLoginActivity;
import com.calratra.common.activity.login.WelcomeActivity;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.cs.download.DownloadUtil;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.VersionInfo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.StatisticUtil;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetUpActivity extends CssTabActivity{

	/**
	 * 查询积分学分
	 */
	private static final int HTTP_STUDENT_MAR = 1;
	/**
	 * 检查更新
	 */
	private static final int HTTP_CHECK_UPDATE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		findViewById(R.id.perinfoButton).setOnClickListener(this);
		findViewById(R.id.fshrButton).setOnClickListener(this);
		findViewById(R.id.unregButton).setOnClickListener(this);
		findViewById(R.id.ideaButton).setOnClickListener(this);
		findViewById(R.id.aboutButton).setOnClickListener(this);
		findViewById(R.id.offlineButton).setOnClickListener(this);
		findViewById(R.id.checkCartButton).setOnClickListener(this);
		findViewById(R.id.button4).setOnClickListener(this);
		findViewById(R.id.helpButton).setOnClickListener(this);
		findViewById(R.id.send_btn).setOnClickListener(this);
		findViewById(R.id.noDisturbButton).setOnClickListener(this);
		findViewById(R.id.welcomeButton).setOnClickListener(this);
		findViewById(R.id.notice_wifi).setOnClickListener(this);
		findViewById(R.id.markBtn).setOnClickListener(this);
		tvJifen = (TextView) findViewById(R.id.text3);
		tvXuefen = (TextView) findViewById(R.id.textView2);
		
		findViewById(R.id.offlineButton).setVisibility(View.VISIBLE);
		

		// The cart entry is shown only when Comm_R.SUPPORT_BUY is set.
		if (Comm_R.SUPPORT_BUY) {
			findViewById(R.id.checkCartButton).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.checkCartButton).setVisibility(View.GONE);
		}
		
		findViewById(R.id.send_msg_frombg).setVisibility(View.GONE);
		findViewById(R.id.perinfoButton).setBackgroundResource(R.drawable.n_setup_a_bg);
		
		findViewById(R.id.markBtn).setVisibility(View.GONE);
		
		ToggleButton tb = (ToggleButton) findViewById(R.id.togglebtn);
		// Fires whenever the checked state changes, including setChecked calls from onResume and
		// the notice_wifi case, so the stored flag follows the toggle.
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MyPreference.getInstance(SetUpActivity.this).storeNoticePlay(isChecked);
				
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.l_set_up;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.button4: // 缓存
			// Dialog 12 is the cache-type choice built in onCreateDialog.
			showCssDialog(12, null);
			break;
		case R.id.perinfoButton:
			showPersonalInfoActivity();
			break;
			
		case R.id.markBtn://刷新积分
			refreshMark();
			break;
			
		case R.id.notice_wifi:
			
			// Stores the flipped flag, then moves the toggle; its listener writes the same value
			// again, so both writes agree.
			boolean flag = MyPreference.getInstance(this).getNoticePlay();
			MyPreference.getInstance(this).storeNoticePlay(!flag);
			((ToggleButton)findViewById(R.id.togglebtn)).setChecked(!flag);
			
			break;
		case R.id.offlineButton:
			Intent inoff = new Intent(this,
					DownloadFragmentActivity.class);
			startActivity(inoff);
			break;
		case R.id.checkCartButton:
			Intent cartIntent = new Intent(this,
					CartActivity.class);
			startActivity(cartIntent);
			break;
		case R.id.fshrButton:
			// The reply is handled in the callbacks under HTTP_CHECK_UPDATE.
			UIUtils.checkUpdate(SetUpActivity.this, true , HTTP_CHECK_UPDATE);
			
			break;
		case R.id.ideaButton:
			StatisticUtil.userFeedBack(this);
			break;
			
		case R.id.noDisturbButton:
			Intent i = new Intent(this,
					NoDisturbActivity.class);
			startActivity(i);
			break;
			
        case R.id.welcomeButton:
			
			Intent i1 = new Intent(this, WelcomeActivity.class);
			i1.putExtra("flag", true);
			startActivity(i1);
			break;

		case R.id.aboutButton:
			intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			this.startActivity(intent);
			break;
			
		case R.id.helpButton:
			Intent helpIntent = new Intent(this,
					HelpActivity.class);
			startActivity(helpIntent);
			break;
		case R.id.unregButton:
			// Shows progress dialog 4, then posts message 2 at once; the handler dismisses it,
			// logs out, toasts the logout text, opens EnterpriseLoginActivity and finishes this
			// screen.
			StatisticUtil.logoutEvent(this);
			showCssDialog(4, null);
			
			Message msg = new Message();
			msg.what = 2;
			msg.obj = CalratraApplication.getTextString(R.string.logout_success);
			myHandler.sendMessage(msg);
			
			break;

		}
	}

	@Override
	protected void doParseJsonAndUpdateDB(OtherHttpBean mesg,
			JSONObject resultJSON , Map<String, Object> map) {
		
		super.doParseJsonAndUpdateDB(mesg, resultJSON , map);
		
		// optJSONObject yields null when "update" is absent; the parsed VersionInfo is placed
		// under "list" for onOtherHttpSuccess to read.
		if (mesg.getUniqueType() == HTTP_CHECK_UPDATE) {
			JSONObject verisonInfo = resultJSON.optJSONObject("update");
			VersionInfo version = WebserviceImpl.jsonToVersionInfo(verisonInfo);
			
			map.put("list", version);
		}
		else if(mesg.getUniqueType() == HTTP_STUDENT_MAR){
			
			// optInt gives 0 for missing keys, so a reply without them stores zero points and
			// credits.
			int integration = resultJSON.optInt("integration");
			int credit = resultJSON.optInt("credit");
			MyPreference.getInstance(this).storeIntegration(integration);
			MyPreference.getInstance(this).storeCredit(credit);
		}
	}

	@Override
	protected void onOtherHttpSuccess(OtherHttpBean mesg,
			Map<String, Object> map , int resultInt , String desc ) {
		super.onOtherHttpSuccess(mesg, map , resultInt , desc );
		
		if (mesg.getUniqueType() == HTTP_STUDENT_MAR) {
			// A resultInt of 1 means success; any other value shows the server's desc text
			// instead.
			if (resultInt == 1) {
				showMark();
			}
			else {
				showMsg(desc);
			}
		}
		else if(mesg.getUniqueType() == HTTP_CHECK_UPDATE){
			if (resultInt == 1) {
				VersionInfo version = (VersionInfo) map.get("list");
				
				// A null version, a flag of 0 or an empty URL all count as already up to date;
				// otherwise the update screen is opened through an action limited to this app's
				// package, with request code 1 checked in onActivityResult.
				if (version == null || version.getFlag() == 0 || StringUtil.isNull(version.getUrl())) {
					Utils.showToast(this,
							getString(R.string.is_newest), true);
				}
				else {
					Intent it = new Intent("com.calratra.edu.common.action.update.ui");
					it.setPackage("com.calratra.edu.haitian2");
					it.putExtra("version", version);
					startActivityForResult(it, 1);
				}
				
			}
			else {
				showMsg(desc);
			}
		}
	}

	/**
	 * 启动个人信息Activity
	 */
	private void showPersonalInfoActivity() {
		Intent intent = new Intent();
		intent.setClass(this.getBaseContext(), PersonalInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds dialogs 4, 12 and 13 here and leaves every other id, such as 10201, to the base
	 * class.
	 */
	@Override
	protected Dialog onCreateDialog(final int id , Bundle b) {
		Dialog dialog = null;
		if (4 == id) {
			ProgressDialog proDlg = new ProgressDialog(this);
			proDlg.setMessage(CalratraApplication
					.getTextString(R.string.progress_content));
			proDlg.setIndeterminate(true);
			proDlg.setCancelable(true);
			dialog = proDlg;
		} 
		else if (12 == id) {
			// Item 0 is preselected, but the listener runs only when an item is tapped, so which
			// is always set by a real choice.
			dialog = new AlertDialog.Builder(this).setTitle(
					getString(R.string.setup_delete_cache)).setSingleChoiceItems(
							R.array.dialog_comment_cache, 0, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Stored before message 5 because the deletion thread started by
							// message 3 reads it later to decide what to remove.
							SetUpActivity.this.which = which;
							myHandler.sendEmptyMessage(5);
						}
					}).create();
		}
		// 确认删除对话框
		else if (13 == id) {
			dialog = new AlertDialog.Builder(this).setTitle(
					getString(R.string.dialog_title)).setMessage(
					getString(R.string.ensure_delete)).setPositiveButton(
					getString(R.string.Ensure),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Message 3 starts the deletion for the option saved in which.
							myHandler.sendEmptyMessage(3);
						}
					}).setNegativeButton(getString(R.string.Cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
		} else {
			dialog = super.onCreateDialog(id, b);
		}
		return dialog;
	}

	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(R.string.set_up);
	}

	@Override
	protected boolean supportNewHttp() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// An OK result from the update screen under request 1 ends the whole process with
		// System.exit(0).
		if(resultCode == RESULT_OK && requestCode == 1){
			System.exit(0);
		}
	}
	
	/**
	 * A Handler made with no Looper binds to the creating thread; the activity is constructed on
	 * the main thread, so every case runs on the UI thread.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				dismissCssDialog(4);
	        	UIUtils.logout(SetUpActivity.this);
	        	// msg.obj must be non-null here and in case 1, since toString is called on it.
	        	Utils.showToast(SetUpActivity.this.getBaseContext(), msg.obj.toString(), false);
	 			Intent intent = new Intent(SetUpActivity.this.getBaseContext(),
	 					EnterpriseLoginActivity.class);
	 			SetUpActivity.this.startActivity(intent);
	 			SetUpActivity.this.finish();
				break;
			case 3:
				Bundle b = new Bundle();
				// These keys set up the base class's dialog 10201 as a non-cancelable progress box
				// with the deleting text and no title.
				b.putBoolean("request_task_dialog_can_cancel", false);
				b.putString("request_task_dialog_title", null);
				b.putString("request_task_dialog_content", getString(R.string.setup_deleteing));
				showCssDialog(10201, b);
				// The deletion runs off the UI thread. Option 0 clears downloads, their DB rows,
				// the video directory and DownloadAdapter.map; option 1 clears the image cache and
				// picture directory; any other value deletes nothing but still reports completion.
				new Thread() {
					public void run() {
						switch (which) {
						case 0: // 全部删除
							DownloadUtil.getInstance().deleteAll();
							DownloadUtil.getInstance().deleteAllDB();
							DirUtils.getInstance().cleanVideo();
							DownloadAdapter.map.clear();
							break;
						case 1: // 图片
							ImageLoader.clear();
							DirUtils.getInstance().cleanPic();
							break;
						}
						// Message 4 is posted back to this handler, so the dialog is dismissed and
						// the message shown on the UI thread.
						sendEmptyMessage(4);
					}
				}.start();
				break;
			case 4:
				showMsg(getString(R.string.setup_delete_compelete));
				dismissCssDialog(10201);
				break;
			case 5:
				showCssDialog(13, null);
				break;
				case 1:
					Utils.showToast(SetUpActivity.this.getBaseContext(), msg.obj.toString(), false);
					break;
			
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Sends the mark query for the logged-in user with a progress dialog. The reply is stored by
	 * doParseJsonAndUpdateDB and then shown by showMark.
	 */
	private void refreshMark() { 
   	 	OtherHttpBean bean = new OtherHttpBean();
         Map<String,Object> map = new HashMap<String,Object>();
         map.put("userId", Utils.getLoginUserId());
         bean.setUniqueType(HTTP_STUDENT_MAR);
         bean.setHttpDatas(map);
         bean.setShowDialog(true);
         bean.setRequestServerApi("QUERY_STUDENT_MARK");
         setOtherHttp(bean);
   }
	
	/**
	 * Reads the values from preferences rather than the reply, so it depends on
	 * doParseJsonAndUpdateDB having stored them first.
	 */
	private void showMark(){
		
		tvJifen.setText(MyPreference.getInstance(this).getIntegration()+"");
		tvXuefen.setText(MyPreference.getInstance(this).getCredit()+"");
	}
	
	
	/**
	 * Index chosen in dialog 12: 0 for everything, 1 for images.
	 */
	private int which;
	private TextView tvJifen;
	private TextView tvXuefen;
	
	@Override
	protected void onResume() {
		// Re-syncs the toggle with the stored flag each time the screen returns, in case another
		// screen changed it.
		super.onResume();
		
		((ToggleButton) findViewById(R.id.togglebtn)).setChecked(MyPreference.getInstance(this).getNoticePlay());
	}
	
	
}
