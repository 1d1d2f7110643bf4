/*
 * Runs one practice paper, from a test paper or a knowledge item, showing one question at a time
 * with single- or multi-choice options, an answer-analysis view and a collect toggle. onCreate
 * wires the views, shows loading dialog 10201 and calls refreshNewData, which sends a request
 * through setOtherHttp. onOtherHttpOver starts a worker thread that runs getUrl: it parses the
 * cached question XML or downloads it, fills paperList, marks collected questions with
 * processList, and posts codes to handler, which shows question 0 and closes the dialog.
 * Afterwards currpostion indexes paperList; the option listeners write answers into the
 * TestQuestion at that index, and onClick moves between questions or toggles the analysis.
 */
package com.calratra.business.activity.edu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.activity.other.HtmlUtils;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.QuestionResolver;
import com.calratra.common.cs.download.DownloadFile;
import com.calratra.common.cs.model.TestQuestion;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.DirUtils;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TrainingPaperActivity extends CssNetBaseActivity {

    /**
     * Intent extra keys read in onCreate; the int paper type is also sent to the server as a
     * string.
     */
    public final static String PAPERTYPE = "paperType";

    public final static String APIFLAG = "apiFlag";

    public static final String TESTID = "testId";

    public static final String TESTTITLE = "testTitle";

    /**
     * Option letters by position: the letter at index i belongs to rb[i], cb[i] and
     * index_string[i]. Answers are stored as these letters.
     */
    private static final String STRING_TYPE = "ABCDEF";

    private WebView mWebView;

    /**
     * Local store of collected questions; it is queried in processList and updated by the collect
     * action and the cancel dialog.
     */
    private QuestionResolver cache = null;

    private RelativeLayout checkboxLay;

    // 考题Id
    private String testId;
    // 考题名字
    private String testTitle;

    private List<TestQuestion> paperList = new ArrayList<TestQuestion>();

    public RadioButton[] rb = new RadioButton[6];
    public CheckBox[] cb = new CheckBox[6];

    private Button preBtn;
    private Button nextBtn;
    private Button submitBtn;

    /**
     * Layout ids of the six radio buttons and six checkboxes, in the same order as STRING_TYPE.
     */
    private int[] rbId = new int[] {
            R.id.myRadioButton1, R.id.myRadioButton2, R.id.myRadioButton3,
            R.id.myRadioButton4, R.id.myRadioButton5, R.id.myRadioButton6
    };
    private int[] cbId = new int[] {
            R.id.myCheck1, R.id.myCheck2, R.id.myCheck3, R.id.myCheck4,
            R.id.myCheck5, R.id.myCheck6
    };

    public RadioGroup mRadioGroup1;

    // 当前考题的位置
    private int currpostion = 0;

    private RelativeLayout radiobuttonLay;

    /**
     * False while showTestQuestion resets and restores the option buttons, so the two check
     * listeners ignore those programmatic changes. Otherwise clearing the buttons would overwrite
     * the stored answer of the question being shown.
     */
    private boolean isUse = true;

    /** The options ticked on the question shown; showTestQuestion sets them from its answer. */
    private boolean[] index_string = {
            false, false, false, false, false, false
    };
    /**
     * True while the answer analysis replaces the question; onClick flips it and resets it on
     * navigation.
     */
    private boolean isShowAnswer = false;

    private int paperType = 0;

    /**
     * True loads a test paper by testPaperId; false loads a knowledge item's questions by
     * knowledgeId.
     */
    private boolean apiFlag = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so testTitle is already set if the base class
        // calls initTilteBar during it.
        testId = getIntent().getStringExtra(TESTID);
        testTitle = getIntent().getStringExtra(TESTTITLE);
        this.apiFlag = getIntent().getBooleanExtra(APIFLAG, true);
        this.paperType = getIntent().getIntExtra(PAPERTYPE, 0);
        super.onCreate(savedInstanceState);
        mWebView = (WebView) findViewById(R.id.myWebView);
        WebSettings wSet = mWebView.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setPluginsEnabled(true);
        wSet.setBuiltInZoomControls(true);
        cache = new QuestionResolver(this);
        radiobuttonLay = (RelativeLayout) findViewById(R.id.ll_answerR);
        checkboxLay = (RelativeLayout) findViewById(R.id.ll_answerC);
        mRadioGroup1 = (RadioGroup) findViewById(R.id.myRadioGroup);
        mRadioGroup1.setOnCheckedChangeListener(radioClick);
        // Both option panels and the bottom bar stay hidden until the first question is shown.
        radiobuttonLay.setVisibility(View.GONE);
        checkboxLay.setVisibility(View.GONE);
        int i = 0;
        for (i = 0; i < rb.length; i++) {
            rb[i] = (RadioButton) findViewById(rbId[i]);
        }
        for (i = 0; i < cb.length; i++) {
            cb[i] = (CheckBox) findViewById(cbId[i]);
            cb[i].setOnCheckedChangeListener(ckCilck);
        }

        preBtn = (Button) findViewById(R.id.preBtn);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        submitBtn = (Button) findViewById(R.id.stopBtn);
        submitBtn.setText(getString(R.string.question_answer));
        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        showBottomButtons(false);
        Bundle b = new Bundle();
        b.putString("request_task_dialog_content", getString(R.string.edu_get_example));
        // Dialog 10201 stays up until handler receives code 6, which every outcome of
        // onOtherHttpOver sends.
        showCssDialog(10201, b);
        refreshNewData(apiFlag);
    }

    /**
     * Joins the letters of the ticked options with commas. For example, with entries 0 and 2 set,
     * the buffer holds "A,C," and count is 2, so substring(0, 3) gives "A,C". It returns null when
     * nothing is ticked.
     */
    public String stringPro() {
        StringBuffer result = new StringBuffer();
        int count = 0;
        for (int i = 0; i < index_string.length; i++) {
            if (index_string[i]) {
                result.append(STRING_TYPE.charAt(i));
                result.append(",");
                count++;
            }
        }
        String str = null;
        if (count > 0) {
            str = result.substring(0, count * 2 - 1).toString();
        }
        return str;
    }

    /**
     * The same testId is sent under a different parameter name and API name depending on flag. The
     * reply comes back in onOtherHttpOver.
     */
    public void refreshNewData(boolean flag) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", Utils.getLoginUserId());

        String api = null;
        if (flag) {
            map.put("testPaperId", testId);
            // 考卷
            api = "GET_TEST_QUESTIONS_DETAIL";
        } else {
            map.put("knowledgeId", testId);
            // 课程
            api = "GET_KNOWLEDGE_QUESTIONS_DETAIL";
        }
        map.put("paperType", "" + paperType);
        OtherHttpBean httpBean = new OtherHttpBean();
        httpBean.setHttpDatas(map);
        httpBean.setShowDialog(false);
        httpBean.setRequestServerApi(api);
        this.setOtherHttp(httpBean);
    }

    @Override
    public void onOtherHttpOver(final OtherHttpBean mesg, Object result) {
        super.onOtherHttpOver(mesg, result);
        final JSONObject jsonObj = (JSONObject) result;
        if (result == null) {
            handler.sendEmptyMessage(6);
            showMsg(getString(R.string.error_no_net));
        } else {
            if (JsonUtil.getInt(jsonObj, "result") == 0) {
                handler.sendEmptyMessage(6);
                showMsg(JsonUtil.getString(jsonObj, "desc"));
            } else {
                new Thread() {
                    public void run() {
                        getUrl(jsonObj);
                        handler.sendEmptyMessage(6);
                    }
                }.start();
            }
        }
    }

    // 刷新考邦资源
    public void getUrl(JSONObject jsonObj) {
        // Status 1 means the server has new data and 2 means the local copy is current. Any other
        // status loads nothing and posts no result code, so only the caller's code 6 follows.
        int status = JsonUtil.getInt(jsonObj, "result");// 0为失败 1为服务器更新
        // 2为本地已有资源
        String localXmlPath = DirUtils.getInstance().getCacheXmlPath(testId);
        if (1 == status || (status == 2)) {
            File localXmlFile = new File(localXmlPath);
            Map<String, Object> dataMap = null;
            // The cached file is used only when status is 2 and it exists and parses. A parse that
            // returns null falls through to a fresh download into the same path.
            if (status == 2 && localXmlFile.exists()) {
                dataMap = Utils.getTestQuestion(localXmlPath);
            }
            if (dataMap == null) {
                String downloadUrl = JsonUtil.getString(jsonObj, "path");
                if (!StringUtil.isNull(downloadUrl)) {
                    // Handler codes: 1 means paperList is ready, 2 means no download path or a
                    // failed download, and 3 means the downloaded file did not parse.
                    boolean isDownload = DownloadFile.downLoadFile(downloadUrl, localXmlPath);
                    if (isDownload) {
                        dataMap = Utils.getTestQuestion(localXmlPath);
                        if (dataMap == null) {
                            handler.sendEmptyMessage(3);
                            return;
                        }
                        // paperList is replaced on the worker thread. The UI reads it only after
                        // code 1 reaches handler.
                        paperList = (List<TestQuestion>) dataMap.get("testQuestion");
                        processList();
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
            } else {
                paperList = (List<TestQuestion>) Utils.getTestQuestion(localXmlPath).get("testQuestion");
                processList();
                handler.sendEmptyMessage(1);
            }
        }
    }

    // 标记已收藏的考题
    public void processList() {
        // The stored questions are matched to paper questions with TestQuestion.equals. The paper
        // index is not reset between stored questions, so the search makes a single forward pass
        // through paperList in paper order.
        List<TestQuestion> store = cache.queryAllQuestion(testId);
        if (store == null || store.size() == 0) {
            return;
        }
        if (paperList == null || paperList.size() == 0) {
            return;
        }

        int index = 0;
        for (TestQuestion tq : store) {
            for (; index < paperList.size(); index++) {
                TestQuestion tempQue = paperList.get(index);
                if (tq.equals(tempQue)) {
                    tempQue.setCollect(true);
                    break;
                }
            }
        }
    }

    /**
     * Runs on the thread that created the activity and turns the worker's result codes into UI
     * changes. Code 1 with an empty list is reported as a failed download.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (paperList != null && paperList.size() != 0) {
                    showBottomButtons(true);
                    showTestQuestion(0);
                } else {
                    showMes(R.string.err_download_testpaper);
                }
            } else if (msg.what == 2) {
                showMes(R.string.err_server);
            } else if (msg.what == 3) {
                showMes(R.string.err_download_testpaper);
            } else if (msg.what == 6) {
                dismissCssDialog(10201);
            }
        }
    };

    String exampleHtml = null;

    @Override
    public int getLayout() {
        return R.layout.l_edu_train_paper;
    }

    @Override
    public void initTilteBar(ActionBar bar) {
        super.initTilteBar(bar);
        // The title may contain HTML markup and is rendered through Html.fromHtml. A null title
        // becomes an empty string.
        bar.setTitle(Html.fromHtml(StringUtil.nullToString(testTitle)));
    }

    public void showMes(int id) {
        Toast.makeText(this, getResources().getString(id), Toast.LENGTH_SHORT).show();
    }

    public void showMes(String id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    // 加载指定位置的考题
    public void showTestQuestion(int postion) {
        radiobuttonLay.setVisibility(View.VISIBLE);
        checkboxLay.setVisibility(View.VISIBLE);
        submitBtn.setVisibility(View.VISIBLE);
        // Listeners are muted from here until isUse is set back to true below, while every button
        // is cleared and the saved answer is re-applied.
        isUse = false;
        int i = 0;
        for (i = 0; i < rb.length; i++) {
            rb[i].setVisibility(View.VISIBLE);
            cb[i].setVisibility(View.VISIBLE);
            rb[i].setChecked(false);
            cb[i].setChecked(false);
            index_string[i] = false;
        }
        mRadioGroup1.clearCheck();
        // Type 1 is single choice and uses the radio group; any other type uses checkboxes.
        // Options from getOptionCount upward are hidden: a count of 4 hides E and F, at indices 4
        // and 5.
        if (paperList.get(postion).getQueType() == 1) {
            radiobuttonLay.setVisibility(View.VISIBLE);
            checkboxLay.setVisibility(View.GONE);
            for (i = paperList.get(postion).getOptionCount(); i < rb.length; i++) {
                rb[i].setVisibility(View.GONE);
            }
            // 用户已经选择的答案 单选
            String useraswer = paperList.get(postion).getUserAnswer();
            if (!StringUtil.isNull(useraswer)) {
                // A single-choice answer is one letter, so "C" maps to index 2 and rb[2].
                int index = STRING_TYPE.indexOf(useraswer);
                rb[index].setChecked(true);
            }
        } else {
            radiobuttonLay.setVisibility(View.GONE);
            checkboxLay.setVisibility(View.VISIBLE);
            for (i = paperList.get(postion).getOptionCount(); i < cb.length; i++) {
                cb[i].setVisibility(View.GONE);
            }
            // 用户已经选择的答案 多选
            String useraswer = paperList.get(postion).getUserAnswer();
            if (!StringUtil.isNull(useraswer)) {
                // A multi-choice answer such as "A,C" is split into letters. index_string is
                // refilled as well, so the next checkbox toggle rebuilds the whole answer and not
                // just one letter.
                String[] s = useraswer.split(",");
                for (String ss : s) {
                    int index = STRING_TYPE.indexOf(ss);
                    cb[index].setChecked(true);
                    index_string[index] = true;
                }
            }
        }
        isUse = true;
        nextBtn.setVisibility(View.VISIBLE);
        preBtn.setVisibility(View.VISIBLE);
        // Hiding Next on the last question and Previous on the first keeps currpostion within
        // paperList.
        if (postion >= paperList.size() - 1) {
            nextBtn.setVisibility(View.GONE);
        }
        if (postion == 0) {
            preBtn.setVisibility(View.GONE);
        }

        TestQuestion tq = paperList.get(postion);
        // Each question shown rebuilds the title-bar collect icon from that question's flag.
        chageRightText(tq.isCollect());

        StringBuffer queTitle = new StringBuffer();
        StringBuffer queItem = new StringBuffer();

        // 题目+选项
        queTitle.append(String.format(getString(R.string.serial_number), "" + (postion + 1)));
        queTitle.append(tq.getQueTitle());
        queItem.append(tq.getQueItem());

        // The page comes from the testpaper.html asset, with a numbered title and the option text
        // filled in, and is loaded into the WebView.
        String testPaper = HtmlUtils.getAssetsFile("testpaper.html");
        testPaper = HtmlUtils.setTitle(testPaper, queTitle.toString());
        testPaper = HtmlUtils.setContent(testPaper, queItem.toString());
        loadWebViewData(mWebView, testPaper);
    }

    // 显示当前考题的答案解析
    public void showAnswerQuestion() {
        radiobuttonLay.setVisibility(View.GONE);
        checkboxLay.setVisibility(View.GONE);

        TestQuestion question = paperList.get(currpostion);
        String testPaper = HtmlUtils.getAnlyseHtml(question.getUserAnswer(),
                StringUtil.nullToString(question.getQueAnswer()),
                StringUtil.nullToString(question.getQueAnlyse()));

        loadWebViewData(mWebView, testPaper);
    }

    RadioGroup.OnCheckedChangeListener radioClick = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (isUse) {
                // 获取变更后的选中项的ID
                int radioId = group.getCheckedRadioButtonId();
                if (radioId != -1) {
                    RadioButton rb = (RadioButton) findViewById(radioId);
                    String answer = rb.getText().toString();
                    TestQuestion tq = paperList.get(currpostion);
                    tq.setUserAnswer(answer);
                }
            }
        }
    };

    CompoundButton.OnCheckedChangeListener ckCilck = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isUse) {
                // 根据选项字母记录选中状态
                CheckBox cb = (CheckBox) buttonView;
                // The checkbox label is used as the option letter to find its slot in
                // index_string. The full answer is then rebuilt, and it becomes null once every
                // box is unticked.
                String s = cb.getText().toString();
                int index = STRING_TYPE.indexOf(s);
                index_string[index] = isChecked;

                paperList.get(currpostion).setUserAnswer(stringPro());
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == preBtn) {
            // Previous and Next clear the analysis mode, so the toggle button reads "answer" again
            // on the new question.
            currpostion--;
            isShowAnswer = false;
            chageButtonText(isShowAnswer);
            showTestQuestion(currpostion);
        } else if (v == nextBtn) {
            currpostion++;
            isShowAnswer = false;
            chageButtonText(isShowAnswer);
            showTestQuestion(currpostion);
        } else if (v == submitBtn) {
            // The first press shows the analysis and relabels the button as "question". The next
            // press re-renders the question with its saved answer.
            isShowAnswer = !isShowAnswer;
            showAnswerOrQuestion(isShowAnswer ? false : true);
            chageButtonText(isShowAnswer);
        }
    }

    public void showAnswerOrQuestion(boolean flag) {
        if (flag) {
            showTestQuestion(currpostion);
        } else {
            showAnswerQuestion();
        }
    }

    private void chageButtonText(boolean flag) {
        if (flag) {
            // 问题
            submitBtn.setText(getString(R.string.question_wenti));
        } else {
            // 答案
            submitBtn.setText(getString(R.string.question_answer));
        }
    }

    /**
     * Keeps exactly one title-bar action. Any existing first action is removed before a new one is
     * added, with the filled or empty collect icon.
     */
    private void chageRightText(final boolean flag) {
        int count = this.getTitleBar().getActionCount();
        if (count > 0) {
            this.getTitleBar().removeActionAt(0);
        }
        this.getTitleBar().addAction(new ActionBar.Action() {

            @Override
            public void performAction(View view) {
                if (paperList.size() > currpostion) {
                    TestQuestion question = paperList.get(currpostion);
                    // A collected question asks for confirmation through dialog 10216, with the
                    // question passed in the bundle. An uncollected one is flagged, saved under
                    // testId and testTitle, and confirmed with a toast.
                    if (question.isCollect()) {
                        Bundle b = new Bundle();
                        b.putSerializable("question", question);
                        showCssDialog(10216, b);
                    } else {
                        chageRightText(true);
                        question.setCollect(true);
                        cache.saveUpload(question, testId, testTitle);
                        Toast.makeText(TrainingPaperActivity.this, R.string.edu_collect_success,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public int getDrawable() {
                return flag ? R.drawable.n_collect : R.drawable.n_collect_not;
            }
        });
    }

    /**
     * Toggles the container of the Previous, Next and answer buttons. It is hidden in onCreate and
     * shown once a paper has loaded.
     */
    public void showBottomButtons(boolean flag) {
        if (flag) {
            findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle b) {
        if (id == 10216) {
            return getEnsureCancleDialog(b);
        }
        return super.onCreateDialog(id, b);
    }

    public Dialog getEnsureCancleDialog(final Bundle b) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.edu_ensure_cancle);
        builder.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                // Confirming clears the question's collect flag, restores the empty icon and
                // deletes the stored copy by testId and question id. Cancel does nothing.
                TestQuestion question = (TestQuestion) b.getSerializable("question");
                question.setCollect(false);
                chageRightText(false);
                cache.deleteMessageById(testId, "" + question.getQueID());
            }
        });
        builder.setNegativeButton(R.string.Cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    }
                });
        return builder.create();
    }

}
