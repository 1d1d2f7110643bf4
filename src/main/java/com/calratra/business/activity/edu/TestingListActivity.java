/*
 * Lists test papers of the kind given by the intent's "type" extra. It works in two modes held in
 * currOpType: 0 for the latest list, backed by newResovler, and 1 for a chosen category, backed by
 * resolver. Pull-to-refresh and load-more send requests through setOtherHttp. Their responses
 * arrive in onOtherHttpOver, where a worker thread applies deletions and saves to the local
 * tables, re-queries them, and posts the result to UIHandler, which replaces the shown list.
 * Tapping an unpaid paper fetches order info and shows a purchase dialog; PayUtil then reports
 * back through onOrderStatus, which marks the paper paid and opens it.
 */
package com.calratra.business.activity.edu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.calratra.business.adapter.edu.TestingListApater;
import com.calratra.common.Comm_R;
import com.calratra.common.Util;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.ContentValidResolver;
import com.calratra.common.cs.database.PayInfoResolver;
import com.calratra.common.cs.database.TestPaperNewResolver;
import com.calratra.common.cs.database.TestPaperResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.EduOptionBean;
import com.calratra.common.cs.model.PayInfo;
import com.calratra.common.cs.model.RemindBean;
import com.calratra.common.cs.model.TestPaper;
import com.calratra.common.cs.pay.PayUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.dialog.AddToCartResultDialog;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssFooterView2;
import com.calratra.common.view.CssListView;
import com.calratra.common.view.CssOptionBarView;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线测试
 */
public class TestingListActivity extends CssNetBaseActivity {

	/**
	 * Same value as the literal unique type given to the order-info request in onItemClickListener
	 * and matched in onOtherHttpOver.
	 */
	public static final int HTTP_GET_TEST_ORDER = 10;

	/**
	 * Backs the adapter. Worker threads never change it directly; they post message 1 to
	 * UIHandler, which refills it in place. The buy-all payment path replaces the reference
	 * instead.
	 */
	private List<TestPaper> paperList = new ArrayList<TestPaper>();

	/**
	 * Intent extra key under which the whole TestPaper is passed when type is "2".
	 */
	public static final String KEY_TEST_PAPER = "KEY_TEST_PAPER";

	private CssOptionBarView optionBar;

	private CssFooterView2 footer;

	private CssListView listView = null;

	/**
	 * Index into paperList of the last tapped row. onOrderSuccess reads it again to find the paper
	 * just paid for, so it must not change between the tap and the payment callback.
	 */
	private int currentPosition = 0;

	/**
	 * Table used in category mode (currOpType 1). Its queries and max time/rank lookups take an
	 * option id.
	 */
	private TestPaperResolver resolver = null;
	
	/**
	 * Table used in latest mode (currOpType 0). Its queries take no option id.
	 */
	private TestPaperNewResolver newResovler = null;

	/**
	 * Written by the load-more worker thread and read by message 4 to choose the footer text.
	 */
	private boolean loadmore = true;

	private TestingListApater listApater;

	/**
	 * "2" selects the test screen and title; any other value selects the training screen and
	 * title. It is also sent as testPaperType and forms part of the last-refresh-time key.
	 */
	private String type = null;

	/**
	 * 0 means latest, 1 means category. It selects the resolver and request fields, and decides
	 * whether a late response is still shown.
	 */
	private int currOpType = 0;

	/**
	 * Local payment records, written after a single-paper purchase and when adding to the cart.
	 */
	private PayInfoResolver pResolver = null;
	
	private boolean isFirstLogin = true;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so type is already set if the base class calls an override
		// such as initTilteBar while it is being created.
		type = getIntent().getStringExtra("type");
		super.onCreate(savedInstanceState);
		logger.d("LastestVideoActivity.....onCreate");

		resolver = new TestPaperResolver(this, type);
		newResovler = new TestPaperNewResolver(this, type);
		pResolver = new PayInfoResolver(this);

		optionBar = (CssOptionBarView) findViewById(R.id.option_head);
		findViewById(R.id.no_data).setVisibility(View.GONE);
		listView = (CssListView) this.findViewById(R.id.listview);

		footer = new CssFooterView2(this);
		footer.setLoadMoreListener(onLoadmoreListener);
		// The footer's listener posts message 3, so tapping it leads to loadmore().
		this.addFooter(listView, footer);
		listView.setOnRefreshListener(onRefreshListener);

		// The adapter holds the same paperList instance. The flag tells it whether this is the
		// test ("2") list.
		listApater = new TestingListApater(this, paperList, R.id.listview,"2".equals(type));
		listView.setOnItemClickListener(onItemClickListener);

		listView.setAdapter(listApater);

		// Purchase results from payAlix come back through onOrderStatus.
		payUtil = new PayUtil(this);
		payUtil.setOnOrderEnd(onOrderStatus);
		
		// Network results tagged with unique type 1 are passed back to the option bar in
		// onOtherHttpOver.
		Bundle b = new Bundle();
		b.putInt("type", 3);
		optionBar.setOnOptionClickListener(onOptionClick);
		optionBar.onCreate(this, b);
	}

	@Override
	public int getLayout() {
		return R.layout.l_edu_testpaper2;
	}

	public PayUtil payUtil;

	private PayUtil.OnOrderStatus onOrderStatus = new PayUtil.OnOrderStatus() {
		@Override
		public void onOrderSuccess(PayInfo payInfo) {
			// A buy-all order marks every paper paid in both tables. Then it re-reads the table
			// for the current mode and swaps the list in.
			if (payInfo.isBuyAll()) {
				// 畅游通订单支付成功，更新所有试卷的支付状态
				Bundle b = new Bundle();
				b.putString("request_task_dialog_content", getString(R.string.sanmei_waiting));
				showCssDialog(10201, b);
				resolver.updateAllTestPaper();
				newResovler.updateAllTestPaper();
				List<TestPaper> temp;
				// Latest mode reads the whole new table. Category mode reads by the current option
				// id, with an empty second argument.
				if (currOpType == 0) {
					temp = newResovler.queryAllTestPapers();
				} else {
					temp = resolver.queryAllTestPapers(optionBar.getCurrBean().getOptionId(), "");
				}
				// A null query result keeps the list that is already shown.
				if (temp != null) {
					paperList = temp;
					listApater.updateData(paperList);
				}
				dismissCssDialog(10201);
			} else {
				// A single purchase sets status 3 in memory and opens the paper at once, just as a
				// tap on an already paid paper would.
				final TestPaper paper = paperList.get(currentPosition);
				paper.setPayStatus(3);
				listApater.notifyDataSetChanged();
				if ("2".equals(type)) {
					Intent intent = new Intent(TestingListActivity.this, TestingPaperActivity.class);
					intent.putExtra(KEY_TEST_PAPER, paper);
					startActivity(intent);
					optionBar.dismissOptionPanel();
				} else {
					Intent intent = new Intent(TestingListActivity.this,TrainingPaperActivity.class);
					intent.putExtra("testId", paper.getTestPaperId());
					intent.putExtra("testTitle", paper.getTestPaperTitle());
					optionBar.dismissOptionPanel();
					startActivity(intent);
				}

				// The database writes run off the UI thread. They mark the paper paid in both
				// tables and set its payment record to status "3".
				new Thread(){
					@Override
					public void run() {
						resolver.updateTestPaper(paper.getTestPaperId());
						newResovler.updateTestPaper(paper.getTestPaperId());
						pResolver.updateStatusByContentId(paper.getTestPaperId(), "3", "1");
					}}.start();
			}

		}

		@Override
		public void onOrderFail(PayInfo payInfo) {

		}
	};

	CssOptionBarView.OnOptionClickLisener onOptionClick = new CssOptionBarView.OnOptionClickLisener() {
		@Override
		public void onMenuClick(EduOptionBean eduOptionBean) {
			// Switching to a category empties the view first, so papers from the old mode never
			// show. It then loads the cached papers for that option.
			currOpType = 1;
			paperList.clear();
			listApater.updateData(paperList);
			refreshListView(eduOptionBean.getOptionId(), currOpType);
		}

		@Override
		public void onLatestClick() {
			// Same as onMenuClick, but it loads the latest table with no option id.
			currOpType = 0;
			paperList.clear();
			listApater.updateData(paperList);
			refreshListView(null, currOpType);
		}
	};

	CssFooterView2.OnLoadmoreListener onLoadmoreListener = new CssFooterView2.OnLoadmoreListener() {
		@Override
		public void loadmore() {
			logger.e("--dfasdfsfdsfds----------------------");
			// Posting message 3 makes loadmore() run on the handler's thread rather than inside
			// the footer callback.
			UIHandler.sendEmptyMessage(3);
		}
	};

	CssListView.OnRefreshListener onRefreshListener = new CssListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			logger.e("--dfasdfsfdsfds----------eee------------");
			// The refresh header is closed later by message 5, once the response has been handled.
			refresh();
		}
	};

	/**
	 * Reads cached papers on a worker thread. If any exist, it posts message 1 to show them. If
	 * none exist, it posts message 3 to fetch a page from the network; for example, picking a
	 * category with nothing cached leads straight to loadmore().
	 */
	private void refreshListView(final String optionId, final int optionType) {
		Thread t = new Thread() {
			public void run() {
				List<TestPaper> temps = null;
				if (optionType == 1) {
					// The option id is passed as both arguments of the category query.
					temps = resolver.queryAllTestPapers(optionId, optionId);
				} else if (optionType == 0) {
					temps = newResovler.queryAllTestPapers();
				}
				if (temps.size() > 0) {
					UIHandler.sendMessage(UIHandler.obtainMessage(1, temps));
				} else {
					UIHandler.sendEmptyMessage(3);
				}
			};
		};
		t.start();
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong) {
			// Subtracts one from the click position to turn it into a paperList index. The result
			// is also kept in currentPosition for the payment callback.
			currentPosition = position - 1;
			if (paperList != null && paperList.size() > 0) {
				final TestPaper paper = paperList.get(currentPosition);
				//验证是否登录显示dialog
				if (UIUtils.checkContentValid(TestingListActivity.this, paper)) {
					return;
				}
				// Status 2 takes the purchase path. Every other status opens the paper directly;
				// status 3 is what a finished purchase sets.
				if (paper.getPayStatus() == 2) {
					//判断是否支持支付
					if(Comm_R.SUPPORT_BUY) {
						// Asks for order info with unique type 10. paperId is read back from this
						// same map when the response is handled.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("userId", Utils.getLoginUserId());
						map.put("paperId", paper.getTestPaperId());
						OtherHttpBean bean = new OtherHttpBean();
						bean.setHttpDatas(map);
						bean.setRequestServerApi("GET_TEST_QUESTIONS_ORDER_INFO");
						Bundle b = new Bundle();
						b.putString("request_task_dialog_content", getString(R.string.sanmei_waiting));
						bean.setShowDialog(true);
						bean.setDialogBundle(b);
						bean.setUniqueType(10);
						setOtherHttp(bean);
					} else {
						// Dialog 10217, built in onCreateDialog, tells the user that buying is not
						// supported.
						showCssDialog(10217, null);
					}
				} else {
					// Test papers are passed whole, as a serialised extra. Training papers are
					// passed only as an id and a title.
					if ("2".equals(type)) {
						Intent intent = new Intent(TestingListActivity.this, TestingPaperActivity.class);
						intent.putExtra(KEY_TEST_PAPER, paper);
						startActivity(intent);
						optionBar.dismissOptionPanel();
					} else {
						Intent intent = new Intent(TestingListActivity.this,TrainingPaperActivity.class);
						intent.putExtra("testId", paper.getTestPaperId());
						intent.putExtra("testTitle", paper.getTestPaperTitle());
						optionBar.dismissOptionPanel();
						startActivity(intent);
					}
				}
			}

		}
	};

	/**
	 * Created on the activity's thread, so every message runs there. Codes: 1 shows a list, 3
	 * loads more, 4 resets the footer, 5 ends pull-to-refresh, 6 shows the purchase dialog, 7
	 * starts a visible refresh.
	 */
	Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				// Message 1 always carries a List of TestPaper, from refreshListView or the
				// response workers.
				List<TestPaper> temps = (List<TestPaper>) msg.obj;
				//刷新页面数据
				paperList.clear();
				if (null != temps && temps.size() != 0) {
					paperList.addAll(temps);
				}
				listApater.updateData(paperList);

			} else if (msg.what == 3) {
				loadmore();
			} else if (msg.what == 4) {
				// The flag was set by the load-more worker just before it sent this message.
				if (loadmore) {
					footer.reset(getString(R.string.loadmore));
				} else {
					footer.reset(getString(R.string.loadmore_tolast));
				}
			} else if (msg.what == 5) {
				listView.onRefreshComplete();
			}  else if (msg.what == 6) {
				// The bundle holds payInfo and, when present, remindBean. Dialog 10218 hands them
				// to doPlayOptionSelect.
				Bundle b = (Bundle) msg.obj;
				showCssDialog(10218, b);
			}else if(msg.what == 7){
            	listView.listViewShowRefresh();
            	refresh();
            }

		};
	};

	/**
	 * Requests the next page of 15 papers with unique type 2. endTime and maxRank come from the
	 * local table of the current mode. The last refresh time is looked up under the class name
	 * plus type plus mode, with the option id added in category mode; for latest mode with type
	 * "2", the suffix is "20". The response saves under the same suffix.
	 */
	private void loadmore() {
		footer.buffer();
		if (currOpType == 1) {// 如果是分类查询
			String optionId = optionBar.getCurrBean().getOptionId();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", Utils.getLoginUserId());
			map.put("testPaperType", type);
			map.put("optionId", optionId);
			// The 15 here must match the page-full check in onOtherHttpOver; if they differ,
			// loadmore is set wrongly.
			map.put("pageSize", String.valueOf(15));
			map.put("startTime", "9223372036854775807");
			map.put("endTime", resolver.queryMaxTime(optionId));
			map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(this.getClass().getName() + type + currOpType + optionId));

			map.put("maxRank", "" + resolver.queryMaxRank(optionId));
			// Stored as an Integer and cast back to Integer in onOtherHttpOver, so its type must
			// stay the same.
			map.put("optionType", currOpType);
			OtherHttpBean httpBean = new OtherHttpBean();
			httpBean.setHttpDatas(map);
			httpBean.setShowDialog(false);
			httpBean.setRequestServerApi("GET_TEST_QUESTIONS_LIST_LOADMORE");
			httpBean.setUniqueType(2);
			this.setOtherHttp(httpBean);

		} else if (currOpType == 0) {
			OtherHttpBean httpBean = new OtherHttpBean();
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("userId", Utils.getLoginUserId());
			map1.put("testPaperType", type);
			map1.put("optionId", "");
			map1.put("pageSize", String.valueOf(15));
			map1.put("startTime", "9223372036854775807");
			map1.put("endTime", newResovler.queryMaxTime());
			map1.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(this.getClass().getName() + type + currOpType));
			map1.put("maxRank", "" + newResovler.queryMaxRank());
			map1.put("optionType", currOpType);
			httpBean.setHttpDatas(map1);
			httpBean.setShowDialog(false);
			httpBean.setRequestServerApi("GET_TEST_QUESTIONS_LIST_LOADMORE");
			httpBean.setUniqueType(2);
			this.setOtherHttp(httpBean);

		}
	}

	/**
	 * Like loadmore() but without paging fields. It is sent with unique type 3, and its response
	 * ends with message 5 instead of 4.
	 */
	private void refresh() {
		if (currOpType == 1) {// 如果是分类查询
			String optionId = optionBar.getCurrBean().getOptionId();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", Utils.getLoginUserId());
			map.put("testPaperType", type);
			map.put("optionId", optionId);
			map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(this.getClass().getName() + type + currOpType + optionId));
			map.put("maxRank", resolver.queryMaxRank(optionId));
			map.put("optionType", currOpType);
			OtherHttpBean httpBean = new OtherHttpBean();
			httpBean.setHttpDatas(map);
			httpBean.setShowDialog(false);
			httpBean.setRequestServerApi("GET_TEST_QUESTIONS_LIST_REFRESH");
			httpBean.setUniqueType(3);
			this.setOtherHttp(httpBean);
		} else if (currOpType == 0) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("userId", Utils.getLoginUserId());
			map1.put("testPaperType", type);
			map1.put("optionId", "");
			map1.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(this.getClass().getName() + type + currOpType));
			map1.put("maxRank", newResovler.queryMaxRank());
			map1.put("optionType", currOpType);

			OtherHttpBean httpBean = new OtherHttpBean();
			httpBean.setHttpDatas(map1);
			httpBean.setShowDialog(false);
			httpBean.setRequestServerApi("GET_TEST_QUESTIONS_LIST_REFRESH");
			httpBean.setUniqueType(3);
			this.setOtherHttp(httpBean);

		}
	}
	
	

	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		// The title follows the same type test as the screen choice.
		if ("2".equals(type)) {
			bar.setTitle(R.string.edu_test_title);
		} else {
			bar.setTitle(R.string.edu_train_title);
		}
	}
	
	

	@Override
	public void onOtherHttpOver(final OtherHttpBean mesg, final Object result) {
		super.onOtherHttpOver(mesg, result);
		final JSONObject resultJSON = (JSONObject) result;
		if (mesg.getUniqueType() == 1) {
			optionBar.onOtherHttpOver(mesg, resultJSON);
		} else if (mesg.getUniqueType() == 2) {// 加载更多

			// Parsing and database writes run on a new thread. Each change to the view is posted
			// to UIHandler.
			new Thread() {
				@Override
				public void run() {
					// Reset to true first, so a null or failed response leaves the footer offering
					// another try.
					loadmore = true;
					if (resultJSON != null) {
						// Mode and option id are read from the request map, not the current
						// fields. This way a late response is stored under the mode it was asked
						// for.
						int optiontype = (Integer) mesg.getHttpDatas().get("optionType");
						try {
							int resultInt = resultJSON.getInt("result");
							if (resultInt == 1) {
								String optionId = (String) mesg.getHttpDatas().get("optionId");
								// 保存相关信息
								if (optiontype == 1) {
									Util.saveLastRefreshTime(getBaseContext(), TestingListActivity.this.getClass(), type + optiontype + optionId, resultJSON);
								} else if (optiontype == 0) {
									Util.saveLastRefreshTime(getBaseContext(), TestingListActivity.this.getClass(), type + optiontype, resultJSON);
								}
								// 处理删除了的
								JSONArray ja = resultJSON.optJSONArray("delete");
								List<String> deleteIds = new ArrayList<String>();
								if (ja != null) {
									for (int i = 0; i < ja.length(); i++) {
										deleteIds.add(ja.getString(i));
									}
								}
								if(optiontype == 0){
									newResovler.deleteByIds(deleteIds);
								}else if(optiontype == 1){
									resolver.deleteByIds(deleteIds);
								}
								// 处理更新保存的
								List<TestPaper> temps = WebserviceImpl.getEduTestPaperList(resultJSON);
								// Example: 15 papers returned sets loadmore to true and the footer
								// offers more; 7 returned sets it to false and the footer shows
								// the last-page text.
								if (temps.size() >= 15) {// 如果请求回来的数据大于预设定的请求个个数，就认为可以继续请求
									loadmore = true;
								} else {
									loadmore = false;
								}
								// Saving and then re-reading the whole table makes the view show
								// cached and new papers together.
								if(optiontype == 0){
									newResovler.saveTestPapers(temps, optiontype);
									temps = newResovler.queryAllTestPapers();
								}else if(optiontype == 1){
									resolver.saveTestPapers(temps);
									temps = resolver.queryAllTestPapers(optionId, (String) mesg.getHttpDatas().get("optionId"));
								}
								// 查询数据库展示
								EduOptionBean bean = optionBar.getCurrBean();
								// Shown only if the user is still in the same mode and, for
								// categories, on the same option. Example: a category request
								// answered after the user tapped latest has optiontype 1 and
								// currOpType 0, so it is saved but not shown.
								if (optiontype == currOpType && (optiontype== 0 || (bean != null && bean.getOptionId().equals(optionId)))) {
									UIHandler.sendMessage(UIHandler.obtainMessage(1, temps));
								}
							} else {
								showMsg(resultJSON.getString("desc"));
							}
						} catch (JSONException e) {
							logger.e(e);
						}
					} else {
						showMsg(R.string.err_server);
					}
					// Sent in every outcome, so the footer always leaves its buffering state.
					UIHandler.sendEmptyMessage(4);
				}

			}.start();
		} else if (mesg.getUniqueType() == 3) {

			// Same steps as load-more, except that it leaves the loadmore flag alone.
			new Thread() {
				@Override
				public void run() {
					if (resultJSON != null) {
						int optiontype = (Integer) mesg.getHttpDatas().get("optionType");
						try {
							int resultInt = resultJSON.getInt("result");
							if (resultInt == 1) {
								String optionId = (String) mesg.getHttpDatas().get("optionId");
								// 保存相关信息
								if (optiontype == 1) {
									Util.saveLastRefreshTime(getBaseContext(), TestingListActivity.this.getClass(), type + optiontype + optionId, resultJSON);
								} else if (optiontype == 0) {
									Util.saveLastRefreshTime(getBaseContext(), TestingListActivity.this.getClass(), type + optiontype, resultJSON);
								}
								// 处理删除了的
								JSONArray ja = resultJSON.optJSONArray("delete");
								List<String> deleteIds = new ArrayList<String>();
								if (ja != null) {
									for (int i = 0; i < ja.length(); i++) {
										deleteIds.add(ja.getString(i));
									}
								}
								if(optiontype == 0){
									newResovler.deleteByIds(deleteIds);
								}else if(optiontype == 1){
									resolver.deleteByIds(deleteIds);
								}

								// 处理更新保存的
								List<TestPaper> temps = WebserviceImpl.getEduTestPaperList(resultJSON);
								if(optiontype == 0){
									newResovler.saveTestPapers(temps, optiontype);
									temps = newResovler.queryAllTestPapers();
								}else if(optiontype == 1){
									resolver.saveTestPapers(temps);
									temps = resolver.queryAllTestPapers(optionId, (String) mesg.getHttpDatas().get("optionId"));
								}
								// 查询数据库展示
								EduOptionBean bean = optionBar.getCurrBean();
								if (optiontype == currOpType && (optiontype== 0 || (bean != null && bean.getOptionId().equals(optionId)))) {
									UIHandler.sendMessage(UIHandler.obtainMessage(1, temps));
								}
							} else {
								showMsg(resultJSON.getString("desc"));
							}
						} catch (JSONException e) {
							logger.e(e);
						}
					} else {
						showMsg(R.string.err_server);
					}
					// Sent in every outcome, so the pull-to-refresh header always closes.
					UIHandler.sendEmptyMessage(5);
				}

			}.start();
		} else if(mesg.getUniqueType() == 10){
			new Thread(){
				@Override
				public void run() {
					 try {
						if(resultJSON!=null && resultJSON.getInt("result")==1){
							//处理试卷的支付信息
							PayInfo payinfo = WebserviceImpl.jsonToPaperPayInfo(resultJSON.getJSONObject("payInfo"));
							RemindBean bean = WebserviceImpl.jsonToPaperRemindBean(resultJSON.getJSONObject("payInfo"));
							payinfo.setOrderContentId((String) mesg.getHttpDatas().get("paperId"));
							payinfo.setType(1);
							//处理验证信息
							TestPaper tp = new TestPaper();
							tp.setTestPaperId((String) mesg.getHttpDatas().get("paperId"));
							WebserviceImpl.validPaper(tp, resultJSON);
							new ContentValidResolver(getBaseContext()).save(tp);
							Bundle b = new Bundle();
							b.putSerializable("payInfo", payinfo);
							if (bean != null) {
								b.putSerializable("remindBean", bean);
							}
							UIHandler.sendMessage(UIHandler.obtainMessage(6, b));
						}else{
							showMsg(R.string.err_server);
						}
					} catch (Exception e) {
						showMsg(R.string.err_server);
						logger.e(e);
					} 
				}
			}.start();
		}
	}

	@Override
	public void onMenuClick(int whichMenu, String menuText) {
		super.onMenuClick(whichMenu, menuText);

		// The footer goes back to its load-more text whenever a menu item is chosen.
		footer.reset(getString(R.string.loadmore));

	}

	@Override
	protected void doTextChanged(final String like, CharSequence s, int start, int before, int count) {
		super.doTextChanged(like, s, start, before, count);
	}

	@Override
	protected Dialog onCreateDialog(int id, final Bundle args) {
		// 10218 is the purchase choice list, 10211 shows the cart result text under "key", and
		// 10217 is the buying-not-supported notice. Other ids go to the base class.
		Dialog dialog1 = null;
		if (id == 10218) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.dialog_prompt));
			// The entries are matched back by their text in doPlayOptionSelect, not by their
			// index.
			final String[] arraylists = initPlayOptions();
			// -1 means no entry starts selected.
			builder.setSingleChoiceItems(arraylists, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					try {
						doPlayOptionSelect(arraylists[which], (PayInfo) args.getSerializable("payInfo"), (RemindBean)args.getSerializable("remindBean"));
					} catch (Exception e) {
						logger.e(e);
					}
				}
			});
			dialog1 = builder.create();
		} else if(id == 10211){
			String promptStr = args.getString("key");
			dialog1 = new AddToCartResultDialog(this, promptStr);
		} else if (id == 10217) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.dialog_prompt));
			builder.setMessage(UIUtils.getPhoneNumberAndAppNameString(this, R.string.client_not_support_buy));
			builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog1 = builder.create();
		}else {
			dialog1 = super.onCreateDialog(id, args);
		}
		return dialog1;
	}

	// 支付选项
	private String[] initPlayOptions() {
		// The two labels read here are compared against these same resources when a choice is
		// made.
		String[] arrays = {getResources().getString(R.string.dialog_buy_zfb), getResources().getString(R.string.dialog_addto_cart) };
		return arrays;
	}

	// 选择支付选项
	private void doPlayOptionSelect(String temp, PayInfo payInfo,RemindBean bean) {
		// The buy option hands off to payUtil, which reports through onOrderStatus. The cart
		// option writes a local payment record instead, with status "4", channel "2" and an empty
		// order id.
		if (temp != null) {
			if (getResources().getString(R.string.dialog_buy_zfb).equals(temp)) {
				payUtil.payAlix(payInfo, true, true);
			} else if (getResources().getString(R.string.dialog_addto_cart).equals(temp)) {
				payInfo.setOrderId("");
				payInfo.setOrderUserId(Utils.getLoginUserId());
				payInfo.setOrderStatus("4");
				payInfo.setOrderChannel("2");
				payInfo.setSyncFlag("2");// 表示不同步
				payInfo.setProductContent(getString(R.string.one_price));
				payInfo.setOrderContentId(payInfo.getOrderContentId());
				payInfo.setType(1);
				Uri result = pResolver.savePayInfo(payInfo);
				// A null Uri from savePayInfo counts as a failed insert and shows the failure
				// text.
				if (result != null) {
					Bundle b = new Bundle();
					b.putString("key", getResources().getString(R.string.cart_add_success));
					showCssDialog(10211, b);
				} else {
					Bundle b = new Bundle();
					b.putString("key", getResources().getString(R.string.cart_add_fail));
					showCssDialog(10211, b);
				}
			} else {
				logger.e("no which select");
			}
		}
	}

	@Override
	protected void doTestPaperListRefresh(Intent data) {
		super.doTestPaperListRefresh(data);
		// Reloads the current mode's list from the local tables without a network request.
		if (currOpType == 0) {
			refreshListView(null, 0);
		} else if(currOpType == 1){
        	refreshListView(optionBar.getCurrBean().getOptionId(), 1);
        }
	}
}
