/*
 * Main tabbed screen built on CssNetMainActivity. initTabs supplies five tabs, each identified by
 * a tabId string that changeTab and setTabCounts use to address it. onCreate starts the message,
 * pay and download services, listens for CHANG_TAB_ACTION broadcasts and for changes to
 * MessagesResolver.CONTENT_URI, and either jumps to the message tab (when opened from a
 * notification) or stores the passed VersionInfo and offers to uninstall an older package;
 * onDestroy stops and unregisters the same things. onResume launches the update screen at most
 * once per throttle interval, tracked in the static updateFromTime, and a RESULT_OK from that
 * screen ends the process.
 */
package com.calratra.business.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calratra.business.activity.mesg.MessageActivity;
import com.calratra.business.fragment.edu.EduIndexActivity;
import com.calratra.business.fragment.friends.FriendFragmentActivity;
import com.calratra.business.fragment.square.SquareFragmentActivity;
import com.calratra.business.service.MessageService;
import com.calratra.common.CalratraApplication;
import com.calratra.common.Util;
import com.calratra.common.activity.CssNetMainActivity;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.activity.setup.SetUpActivity;
import com.calratra.common.bean.TabBean;
import com.calratra.common.cs.database.CssContentObserver;
import com.calratra.common.cs.database.MessagesResolver;
import com.calratra.common.cs.model.VersionInfo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.service.CssDownloadService;
import com.calratra.common.service.CssPayService;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.List;

public class EducationMainActivity extends CssNetMainActivity{
	/**
	 * Broadcast action whose "which" extra names the tabId to switch to.
	 */
	public static final String CHANG_TAB_ACTION="com.calratra.edu.haitian2.CHANG_TAB_ACTION";
	/** 上次提示更新的时间*/
	public static long  updateFromTime = 0;
	
	@Override
	public void initTabs(List<TabBean> tabs) {

		TabBean eduTab=new TabBean();
		eduTab.className=EduIndexActivity.class.getName();
		eduTab.selectBgId=R.drawable.n_edu_bg;
		eduTab.tabId="2131034543";
		tabs.add(eduTab);
		TabBean squareTab=new TabBean();
		squareTab.className=SquareFragmentActivity.class.getName();
		squareTab.selectBgId=R.drawable.n_square_bg;
		squareTab.tabId="2131034544";
		tabs.add(squareTab);
		
		
		TabBean messageTab=new TabBean();
		messageTab.className = MessageActivity.class.getName();
		messageTab.selectBgId = R.drawable.n_mesg_bg;
		messageTab.tabId = "2131034545";
		tabs.add(messageTab);

		TabBean friendTab = new TabBean();
		friendTab.className = FriendFragmentActivity.class.getName();
		friendTab.selectBgId = R.drawable.n_friend_bg;
		friendTab.tabId = "2131034546";
		tabs.add(friendTab);
		
		
		TabBean setUpTab=new TabBean();
		setUpTab.className=SetUpActivity.class.getName();
		setUpTab.selectBgId=R.drawable.n_set_bg;
		setUpTab.tabId="2131034547";
		tabs.add(setUpTab);
	}
	
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String s=intent.getAction();
			if(CHANG_TAB_ACTION.equals(s)){
				changeTab(intent.getStringExtra("which"));
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Resetting the shared timestamp lets the first onResume after creation show the update
		// screen even if one was shown within the last interval.
		updateFromTime = 0;
		//开启消息服务
		Intent it1 = new Intent(this,MessageService.class);
		startService(it1);	
		//开启支付服务
		startService(new Intent(this,CssPayService.class));
		//开启下载服务
		startService(new Intent(this,CssDownloadService.class));
		Util.initNoDisturbDatas();
		IntentFilter f=new IntentFilter(CHANG_TAB_ACTION);
		registerReceiver(receiver, f);
		String tag = getIntent().getStringExtra("from");
		if(tag != null && "notify".equals(tag)) {
			//消息通知链接进入，清除点击的notification
			UIUtils.cancelNotification(getBaseContext(), R.string.app_name);
			//切换到消息栏
			changeTab("2131034545");
		}else {
			// The extra may be absent, in which case null is stored and the check in onResume
			// skips the update screen.
			VersionInfo version = (VersionInfo)getIntent().getSerializableExtra("version");
			CalratraApplication.getInstance().setVersionInfo(version);
			//如果安装了旧版本就提示卸载
			if(Utils.checkApkExist(this,"com.calratra.edu.haitian")){
				// Id 11 is handled in onCreateDialog below, which builds the uninstall prompt.
				showDialog(11);
			}
		}
		
		// The observer is given the handler below, which expects messages with what 1 carrying an
		// Integer count.
		observer = new CssContentObserver(this, handler);
		getContentResolver().registerContentObserver(MessagesResolver.CONTENT_URI, true, observer);
		// Calling onChange once by hand fills the counts at startup instead of waiting for the
		// first database change.
		observer.onChange(true);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch (id) {
		//已安装旧版本，提示卸载
		case 11:
			dialog=showRemoveOldDialog();
			break;
		default:
			dialog=super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * The negative button only closes the dialog; the positive button opens the system uninstall
	 * screen for the old package.
	 */
	public Dialog showRemoveOldDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.notice_title));
		builder.setMessage(R.string.remove_old_version_notice);
		builder.setNegativeButton(R.string.canncel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		builder.setPositiveButton(R.string.dialogConfirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri packageURI = Uri.parse("package:com.calratra.edu.haitian"); 
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
				startActivity(uninstallIntent);
			}
		});
		
		return builder.create();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used by startActivityForResult in onResume, so an OK result
		// from the update screen ends the process.
		if (resultCode == Activity.RESULT_OK&& requestCode == 1) {
			System.exit(0);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The steps run in order inside one try, so if any of them throws, the exception is logged
		// and the steps after it are skipped.
		try {
			logger.e("------------------onDestroy------------------------");
			//关闭消息服务
			Intent it = new Intent(this,MessageService.class);
			stopService(it);	
			stopService(new Intent(this,CssPayService.class));
			stopService(new Intent(this,CssDownloadService.class));
			
			unregisterReceiver(receiver);
			getContentResolver().unregisterContentObserver(observer);
		} catch (Exception e) {
			logger.e(e);
		}
	}
	private CssContentObserver observer;

	
	@Override
	protected void onResume() {
		VersionInfo version = CalratraApplication.getInstance()
				.getVersionInfo();
		// The update screen is shown only when version info exists, its URL is non-empty by
		// StringUtil.isNull, and its flag is 1 or 2.
		if (version != null && !StringUtil.isNull(version.getUrl())
				&& (version.getFlag() == 1 || version.getFlag() == 2)) {
			// 启动更新界面
			long t = System.currentTimeMillis();
			// Example: if the last prompt was at t0 and the user returns 3 hours later, the
			// difference is 10,800,000 ms, which is more than 7,200,000, so the screen is launched
			// again and the timestamp updated.
			if(updateFromTime == 0 ||(t-updateFromTime)>7200000) {
				//2个小时重新提醒一次
				updateFromTime = t;
				Intent updateIntent = new Intent("com.calratra.edu.common.action.update.ui");
				// Setting the package limits the implicit action to components inside this app.
				updateIntent.setPackage("com.calratra.edu.haitian2");
				updateIntent.putExtra("version", version);
				startActivityForResult(updateIntent,1);
			}
		}
		super.onResume();
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages with any other what value are ignored; the Integer in obj becomes the count
			// for the tab addressed by the fixed id string.
			if (msg.what == 1) {
				logger.e((Integer)msg.obj);
				setTabCounts("2130837892", (Integer)msg.obj);
			}
		}
	};
}
