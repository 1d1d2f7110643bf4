/*
 * Presents three rows for training, tests and the collection; each row is labelled with a bold
 * title followed by its detail text and opens its own list screen when tapped.
 */
package com.calratra.business.activity.edu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

public class TestIndexActivity extends CssBaseActivity implements View.OnClickListener{

	private TextView tvTrain;
	private TextView tvTest;
	private TextView tvCollect;
	
	private LinearLayout llTrain;
	private LinearLayout llTest;
	private LinearLayout llCollect;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTrain=(TextView)findViewById(R.id.tv_training);
		tvTest=(TextView)findViewById(R.id.tv_test);
		tvCollect=(TextView)findViewById(R.id.tv_collect);
		
		llTrain=(LinearLayout)findViewById(R.id.training);
		llTest=(LinearLayout)findViewById(R.id.test);
		llCollect=(LinearLayout)findViewById(R.id.collect);
		
		llTrain.setOnClickListener(this);
		llTest.setOnClickListener(this);
		llCollect.setOnClickListener(this);
		
		// Each label is HTML built by stringForHtml and rendered with Html.fromHtml, so the title
		// shows in bold.
		tvTrain.setText(Html.fromHtml(stringForHtml(R.string.edu_train_title, R.string.edu_train_detail)));
		tvTest.setText(Html.fromHtml(stringForHtml(R.string.edu_test_title, R.string.edu_test_detail)));
		tvCollect.setText(Html.fromHtml(stringForHtml(R.string.edu_collect_title, R.string.edu_collect_detail)));
	}
	
	/**
	 * Joins the two string resources as bold title, four non-breaking spaces and then the detail;
	 * the resources are inserted unescaped, so any markup in them is rendered too.
	 */
	public String stringForHtml(int title,int content){
		StringBuffer sb=new StringBuffer();
		sb.append("<b>").append(getResources().getString(title)).append("</b>")
		.append("&nbsp;&nbsp;&nbsp;&nbsp;").append(getResources().getString(content));
		return sb.toString();
	}
	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(R.string.edu_main_test);
	}
	
	@Override
	public int getLayout() {
		return R.layout.l_edu_test_main;
	}
	@Override
	public void onClick(View v) {
		// Rows are matched by identity against the stored layouts, and clicks from any other view
		// do nothing.
		if(v==llTrain){
			toShowTrian();
		}else if(v==llTest){
			toShowTest();
		}else if(v==llCollect){
			toShowCollect();
		}
	}
	
	public void toShowCollect(){
		Intent intent=new Intent(this,CollectionListActivity.class);
    	startActivity(intent);
	}
	
	public void toShowTrian() {
		// Training and tests share TestingListActivity and differ only by the type extra: "1" for
		// training, "2" for tests.
		Intent intent=new Intent(this,TestingListActivity.class);
		intent.putExtra("type", "1");
		startActivity(intent);
	}
	
	public void toShowTest() {
		Intent intent=new Intent(this,TestingListActivity.class);
		intent.putExtra("type", "2");
		startActivity(intent);
	}
}
