/*
 * Lists the test papers saved in the local question database and opens the tapped paper in
 * CollectPaperActivity with request code 1. The list is read when the view is created and again in
 * onActivityResult, so changes made while viewing a paper appear on return. refreshNewData is the
 * only loading path: it queries the QuestionResolver, removes the loading footer and passes the
 * result to the adapter, or shows the no-data view when nothing is stored.
 */
package com.calratra.business.fragment.collect;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calratra.business.activity.edu.CollectPaperActivity;
import com.calratra.common.activity.fragment.CssNetFragment;
import com.calratra.common.activity.other.ListFootView;
import com.calratra.common.cs.database.QuestionResolver;
import com.calratra.common.cs.model.TestPaper;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.List;

public class CollectQuestionListFragment extends CssNetFragment  {

	private CollectQuestionAdapter listApater ;

	private View noData;
	
	private View view;
	
	private QuestionResolver cache = null;
	
	public static final String KEY_TEST_PAPER ="KEY_TEST_PAPER";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		logger.e("onCreateView()---------");
		// layout comes from the base onCreateView, so the super call must run before these
		// lookups.
		noData = layout.findViewById(R.id.no_data);
		noData.setVisibility(View.GONE);
		listView = (ListView) layout.findViewById(R.id.listview);
		view = ListFootView.createFootView(getActivity());
		//添加foot
		addFooter(listView, view);
		// The adapter is built over the empty initial list; refreshNewData swaps in real data
		// through updateData.
		listApater = new CollectQuestionAdapter(this, paperList, R.id.listview, false);
		listView.setAdapter(listApater);
		listView.setOnItemClickListener(onItemClickListener);
		// Created before refreshNewData, which needs it for the query.
		cache = new QuestionResolver(getActivity());
		refreshNewData();
		return layout;
	}


	@Override
	public int getLayout() {
		return R.layout.l_collect_question;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reload runs for any request code and any result code, including a cancelled return.
		refreshNewData();
	}
	private List<TestPaper> paperList = new ArrayList<TestPaper>();
	private ListView listView = null;
	
	// 数据更新完了之后，刷新显示
	private void refreshNewData() {
		logger.e("refreshNewData()---------");
		// The field is reassigned so that the click listener and getData see the same list as the
		// adapter.
		paperList = cache.queryAllPaper();
		// The loading footer is dropped once the query has returned.
		removeFooter(listView, view);
		if (paperList == null || paperList.size() == 0) {
			listApater.updateData(paperList);
			noData.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			listApater.updateData(paperList);
		}
	}
	
	
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
				int position, long paramLong) {
			// Guards against taps when nothing is loaded; the adapter position is used as the list
			// index directly.
			if (paperList != null && paperList.size() > 0) {
				
				TestPaper paper = paperList.get(position);
				Intent intent = new Intent(getActivity(), CollectPaperActivity.class);
				intent.putExtra(KEY_TEST_PAPER, paper);
				// Request code 1 is not checked on return, because onActivityResult reloads in
				// every case.
				startActivityForResult(intent, 1);
			}
		}
	};
	 public static CollectQuestionListFragment newInstance(Bundle bundle) {
		CollectQuestionListFragment videoFragment = new CollectQuestionListFragment();
			videoFragment.setArguments(bundle);
			return videoFragment;
	    }
	

	@SuppressWarnings("unchecked")
	@Override
	public Object getData() {
		return paperList;
	}

	@Override
	public void setData(Object data) {

	}
	
	
	@Override
	public void whichOperate(Object which) {
		// The cast requires an Integer; anything else throws ClassCastException.
		int whichCode = (Integer)which;
		switch(whichCode) {
		}
	}
}
