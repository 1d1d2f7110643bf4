/*
 * Shows the user agreement, read from the clause.html asset, in a WebView with JavaScript, plugins
 * and built-in zoom enabled. The submit button leads on to RegisterActivity, while the back key
 * and the title-bar home action return to EnterpriseLoginActivity; both paths finish this activity
 * so it is not left on the back stack.
 */
package com.calratra.common.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.activity.other.HtmlUtils;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

/**
 * 
 * @ClassName: ClauseActivity.java
 * @Description: 用户协议页面
 * 
 */
public class ClauseActivity extends CssBaseActivity {
    Button submitBtm;
    WebView webView;
    private ProgressDialog proDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        submitBtm = (Button) findViewById(R.id.submit);
        webView = (WebView) findViewById(R.id.clause_web);
        WebSettings webSet = webView.getSettings();
        //支持javascript
        webSet.setJavaScriptEnabled(true);
        //支持插件
        webSet.setPluginsEnabled(true);
        //设置出现缩放工具
        webSet.setBuiltInZoomControls(true);
        submitBtm.setOnClickListener(submitClick);
        // Reads the agreement as text through HtmlUtils and hands the string to the inherited
        // loadWebViewData for display.
        String clause = HtmlUtils.getAssetsFile("clause.html");
        loadWebViewData(webView, clause);
    }

    View.OnClickListener submitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Accepting the agreement opens registration and finishes this screen;
            // RegisterActivity's own back action later starts the login screen instead of
            // returning here.
            Intent intent = new Intent(getBaseContext(), RegisterActivity.class);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected boolean backToFinish() {
        return false;
    }

    @Override
    public int getLayout() {
        return R.layout.l_clause_main;
    }

    /**
     * Starts the login screen explicitly, because EnterpriseLoginActivity.userRegister finished it
     * before opening this page.
     */
    private void back() {
        Intent intent = new Intent(getBaseContext(), EnterpriseLoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        // Returns true for every key code, so no key, not only back, reaches the default handling.
        return true;
    }

    @Override
    public void initTilteBar(ActionBar bar) {
        bar.setTitle(R.string.clause);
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
    }
}
