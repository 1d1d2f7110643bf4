/*
 * Drives the login screen: it checks the typed account and password locally, sends a login request
 * through the inherited setOtherHttp, and handles the JSON reply in onOtherHttpOver. The reply is
 * parsed on a worker thread that never touches views; it posts numbered messages to handUI, which
 * shows text, shakes fields, hides the progress bar or opens the home screen. The back key asks
 * for confirmation through a dialog that stops two services and exits the app.
 */
package com.calratra.common.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.calratra.business.RequestUtils;
import com.calratra.business.service.MessageService;
import com.calratra.common.Constants;
import com.calratra.common.CalratraApplication;
import com.calratra.common.Util;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.UserInfo;
import com.calratra.common.cs.model.VersionInfo;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.RegexBean;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.service.CssPayService;
import com.calratra.common.util.logger;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import org.json.JSONObject;

/**
 * 登录页面
 * 
 */
public class EnterpriseLoginActivity extends CssNetBaseActivity {
	private Button loginBtn;
	private Button registBtn;
	private EditText etAccount;
	private EditText etPassword;
	private View changePass;
	private RelativeLayout relativeLayout;
	private RadioGroup rg;

	/**
	 * Created as a field of the activity with no Looper argument, so it is bound to the main
	 * thread and is the route by which the login worker thread updates the UI. Codes: 1 opens home
	 * with a VersionInfo and finishes, 2 shows text and refocuses the account field, 3 shows text
	 * only, 4 shows the timeout text, 5 shakes the View in obj; codes 2 to 4 also hide the
	 * progress bar.
	 */
	private Handler handUI = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {

				VersionInfo verInfo = (VersionInfo) msg.obj;

				// 跳转到主页面
				UIUtils.jumpToHome(EnterpriseLoginActivity.this, verInfo);
				EnterpriseLoginActivity.this.finish();

			} else if (msg.what == 2) { // 账号或密码错误
				showMsg((String) msg.obj);
				etAccount.requestFocus();

				findViewById(R.id.ProgressBar01).setVisibility(View.INVISIBLE);
			} else if (msg.what == 3) { // 其他错误
				showMsg((String) msg.obj);

				findViewById(R.id.ProgressBar01).setVisibility(View.INVISIBLE);
			} else if (msg.what == 4) { // 用户超时

				showMsg(UIUtils.getPhoneNumberAndAppNameString(EnterpriseLoginActivity.this, R.string.user_timeout));
				etAccount.requestFocus();

				findViewById(R.id.ProgressBar01).setVisibility(View.INVISIBLE);
			} else if (msg.what == 5) {
				UIUtils.shake(getBaseContext(), (View) msg.obj);
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawableResource(R.drawable.login_bg);

		loginBtn = (Button) findViewById(R.id.loginBtn);
		registBtn = (Button) findViewById(R.id.registBtn);
		etAccount = (EditText) findViewById(R.id.et_accounts);
		etPassword = (EditText) findViewById(R.id.et_password);
		changePass = findViewById(R.id.change_pass);

		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		rg = (RadioGroup) findViewById(R.id.radioGroup);

		relativeLayout.setVisibility(View.GONE);
		loginBtn.setOnClickListener(this);
		registBtn.setOnClickListener(this);
		changePass.setOnClickListener(this);

		// Prefills the last stored account, which RegisterActivity writes after a registration, so
		// a returning user only needs the password.
		String userName = MyPreference.getInstance(getBaseContext()).getLoginUserAccount();
		if (!StringUtil.isNull(userName)) {

			etAccount.setText(userName);
			etAccount.requestFocus();
		}

		findViewById(R.id.ProgressBar01).setVisibility(View.INVISIBLE);

	}

	@Override
	protected boolean customTitle(Bundle data) {
		return false;
	}

	@Override
	public int getLayout() {
		return R.layout.l_enterprise_login;
	}

	private boolean getRGStatus() {
		int rbType = rg.getCheckedRadioButtonId();
		// True only when the first child of the radio group is the checked button; with nothing
		// checked the id is -1 and the result is false.
		return rbType == rg.getChildAt(0).getId() ? true : false;

	}

	/**
	 * 用户登录
	 */
	private void userLogin() {
		boolean valid = true;
		String userName = StringUtil.nullToString(etAccount.getText().toString()).trim();
		String userPwd = StringUtil.nullToString(etPassword.getText().toString()).trim();

		RegexBean rb = new RegexBean();
		// Checks run in a fixed order and stop at the first failure, so only one message is shown:
		// empty account, account pattern, empty password, password rule.
		if (StringUtil.isNull(userName)) {
			UIUtils.shake(EnterpriseLoginActivity.this, etAccount);
			showMsg(R.string.err_username_length);
			valid = false;
		} else if (!rb.isUserName(userName)) {
			UIUtils.shake(EnterpriseLoginActivity.this, etAccount);
			showMsg(R.string.accounts_error);
			etAccount.requestFocus();
			valid = false;
		} else if (StringUtil.isNull(userPwd)) {
			UIUtils.shake(EnterpriseLoginActivity.this, etPassword);
			showMsg(R.string.err_passwd_length);
			valid = false;
		} else if (!rb.passwordCheck(userPwd)) {
			UIUtils.shake(EnterpriseLoginActivity.this, etPassword);
			showMsg(R.string.password_rule);
			etPassword.requestFocus();
			valid = false;
		}

		if (valid) {
			findViewById(R.id.ProgressBar01).setVisibility(View.VISIBLE);

			// onOtherHttpOver later reads "account" and "password" back from this request's data
			// map to store the credentials.
			setOtherHttp(RequestUtils.createRequestUserLogin(userName, userPwd,
					false, getString(R.string.login_login), 1));
		}
	}

	@Override
	public void onOtherHttpOver(final OtherHttpBean mesg, final Object result) {
		final JSONObject resultObj = (JSONObject) result;
		// A null result means there is no reply object to inspect: the progress bar is hidden and
		// the error_register toast is shown.
		if (resultObj == null) { // 失败
			findViewById(R.id.ProgressBar01).setVisibility(View.INVISIBLE);
			// 弹出toast
			Utils.showToast(this, this.getString(R.string.error_register), false);
		} else { // 成功

			new Thread() {
				@Override
				public void run() {
					// The result field selects the branch; desc carries the server's text, which
					// the branches send to handUI for display.
					int status = JsonUtil.getInt(resultObj, "result");
					String desc = JsonUtil.getString(resultObj, "desc");
					if (1 == status) { // 登陆成功
						try {
							// Webservice获得用户信息
							JSONObject userInfo = resultObj.getJSONObject("userInfo");
							UserInfo userinfo = WebserviceImpl.jsonToLoginUserInfo(userInfo, (String) mesg
									.getHttpDatas().get("account"));

							// 版本信息
							JSONObject verisonInfo = resultObj.getJSONObject("update");
							VersionInfo version = WebserviceImpl.jsonToVersionInfo(verisonInfo);

							Util.getUserValidTime();

							// 保存用户信息
							Utils.storeUserInfo(EnterpriseLoginActivity.this.getBaseContext(),
									(String) mesg.getHttpDatas().get("account"),
									(String) mesg.getHttpDatas().get("password"), userinfo.getUserId(),
									userinfo.getPicUrl(), userinfo.getNickName(), userinfo.getEmail(),
									userinfo.getMobile());

							// Message 3 is queued before 1, so the server's text is shown and the
							// progress bar hidden before the home screen opens and this activity
							// finishes. If any parsing above throws, neither is sent and the
							// progress bar stays visible.
							handUI.sendMessage(handUI.obtainMessage(3, desc));
							handUI.sendMessage(handUI.obtainMessage(1, version));
						} catch (Exception e) {
							logger.e(e);
						}

					} else if (1001 == status) { // 登入名不存在
						// Code 5 shakes the field the server rejected, then code 2 shows desc;
						// code 2 always refocuses the account field, even after a wrong password.
						handUI.sendMessage(handUI.obtainMessage(5, etAccount));
						handUI.sendMessage(handUI.obtainMessage(2, desc));
					} else if (1002 == status) {// 密码错误
						handUI.sendMessage(handUI.obtainMessage(5, etPassword));
						handUI.sendMessage(handUI.obtainMessage(2, desc));
					} else if (1008 == status) {
						handUI.sendMessage(handUI.obtainMessage(3, desc));
					} else {
						handUI.sendMessage(handUI.obtainMessage(3, desc));
					}
				}

			}.start();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		logger.i("EnterpriseLoginActivity onKeyDown");
		// Only the first down event of a held back key opens the confirmation dialog; the method
		// returns false for every key, so no event is marked as consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			showCssDialog(10221, null);
		}
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		logger.d("---onCreateDialog-----");
		// 10221 is the id passed to showCssDialog in onKeyDown; any other id falls through to the
		// base class.
		if (10221 == id) {
			return getExitDialog(this, null);
		} else {

			return super.onCreateDialog(id, args);
		}

	}

	private Dialog getExitDialog(final Context cxt, Bundle data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);

		builder.setTitle(R.string.exit);
		builder.setNegativeButton(CalratraApplication.getTextString(R.string.canncel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.setPositiveButton(CalratraApplication.getTextString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						try {
							logger.e("----logout---logout--logout---");
							// The logout flag is set before the services are stopped and the app
							// is exited; if any step throws, the exception is logged and the
							// remaining steps are skipped.
							Constants.IS_LOG_OUT = true;

							cxt.stopService(new Intent(cxt, MessageService.class));
							// 支付
							cxt.stopService(new Intent(cxt, CssPayService.class));

							// 关闭
							UIUtils.exitSystem();
						} catch (Exception e) {
							logger.e(e);
						}

					}
				});

		return builder.create();
	}

	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(R.string.login_title);
	}

	@Override
	public void onClick(View v) {
		if (v == loginBtn) {

			// Hides the soft keyboard and clears focus before validating; the null check covers
			// the case where no view holds focus.
			if (getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				getCurrentFocus().clearFocus();
			}
			userLogin();
		} else if (v == registBtn) {
			userRegister();
		} else if (v == changePass) {
			toLostActivity();
		}
	}

	/**
	 * Opens password recovery on top of this screen without finishing it, so LostPassActivity's
	 * finish returns here.
	 */
	public void toLostActivity() {
		Intent intent = new Intent(this, LostPassActivity.class);
		startActivity(intent);
	}

	public void userRegister() {
		// Unlike toLostActivity, this finishes the login screen, which is why ClauseActivity and
		// RegisterActivity start a new EnterpriseLoginActivity when going back.
		Intent intent = new Intent(getBaseContext(), ClauseActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected boolean backToFinish() {
		return false;
	}
}
