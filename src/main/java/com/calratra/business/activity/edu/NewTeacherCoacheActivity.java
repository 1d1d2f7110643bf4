/*
 * Shows a pull-to-refresh list of teachers kept in a local database and synced with the server
 * through three requests, told apart by their unique type. Startup reads the stored teachers on a
 * worker thread and then fetches the option tree (type 1), whose success starts a load-more
 * request (type 2); pull-to-refresh sends type 3. Parsing applies deletes and saves to the
 * database and re-reads the whole table. UIHandler's numbered messages carry results back to the
 * main thread, where the adapter, footer and refresh header are updated.
 */
package com.calratra.business.activity.edu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.calratra.business.adapter.edu.TeacherCoachListApater;
import com.calratra.common.Util;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.KeyValueResolver;
import com.calratra.common.cs.database.TeacherResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.EduOptionBean;
import com.calratra.common.cs.model.ITeacher;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssFooterView2;
import com.calratra.common.view.CssListView;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTeacherCoacheActivity extends CssNetBaseActivity {
	
	/**
	 * Suffix added to the class name to form the key-value store key of the flattened option map,
	 * which is saved by storeOptionMap and read back when teacher JSON is parsed.
	 */
	private static final String KEY = "OPTION";
	/**
	 * Rows shown by the adapter; message 1 replaces it wholesale, and the item click listener
	 * indexes into whichever list is current.
	 */
	private List<ITeacher> teacherList = new ArrayList<ITeacher>();
	private CssListView listView = null;
	private TeacherCoachListApater listApater;
	private TeacherResolver resolver;
	private int currentPosition = 0;
	private CssFooterView2 footer;
	/**
	 * True when the last load-more page held at least 15 teachers; message 4 reads it to pick the
	 * footer text.
	 */
	private boolean loadmore = false;

	private Map<String, String> optionMap = new HashMap<String, String>();
    private KeyValueResolver kvResolver;

	CssFooterView2.OnLoadmoreListener onLoadmoreListener = new CssFooterView2.OnLoadmoreListener(){

		@Override
		public void loadmore() {
			logger.e("--dfasdfsfdsfds----------------------");
			UIHandler.sendEmptyMessage(2);
		}
		
	};
	
	CssListView.OnRefreshListener onRefreshListener = new CssListView.OnRefreshListener() {
		public void onRefresh() {
			logger.e("--dfasdfsfdsfds----------eee------------");
			refresh();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.d("LastestVideoActivity.....onCreate");
		resolver = new TeacherResolver(this);
		kvResolver = new KeyValueResolver(this);
		findViewById(R.id.no_data).setVisibility(View.GONE);
		
		listView = (CssListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(onItemClickListener);
		
		footer = new CssFooterView2(this);
		footer.setLoadMoreListener(onLoadmoreListener);
		addFooter(listView, footer);

		listView.setOnRefreshListener(onRefreshListener);

		listApater = new TeacherCoachListApater(this, teacherList,
				R.id.listview);
		listView.setAdapter(listApater);
		
		// Local rows are shown first, and the network chain starts only after this read, through
		// message 7.
		refreshListView();
	}
	
    /**
     * Option tree request, unique type 1; its parse stores the option map, and its success handler
     * posts message 2 without checking the result, so load-more follows.
     */
    private void getOption(boolean showDialog){
    	OtherHttpBean otherHttpBean = new OtherHttpBean();
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("need_j_update", true);
    	map.put("type", "3");
        otherHttpBean.setHttpDatas(map);
        otherHttpBean.setShowDialog(showDialog);
        otherHttpBean.setRequestServerApi("GET_SERVER_CATEGORY_TREE");
        otherHttpBean.setUniqueType(1);
        setOtherHttp(otherHttpBean);
    }
    
    /**
     * Next-page request, unique type 2. endTime and maxRank are read from the stored teachers at
     * call time. The pageSize of 15 must match the 15 checked in doParseJsonAndUpdateDB, which
     * decides the footer's end-of-list text.
     */
    private void loadmore(){
    	//更新footer text
    	footer.buffer();
    	
    	OtherHttpBean otherHttpBean = new OtherHttpBean();
    	Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("keyword", "");
		map.put("pageSize", String.valueOf(15));
		map.put("startTime", Long.MAX_VALUE + "");
		map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(this.getClass().getName()));
		map.put("endTime", resolver.queryMaxTime(""));
		map.put("maxRank", resolver.queryMaxRank("") + "");
		otherHttpBean.setHttpDatas(map);

		//不显示对话框
		otherHttpBean.setShowDialog(false);
		otherHttpBean.setRequestServerApi("GET_TEACHERS_LIST_LOADMORE");
		//自定义UniqueType
		otherHttpBean.setUniqueType(2);
		setOtherHttp(otherHttpBean);
    }
    
	/**
	 * Pull-to-refresh request, unique type 3; success and failure both post message 5 to close the
	 * refresh header.
	 */
	private void refresh() {
		
		//刷新listview
    	OtherHttpBean otherHttpBean = new OtherHttpBean();
    	Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(this.getClass().getName()));
		map.put("maxRank", resolver.queryMaxRank("") + "");
		otherHttpBean.setHttpDatas(map);

		// 不显示对话框
		otherHttpBean.setShowDialog(false);
		otherHttpBean.setRequestServerApi("GET_TEACHERS_LIST_REFRESH");
		// 自定义UniqueType
		otherHttpBean.setUniqueType(3);
		setOtherHttp(otherHttpBean);
	}
    
	/**
	 * Runs the database read off the main thread. A non-empty result is shown at once and the
	 * option fetch runs with no dialog; an empty database fetches with a dialog, passed as message
	 * 7's Boolean.
	 */
	private void refreshListView() {
		Thread t = new Thread() {
			public void run() {
				List<ITeacher> temps = resolver
						.queryAllTeachers("");
				if (temps.size() > 0) {
					UIHandler.sendMessage(UIHandler.obtainMessage(1, temps));
					UIHandler.sendMessage(UIHandler.obtainMessage(7, false));
				} else {
					UIHandler.sendMessage(UIHandler.obtainMessage(7, true));
				}
			};
		};
		t.start();
	}

	@Override
	protected boolean supportNewHttp() {
		return true;
	}

	@Override
	public int getLayout() {
		return R.layout.l_edu_teacher_list;
	}

	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(R.string.edu_main_teacher);
	}

	/**
	 * Position 0 is the refresh header, giving -1. The footer's position gives teacherList.size(),
	 * so the range check rejects both.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
				int paramInt, long paramLong) {
			// the list has a refresh header, so item positions are shifted by one
			currentPosition = paramInt - 1;

			if (teacherList != null && teacherList.size() > 0
					&& currentPosition >= 0 && currentPosition < teacherList.size()) {
				ITeacher teacher = teacherList
						.get(currentPosition);

                logger.d(teacher);

                Intent it = new Intent(NewTeacherCoacheActivity.this, TeacherNewDetailActivity.class);
                it.putExtra("TEACHER", teacher);
                startActivity(it);
			}
		}
	};

    /**
     * Type 1 always moves on to load-more. Types 2 and 3 show the list stored under "list" when
     * result is 1, or the server's desc otherwise. Either way they then reset the footer (message
     * 4) or end the refresh (message 5).
     */
    @Override
    protected void onOtherHttpSuccess(OtherHttpBean httpBean, Map<String, Object> map, int result, String desc) {
        super.onOtherHttpSuccess(httpBean, map, result, desc);

        if(httpBean.getUniqueType() == 1){
        	UIHandler.sendEmptyMessage(2);
        }else if(httpBean.getUniqueType() == 2){
			if (result == 1) {
				UIHandler.sendMessage(UIHandler.obtainMessage(1, map
						.get("list")));
			}else{
				showMsg(desc);
			}
			UIHandler.sendEmptyMessage(4);
        }else if (httpBean.getUniqueType() == 3) {
			if (result == 1) {
				UIHandler.sendMessage(UIHandler.obtainMessage(1, map
						.get("list")));
			}else{
				showMsg(desc);
			}
			UIHandler.sendEmptyMessage(5);
		}
    }

    /**
     * For types 2 and 3, the server's delete ids are removed and the parsed teachers saved. The
     * whole table is then re-queried, so "list" holds the database contents, not just the new
     * page.
     */
    @Override
    protected void doParseJsonAndUpdateDB(OtherHttpBean httpBean, JSONObject resultJSON, Map<String, Object> map) {
    	super.doParseJsonAndUpdateDB(httpBean, resultJSON, map);

        if (httpBean.getUniqueType() == 1) {
            storeOptionMap(httpBean,resultJSON,map);
        }else if(httpBean.getUniqueType() == 2){
			// Set before parsing, so if a JSONException is thrown before the size check the flag
			// stays true and the footer keeps offering load more.
			loadmore = true;
			try {
				Util.saveLastRefreshTime(getBaseContext(), getClass(), "",
						resultJSON);
				JSONArray ja = resultJSON.optJSONArray("delete");
				List<String> deleteIds = new ArrayList<String>();
				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						deleteIds.add(ja.getString(i));
					}
				}
				List<ITeacher> temps = WebserviceImpl
						.getEduTeacherList(resultJSON, (Map) Utils.
                                getObject(kvResolver, this.getClass().getName() + KEY));
				// For example, a page of 15 rows keeps load more, while 9 rows switches the footer
				// to the end-of-list text.
				if (temps.size() >= 15) {
					loadmore = true;
				} else {
					loadmore = false;
				}
				resolver.deleteByIds(deleteIds);
				resolver.saveTeacher(temps);
				temps = resolver
						.queryAllTeachers("");
				map.put("list", temps);
			} catch (JSONException e) {
				logger.e(e);
			}
        }else if (httpBean.getUniqueType() == 3) {
			try {
				// Unlike type 2, refresh changes the database only when result is 1; getInt throws
				// if the field is missing, and that is caught below.
				int resultInt = resultJSON.getInt("result");
				if (resultInt == 1) {
					Util.saveLastRefreshTime(getBaseContext(), getClass(), "",
							resultJSON);
					JSONArray ja = resultJSON.optJSONArray("delete");
					List<String> deleteIds = new ArrayList<String>();
					if (ja != null) {
						for (int i = 0; i < ja.length(); i++) {
							deleteIds.add(ja.getString(i));
						}
					}

					List<ITeacher> temps = WebserviceImpl
							.getEduTeacherList(resultJSON, (Map) Utils.
                                    getObject(kvResolver, this.getClass().getName() + KEY));
					resolver.deleteByIds(deleteIds);
					resolver.saveTeacher(temps);
					temps = resolver
							.queryAllTeachers("");
					map.put("list", temps);
				}
			} catch (JSONException e) {
				logger.e(e);
			}
		}
	}

    private void storeOptionMap(OtherHttpBean mesg,JSONObject json,Map<String, Object> map){
        List<EduOptionBean> allBeansList = WebserviceImpl.jsonToNewEduOptions(json);
        Map<String, String> optionMap = new HashMap<String, String>();
        for(EduOptionBean bean : allBeansList){
            iteratorTree(bean, optionMap);
        }
        Utils.saveObject(kvResolver, getClass().getName() + KEY,
                optionMap);
        this.optionMap = optionMap;
    }

    /**
     * Adds the node, then each son: sons with children recurse and leaves are added directly, so
     * nodes at every depth land in the map. For example, A with son B whose son is C yields A, B
     * and C. A repeated id keeps the name seen last.
     */
    private void iteratorTree(EduOptionBean treeNode, Map<String, String> map){
        if(treeNode == null){
            return;
        }
        map.put(treeNode.getOptionId(), treeNode.getOptionName());
        if(treeNode.getSons() != null && treeNode.getSons().size() > 0) {
            for (EduOptionBean tempBean : treeNode.getSons()) {
	            if(tempBean.getSons() != null && tempBean.getSons().size() > 0){
	            	iteratorTree(tempBean, map);
	            }else{
	        		 map.put(tempBean.getOptionId(), tempBean.getOptionName());
	        	}
            }
        }
    }
    
    /**
     * A type 1 failure posts nothing, so no load-more follows it.
     */
    @Override
    protected void onOtherHttpFailed(OtherHttpBean httpBean) {
        super.onOtherHttpFailed(httpBean);
        
        if(httpBean.getUniqueType() == 2){
            UIHandler.sendEmptyMessage(4);
        }else if (httpBean.getUniqueType() == 3) {
    		UIHandler.sendEmptyMessage(5);
    	}
    }
    
	/**
	 * Built during construction on the main thread, so messages are handled there. Codes: 1 shows
	 * a list, 2 starts load-more, 4 resets the footer text, 5 ends the refresh, 6 shows the header
	 * and refreshes, 7 fetches options with the Boolean as the dialog flag.
	 */
	Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				teacherList = (List<ITeacher>) msg.obj;
				listApater.updateData(teacherList);
            }else if (msg.what == 2){
            	loadmore();
			}else if (msg.what == 4) {
				//更新footer text。
				if(loadmore){
					footer.reset(getString(R.string.loadmore));
				}else{
					footer.reset(getString(R.string.loadmore_tolast));
				}
			}else if (msg.what == 5) {
				listView.onRefreshComplete();
			} else if (msg.what == 6) {
				listView.listViewShowRefresh();
				refresh();
			}else if (msg.what == 7){
				boolean showDialog = (Boolean) msg.obj;
				getOption(showDialog);
			}
		}
	};

}
