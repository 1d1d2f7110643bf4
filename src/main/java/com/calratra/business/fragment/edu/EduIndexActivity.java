/*
 * Builds the education home menu once per process in a static initializer and shows it as either a
 * list or a grid, switched by a title-bar action. The static block ranks each MainItemBean from
 * Comm_R.SORT_INDEX, sorts them, keeps the visible ones and gives each a colour from BG_INDEX in
 * sorted order. Both views share that list and one click listener, which reads the bean from the
 * tapped view's tag and starts the activity for its type. currType holds the mode that onCreate
 * and the toggle action apply to the two views.
 */
package com.calratra.business.fragment.edu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.calratra.business.activity.edu.FaTiaoActivity;
import com.calratra.business.activity.edu.JiYiKaPianActivity;
import com.calratra.business.activity.edu.MyOrderActivity;
import com.calratra.business.activity.edu.MyOrderTestingListActivity;
import com.calratra.business.activity.edu.NewTeacherCoacheActivity;
import com.calratra.business.activity.edu.TestingListActivity;
import com.calratra.business.activity.edu.VideoClassroomActivity2;
import com.calratra.business.activity.edu.VideoModelActivity;
import com.calratra.business.activity.mesg.PushMessageActivity;
import com.calratra.business.activity.plan.StudyPlanActivity;
import com.calratra.business.adapter.edu.EduIndexListAdapter;
import com.calratra.business.fragment.collect.CollectFragmentActivity;
import com.calratra.common.Comm_R;
import com.calratra.common.activity.CssTabActivity;
import com.calratra.common.adapter.EduIndexGridViewAdapter;
import com.calratra.common.bean.MainItemBean;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EduIndexActivity extends CssTabActivity {

	private ListView listView;
	private EduIndexListAdapter listAdapter;
	private GridView nineLayout;
	/**
	 * Colours handed out to visible items in sorted order; its 11 entries match the 11 items built
	 * below, so bgIndex cannot run past the end even if every item were visible.
	 */
	public static int[] BG_INDEX = { Color.rgb(114, 190, 179),
			Color.rgb(59, 142, 113), Color.rgb(215, 106, 56),
			Color.rgb(185, 71, 78), Color.rgb(108, 178, 63),
			Color.rgb(94, 172, 106), Color.rgb(214, 149, 55),
			Color.rgb(37, 180, 201), Color.rgb(37, 180, 201),
			Color.rgb(37, 180, 201), Color.rgb(37, 180, 201) };
	/**
	 * Filled once by the static block and shared by both adapters; it holds only visible items,
	 * already sorted and coloured.
	 */
	private static final List<MainItemBean> beanList = new ArrayList<MainItemBean>();

	static {
		List<MainItemBean> temp = new ArrayList<MainItemBean>();
		// Reused: first as the position into Comm_R.SORT_INDEX, then as the next free colour slot
		// in BG_INDEX.
		int bgIndex = 0; // sort
		temp.add(new MainItemBean(R.drawable.mid_edu_buy,
				R.string.edu_main_buy, R.string.edu_main_buy_detail, MainItemBean.TYPE_BUY, true));
		temp.add(new MainItemBean(R.drawable.mid_edu_buy_test,
				R.string.edu_main_my_test, R.string.edu_main_my_test_detail, MainItemBean.TYPE_BUY_TEST,
				true));
		temp.add(new MainItemBean(R.drawable.mid_edu_tea,
				R.string.edu_main_teacher, R.string.edu_main_teacher_detail, MainItemBean.TYPE_TEACHER_COACH,
				true));
		temp.add(new MainItemBean(R.drawable.mid_edu_model,
				R.string.edu_main_model, R.string.edu_main_model_detail, MainItemBean.TYPE_VIDEO_MODEL,
				false));
		temp.add(new MainItemBean(R.drawable.mid_edu_class,
				R.string.edu_main_class, R.string.edu_main_class_detail, MainItemBean.TYPE_VIDEO_CLASS,
				true));
		temp.add(new MainItemBean(R.drawable.mid_edu_test,
				R.string.edu_main_test, R.string.edu_main_test_detail, MainItemBean.TYPE_TEST, true));
		temp.add(new MainItemBean(R.drawable.mid_edu_push,
				R.string.edu_main_sanmei, R.string.edu_main_sanmei_detail, MainItemBean.TYPE_SANMEI,
				true));
		temp.add(new MainItemBean(R.drawable.mid_icon_save,
				R.string.edu_collect_title, R.string.edu_collect_detail, MainItemBean.TYPE_COLLECT,
				true));

		temp.add(new MainItemBean(R.drawable.mid_study_plan,
				R.string.edu_main_study_plan, R.string.edu_main_study_plan_detail, MainItemBean.TYPE_STUDY_PLAN,
				false));
		
		temp.add(new MainItemBean(R.drawable.mid_icon_save,
				R.string.edu_fatiao_title, R.string.edu_fatiao_detail, MainItemBean.TYPE_FATIAO,
				false));
		
		temp.add(new MainItemBean(R.drawable.mid_study_plan,
				R.string.edu_jiyikapian_title, R.string.edu_jiyikapian_detail, MainItemBean.TYPE_JIYIKAPIAN,
				false));
		
		
		
		// The rank depends only on insertion order: the n-th item added gets Comm_R.SORT_INDEX[n],
		// so that array needs at least 11 entries or class initialisation throws
		// ArrayIndexOutOfBoundsException.
		for (MainItemBean mb : temp) {
			int rank = Comm_R.SORT_INDEX[bgIndex];
			mb.setSortRank(rank);
			bgIndex++;
		}

		// Sorts with MainItemBean's own ordering; colours are assigned afterwards so they follow
		// display order, e.g. if the first three visible beans after sorting are TYPE_TEST,
		// TYPE_BUY and TYPE_COLLECT, they get BG_INDEX[0], [1] and [2].
		Collections.sort(temp);
		bgIndex = 0;
		for (int i = 0; i < temp.size(); i++) {
			MainItemBean bean = temp.get(i);
			// Hidden items are dropped and use no colour, so visible items take consecutive
			// BG_INDEX entries.
			if (bean.isVisible()) {
				bean.setBgId(BG_INDEX[bgIndex]);
				bgIndex++;
				beanList.add(bean);
			}
		}
	}

	private static final int SHOW_LIST = 0;
	private static final int SHOW_GRID = 1;
	
	/**
	 * Starts in grid mode; onCreate and the title-bar toggle are where it is applied to the views.
	 */
	private int currType = SHOW_GRID;

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each adapter must store the bean on its item views under the R.string.tag_tag_bean
			// key; without it bean is null and getType() throws. Types with no case do nothing.
			MainItemBean bean = (MainItemBean) (view
					.getTag(R.string.tag_tag_bean));
			switch (bean.getType()) {
			case MainItemBean.TYPE_TEACHER_COACH:
				showTeacher();
				break;
			case MainItemBean.TYPE_VIDEO_CLASS:
				showVideoClassroom();
				break;
			case MainItemBean.TYPE_VIDEO_MODEL:
				showVideoModel();
				break;
			case MainItemBean.TYPE_BUY:
				showMyOrder();
				break;
			case MainItemBean.TYPE_TEST:
				showTestIndex();
				break;
			case MainItemBean.TYPE_SANMEI:
				showSanMei();
				break;
			case MainItemBean.TYPE_COLLECT: 
				showCollect();
				break;
			case MainItemBean.TYPE_BUY_TEST:
				showMyTest();
				break;
			case MainItemBean.TYPE_STUDY_PLAN:
				showStudyPlan();
				break;
			case MainItemBean.TYPE_FATIAO:
				showFaTiao();
				break;
			case MainItemBean.TYPE_JIYIKAPIAN:
				showJiYiKaPian();
				break;	
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both views are built before visibility is set, because the branch below touches each of
		// them.
		initList();
		initGrid();
		if(currType == SHOW_LIST){
			listView.setVisibility(View.VISIBLE);
			nineLayout.setVisibility(View.GONE);
		}else{
			listView.setVisibility(View.GONE);
			nineLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void initList() {
		listView = (ListView) findViewById(R.id.listview);
		// 设置listview的selector
		listView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// 设置listview的分割线
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);

		listAdapter = new EduIndexListAdapter(this, beanList, R.id.listview);

		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(onItemClickListener);
		// Hidden here; onCreate then decides which of the two views is visible.
		listView.setVisibility(View.GONE);
	}

	public void initGrid() {
		nineLayout = (GridView) findViewById(R.id.gridview);
		nineLayout.setOnItemClickListener(onItemClickListener);
		// Uses the same beanList as the list view, so order and colours agree between modes.
		EduIndexGridViewAdapter gridAdapter = new EduIndexGridViewAdapter(this);
		gridAdapter.setData(beanList);
		nineLayout.setAdapter(gridAdapter);
	}

	
	public void showFaTiao(){
		Intent intent = new Intent(this, FaTiaoActivity.class);
		startActivity(intent);
	}
	
	public void showJiYiKaPian(){
		Intent intent = new Intent(this, JiYiKaPianActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(R.string.education);
		chageRightText(currType);
	}
	

	private void chageRightText(int flag) {
		// Removes the first action before adding, so repeated calls replace the toggle rather than
		// stacking another; this relies on the toggle being the bar's first action.
		int count = getTitleBar().getActionCount();
		if(count>0){
			getTitleBar().removeActionAt(0);
		}
		getTitleBar().addAction(new ActionBar.Action() {
			@Override
			public void performAction(View view) {
				// 切换视图模式
				if(currType == SHOW_GRID){
					currType = SHOW_LIST;
					listView.setVisibility(View.VISIBLE);
					nineLayout.setVisibility(View.GONE);
				}else{
					currType = SHOW_GRID;
					listView.setVisibility(View.GONE);
					nineLayout.setVisibility(View.VISIBLE);
				}
				chageRightText(currType);
			}

			@Override
			public int getDrawable() {
				int id = R.drawable.grid_model;
				if (currType == SHOW_GRID) {
					id = R.drawable.list_model;
				}
				return id;
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.l_edu_main2;
	}
	
	public void showStudyPlan(){
		Intent intent = new Intent(this, StudyPlanActivity.class);
		startActivity(intent);
	}

	public void showMyTest(){
		Intent intent = new Intent(this, MyOrderTestingListActivity.class);
		startActivity(intent);
	}
	
	public void showCollect() {
		Intent intent = new Intent(this, CollectFragmentActivity.class);
		startActivity(intent);
	}

	public void showVideoModel() {
		Intent intent = new Intent(this, VideoModelActivity.class);
		startActivity(intent);
	}


	public void showTestIndex() {
		Intent intent = new Intent(this, TestingListActivity.class);
		// The type is passed as the string "2", not an int, so the receiving activity must read it
		// as a string extra.
		intent.putExtra("type", "2");
		startActivity(intent);
	}

	public void showMyOrder() {
		Intent intent = new Intent(this, MyOrderActivity.class);
		startActivity(intent);
	}

	public void showVideoClassroom() {
		Intent intent = new Intent(this, VideoClassroomActivity2.class);
		startActivity(intent);
	}

	public void showTeacher() {
		Intent intent = new Intent(this, NewTeacherCoacheActivity.class);
		startActivity(intent);
	}

	public void showSanMei() {
		Intent intent = new Intent(this, PushMessageActivity.class);
		startActivity(intent);
	}
}
