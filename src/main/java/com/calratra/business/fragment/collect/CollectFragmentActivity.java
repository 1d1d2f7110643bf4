/*
 * Hosts the collection screen as three tabbed fragments: collected videos, collected question
 * papers and collected wrong questions, titled from the collect_tab_array resource in that order.
 * initTitle fills the base class's tab list, initDatas hides the wait view before calling
 * initView, and initTilteBar sets the screen title and a back action that finishes the activity.
 */
package com.calratra.business.fragment.collect;

import android.view.View;

import com.calratra.common.activity.fragment.CssBaseFragmentActivity;
import com.calratra.common.activity.fragment.FragmentBean;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.List;

public class CollectFragmentActivity extends CssBaseFragmentActivity   {

	String[] title ;
	  private View wait;
	@Override
	public int getLayout() {
		return R.layout.l_collect_main;
	}

	@Override
	public void initDatas() {
        wait = findViewById(R.id.wait);
        wait.setVisibility(View.GONE);
        initView();
	}

	@Override
	public void initTitle(List<FragmentBean> titles) {
		// The array needs at least three entries because indexes 0 to 2 are read; with fewer, an
		// ArrayIndexOutOfBoundsException is thrown.
		title = getResources().getStringArray(
				R.array.collect_tab_array);
		
		FragmentBean tabScreen = new FragmentBean();
		tabScreen.setFragmentClass(CollectVideoFragment.class.getName());
		tabScreen.setFragmentTitle(title[0]);
		titles.add(tabScreen);
		
		FragmentBean orderFragment = new FragmentBean();
		orderFragment.setFragmentClass(CollectQuestionListFragment.class.getName());
		orderFragment.setFragmentTitle(title[1]);
		titles.add(orderFragment);
		
		FragmentBean launchFragment = new FragmentBean();
		launchFragment.setFragmentClass(CollectWrongQuestionListFragment.class.getName());
		launchFragment.setFragmentTitle(title[2]);
		titles.add(launchFragment);
	}

	@Override
    public void initTilteBar(ActionBar actionBar) {
        super.initTilteBar(actionBar);
        actionBar.setTitle(R.string.edu_collect_title);
        actionBar.setHomeAction(new ActionBar.Action() {

			@Override
			public void performAction(View view) {
			      CollectFragmentActivity.this.finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.n_action_back;
			}
        });
    }
}
