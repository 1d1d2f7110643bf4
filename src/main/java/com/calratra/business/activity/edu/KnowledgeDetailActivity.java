/*
 * Shows one knowledge point's content in a WebView. It reads the KnowledgePoint passed under
 * KnowLedgeActivity.GET_KNOWLEDGE and loads the knowledgedetail.html asset as a template. It
 * inserts the point's content with HtmlUtils.setContent and hands the finished page to
 * loadWebViewData.
 */
package com.calratra.business.activity.edu;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.activity.other.HtmlUtils;
import com.calratra.common.cs.model.KnowledgePoint;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

/**
 * 知识点详情
 *
 */
public class KnowledgeDetailActivity extends CssBaseActivity {

    private KnowledgePoint knowledgePoint;
    private WebView webView;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, since getKnowledgeContext() is called on it below.
        knowledgePoint = (KnowledgePoint) getIntent().getSerializableExtra(KnowLedgeActivity.GET_KNOWLEDGE);
        webView = (WebView)findViewById(R.id.knowledge_webview);
        WebSettings wSet = webView.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setPluginsEnabled(true);
        wSet.setBuiltInZoomControls(true);
        // The template is read first because setContent works on the template string and returns
        // the page that is loaded.
        String html = HtmlUtils.getAssetsFile("knowledgedetail.html");
        html = HtmlUtils.setContent(html,knowledgePoint.getKnowledgeContext());
        loadWebViewData(webView, html);
    }
    
    
    @Override
    public int getLayout() {
        return R.layout.l_knowledge_detail;
    }

    @Override
    public void initTilteBar(ActionBar bar) {
        super.initTilteBar(bar);
        bar.setTitle(R.string.edu_knowledge_title);
    }

}
