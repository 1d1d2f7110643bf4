/*
 * Shows the study plans for one calendar day, read from StudyPlanResolver on a background thread
 * and handed to the UI thread through a Handler message. A long press enters a selection mode,
 * tracked by the static isClick flag and the adapter's static checkCount. In that mode the bottom
 * buttons select all, delete after a confirmation dialog, or cancel; updateView is the single
 * switch between the two modes. Tapping a plan opens its first detail as a video, test paper or
 * text page, depending on its type. Creating or deleting plans sets needRefreshCalender, so
 * closing the screen then returns RESULT_OK to the caller.
 */
package com.calratra.business.activity.plan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calratra.business.activity.edu.TestingPaperActivity;
import com.calratra.business.activity.edu.VideoClassroomDetailActivity;
import com.calratra.business.adapter.plan.StudyPlanListAdapter;
import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.cs.database.DateResolver;
import com.calratra.common.cs.database.MyOrderLatestResolver;
import com.calratra.common.cs.database.MyOrderResolver;
import com.calratra.common.cs.database.OrderTestPaperNewResolver;
import com.calratra.common.cs.database.OrderTestPaperResolver;
import com.calratra.common.cs.database.RemindInfoResolver;
import com.calratra.common.cs.database.StudyPlanResolver;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.model.PlanDetail;
import com.calratra.common.cs.model.StudyPlan;
import com.calratra.common.cs.model.TestPaper;
import com.calratra.common.dialog.TrueOrFalseDialog;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssListView;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StudyPlanListActivity extends CssBaseActivity implements
		View.OnClickListener {

	/**
	 * Message what code that carries a freshly queried plan list to handleMessage.
	 */
	private static final int HANDLER_UPDATE_UI = 1;

	/**
	 * Plans currently shown; handleMessage replaces it with a non-null result, and selection,
	 * status toggles, deletion and newly created plans change it in place.
	 */
	private List<StudyPlan> list = new ArrayList<StudyPlan>();
	private CssListView listView;
	private StudyPlanListAdapter adapter;
	private Calendar calendar;

	private StudyPlanResolver resolver;
	// 是否刷新
	private boolean needRefreshCalender = false;
	private MyOrderLatestResolver videoLatestResolver = null;
	private MyOrderResolver	videoResovler = null;
	
	private OrderTestPaperNewResolver testPaperLatestResovler = null;
	
	private OrderTestPaperResolver testPaperResolver = null;
	
	private Date date = null;
	private View noView = null;

	private View view = null;
	
	private RemindInfoResolver infoResolver = null;
	
	private DateResolver dResolver = null;
	
	 /**
	  * Static, so the selection-mode state is shared by every instance of this activity; within
	  * this class only updateView writes it.
	  */
	 public static boolean isClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must pass a Calendar under extra_object, because the lines below read its
		// fields without a null check.
		calendar = (Calendar) getIntent().getSerializableExtra("extra_object");

		resolver = new StudyPlanResolver(this);
		infoResolver = new RemindInfoResolver(this);
		dResolver = new DateResolver(this);
		// Built from the year, month and day fields of the calendar; refreshData passes its
		// getTime() value as the query key for this day's plans.
		date = new Date(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		
		listView = (CssListView) findViewById(R.id.listView);
		adapter = new StudyPlanListAdapter(this, list, R.id.listView);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		
		// Videos and test papers each have a latest store and a regular store; onItemClick picks
		// one by the detail's getWhereDB value.
		videoLatestResolver = new MyOrderLatestResolver(this);
		videoResovler = new MyOrderResolver(this);
		testPaperLatestResovler = new OrderTestPaperNewResolver(this, "2");
		testPaperResolver = new OrderTestPaperResolver(this, "2");
		
		
		view = findViewById(R.id.ll_bottom);
		view.setVisibility(View.GONE);

		noView = findViewById(R.id.ll);
		TextView textView = (TextView)findViewById(R.id.no_data_text);
		textView.setText(R.string.plan_list_none);
		noView.setVisibility(View.VISIBLE);
		// With the empty view registered, the list itself switches between the no-data message and
		// its items.
		listView.setEmptyView(noView);

		listView.setOnItemLongClickListener(onLongClick);
		
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
		// Starts in browse mode, which also installs the add-plan action in the title bar.
		updateView(false);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		refreshData();
	}
	
	/**
	 * true enters selection mode: the bottom bar is shown and the title-bar actions are removed.
	 * false enters browse mode: every flag is cleared, checkCount is reset to 0, the add action is
	 * restored and the bar is hidden. Both paths refresh the adapter so the checkboxes redraw.
	 */
	private void updateView(boolean flag) {
		isClick = flag;
		if(isClick){
			view.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			getTitleBar().removeAllActions();
		}else{
			for(StudyPlan p:list){
				p.setFlag(false);
			}
			StudyPlanListAdapter.checkCount=0;
			getTitleBar().removeAllActions();
			getTitleBar().addAction(action);
			view.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
		logger.e(StudyPlanListAdapter.checkCount);
	}

	private AdapterView.OnItemLongClickListener onLongClick = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			updateView(true);
			// Returning false means the list does not treat the long press as handled.
			return false;
		}
	};

	
	@Override
	public void initTilteBar(ActionBar titleBar) {
		super.initTilteBar(titleBar);
		titleBar.setTitle(R.string.study_plan_text);
	}

	/**
	 * Runs the database read on a new thread; the result is posted to handler, so the list is
	 * swapped on the UI thread.
	 */
	private void refreshData() {

		new Thread() {
			public void run() {
				handler.sendMessage(handler.obtainMessage(HANDLER_UPDATE_UI,resolver.queryPlanDetialByDateTime(date.getTime())));
			};
		}.start();
	}

	/**
	 * Title-bar add button, present only in browse mode.
	 */
	private ActionBar.Action action = new ActionBar.Action() {

		@Override
		public void performAction(View view) {
			createPlan();
		}

		@Override
		public int getDrawable() {
			return R.drawable.n_plan_add;
		}
	};

	@Override
	public ActionBar.Action getBackAction() {
		return new ActionBar.Action() {

			@Override
			public void performAction(View view) {
				 back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.n_action_back;
			}
		};
	}
	
	/**
	 * Back first leaves selection mode. Only in browse mode does it close the screen, reporting
	 * RESULT_OK when plans were created or deleted so the caller can refresh its calendar.
	 */
	private void back(){
		 if(isClick){
			 updateView(false);
		 }else{
				 if (needRefreshCalender) {
						setResult(RESULT_OK);
						finish();
					} else {
						finish();
					}
		 }
	}

	@Override
	public void onAdapterViewClick(View view, int positon, int clickType,
			int adapterViewId) {
		super.onAdapterViewClick(view, positon, clickType, adapterViewId);
		// Here the position indexes list directly, unlike onItemClick, which subtracts one.
		StudyPlan p = list.get(positon);
		if (view.getId() == R.id.plan_stuts) {
			// Status flips between 1 and 2, in the database first and then in the in-memory copy;
			// any other status is left as is. For example, a plan with status 1 becomes 2 in both
			// places.
			if (p.getStatus() == 1) {
				resolver.updataStates(p.getPlanId(), 2);
				p.setStatus(2);
			} else if (p.getStatus() == 2) {
				resolver.updataStates(p.getPlanId(), 1);
				p.setStatus(1);
			}
			adapter.updateData(list);
		}
	}

	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HANDLER_UPDATE_UI:
				List<StudyPlan> temp = (List<StudyPlan>) msg.obj;
				if (temp != null) {
					// A null result keeps the previous list.
					list = temp;
				}
				adapter.updateData(temp);
				break;

			default:
				break;
			}
		}
	};

	 @Override
	    protected Dialog onCreateDialog(int id, Bundle args) {
	        Dialog rt = null;
	        // This id must match the one onClick passes to showCssDialog.
	        if (id == 10232) {
	        	TrueOrFalseDialog tfDialog = new TrueOrFalseDialog(this, args);
	        	tfDialog.setOnDialogListener(listener);
	            rt = tfDialog;
	        } else {
	            rt = super.onCreateDialog(id, args);
	        }
	        return rt;
	    }
	
	
	private TrueOrFalseDialog.OnDialogListener listener = new TrueOrFalseDialog.OnDialogListener() {

		@Override
		public void onSubmit() {
			// Collects every plan checked in selection mode and deletes it from the plan,
			// remind-info and date stores. It then drops those plans from list and returns to
			// browse mode. If nothing is flagged it returns early and needRefreshCalender is
			// unchanged.
			List<StudyPlan> delete = new ArrayList<StudyPlan>();
			for (StudyPlan fPlan : list) {
				if (fPlan.isFlag()) {
					delete.add(fPlan);
				}
			}
			if (delete == null || delete.isEmpty()) {
				return;
			}
			needRefreshCalender = true;
			resolver.deletePlanDetailByPlanIds(delete);
			infoResolver.deletePlanDetailByPlanIds(delete);
			
			//删除该时间段辅导信息
			dResolver.deleteDateInfoForPlans(delete);
			list.removeAll(delete);
			updateView(false);
			StudyPlanListAdapter.checkCount=0;
		}

		@Override
		public void onCancel() {
		}
	};

	private void createPlan() {
		Intent mIntent = new Intent(this, PlanCreateActivity.class);
		mIntent.putExtra("extra_object", calendar);
		// Request code 1 is the one onActivityResult checks.
		startActivityForResult(mIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A returned plan is appended without a new query, while a result with no data reloads the
		// whole day; in both cases the caller is later told to refresh.
		if (1 == requestCode && resultCode == RESULT_OK) {
			needRefreshCalender = true;
			if (data != null) {
				StudyPlan plan = (StudyPlan) data
						.getSerializableExtra("extra_object");
				list.add(plan);
				adapter.updateData(list);
			} else {
				refreshData();
			}
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Item positions are one ahead of list indexes here, so position 1 maps to list index
			// 0.
			StudyPlan plan = list.get(position-1);
			// Only the first detail decides what opens: type 1 is a video, 2 a test paper and 3
			// text, and any other type does nothing.
			PlanDetail d = plan.getList().get(0);
			if (d != null) {
				if (1 == d.getType()) {
					//视频
					IVideo video = null;
					if("myorder_latest".equals(d.getWhereDB())){
						video = videoLatestResolver.queryVideoId(d.getContentId());
					}else{
						video = videoResovler.queryVideoId(d.getContentId());
					}
					
					Intent newIntent = new Intent(StudyPlanListActivity.this, VideoClassroomDetailActivity.class);
					newIntent.putExtra("GET_VIDEO", video);
					newIntent.putExtra("support_offline_play", true);
					newIntent.putExtra("videoType", "myorder_latest");
					StudyPlanListActivity.this.startActivity(newIntent);
				} else if (2  == d.getType()) {
					//试卷
					TestPaper testPaper = null;
					if("order_testpaper_new".equals(d.getWhereDB())){
						testPaper = testPaperLatestResovler.queryTestPaperByPaperId(d.getContentId());
					}else{
						testPaper = testPaperResolver.queryTestPaperByPaperId(d.getContentId());
					}
					Intent mIntent = new Intent(StudyPlanListActivity.this, TestingPaperActivity.class);
					mIntent.putExtra("KEY_TEST_PAPER", testPaper);
					StudyPlanListActivity.this.startActivity(mIntent);
				} else if (3  == d.getType()) {
					//内文
					Intent mIntent = new Intent(StudyPlanListActivity.this, WordDetailActivity.class);
					mIntent.putExtra("extra_object", plan);
					StudyPlanListActivity.this.startActivity(mIntent);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// button1 checks every plan. button2 asks for confirmation only when the adapter counts at
		// least one checked plan. button3 clears the checks and leaves selection mode.
		if (v.getId() == R.id.button1) {
			for(StudyPlan p:list){
				p.setFlag(true);
			}
			adapter.updateData(list);
		} else if (v.getId() == R.id.button2) {
			logger.e(StudyPlanListAdapter.checkCount);
			if(StudyPlanListAdapter.checkCount>0){
				Bundle b = new Bundle();
				b.putString("EXTRA_DIALOG_CONTEXT", getString(R.string.plan_delete_tishi));
				showCssDialog(10232, b);
			}
		} else if (v.getId() == R.id.button3) {
			for(StudyPlan p:list){
				p.setFlag(false);
			}
			updateView(false);
		}
	}

	@Override
	public int getLayout() {
		return R.layout.l_plan_list;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down runs the same path as the title-bar back action; true is returned for
        // every key, so no key reaches the default handling.
        if ((KeyEvent.ACTION_DOWN == event.getAction()) && (KeyEvent.KEYCODE_BACK == keyCode)) {
            back();
        }
        return true;
	}
	
	 @Override
	    public void onPause() {
		 super.onPause();
		 // Leaving the screen drops selection mode, so the static flags are reset while the screen
		 // is not in front.
		 updateView(false);
	    }
}
