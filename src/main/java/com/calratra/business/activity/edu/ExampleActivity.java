/*
 * Screen that fetches the worked example questions for one video and shows them as HTML in a
 * WebView. onCreate reads the video from the intent, sets up the WebView, then refreshNewData
 * posts a request, and the base class hands the JSON reply to onOtherHttpOver. On success a worker
 * thread runs getUrl, which reuses a cached question file or downloads it, and showHtml turns the
 * parsed questions into HTML. The worker changes the UI only through handler message codes,
 * passing the finished text through exampleHtml.
 */
package com.calratra.business.activity.edu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.activity.other.HtmlUtils;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.download.DownloadFile;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.model.TestQuestion;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.DirUtils;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 例题
 *
 */
public class ExampleActivity extends CssNetBaseActivity {

    /**
     * Request tag checked in onOtherHttpOver; it is never sent to the handler, so sharing the
     * value 1 with SHOW_EXAMPLE causes no clash.
     */
    private static final int GET_EXAMPLE_URL = 1;
    private static final int ERROR_SERVER = 2;
    private static final int ERROR_DOWNLOAD_TESTPAPER = 3;

    /**
     * Both codes target the same dialog id 10201, so the dismiss closes the dialog that the show
     * opened.
     */
    private static final int SHOW_ANALYZE_WITE_DIALOG = 4;
    private static final int DIS_ANALYZE_WITE_DIALOG = 5;

    /**
     * Handler codes are this one plus 2 to 5; handleMessage branches on them, so they must stay
     * distinct.
     */
    private static final int SHOW_EXAMPLE = 1;

    private WebView webView;

    private IVideo video;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // May be null; refreshNewData and getUrl then use an empty video id.
        video = (IVideo) getIntent().getSerializableExtra(
                "GET_VIDEO");

        // 初始化WebView,并设置属性
        webView = (WebView) findViewById(R.id.webview);
        // 设定支持javascript
        WebSettings wSet = webView.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setPluginsEnabled(true);
        wSet.setBuiltInZoomControls(true);// 显示放大缩小 controler

        // Starts with the WebView shown and the no-data view hidden; a failed reply or an empty
        // question list flips this.
        showNodata(false);

        refreshNewData();

    }

    @Override
    public void initTilteBar(ActionBar bartitle) {
        super.initTilteBar(bartitle);

        bartitle.setTitle(R.string.edu_example_title);
    }

    /***
     * 刷新数据
     */
    public void refreshNewData() {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("userId", Utils.getLoginUserId());

        if (video != null)
            map.put("videoId",
                    StringUtil.nullToString(video.getVideoId()));
        else {
            map.put("videoId", "");
        }

        OtherHttpBean httpBean = new OtherHttpBean();
        httpBean.setHttpDatas(map);
        httpBean.setShowDialog(true);
        httpBean.setRequestServerApi("GET_VIDEO_EXAMPLE");
        Bundle b = new Bundle();
        b.putString("request_task_dialog_content",
                getString(R.string.edu_get_example));
        httpBean.setDialogBundle(b);
        // onOtherHttpOver compares this tag to pick out the reply to this request.
        httpBean.setUniqueType(GET_EXAMPLE_URL);
        setOtherHttp(httpBean);

    }

    @Override
    public int getLayout() {
        return R.layout.l_edu_knowlege_example;
    }

    @Override
    public void onOtherHttpOver(OtherHttpBean mesg, Object result) {

        super.onOtherHttpOver(mesg, result);

        final JSONObject jsonObj = (JSONObject) result;
        // A null reply or a result of 0 counts as failure and shows the server's desc text; any
        // other result continues to getUrl.
        if (result == null || JsonUtil.getInt(jsonObj, "result") == 0) {
            showMsg(JsonUtil.getString(jsonObj, "desc"));

            showNodata(true);
        } else {
            if (mesg.getUniqueType() == GET_EXAMPLE_URL) {
                // Runs off the main thread because getUrl may download and parse a file.
                new Thread() {
                    public void run() {
                        getUrl(jsonObj);
                    }

                }.start();
            }
        }
    }


    public void getUrl(JSONObject jsonObj) {
        handler.sendEmptyMessage(SHOW_ANALYZE_WITE_DIALOG);

        // Only 1 and 2 load anything; for other values the method just closes the dialog it
        // opened.
        int status = JsonUtil.getInt(jsonObj,"result");

        String localXmlPath = DirUtils.getInstance().getCacheXmlPath(video != null ? video.getVideoId() : "");

        // 1 为重新加载，2 为增量加载
        if (1 == status || 2 == status) {
            File localXmlFile = new File(localXmlPath);
            Map<String, Object> dataMap = null;
            // The cache is reused only for status 2 with an existing file that parses; status 1 or
            // a null parse falls through to a download into the same path.
            if (2 == status && localXmlFile.exists()) {
                // 获取本地的试题
                dataMap = Utils.getTestQuestion(localXmlPath);
            }
            // 判断当前数据是否是最新的数据，如果是则不需要下载
            if (dataMap == null) {
                String downloadUrl = JsonUtil.getString(jsonObj, "path");

                if (!StringUtil.isNull(downloadUrl)) {
                    boolean isDownload = DownloadFile.downLoadFile(downloadUrl,
                            localXmlPath);

                    // 下载完后解析文件数据
                    if (isDownload) {
                        // showHtml parses the file again itself, so the caller passes only the
                        // path.
                        showHtml(localXmlPath);
                    } else {
                        handler.sendEmptyMessage(ERROR_SERVER);
                    }
                } else {
                    handler.sendEmptyMessage(ERROR_SERVER);
                }
            } else {
                showHtml(localXmlPath);
            }
        }

        // Sent on every path, including errors, so the dialog opened at the top is always closed.
        handler.sendEmptyMessage(DIS_ANALYZE_WITE_DIALOG);
    }

    public void showHtml(String localXmlPath) {
        Map<String, Object> dataMap = Utils.getTestQuestion(localXmlPath);
        List<TestQuestion> testQuestionList = dataMap == null ? null : (List<TestQuestion>) dataMap.get("testQuestion");
        // An unreadable file or an empty list shows the error and the no-data view instead of an
        // empty page.
        if (testQuestionList == null || testQuestionList.size() == 0) {
            handler.sendEmptyMessage(ERROR_DOWNLOAD_TESTPAPER);

            return;
        }

        StringBuffer example = new StringBuffer();

        for (int i = 0; i < testQuestionList.size(); i++) {
            final TestQuestion que = testQuestionList.get(i);

            // Numbers are 1-based: the third question in the list is formatted with 3.
            example.append(String.format(CalratraApplication
                    .getTextString(R.string.serial_number), (i + 1)));

            example.append(que.getQueTitle());
            example.append(StringUtil.getNewHtmlLine(1));

            example
                    .append(que.getQueItem());
            example.append(StringUtil.getNewHtmlLine(1));

            example.append(CalratraApplication
                    .getTextString(R.string.example_answer)).append(que.getQueAnswer());
            example.append(StringUtil.getNewHtmlLine(1));

            example.append(CalratraApplication
                    .getTextString(R.string.example_anylse)).append(que.getQueAnlyse());

            // Two breaks set each question apart from the next one.
            example.append(StringUtil.getNewHtmlLine(2));
        }

        // Assigned before SHOW_EXAMPLE is sent, so the handler reads the complete text.
        exampleHtml = example.toString();

        handler.sendEmptyMessage(SHOW_EXAMPLE);
    }

    String exampleHtml = null;

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread; this is how the worker thread reaches the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_EXAMPLE) {
                String html = HtmlUtils.getAssetsFile("knowledgedetail.html");
                // Newlines in the built text are converted before it goes into the asset template.
                html = HtmlUtils.setContent(html, StringUtil.replaseToNewLine(exampleHtml));

                loadWebViewData(webView, html);
            } else if (msg.what == ERROR_SERVER) {
                showMsg(R.string.err_server);
            } else if (msg.what == ERROR_DOWNLOAD_TESTPAPER) {
                showMsg(R.string.err_download_testpaper);
                showNodata(true);
            } else if (msg.what == SHOW_ANALYZE_WITE_DIALOG) {
                Bundle b = new Bundle();
                // An explicit null title, so the dialog shows only the content text.
                b.putString("request_task_dialog_title", null);
                b.putString("request_task_dialog_content", getString(R.string.edu_example_analyze));
                showDialog(10201, b);
            } else if (msg.what == DIS_ANALYZE_WITE_DIALOG) {
                dismissDialog(10201);
            }
        }
    };

    /**
     * True hides the WebView and shows the no_data view; false does the reverse.
     */
    public void showNodata(boolean x) {
        if (x) {
            webView.setVisibility(View.GONE);
            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            findViewById(R.id.no_data).setVisibility(View.GONE);
        }
    }
}
