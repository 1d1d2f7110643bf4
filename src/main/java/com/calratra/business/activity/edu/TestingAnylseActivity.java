/*
 * Summarises a finished test. onCreate takes the question list and the paper from intent extras
 * and lists the questions. setupData sorts answered questions into right and wrong, stores each
 * wrong one through WrongQuestionResolver.saveUpload with the paper's id and title, and builds the
 * summary text shown in notice. Tapping a row opens TestQuestionAnylseActivity for that question.
 */
package com.calratra.business.activity.edu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.business.adapter.edu.TestAnylseListAdatper;
import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.cs.database.WrongQuestionResolver;
import com.calratra.common.cs.model.TestPaper;
import com.calratra.common.cs.model.TestQuestion;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.List;

/**
 * 描述： 测试结果分析
 */
public class TestingAnylseActivity extends CssBaseActivity {
    /**
     * TestQuestionAnylseActivity reads its question with this same literal key.
     */
    public static final String TEST_QUESTION = "TEST_QUESTION";

    private ListView listView;

    private TestAnylseListAdatper testAdapter;

    private TextView notice;

    private List<TestQuestion> queList;

    private WrongQuestionResolver resolver;

    private TestPaper testPaper;

    /**
     * The buffer stays empty when the list is null or empty, so notice then shows blank text.
     */
    private StringBuffer sb = new StringBuffer();

    private int correct;

    private int uncorrect;

    private int correctRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queList = (List<TestQuestion>) getIntent().getSerializableExtra("QUESTION_LIST");
        testPaper = (TestPaper) getIntent().getSerializableExtra("TEST_PAPER");
        resolver = new WrongQuestionResolver(this);
        listView = (ListView) findViewById(R.id.testquestion);
        notice = (TextView) findViewById(R.id.notice);

        testAdapter = new TestAnylseListAdatper(this, queList, R.id.testquestion);
        listView.setAdapter(testAdapter);

        // This guard keeps setupData from dividing by a zero count.
        if (queList != null && queList.size() != 0) {
            setupData();
        }

        listView.setOnItemClickListener(listClick);

        notice.setText(sb.toString());
    }

    public void setupData() {
        int count = queList.size();

        for (TestQuestion tq : queList) {
            // A question with a null or empty answer counts as neither right nor wrong, but it
            // still adds to count. With 4 questions, 2 right and 1 unanswered, the rate is 200 / 4
            // = 50.
            if (tq.getUserAnswer() != null && !tq.getUserAnswer().equals("")) {
                // An answer is right only if it matches the reference string exactly.
                if (tq.getUserAnswer().equals(tq.getQueAnswer())) {
                    correct++;
                } else {
                    // testPaper must be non-null whenever at least one answer is wrong.
                    resolver.saveUpload(tq, testPaper.getTestPaperId(), testPaper.getTestPaperTitle());
                    uncorrect++;
                }
            }
        }

        // Integer division truncates the percentage: 2 right of 3 gives 200 / 3 = 66.
        correctRate = correct * 100 / count;
        sb.append(getString(R.string.edu_anylse_content_1));
        sb.append(correct);
        sb.append(getString(R.string.edu_anylse_content_2));
        sb.append(uncorrect);
        sb.append(getString(R.string.edu_anylse_content_3));
        sb.append(correctRate);
        sb.append(getString(R.string.edu_anylse_content_4));
    }

    AdapterView.OnItemClickListener listClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes queList directly, the same list the adapter was given.
            TestQuestion question = queList.get(position);
            Intent intent = new Intent(TestingAnylseActivity.this, TestQuestionAnylseActivity.class);
            intent.putExtra(TEST_QUESTION, question);
            startActivity(intent);
        }
    };

    @Override
    public void initTilteBar(ActionBar bar) {
        super.initTilteBar(bar);
        bar.setTitle(R.string.edu_anylse_question_title);
    }

    @Override
    public int getLayout() {
        return R.layout.l_edu_test_anylse;
    }
}
