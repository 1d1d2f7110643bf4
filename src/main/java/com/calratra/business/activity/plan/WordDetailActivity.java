/*
 * Shows the text content of a study plan passed under extra_object. The plan's first detail
 * supplies the body, with its content passed through StringUtil.nullToString, and the plan's title
 * is set on the title bar.
 */
package com.calratra.business.activity.plan;

import android.os.Bundle;
import android.widget.TextView;

import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.cs.model.PlanDetail;
import com.calratra.common.cs.model.StudyPlan;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

public class WordDetailActivity extends CssBaseActivity{
	
	
	private TextView textView;
	private StudyPlan plan;
	private PlanDetail detail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		plan = (StudyPlan) getIntent().getSerializableExtra("extra_object");
		// The detail stays null when the plan or its detail list is missing or empty, which leaves
		// the text view blank.
		if(plan!=null){
			if(plan.getList()!=null && !plan.getList().isEmpty()){
				detail =  plan.getList().get(0);
			}
		}
		if(plan!=null){
			getTitleBar().setTitle(plan.getTitle());
		}
		
		textView = (TextView)findViewById(R.id.textView);
		if(detail!=null){
			textView.setText(StringUtil.nullToString(detail.getContent()));
		}
	}

	
	@Override
	public void initTilteBar(ActionBar titleBar) {
		super.initTilteBar(titleBar);
		titleBar.setTitle(R.string.study_plan_word_detail);
	}

	@Override
	public int getLayout() {
		return R.layout.l_plan_word_detail;
	}

}
