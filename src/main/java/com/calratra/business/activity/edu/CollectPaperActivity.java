/*
 * Shows the questions of one stored test paper one at a time and records the user's answers on the
 * in-memory question objects. The intent flag picks the data source: the collection store
 * (QuestionResolver) or the wrong-question store (WrongQuestionResolver). Questions of type 1 are
 * answered with radio buttons and all other types with check boxes. The answer is written back to
 * paperList at currpostion, and showTestQuestion restores it on screen whenever the user returns
 * to that question. The submit button switches between the question page and the analysis page,
 * and a title-bar action adds the shown question to the store or removes it.
 */
package com.calratra.business.activity.edu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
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

import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.activity.other.HtmlUtils;
import com.calratra.common.cs.database.QuestionResolver;
import com.calratra.common.cs.database.WrongQuestionResolver;
import com.calratra.common.cs.model.TestPaper;
import com.calratra.common.cs.model.TestQuestion;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.util.logger;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.List;

public class CollectPaperActivity extends CssBaseActivity {
    private WebView mWebView = null;
    private TestPaper paper;

    private QuestionResolver cache = null;

    private List<TestQuestion> paperList = new ArrayList<TestQuestion>();

    private RelativeLayout radiobuttonLay;

    private RelativeLayout checkboxLay;

    public RadioGroup mRadioGroup1;

    /**
     * Slot i of rb, cb, rbId, cbId and index_string matches letter i of STRING_TYPE, so there are
     * six options, A to F.
     */
    public RadioButton rb[] = new RadioButton[6]; // 把radiobutunt保存到数组

    public CheckBox cb[] = new CheckBox[6];

    private int rbId[] = {R.id.myRadioButton1,R.id.myRadioButton2,R.id.myRadioButton3,
            R.id.myRadioButton4,R.id.myRadioButton5,R.id.myRadioButton6};
    private int cbId[] = {R.id.myCheck1,R.id.myCheck2,R.id.myCheck3,
            R.id.myCheck4,R.id.myCheck5,R.id.myCheck6};

    /**
     * Index into paperList of the shown question; only the previous and next buttons in onClick
     * change it.
     */
    private int currpostion = 0;
    private Button preBtn;
    private Button nextBtn;
    private Button submitBtn;

    /**
     * Set to false while showTestQuestion clears and restores the checks, so the listeners do not
     * write those programmatic changes back as user answers.
     */
    private boolean isUse = true;
    private static final String STRING_TYPE = "ABCDEF";

    /**
     * Checked state per option letter for the current multiple-choice question; stringPro builds
     * the answer string from it.
     */
    private boolean[] index_string = { false, false, false, false, false,
            false };

    /**
     * True while the analysis page is shown; it is reset to false on every move to another
     * question.
     */
    private boolean isShowAnswer = false;
    public static final String EXTRA_FLAG = "EXTRA_FLAG";

    /**
     * True means the collection store is read and written; false means the wrong-question store is
     * used.
     */
    private boolean showCollectAction = true;// 收藏还是错题

    private WrongQuestionResolver wrongResolver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The paper and flag are read before super.onCreate, so they are already set if the base
        // class builds the title bar, which reads both, during its onCreate.
        paper = (TestPaper) getIntent().getSerializableExtra(
                "KEY_TEST_PAPER");

        showCollectAction = getIntent().getBooleanExtra(EXTRA_FLAG, true);

        super.onCreate(savedInstanceState);

        mWebView = (WebView) findViewById(R.id.myWebView);
        // 设定支持javascript
        WebSettings wSet = mWebView.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setPluginsEnabled(true);
        wSet.setBuiltInZoomControls(true);// 显示放大缩小 controler

        radiobuttonLay = (RelativeLayout) findViewById(R.id.ll_answerR);
        checkboxLay = (RelativeLayout) findViewById(R.id.ll_answerC);

        mRadioGroup1 = (RadioGroup) findViewById(R.id.myRadioGroup);
        // 给RadioGroup设置好监听
        mRadioGroup1.setOnCheckedChangeListener(radioClick);

        // Both answer panels start hidden; refreshNewData shows the right one once the questions
        // are loaded.
        radiobuttonLay.setVisibility(View.GONE);
        checkboxLay.setVisibility(View.GONE);

        for (int i = 0; i < rb.length; i++) {
            rb[i] = (RadioButton) findViewById(rbId[i]);
        }

        for (int i = 0; i < cb.length; i++) {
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

        cache = new QuestionResolver(this);
        wrongResolver = new WrongQuestionResolver(this);

        refreshNewData();
    }

    RadioGroup.OnCheckedChangeListener radioClick = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (isUse) {
                int radioId = group.getCheckedRadioButtonId();
                // clearCheck also fires this callback, with -1, and there is nothing to record
                // then.
                if (radioId != -1) {
                    RadioButton rb = (RadioButton) findViewById(radioId);

                    // The button's label is stored as the answer, so single-choice answers are the
                    // option letter itself.
                    String answer = rb.getText().toString();

                    TestQuestion tq = paperList.get(currpostion);

                    tq.setUserAnswer(answer);
                }
            }
        }
    };

    CompoundButton.OnCheckedChangeListener ckCilck = new CompoundButton.OnCheckedChangeListener() {

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isUse) {
                CheckBox cb = (CheckBox) buttonView;
                String s = cb.getText().toString();

                // The box's label gives its letter position, e.g. "C" gives 2.
                int index = STRING_TYPE.indexOf(s);

                index_string[index] = isChecked;

                // The whole multiple-choice answer is rebuilt on every toggle instead of being
                // edited.
                paperList.get(currpostion).setUserAnswer(stringPro());
            }
        }
    };

    /***
     * 获取选择多选的答案
     */
    public String stringPro() {
        // Stays null when no box is checked, so an empty multiple-choice answer is stored as null.
        String result = null;

        StringBuffer buff = new StringBuffer();
        int count = 0;

        for (int i = 0; i < index_string.length; i++) {
            if (index_string[i]) {
                buff.append(STRING_TYPE.charAt(i));
                buff.append(",");
                count++;
            }
        }

        if (count > 0) {
            // Each checked letter adds two characters, and the cut drops the trailing comma: A and
            // C checked gives "A,C,", count 2, substring(0, 3) gives "A,C".
            result = buff.substring(0, count * 2 - 1).toString();
        }

        return result;
    }

    public void refreshNewData() {
        Bundle b = new Bundle();
        b.putString("request_task_dialog_content",
                getString(R.string.edu_collect_find_question));
        // Dialog 10201 covers the query, which runs on this thread, and is dismissed with the same
        // id straight after.
        showCssDialog(10201, b);
        if (showCollectAction)
            paperList = cache.queryAllQuestion(paper.getTestPaperId());
        else {
            paperList = wrongResolver.queryAllQuestion(paper.getTestPaperId());
        }

        dismissCssDialog(10201);
        // With no questions, all answer and navigation controls and the title action are hidden
        // and a message is shown.
        if (paperList == null || paperList.size() == 0) {
            showError();
            showMsg(getString(R.string.error_no_data));
        } else {
            showTestQuestion(0);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.l_edu_collect_paper;
    }

    @Override
    public void initTilteBar(ActionBar bartitle) {
        super.initTilteBar(bartitle);
        // The paper title may contain HTML, so it is rendered through Html.fromHtml; a null title
        // becomes whatever StringUtil.nullToString returns.
        bartitle.setTitle(paper == null ? getString(R.string.edu_train_title)
                : Html.fromHtml(StringUtil.nullToString(paper
                .getTestPaperTitle())));

        // Only the collection mode gets the collect action in the title bar.
        if (showCollectAction)
            chageRightText(false);// 初始化右上角
    }

    /***
     * 显示问题
     */
    public void showTestQuestion(final int postion) {
        if (paperList.size() == 0)
            finish();
        // Everything is made visible first, and the branches below hide what this question type
        // does not use.
        radiobuttonLay.setVisibility(View.VISIBLE);
        checkboxLay.setVisibility(View.VISIBLE);
        submitBtn.setVisibility(View.VISIBLE);

        isUse = false;
        for (int i = 0; i < rb.length; i++) {
            rb[i].setVisibility(View.VISIBLE);
            cb[i].setVisibility(View.VISIBLE);
            rb[i].setChecked(false);
            cb[i].setChecked(false);
            index_string[i] = false;
        }
        mRadioGroup1.clearCheck();

        TestQuestion tq = null;

        // 1 为单选题
        if (paperList.get(postion).getQueType() == 1) {
            radiobuttonLay.setVisibility(View.VISIBLE);
            checkboxLay.setVisibility(View.GONE);

            // Buttons past the option count are hidden, e.g. optionCount 4 hides E and F at
            // indices 4 and 5.
            for (int i = paperList.get(postion).getOptionCount(); i < rb.length; i++) {
                rb[i].setVisibility(View.GONE);
            }

            String useraswer = paperList.get(postion).getUserAnswer();

            if (!StringUtil.isNull(useraswer)) {
                // The stored single answer is one letter, and its position in STRING_TYPE selects
                // the button.
                int index = STRING_TYPE.indexOf(useraswer);
                rb[index].setChecked(true);
            }
        } else {
            radiobuttonLay.setVisibility(View.GONE);
            checkboxLay.setVisibility(View.VISIBLE);

            for (int i = paperList.get(postion).getOptionCount(); i < cb.length; i++) {
                cb[i].setVisibility(View.GONE);
            }

            String useraswer = paperList.get(postion).getUserAnswer();

            if (!StringUtil.isNull(useraswer)) {
                // A stored answer such as "A,C" is split into letters; boxes 0 and 2 are checked
                // and flagged in index_string, so the next toggle rebuilds the same string.
                String s[] = useraswer.split(",");
                for (String ss : s) {
                    int index = STRING_TYPE.indexOf(ss);
                    cb[index].setChecked(true);
                    index_string[index] = true;
                }
            }
        }

        // Listeners record changes again only after all the restoring is done.
        isUse = true;

        nextBtn.setVisibility(View.VISIBLE);
        preBtn.setVisibility(View.VISIBLE);
        // Next is hidden on the last question and previous on the first; with a single question,
        // both are hidden.
        if (postion >= paperList.size() - 1) {
            nextBtn.setVisibility(View.GONE);
        }
        if (postion == 0) {
            preBtn.setVisibility(View.GONE);
        }

        tq = paperList.get(postion);

        if (showCollectAction)
            chageRightText(tq.isCollect());// 是否收藏

        StringBuffer queTitle = new StringBuffer();
        StringBuffer queItem = new StringBuffer();

        // The title starts with the 1-based question number, e.g. position 0 shows serial number
        // 1.
        queTitle.append(String.format(getString(R.string.serial_number), ""
                + (postion + 1)));
        queTitle.append(tq.getQueTitle());
        queItem.append(tq.getQueItem());

        // The assets template gets the title and body inserted before it is loaded into the
        // WebView.
        String testPaper = HtmlUtils.getAssetsFile("testpaper.html");
        // 设置试题title
        testPaper = HtmlUtils.setTitle(testPaper, queTitle.toString());

        // 设置试题内容
        testPaper = HtmlUtils.setContent(testPaper, queItem.toString());

        // 加载数据到WebView中
        loadWebViewData(mWebView, testPaper);
    }

    /**
     * Hides the answer panels and shows the analysis page built from the user's answer, the
     * correct answer and the analysis text.
     */
    public void showAnswerQuestion() {
        radiobuttonLay.setVisibility(View.GONE);
        checkboxLay.setVisibility(View.GONE);

        TestQuestion question = paperList.get(currpostion);

        // 获取分析的HTML代码
        String testPaper = HtmlUtils.getAnlyseHtml(question.getUserAnswer(),
                question.getQueAnswer(), question.getQueAnlyse());

        // 加载到WebView中
        loadWebViewData(mWebView, testPaper);
    }

    @Override
    public void onClick(View v) {
        // Moving to another question always returns to question mode and resets the submit button
        // text before the new index is shown.
        if (v == preBtn) {
            isShowAnswer = false;
            chageButtonText(isShowAnswer);
            currpostion--;
            showTestQuestion(currpostion);
        } else if (v == nextBtn) {
            isShowAnswer = false;
            chageButtonText(isShowAnswer);
            currpostion++;
            showTestQuestion(currpostion);
        } else if (v == submitBtn) {
            // Submit flips between the question and analysis pages; showTestQuestion redraws the
            // question with the saved answer.
            isShowAnswer = !isShowAnswer;
            showAnswerOrQuestion(isShowAnswer);
            chageButtonText(isShowAnswer);
        }
    }

    public void showAnswerOrQuestion(boolean isX) {
        if (!isX) {
            showTestQuestion(currpostion);
        } else {
            showAnswerQuestion();
        }
    }

    private void chageButtonText(boolean isX) {
        if (isX) {
            submitBtn.setText(getString(R.string.question_wenti));
        } else {
            submitBtn.setText(getString(R.string.question_answer));
        }
    }

    private void chageRightText(final boolean flag) {
        // The action at index 0 is removed before adding, so repeated calls keep a single collect
        // action. Its icon is fixed by flag when it is created, so the icon changes only by
        // calling this method again.
        int count = getTitleBar().getActionCount();
        if (count > 0)
            getTitleBar().removeActionAt(0);

        getTitleBar().addAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                // The question is looked up at click time, so the action always acts on the
                // question shown then.
                final TestQuestion question = paperList.get(currpostion);

                // An already collected question only opens confirmation dialog 10216, with the
                // question in the bundle.
                if (question.isCollect()) {
                    // 已经收藏过了，需要提示是否取消
                    Bundle b = new Bundle();
                    b.putSerializable("question", question);
                    showCssDialog(10216, b);
                } else {
                    // Otherwise the icon switches to collected, the flag is set, and the question
                    // is saved to the store picked by showCollectAction.
                    chageRightText(true);
                    question.setCollect(true);
                    if (showCollectAction)
                        cache.saveUpload(question, paper.getTestPaperId(),
                                paper.getTestPaperTitle());
                    else
                        wrongResolver.saveUpload(question, paper.getTestPaperId(),
                                paper.getTestPaperTitle());

                    Toast.makeText(CollectPaperActivity.this,
                            R.string.edu_collect_success, Toast.LENGTH_LONG)
                            .show();
                }

            }

            @Override
            public int getDrawable() {
                return flag ? R.drawable.n_collect : R.drawable.n_collect_not;
            }
        });
    }

    private void showError() {
        radiobuttonLay.setVisibility(View.GONE);
        checkboxLay.setVisibility(View.GONE);
        submitBtn.setVisibility(View.GONE);
        preBtn.setVisibility(View.GONE);
        nextBtn.setVisibility(View.GONE);
        // Removing the title action is wrapped so that an error there is only logged and does not
        // stop the error display.
        try {
            int count = getTitleBar().getActionCount();
            if (count > 0)
                getTitleBar().removeActionAt(0);
        } catch (Exception e) {
            logger.e(e);
        }

    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            // Only the confirmation dialog is built here; every other id, such as the progress
            // dialog 10201, goes to the base class.
            case 10216: {
                return getEnsureCancleDialog(args);
            }
            default: {
                return super.onCreateDialog(id, args);
            }
        }
    }

    /***
     * 提示是否取消
     */
    public Dialog getEnsureCancleDialog(final Bundle b) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.edu_ensure_cancle);
        builder.setPositiveButton(R.string.Ensure,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        TestQuestion question = (TestQuestion) b
                                .getSerializable("question");
                        // On confirm, the question is marked not collected. In collection mode,
                        // the icon is reset and the stored row is deleted by paper id and question
                        // id as text; otherwise, the question is saved again through the
                        // wrong-question store.
                        question.setCollect(false);
                        if (showCollectAction) {
                            chageRightText(false);
                            cache.deleteMessageById(paper.getTestPaperId(),
                                    question.getQueID() + "");
                        } else {
                            wrongResolver.saveUpload(question, paper.getTestPaperId(),
                                    paper.getTestPaperTitle());
                        }
                    }
                });

        builder.setNegativeButton(R.string.Cancel,
                new android.content.DialogInterface.OnClickListener() {
                    // Cancel does nothing but close the dialog.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        return builder.create();
    }
}
