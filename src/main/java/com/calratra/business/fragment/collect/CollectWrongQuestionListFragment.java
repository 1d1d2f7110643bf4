/*
 * Lists the test papers returned by WrongQuestionResolver.queryAllPaper() and opens
 * CollectPaperActivity for the one tapped. onCreateView wires the empty-state view, list, footer,
 * adapter and click listener, creates the resolver, and only then calls refreshNewData, which
 * needs all of them. The paperList field is shared by the refresh and the click handler, so a
 * tap's position indexes the same list the adapter was last given. Returning from the opened
 * activity reloads the list.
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
import com.calratra.common.cs.database.WrongQuestionResolver;
import com.calratra.common.cs.model.TestPaper;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏或错题集列表
 * 
 */

public class CollectWrongQuestionListFragment extends CssNetFragment {
	
	/**
	 * Intent extra key under which the tapped TestPaper is passed to CollectPaperActivity.
	 */
	public final static String KEY_TEST_PAPER = "KEY_TEST_PAPER";
	
	private WrongQuestionResolver cache = null;
	

	private CollectQuestionAdapter listApater;
	private List<TestPaper> paperList = new ArrayList<TestPaper>();
	private ListView listView = null;
	private View view ;
	private View noData;  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		logger.e("onCreateView()---------");
		
		// The empty-state view starts hidden; refreshNewData shows it only when the query yields
		// no papers.
		noData =  layout.findViewById(R.id.no_data);
		noData.setVisibility(View.GONE);
		listView = (ListView) layout
				.findViewById(R.id.listview);
		
		// The footer added here is removed again by every refresh, so click positions map directly
		// to paperList indices once data is shown.
		view = ListFootView.createFootView(getActivity());
		addFooter(listView, view);
		
		listApater = new CollectQuestionAdapter(CollectWrongQuestionListFragment.this, paperList, R.id.listview,false);

		listView.setAdapter(listApater);
		listView.setOnItemClickListener(onItemClickListener);
		cache = new WrongQuestionResolver(getActivity()); 
		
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
		refreshNewData();
	}
	
	//刷新收藏列表
	private void refreshNewData(){
		logger.e("refreshNewData()---------");
		// The field is replaced, not filled, so the adapter must be handed the new list; a null
		// result is treated like an empty one below.
		paperList = cache.queryAllPaper();
		removeFooter(listView, view);
		if(paperList==null||paperList.size()==0){
			listApater.updateData(paperList);
			noData.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			listApater.updateData(paperList);
		}
	}
	
	public static CollectWrongQuestionListFragment newInstance(Bundle content) {
		CollectWrongQuestionListFragment fragment =  new CollectWrongQuestionListFragment();
		fragment.setArguments(content);
	
		return fragment;
	}

	@Override
	public void setData(Object data) {
		
	}
	
	/**
	 * Returns the list from the last refresh, which is null if the query returned null.
	 */
	@Override
	public Object getData() {
		return paperList;
	}

	@Override
	public void whichOperate(Object which) {
		// A non-Integer argument throws ClassCastException and null throws NullPointerException on
		// unboxing; with only a default branch, every code is ignored.
		int whichCode = (Integer) which;
		switch (whichCode) {
			default:
				break;
		}

	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Skips the tap when the list is null or empty; otherwise position is used directly as
			// the paperList index, and request code 1 routes the result to onActivityResult.
			if(paperList!=null&&paperList.size()>0){
				TestPaper paper = paperList.get(position);
				Intent intent = new Intent(getActivity(),CollectPaperActivity.class);
				intent.putExtra("EXTRA_FLAG", false);
				intent.putExtra(KEY_TEST_PAPER, paper);
				startActivityForResult(intent, 1);
			}
		
		}
	};
	
}
