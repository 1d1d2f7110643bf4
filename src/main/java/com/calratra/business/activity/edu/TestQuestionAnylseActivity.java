/*
 * Shows the analysis of one test question in a WebView. onCreate reads a TestQuestion from the
 * "TEST_QUESTION" intent extra and loads the asset template test_anlyse.html. It fills in the
 * question's title, content, user answer, correct answer and analysis through HtmlUtils, then
 * passes the page to loadWebViewData. The layout and bar title come from overrides of
 * CssBaseActivity.
 */
package com.calratra.business.activity.edu;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.activity.other.HtmlUtils;
import com.calratra.common.cs.model.TestQuestion;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

/**
 * 描述：试题详情页
 */
public class TestQuestionAnylseActivity extends CssBaseActivity {

    private TestQuestion question;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, because question is dereferenced without a null check when
        // the template is filled.
        question = (TestQuestion) getIntent().getSerializableExtra("TEST_QUESTION");
        webView = (WebView) findViewById(R.id.web_test_anylse);

        WebSettings webSet = webView.getSettings();
        webSet.setJavaScriptEnabled(true); // 开启Javascript
        webSet.setPluginsEnabled(true);
        webSet.setBuiltInZoomControls(true);

        // Each HtmlUtils call returns a new string, so every result is reassigned and the next
        // step works on the updated page.
        String testPaper = HtmlUtils.getAssetsFile("test_anlyse.html");
        testPaper = HtmlUtils.setTitle(testPaper, question.getQueTitle());
        testPaper = HtmlUtils.setContent(testPaper, question.getQueItem());
        // The user's answer and the reference answer go into the page together, so both can be
        // shown next to the analysis.
        testPaper = HtmlUtils.setAnlyse(testPaper, question.getUserAnswer(), question.getQueAnswer(),
            question.getQueAnlyse());

        loadWebViewData(webView, testPaper);
    }

    @Override
    public void initTilteBar(ActionBar bar) {
        super.initTilteBar(bar);
        bar.setTitle(R.string.edu_testpaper_anylse_title);
    }

    @Override
    public int getLayout() {
        return R.layout.l_edu_question_anylse;
    }
}
