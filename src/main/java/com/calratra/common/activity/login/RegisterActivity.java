/*
 * Registration screen reached from the user agreement. checkUserInfo validates the five fields in
 * a fixed order; if they pass, doRegist posts a USER_REG request with a non-cancelable progress
 * dialog. When the base class delivers the reply, doParseJsonAndUpdateDB stores the account and
 * password in preferences, and onOtherHttpSuccess, on result 1, records a statistics event and
 * launches LauncherActivity with autologin set. The back key and the title-bar home action both
 * return to a new login screen.
 */
package com.calratra.common.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.cs.utils.RegexBean;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.util.StatisticUtil;
import com.calratra.common.util.logger;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.css.LauncherActivity;
import com.calratra.edu.haitian2.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends CssNetBaseActivity {
    private EditText etAccounts;
    private EditText etPassword;
    private EditText etphoneNumber;
    private EditText etEmail;
    private Button registBtn;

    View.OnClickListener registClick = new View.OnClickListener() {
        public void onClick(View v) {
            doRegist();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.d("RegisterActivity.....onCreate");

        registBtn = (Button) findViewById(R.id.send);
        etAccounts = (EditText) findViewById(R.id.et_accounts);
        etPassword = (EditText) findViewById(R.id.et_password);
        etphoneNumber = (EditText) findViewById(R.id.et_msidn);
        etEmail = (EditText) findViewById(R.id.et_mail);
        registBtn.setOnClickListener(registClick);
        CheckBox checkbox = (CheckBox) findViewById(R.id.checkBox);
        // Toggles password visibility: checked sets the visible-password variation, unchecked
        // restores a masked text field by combining TYPE_CLASS_TEXT with the password variation.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    private void doRegist() {

        if (checkUserInfo()) {
            // 处理post回传的数据
            OtherHttpBean httpBean = new OtherHttpBean();

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("account", etAccounts.getText().toString().trim());
            // The account doubles as the nickname and picUrl is sent empty, as registration
            // collects no separate values for them.
            map.put("nickName", etAccounts.getText().toString().trim());
            map.put("password", etPassword.getText().toString().trim());
            map.put("email", etEmail.getText().toString().trim());
            map.put("mobile", etphoneNumber.getText().toString().trim());
            map.put("picUrl", "");

            httpBean.setHttpDatas(map);// 请求的参数
            httpBean.setRequestServerApi("USER_REG");// 请求的方法名
            httpBean.setShowDialog(true);
            Bundle bundle = new Bundle();
            // Bundle keys tell the request dialog it cannot be cancelled and to show the
            // login_register text.
            bundle.putBoolean("request_task_dialog_can_cancel", false);
            bundle.putString("request_task_dialog_content", getResources().getString(
                    R.string.login_register));
            httpBean.setDialogBundle(bundle);
            this.setOtherHttp(httpBean);

        }
    }

    @Override
    protected void doParseJsonAndUpdateDB(OtherHttpBean mesg, JSONObject resultJSON, Map<String, Object> map) {
        super.doParseJsonAndUpdateDB(mesg, resultJSON, map);
        // 用户名和密码存入缓存，下次可以使用
        MyPreference.getInstance(getBaseContext()).storeLoginUserAccount(etAccounts.getText().toString());
        MyPreference.getInstance(getBaseContext()).storeLoginUserPasswd(etPassword.getText().toString());

    }

    @Override
    protected void onOtherHttpSuccess(OtherHttpBean mesg, Map<String, Object> map, int resultInt, String desc) {
        // The base class handles the reply first; then result 1 leads to the launcher with
        // autologin, and any other result keeps the form open and shows desc.
        super.onOtherHttpSuccess(mesg, map, resultInt, desc);

        if (1 == resultInt) {

            StatisticUtil.registerEvent(this);

            Intent intent = new Intent(getBaseContext(), LauncherActivity.class);
            intent.putExtra("autologin", true);
            startActivity(intent);
            // Finishing here leaves neither registration nor the agreement behind, since
            // ClauseActivity already finished itself.
            finish();
        } else {
            showMsg(desc);
        }
    }

    @Override
    protected boolean supportNewHttp() {
        return true;
    }

    @Override
    public int getLayout() {
        return R.layout.l_register;
    }

    /**
     * Starts a new EnterpriseLoginActivity because the login screen finished itself before the
     * agreement was opened.
     */
    public void back() {
        Intent intent = new Intent(this, EnterpriseLoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void initTilteBar(ActionBar bar) {
        bar.setTitle(R.string.regist);
        bar.setHomeAction(new ActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.n_action_back;
            }
        });

        // 送出
        bar.addAction(new ActionBar.Action() {

            @Override
            public void performAction(View view) {
                // The title-bar action runs the same validation and request as the send button.
                doRegist();
            }

            @Override
            public int getDrawable() {
                return R.drawable.n_action_finish;
            }
        });
    }

    public boolean checkUserInfo() {
        // Starts false and becomes true only in the final branch, when every check has passed.
        boolean valid = false;
        String accounts;
        String password;
        String phoneNumber;
        String email;
        RegexBean regexBean = new RegexBean();

        accounts = etAccounts.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        phoneNumber = etphoneNumber.getText().toString().trim();
        email = etEmail.getText().toString().trim();
        // Stops at the first failing check and shakes that field; the account must be 6 to 12
        // characters after trimming, so "abc12" (5) gets username_less_6 and "abcdefghijklm" (13)
        // gets username_greater_12.
        if (StringUtil.isNull(accounts)) {
            UIUtils.shake(RegisterActivity.this, etAccounts);
            showMsg(R.string.username_null);
            etAccounts.requestFocus();
        } else if (accounts.length() < 6) {
            UIUtils.shake(RegisterActivity.this, etAccounts);
            showMsg(R.string.username_less_6);
            etAccounts.requestFocus();
        } else if (accounts.length() > 12) {
            UIUtils.shake(RegisterActivity.this, etAccounts);
            showMsg(R.string.username_greater_12);
            etAccounts.requestFocus();
        } else if (regexBean.isExistChinese(accounts)) {
            UIUtils.shake(RegisterActivity.this, etAccounts);
            showMsg(R.string.username_exist_chinese);
            etAccounts.requestFocus();
        } else if (!regexBean.isUserName(accounts)) {
            UIUtils.shake(RegisterActivity.this, etAccounts);
            showMsg(R.string.username_rule);
            etAccounts.requestFocus();
        } else if (StringUtil.isNull(password)) {

            UIUtils.shake(RegisterActivity.this, etPassword);
            showMsg(R.string.password_null);
            etPassword.requestFocus();

        } else if (!regexBean.passwordCheck(password)) {
            UIUtils.shake(RegisterActivity.this, etPassword);
            showMsg(R.string.password_rule);
            etPassword.requestFocus();
        } else if (StringUtil.isNull(phoneNumber)) {

            // An empty phone or email only shakes and shows a message, while a malformed one is
            // also cleared and focused so the user retypes it.
            UIUtils.shake(RegisterActivity.this, etphoneNumber);
            showMsg(getResources().getString(R.string.moblie_null));
        } else if (!RegexBean.isMobile(phoneNumber)) {
            UIUtils.shake(RegisterActivity.this, etphoneNumber);
            etphoneNumber.setText("");
            etphoneNumber.requestFocus();
            showMsg(getResources().getString(R.string.moblie_rule));
        } else if (StringUtil.isNull(email)) {

            UIUtils.shake(RegisterActivity.this, etEmail);
            showMsg(getResources().getString(R.string.mail_null));

        } else if (!RegexBean.isEmail(email)) {

            UIUtils.shake(RegisterActivity.this, etEmail);
            etEmail.setText("");
            etEmail.requestFocus();
            showMsg(getResources().getString(R.string.mail_rule));
        } else {
            valid = true;
        }

        return valid;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the down event of back is consumed and sends the user to login; every other key and
        // the back up event go to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;

    }

    @Override
    protected boolean backToFinish() {
        return false;
    }
}
