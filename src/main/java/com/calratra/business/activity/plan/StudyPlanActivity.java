/*
 * Shows a month calendar backed by the database and, below it, the title of the newest study plan.
 * Tapping a day opens StudyPlanListActivity for that day with request code 2. When that returns
 * RESULT_OK, the calendar is redrawn and the title refreshed, so changes made in the list show up
 * here. The action-bar button moves the calendar back to today.
 */
package com.calratra.business.activity.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calratra.common.Dimention;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.cs.database.DateResolver;
import com.calratra.common.cs.database.StudyPlanResolver;
import com.calratra.common.cs.model.DateInfo;
import com.calratra.common.cs.model.StudyPlan;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.common.view.calendar.DateWidgetLayout;
import com.calratra.edu.haitian2.R;

import java.util.Calendar;

public class StudyPlanActivity extends CssNetBaseActivity {
    private DateResolver dResolver;
    private StudyPlanResolver spResolver;
    private TextView textView;
    private DateWidgetLayout dateLayout;
    /**
     * The tapped day's Calendar is handed over under "extra_object", the same key RemindReceiver
     * uses when it opens that list.
     */
    private DateWidgetLayout.OnCalenderItemClick onCalenderItemClick = new DateWidgetLayout.OnCalenderItemClick() {
        @Override
        public void onItemClick(Calendar calendar) {
            Intent intent = new Intent(StudyPlanActivity.this, StudyPlanListActivity.class);
            intent.putExtra("extra_object", calendar);
            startActivityForResult(intent, 2);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dimention.initDimentionType(this);
        dateLayout = (DateWidgetLayout) findViewById(R.id.date);
        dateLayout.setShouldDB(true);
        dateLayout.setOnItemClick(onCalenderItemClick);
        dResolver = new DateResolver(this);
        spResolver = new StudyPlanResolver(this);
        textView = (TextView) findViewById(R.id.textView);
        // Runs after both resolvers are created, because it queries them immediately.
        updateTextView();
    }

    public int getLayout() {
        return R.layout.l_study_plan;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initTilteBar(ActionBar bar) {
        super.initTilteBar(bar);
        bar.setTitle(R.string.study_plan_text);
        bar.addAction(new ActionBar.Action() {

            @Override
            public void performAction(View view) {
                // Moves the calendar widget back to the current day without leaving the screen.
                dateLayout.returnToday();
            }

            @Override
            public int getDrawable() {
                return R.drawable.n_plan_return_today;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the day list with RESULT_OK trigger a refresh; a cancelled list leaves
        // the calendar and title as they were.
        if (2 == requestCode) {
            if (RESULT_OK == resultCode) {
                dateLayout.updateView(true);
                updateTextView();
            }
        }
    }

    private void updateTextView() {
        // Takes the first DateInfo row and uses its planId to look up the plan. info and plan are
        // dereferenced directly, so at least one saved plan must exist for this to succeed.
        DateInfo info = dResolver.queryDateInfoFirst();
        StudyPlan plan = spResolver.queryPlanDetialFirst(info.getPlanId());
        // The title passes through StringUtil.nullToString before being joined to the fixed
        // prefix.
        textView.setText("最新学习计划：" + StringUtil.nullToString(plan.getTitle()));
    }
}
