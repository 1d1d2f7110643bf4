/*
 * Password recovery screen: the typed account is sent as the "account" field of an
 * EDU_FIND_PASSWORD request, and the reply's description is shown to the user. A result of 1
 * closes the screen, returning to the login page that opened it; any other result shakes the input
 * so the user can retry. Submission is reachable from both the submit button and a title-bar
 * action.
 */
package com.calratra.common.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.HashMap;
import java.util.Map;

public class LostPassActivity extends CssNetBaseActivity {

    private Button backBtn;
    private EditText emailEt;
    private Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backBtn = (Button) findViewById(R.id.backBtn);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        emailEt = (EditText) findViewById(R.id.et_changepass);
    }

    @Override
    protected boolean backToFinish() {
        return false;
    }

    @Override
    public int getLayout() {
        return R.layout.l_lost_pass;
    }

    public void initTilteBar(ActionBar bar) {
        super.initTilteBar(bar);
        bar.setTitle(R.string.lost_title);

        // 送出
        bar.addAction(new ActionBar.Action() {

            @Override
            public void performAction(View view) {
                submit();
            }

            @Override
            public int getDrawable() {
                return R.drawable.n_action_finish;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            this.finish();
        } else if (v == submitBtn) {
            submit();
        }
    }

    public void submit() {

        String account = emailEt.getText().toString().trim();

        // Only emptiness after trimming is checked locally; the account's format is left to the
        // server.
        if (StringUtil.isNull(account)) {
            UIUtils.shake(LostPassActivity.this, emailEt);
            showMsg(R.string.lost_error_email_null);
        } else {
            OtherHttpBean bean = new OtherHttpBean();
            // Tag 1 lets onOtherHttpSuccess tell this request's reply apart from any other request
            // handled by the same callback.
            bean.setUniqueType(1);
            bean.setRequestServerApi("EDU_FIND_PASSWORD");

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("account", account);
            bean.setHttpDatas(map);
            bean.setShowDialog(true);
            this.setOtherHttp(bean);

        }
    }

    /**
     * Returning true here, together with overriding onOtherHttpSuccess, matches RegisterActivity;
     * EnterpriseLoginActivity overrides neither and reads raw JSON in onOtherHttpOver instead.
     */
    protected boolean supportNewHttp() {
        return true;
    }

    @Override
    protected void onOtherHttpSuccess(OtherHttpBean mesg, Map<String, Object> map, int resultInt, String desc) {
        if (mesg.getUniqueType() == 1) {
            // desc is shown on both outcomes, so the server's wording explains success as well as
            // failure.
            showMsg(desc);
            if (resultInt != 1) {
                UIUtils.shake(LostPassActivity.this, emailEt);
            } else {
                finish();
            }

        }

    }
}
