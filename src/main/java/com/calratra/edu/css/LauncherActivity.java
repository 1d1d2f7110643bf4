/*
 * Runs the launch screen and decides where the app goes next. If the intent asks for autologin and
 * stored credentials exist, it sends a login request and acts on the reply in onOtherHttpOver.
 * Otherwise two steps pass between worker threads and the main-thread Handler. One thread posts
 * step 2, the Handler moves checkStep to 6 and starts a second thread, and that thread waits two
 * seconds before posting step 6. The Handler then opens the home screen if the stored token
 * matches, and otherwise the welcome or login screen. Pausing clears isStartCheck, which stops a
 * pending thread from posting, and resuming starts again from step 2.
 */
package com.calratra.edu.css;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calratra.business.RequestUtils;
import com.calratra.common.CalratraApplication;
import com.calratra.common.Dimention;
import com.calratra.common.Util;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.activity.login.EnterpriseLoginActivity;
import com.calratra.common.activity.login.WelcomeActivity;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.UserInfo;
import com.calratra.common.cs.model.VersionInfo;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import org.json.JSONObject;

public class LauncherActivity extends CssNetBaseActivity {
	private Dialog dialog;
	/**
	 * Milliseconds the finish thread sleeps, so the launch screen stays up at least this long
	 * before moving on.
	 */
	private static final int WAITTIME = 2000;

	private RelativeLayout myBakGroud;
	/**
	 * Moves from 2 to 6 to 7; the value 7 marks that the finish step has already been handled.
	 */
	private int checkStep;

	private final int CHECK_ID_INIT_SD = 2;

	private final int CHECK_ID_FINISH = 6;

	private final int NETWORK_ERR = 1;

	/**
	 * Keeps onResume from starting a second check thread and lets running threads see that the
	 * activity has paused.
	 */
	private boolean isStartCheck = false;

	private boolean isShowing = true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Dimention.initDimentionType(this);
		UIUtils.getNetworkInfo();
		myBakGroud = (RelativeLayout) this.findViewById(R.id.tv_RelativeLayout);
		myBakGroud.setBackgroundResource(R.drawable.background);
	}

	@Override
	protected boolean customTitle(Bundle savedInstanceState) {
		return false;
	}

	@Override
	public int getLayout() {
		return R.layout.l_start_main;
	}

	@Override
	protected void onResume() {
		super.onResume();

		boolean flag = getIntent().getBooleanExtra("autologin", false);
		// autoLogin returns true only once a request has been sent, and then the timed check is
		// skipped.
		if (flag && autoLogin()) {
			return;
		}

		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}

		isShowing = true;
		checkStep = CHECK_ID_INIT_SD;
		if (!isStartCheck) {
			isStartCheck = true;
			new MyCheckThread().start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		isStartCheck = false;
		isShowing = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		logger.i("EduStartActivity onKeyDown");
		// Only the first back press, not auto-repeats, finishes the activity and ends the process;
		// false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			System.exit(0);
		}
		return false;
	}

	Handler myMessageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case CHECK_ID_INIT_SD:
				// Set before the thread starts, so its run method takes the finish branch.
				checkStep = CHECK_ID_FINISH;
				new MyCheckThread().start();
				break;

			case CHECK_ID_FINISH:
				// Only the first finish message acts; moving to 7 makes any later duplicate fall
				// through.
				if (checkStep == CHECK_ID_FINISH) {
					checkStep++;
					if (!isLoginFromLocal()) {
						switchtoLogin();
					} else {
						UIUtils.jumpToHome(LauncherActivity.this, null);
						finish();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	class MyCheckThread extends Thread {

		@Override
		public void run() {

			// Both conditions are read when the thread runs, so a thread started just before a
			// pause does nothing.
			if (checkStep == CHECK_ID_INIT_SD && isStartCheck) {
				logger.i("initSDcard start");
				checkSdCard();
			} else if (checkStep == CHECK_ID_FINISH && isStartCheck) {
				try {
					// The result is discarded here; the Handler checks it again before navigating.
					isLoginFromLocal();
					sleep(WAITTIME);
				} catch (InterruptedException e) {
					logger.e(e);
				}
				// Checked again after the sleep, so a pause during the two-second wait stops
				// navigation.
				if (isStartCheck) {
					myMessageHandler.sendEmptyMessage(CHECK_ID_FINISH);
				}
			}
		}
	}

	/**
	 * Posts what = 2 with a status text in obj; the Handler reads only what, and the method always
	 * returns false.
	 */
	private boolean checkSdCard() {

		Message msg = new Message();
		msg.what = CHECK_ID_INIT_SD;
		msg.obj = CalratraApplication.getTextString(R.string.check_step_sd_cark);
		myMessageHandler.sendMessage(msg);
		return false;
	}

	private boolean isLoginFromLocal() {
		String loginTocken = MyPreference.getInstance(this).getLoginTocken();

		// Rebuilds the token from the stored account, password and user id; true only when a
		// stored token exists and is equal to it.
		String t = Utils.getTocken(Utils.getLoginUserAccount(), MyPreference.getInstance(this).getLoginUserPasswd(), Utils.getLoginUserId());
		return (loginTocken != null && loginTocken.equals(t));
	}

	private void switchtoLogin() {
		String version = MyPreference.getInstance(this).getVersion();
		String t = String.format(getResources().getString(R.string.version_info), UIUtils.getAppVersionName());
		// A stored version string that differs from this build's formatted string opens the
		// welcome screen once and then stores the new string, so later launches go to the login
		// screen.
		if (!version.equals(t)) {
			Intent wintent = new Intent(LauncherActivity.this, WelcomeActivity.class);
			wintent.putExtra("flag", false);
			startActivity(wintent);
			MyPreference.getInstance(this).storeVersion(t);
			finish();
		} else {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, EnterpriseLoginActivity.class);
			finish();
			startActivity(intent);
		}
	}

	private boolean autoLogin() {
		String mAccount = MyPreference.getInstance(this).getLoginUserAccount();
		String mPassWd = MyPreference.getInstance(this).getLoginUserPasswd();

		// If either value is empty, the caller continues with the normal timed check.
		if (StringUtil.isNull(mAccount) || StringUtil.isNull(mPassWd)) {
			return false;
		}

		OtherHttpBean http = RequestUtils.createRequestUserLogin(mAccount, mPassWd, false, getString(R.string.dialog_login_content), 1);
		setOtherHttp(http);

		return true;
	}

	@Override
	public void onOtherHttpOver(OtherHttpBean mesg, Object obj) {
		super.onOtherHttpOver(mesg, obj);
		JSONObject jsonobj = (JSONObject) obj;
		int success = JsonUtil.getInt(jsonobj, "result");
		String desc = JsonUtil.getString(jsonobj, "desc");

		// The server's desc text is shown whatever the result.
		Toast.makeText(this, desc, Toast.LENGTH_LONG).show();

		if (1 == success) {
			try {
				JSONObject json = jsonobj.getJSONObject("userInfo");
				UserInfo userinfo = WebserviceImpl.jsonToLoginUserInfo(json, MyPreference.getInstance(this).getLoginUserAccount());
				json = jsonobj.getJSONObject("update");
				VersionInfo version = WebserviceImpl.jsonToVersionInfo(json);

				Util.getUserValidTime();
				// Stores the account and password taken from the request's own data, together with
				// the profile fields from the reply.
				Utils.storeUserInfo(this, (String) mesg.getHttpDatas().get("account"), (String) mesg.getHttpDatas().get("password"), userinfo.getUserId(),
						userinfo.getPicUrl(), userinfo.getNickName(), userinfo.getEmail(), userinfo.getMobile());
				UIUtils.jumpToHome(this, version);
				finish();
			} catch (Exception e) {
				// Any failure while reading userInfo or update falls back to the login flow, as a
				// non-1 result does.
				logger.e(e);
				switchtoLogin();
			}
		} else {
			switchtoLogin();
		}
	}
}
