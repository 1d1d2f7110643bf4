/*
 * Shows the web page of one course, taken from the IVideo in the "video" extra, with a loading
 * bar. It also offers two actions: a phone call, and opening the registration form. onCreate reads
 * the video, wires the two buttons and the WebView, then initData loads the video's HTML URL. The
 * title bar shows the same video's title. The registration click passes that same video to
 * CourseRegistrationActivity under the same extra key.
 */
package com.calratra.business.activity.square;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.HashMap;
import java.util.Map;

public class CourseClassDetailActivity extends CssNetBaseActivity implements
        View.OnClickListener {
    private RelativeLayout imagePhone;
    private RelativeLayout imageName;
    private WebView webView;
    private IVideo video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so video is already set if the base class calls
        // initTilteBar, which reads its title, during its own onCreate; the launching intent must
        // carry a "video" extra.
        video = (IVideo) getIntent().getExtras().getSerializable("video");
        super.onCreate(savedInstanceState);
        imagePhone = (RelativeLayout) findViewById(R.id.imageView);
        imageName = (RelativeLayout) findViewById(R.id.imageview1);
        imagePhone.setOnClickListener(this);
        imageName.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings wSet = webView.getSettings();
        // 解决中文乱码问题
        wSet.setDefaultTextEncodingName("gbk");
        // 对于网页上的js支持
        wSet.setJavaScriptEnabled(true);
        // 对于插件的支持
        wSet.setPluginsEnabled(true);
        // 对于内置缩放控制支持
        wSet.setBuiltInZoomControls(true);

        /**
         * 显示页面加载进度
         */
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // progress runs from 0 to 100. The bar is hidden only at 100 and shown again for
                // any lower value, as on a new load, and its value is set in both cases.
                if (progress == 100) {
                    findViewById(R.id.word_progress_bar).setVisibility(
                            View.GONE);
                } else {
                    findViewById(R.id.word_progress_bar).setVisibility(
                            View.VISIBLE);
                }
                ((ProgressBar) findViewById(R.id.word_progress_bar))
                        .setProgress(progress);
            }
        });
        initData();
    }

    public void initData() {
        OtherHttpBean bean = new OtherHttpBean();
        Map<String, Object> map = new HashMap<String, Object>();
        bean.setHttpDatas(map);
        // The map is attached to the bean but the bean is never sent; the course's page (its
        // htmlUrl from the list) is loaded.
        webView.loadUrl(video.getHtmlUrl());
    };

    @Override
    public int getLayout() {
        return R.layout.e_course_class_detail;
    }

    @Override
    public void initTilteBar(ActionBar bar) {
        super.initTilteBar(bar);
        bar.setTitle(video.getVideoTitle());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imageView) {
            // Any exception from the call helper is logged and swallowed, so the click never
            // closes the screen.
            try {
                // The number string is fixed in code and passed as is.
                Utils.callSystem(this, "10000000000");
            } catch (Exception e) {
                logger.e(e);
            }
        } else if (view.getId() == R.id.imageview1) {
            // Passes the same IVideo on under the "video" key, which CourseRegistrationActivity
            // reads in its onCreate.
            Intent intent = new Intent(this, CourseRegistrationActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("video", video);
            intent.putExtras(b);
            startActivity(intent);
        }
    }
}
