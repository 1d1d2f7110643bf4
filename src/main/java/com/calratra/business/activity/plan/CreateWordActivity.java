/*
 * Collects a free-text study-plan item and returns it to the calling activity. The typed text is
 * wrapped in a PlanDetail and put in the result Intent under "extra_object", which
 * PlanCreateActivity reads back for its request code 5.
 */
package com.calratra.business.activity.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.cs.model.PlanDetail;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

public class CreateWordActivity extends CssBaseActivity {
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editText = (EditText) findViewById(R.id.edittext);
    }

    public int getLayout() {
        return R.layout.l_study_plan_create_word;
    }

    @Override
    public void initTilteBar(ActionBar bar) {
        super.initTilteBar(bar);
        bar.setTitle(R.string.study_plan_word);
        bar.addAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                savePlan();
            }

            @Override
            public int getDrawable() {
                return R.drawable.n_action_finish;
            }
        });
    }

    /**
     * Runs from the action-bar finish button. Empty text never closes the screen; it only shows a
     * message, so the caller gets a result only when there is content.
     */
    private void savePlan() {
        String content = editText.getText().toString();
        if (!StringUtil.isNull(content)) {
            PlanDetail planDetail = new PlanDetail();
            planDetail.setContent(content);
            // The content id and the database marker are set to empty strings because typed text
            // has no stored source, unlike the video and test-paper items.
            planDetail.setContentId("");
            // 3 为文字类型
            planDetail.setType(3);
            planDetail.setWhereDB("");
            Intent intent = new Intent();
            intent.putExtra("extra_object", planDetail);
            // RESULT_OK matters: PlanCreateActivity ignores any other result code.
            this.setResult(RESULT_OK, intent);
            this.finish();
        } else {
            showMsg("不能为空");
        }
    }

}
