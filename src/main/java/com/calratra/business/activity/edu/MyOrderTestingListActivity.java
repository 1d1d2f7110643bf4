/*
 * Lists the user's ordered test papers (type "2") from a local database and keeps that cache in
 * step with the server. An option bar switches between a "latest" view (currOpType 0, newResovler)
 * and a per-option view (currOpType 1, resolver). On each switch, refreshListView reads the cache
 * on a worker thread. UIHandler then fills the list and either refreshes from the server or, if
 * the cache is empty, loads a page. Refresh and load-more requests go out through setOtherHttp
 * with uniqueType 3 or 2. doParseJsonAndUpdateDB applies deletions, saves the papers, re-queries
 * the table and puts the result under "list", which onOtherHttpSuccess posts back to UIHandler.
 * Item clicks either return the chosen paper to the caller or open it, and a PayUtil callback
 * marks bought papers.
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

import com.calratra.business.adapter.edu.MyOrderTestingListApater;
import com.calratra.common.Util;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.OrderTestPaperNewResolver;
import com.calratra.common.cs.database.OrderTestPaperResolver;
import com.calratra.common.cs.database.PayInfoResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.EduOptionBean;
import com.calratra.common.cs.model.PayInfo;
import com.calratra.common.cs.model.PlanDetail;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderTestingListActivity extends CssNetBaseActivity {

    /**
     * Intent extra key under which the whole TestPaper is handed to TestingPaperActivity, both
     * from an item click and after a single purchase.
     */
    public static final String  KEY_TEST_PAPER = "KEY_TEST_PAPER";

    public PayUtil              payUtil;
    private MyOrderTestingListApater listApater;
    /**
     * Backing list shown by the adapter; UIHandler rebuilds it in place, but onOrderSuccess may
     * replace the field with a freshly queried list, so every change is pushed to the adapter
     * through updateData.
     */
    private List<TestPaper>     paperList      = new ArrayList<TestPaper>();
    private CssListView        listView       = null;
    private CssOptionBarView   optionBar;
    private CssFooterView2 footer;

    /**
     * paperList index of the last clicked row (list position minus one); onOrderSuccess uses it
     * later to find the paper that was just paid for.
     */
    private int                 currentPosition = 0;
    private OrderTestPaperResolver resolver          = null;
    private OrderTestPaperNewResolver  newResovler          = null;
    /**
     * Chooses the footer text on message 4: reset to true at the start of each load-more response
     * and set false when a page has fewer than 15 papers.
     */
    private boolean             loadmore        = true;
    /**
     * Fixed to "2" in onCreate; it is passed to both resolvers and the adapter, sent as
     * testPaperType and used in the last-refresh-time keys.
     */
    private String              type            = null;
    /**
     * When true (Intent extra "extra_boolean"), tapping a paper returns it with setResult instead
     * of opening it.
     */
    private boolean             returnWithResult = false;

    private int                 currOpType       = 0;// 0是最新,1是分类的资源
    /**
     * Used to save cart entries and, after a single purchase, to delete the local pay record for
     * that paper.
     */
    private PayInfoResolver     pResolver        = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned first so that every later use in this method already sees "2".
        type = "2";
        super.onCreate(savedInstanceState);
        logger.d("LastestVideoActivity.....onCreate");

        resolver = new OrderTestPaperResolver(this, type);
        newResovler = new OrderTestPaperNewResolver(this, type);
        pResolver = new PayInfoResolver(this);
        optionBar = (CssOptionBarView) findViewById(R.id.option_head);
        View nodata = findViewById(R.id.no_data);
        nodata.setVisibility(View.GONE);

        listView = (CssListView) findViewById(R.id.listview);
        footer = new CssFooterView2(this);

        footer.setLoadMoreListener(onLoadmoreListener);
        addFooter(listView, footer);
        listView.setOnRefreshListener(onRefreshListener);

        // Adapter shares paperList; the last argument is true because type is "2".
        listApater = new MyOrderTestingListApater(this, paperList, R.id.listview,
                "2".equals(type));

        listView.setOnItemClickListener(onItemClickListener);
        listView.setAdapter(listApater);
        
        payUtil = new PayUtil(this);
        payUtil.setOnOrderEnd(onOrderStatus);
        
        returnWithResult = this.getIntent().getBooleanExtra("extra_boolean", false);
        
        // The listener is registered before optionBar.onCreate, so any option callback raised
        // during that call already reaches this activity.
        Bundle b = new Bundle();
        b.putInt("type", 3);
        optionBar.setOnOptionClickListener(onOptionClick);
        optionBar.onCreate(MyOrderTestingListActivity.this, b);
    }
    
    @Override
    public int getLayout() {
        return R.layout.l_edu_testpaper2;
    }

    /**
     * Reads cached papers off the main thread. Option type 1 filters by optionId, and type 0 reads
     * the latest table. Results reach the UI only through UIHandler messages.
     */
    private void refreshListView(final String optionId,final int optionType) {
        Thread t = new Thread() {
            @Override
            public void run() {
                List<TestPaper> temps = null;
                if (optionType == 1) {
                    temps = resolver.queryAllTestPapers(optionId);
                }else if(optionType == 0){
                    temps = newResovler.queryAllTestPapers();
                }
                // With cached rows, message 1 shows them first and message 7 then asks the server
                // for changes; with none, message 3 starts a paged load instead.
                if (temps.size() > 0) {
                    UIHandler.sendMessage(UIHandler.obtainMessage(1, temps));
                    UIHandler.sendEmptyMessage(7);// 有旧数据,请求后台
                } else {
                    UIHandler.sendEmptyMessage(3);
                }
            }
        };
        t.start();
    }

    /**
     * Requests the next page of 15. endTime is the newest time already cached, startTime is
     * Long.MAX_VALUE as text, and maxRank is sent as a string. uniqueType 2 routes the reply to
     * the load-more branches. footer.buffer shows loading until message 4 resets it.
     */
    private void loadmore() {

        footer.buffer();
        if(currOpType == 1){
            String optionId = optionBar.getCurrBean().getOptionId();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", Utils.getLoginUserId());
            map.put("testPaperType", type);
            map.put("optionId", optionId);
            map.put("pageSize", String.valueOf(15));
            map.put("startTime", Long.MAX_VALUE + "");
            map.put("endTime", resolver.queryMaxTime(optionId));
            map.put("lastRefreshTime",
                    Util.getLastRefreshTimeByClassName(this.getClass().getName() + type + currOpType + optionId));
            map.put("maxRank",""+resolver.queryMaxRank(optionId));
            // Stored as an Integer, because doParseJsonAndUpdateDB casts it back with (Integer) to
            // pick the resolver.
            map.put("optionType", currOpType);
            
            OtherHttpBean httpBean = new OtherHttpBean();
            httpBean.setHttpDatas(map);
            httpBean.setShowDialog(false);
            httpBean.setRequestServerApi("GET_ORDERED_TEST_QUESTIONS_LIST_LOADMORE");
            httpBean.setUniqueType(2);
            
            setOtherHttp(httpBean);
        }else if(currOpType == 0){
            OtherHttpBean httpBean = new OtherHttpBean();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", Utils.getLoginUserId());
            map.put("testPaperType", type);
            map.put("optionId", "");
            map.put("pageSize", String.valueOf(15));
            map.put("startTime", Long.MAX_VALUE + "");
            map.put("endTime", newResovler.queryMaxTime());
            map.put("lastRefreshTime",
                    Util.getLastRefreshTimeByClassName(this.getClass().getName() + type + currOpType));
            map.put("maxRank",""+newResovler.queryMaxRank());
            map.put("optionType", currOpType);
            
            httpBean.setHttpDatas(map);
            httpBean.setShowDialog(false);
            httpBean.setRequestServerApi("GET_ORDERED_TEST_QUESTIONS_LIST_LOADMORE");
            httpBean.setUniqueType(2);
            
            setOtherHttp(httpBean);
        }
    }

    /**
     * Asks the server for changes since the last refresh, with no paging fields, using the same
     * lastRefreshTime keys as loadmore. maxRank is put in as the resolver returns it rather than
     * as a string. uniqueType 3 routes the reply to the refresh branches.
     */
    private void refresh() {
        if(currOpType == 1){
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
            httpBean.setRequestServerApi("GET_ORDERED_TEST_QUESTIONS_LIST_REFRESH");
            httpBean.setUniqueType(3);
            setOtherHttp(httpBean);
        }else if(currOpType == 0){
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("userId", Utils.getLoginUserId());
            map.put("testPaperType", type);
            map.put("optionId", "");
            map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(this.getClass().getName() + type + currOpType));
            map.put("maxRank", newResovler.queryMaxRank());
            map.put("optionType", currOpType);
            OtherHttpBean httpBean = new OtherHttpBean();
            httpBean.setHttpDatas(map);
            httpBean.setShowDialog(false);
            httpBean.setRequestServerApi("GET_ORDERED_TEST_QUESTIONS_LIST_REFRESH");
            httpBean.setUniqueType(3);
            setOtherHttp(httpBean);
        }
    }
    
    @Override
    public void initTilteBar(ActionBar bar) {
        super.initTilteBar(bar);
        bar.setTitle(R.string.edu_main_my_test);
    }
    
    @Override
    protected void doParseJsonAndUpdateDB(OtherHttpBean mesg, JSONObject resultJSON,
            Map<String, Object> map) {
        // uniqueType 1 replies are handed on as raw JSON under "list" for the option bar to parse
        // in onOtherHttpSuccess.
        super.doParseJsonAndUpdateDB(mesg, resultJSON, map);
        if(mesg.getUniqueType() == 1){
            map.put("list", resultJSON);
        }else if(mesg.getUniqueType() == 2){
            // Reset before parsing, so a null result or an exception leaves the footer offering
            // "load more".
            loadmore = true;
            if(resultJSON != null){
                try {
                    // The view is taken from the request map, not from currOpType, so a reply that
                    // arrives after the user switched views still updates the table it was
                    // requested for.
                    int optiontype = (Integer) mesg.getHttpDatas().get("optionType");
                    if(optiontype == 1){
                        // Saved under type + optionType (+ optionId), e.g. "21" plus the option
                        // id, matching the suffix loadmore used when reading the time.
                        Util.saveLastRefreshTime(getBaseContext(), this.getClass(), type + optiontype +(String)mesg.getHttpDatas().get("optionId"), resultJSON);
                    }else if(optiontype == 0){
                        Util.saveLastRefreshTime(getBaseContext(), this.getClass(), type + optiontype, resultJSON);
                    }
                    // Server ids listed under "delete" are removed from the matching table before
                    // the new papers are saved; a missing array gives an empty list.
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
                    
                    String optionId = (String) mesg.getHttpDatas().get("optionId");
                    List<TestPaper> temps = WebserviceImpl.getEduTestPaperList(resultJSON);
                    
                    // 15 equals the requested pageSize: 15 papers means more may follow, while 9
                    // marks the last page and switches the footer to its "to last" text.
                    if(temps.size() >= 15){
                        loadmore = true;
                    }else{
                        loadmore = false;
                    }
                    
                    // After saving, the whole table for that view is re-queried, so the list shows
                    // every cached paper and not only the page just received.
                    if(optiontype == 0){
                        newResovler.saveTestPapers(temps,optiontype);
                        temps = newResovler.queryAllTestPapers();
                    }else if(optiontype == 1){
                        resolver.saveTestPapers(temps);
                        temps = resolver.queryAllTestPapers((String)mesg.getHttpDatas().get("optionId"));
                    }
                    
                    map.put("list", temps);
                } catch (Exception e) {
                    logger.e(e);
                }
            }
        }else if(mesg.getUniqueType() == 3){
            // Refresh replies get the same delete, save and re-query steps as load-more, but
            // loadmore is left unchanged.
            try {
                int optiontype = (Integer) mesg.getHttpDatas().get("optionType");
                if(optiontype == 1){
                    Util.saveLastRefreshTime(getBaseContext(), this.getClass(), type + optiontype +(String)mesg.getHttpDatas().get("optionId"), resultJSON);
                }else if(optiontype == 0){
                    Util.saveLastRefreshTime(getBaseContext(), this.getClass(), type + optiontype, resultJSON);
                }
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
                
                List<TestPaper> temps = WebserviceImpl.getEduTestPaperList(resultJSON);
                
                if(optiontype == 0){
                    newResovler.saveTestPapers(temps,optiontype);
                    temps = newResovler.queryAllTestPapers();
                }else if(optiontype == 1){
                    resolver.saveTestPapers(temps);
                    temps = resolver.queryAllTestPapers((String)mesg.getHttpDatas().get("optionId"));
                }
                
                map.put("list", temps);
            } catch (Exception e) {
                logger.e(e);
            }
        }
    }
    
    /**
     * A cache list prepared by doParseJsonAndUpdateDB is posted as message 1 before message 4 or
     * 5, so the list is filled before the footer or pull-to-refresh indicator is reset.
     */
    @Override
    protected void onOtherHttpSuccess(OtherHttpBean mesg, Map<String, Object> map, int resultInt,
            String desc) {
        super.onOtherHttpSuccess(mesg, map, resultInt, desc);
        if(mesg.getUniqueType() == 1){
            optionBar.onOtherHttpOver(mesg,map.get("list"));
        }else if (mesg.getUniqueType() == 2) {
            if(map.containsKey("list")){
                UIHandler.sendMessage(UIHandler.obtainMessage(1, map.get("list")));
            }
            UIHandler.sendEmptyMessage(4);
        }else if (mesg.getUniqueType() == 3) {
            if(map.containsKey("list")){
                UIHandler.sendMessage(UIHandler.obtainMessage(1, map.get("list")));
            }
            UIHandler.sendEmptyMessage(5);
        }
    }
    
    /**
     * Failures still reset the footer (2) or end the refresh indicator (3), and the option bar
     * gets null, so no loading state is left showing.
     */
    @Override
    protected void onOtherHttpFailed(OtherHttpBean mesg) {
        super.onOtherHttpFailed(mesg);
        if(mesg.getUniqueType() == 1){
            optionBar.onOtherHttpOver(mesg, null);
        }else if (mesg.getUniqueType() == 2) {
            UIHandler.sendEmptyMessage(4);
        }else if (mesg.getUniqueType() == 3) {
            UIHandler.sendEmptyMessage(5);
        }
    }
    
    @Override
    protected boolean supportNewHttp() {
        return true;
    }

    /**
     * Each option switch empties the visible list at once and reloads from the cache for the new
     * view; menu clicks pass the chosen option id, while "latest" passes null.
     */
    CssOptionBarView.OnOptionClickLisener onOptionClick = new CssOptionBarView.OnOptionClickLisener() {
        
        @Override
        public void onMenuClick(EduOptionBean eduOptionBean) {
            currOpType = 1;
            paperList.clear();
            listApater.updateData(paperList);
            refreshListView(eduOptionBean.getOptionId(),currOpType);
        }
        
        @Override
        public void onLatestClick() {
            currOpType = 0;
            paperList.clear();
            listApater.updateData(paperList);
            refreshListView(null,currOpType);
        }
    };
    
    /**
     * Load-more is sent through UIHandler (message 3) rather than called directly, so loadmore()
     * runs on the handler's thread.
     */
    CssFooterView2.OnLoadmoreListener onLoadmoreListener = new CssFooterView2.OnLoadmoreListener() {

        @Override
        public void loadmore() {
            logger.e("--dfasdfsfdsfds----------------------");
            UIHandler.sendEmptyMessage(3);
        }
    };

    CssListView.OnRefreshListener onRefreshListener = new CssListView.OnRefreshListener() {
        public void onRefresh() {
            logger.e("--dfasdfsfdsfds----------eee------------");
            refresh();
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The shift by one maps list position 1 to paperList index 0.
            currentPosition = position - 1;
            
            // Returns a PlanDetail of type 2 whose whereDB names the table for the current view,
            // "order_testpaper_new" for latest and "order_testpaper" otherwise, together with the
            // TestPaper itself.
            if(returnWithResult){
                if (paperList != null && paperList.size() > 0) {
                    PlanDetail detail = new PlanDetail();
                    detail.setContent(paperList.get(currentPosition).getTestPaperTitle());
                    detail.setContentId(paperList.get(currentPosition).getTestPaperId());
                    detail.setType(2);
                    if (currOpType == 0) {
                        detail.setWhereDB("order_testpaper_new");
                    } else {
                        detail.setWhereDB("order_testpaper");
                    }
                    Intent intent = new Intent();
                    intent.putExtra("extra_object",detail);
                    intent.putExtra("extra_ohter_object", (Serializable) paperList.get(currentPosition));
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }else{
            if (paperList != null && paperList.size() > 0) {
                TestPaper paper = paperList.get(currentPosition);
                // The paper is opened only when UIUtils.checkContentValid returns false for it.
                if(!UIUtils.checkContentValid(MyOrderTestingListActivity.this, paper)){
                    if ("2".equals(type)) {
                        Intent intent = new Intent(MyOrderTestingListActivity.this, TestingPaperActivity.class);
                        intent.putExtra(KEY_TEST_PAPER, paper);
                        MyOrderTestingListActivity.this.startActivity(intent);
                        optionBar.dismissOptionPanel();
                    } else {
                        Intent intent = new Intent(MyOrderTestingListActivity.this,
                                TrainingPaperActivity.class);
                        intent.putExtra("testId", paper.getTestPaperId());
                        intent.putExtra("testTitle", paper.getTestPaperTitle());
                        optionBar.dismissOptionPanel();
                        MyOrderTestingListActivity.this.startActivity(intent);
                    }
                }
            }
            }
        }
    };
    
    /**
     * Message codes: 1 replaces the list with msg.obj, 3 loads a page, 4 resets the footer text
     * from loadmore, 5 ends pull-to-refresh, 6 shows the payment dialog 10218 with a Bundle, 7
     * shows the refresh indicator and refreshes.
     */
    Handler UIHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {// 填datas
                List<TestPaper> temps = (List<TestPaper>) msg.obj;
                paperList.clear();
                // The list is replaced, not appended; a null or empty list leaves it empty.
                if (temps != null && temps.size() != 0)
                    paperList.addAll(temps);
                listApater.updateData(paperList);
            } else if (msg.what == 3) {// loadmore
                loadmore();
            } else if (msg.what == 4) {
                if (loadmore) {
                    footer.reset(getString(R.string.loadmore));
                } else {
                    footer.reset(getString(R.string.loadmore_tolast));
                }
            } else if (msg.what == 5) {
                listView.onRefreshComplete();
            }else if(msg.what == 6){
                Bundle b = (Bundle) msg.obj;
                showCssDialog(10218, b);
            }else if(msg.what == 7){
                listView.listViewShowRefresh();
                refresh();
            }
        }
    };

    @Override
    public void onMenuClick(int whichMenu, String menuText) {
        super.onMenuClick(whichMenu, menuText);
        // After a menu action the footer is put back to the plain "load more" text.
        footer.reset(getString(R.string.loadmore));
    }

    @Override
    protected void doTextChanged(String like, CharSequence s, int start, int before, int count) {
        super.doTextChanged(like, s, start, before, count);
    }
    
    private PayUtil.OnOrderStatus onOrderStatus = new PayUtil.OnOrderStatus() {
        
        @Override
        public void onOrderSuccess(PayInfo payInfo) {
            // Buying everything marks all papers in both tables, then re-queries the current view
            // (latest or the selected option) while dialog 10201 is shown.
            if(payInfo.isBuyAll()){
                //全网购买
                Bundle b = new Bundle();
                b.putString("request_task_dialog_content", getString(R.string.sanmei_waiting));
                showCssDialog(10201, b);
                resolver.updateAllTestPaper();
                newResovler.updateAllTestPaper();
                List<TestPaper> temp = null;
                if(currOpType == 0){
                    temp = newResovler.queryAllTestPapers();
                }else{
                    temp = resolver.queryAllTestPapers(optionBar.getCurrBean().getOptionId());
                }
                if(temp != null){
                    paperList = temp;
                    listApater.updateData(paperList);
                }
                dismissCssDialog(10201);
            }else{
                // Relies on currentPosition from the last item click to know which paper was
                // bought; the paper is marked with pay status 3 and opened straight away.
                final TestPaper paper = paperList.get(currentPosition);
                paper.setPayStatus(3);
                listApater.notifyDataSetChanged();
                if("2".equals(type)){
                    Intent intent = new Intent(MyOrderTestingListActivity.this, TestingPaperActivity.class);
                    intent.putExtra(KEY_TEST_PAPER, paper);
                    startActivity(intent);
                    optionBar.dismissOptionPanel();
                }else{
                    Intent intent = new Intent(MyOrderTestingListActivity.this, TrainingPaperActivity.class);
                    intent.putExtra("testId", paper.getTestPaperId());
                    intent.putExtra("testTitle", paper.getTestPaperTitle());
                    optionBar.dismissOptionPanel();
                    startActivity(intent);
                }
                // The database writes run on a worker thread after the UI already shows the new
                // status: both tables are updated and the local pay record is removed.
                new Thread(){
                    public void run() {
                        resolver.updateTestPaper(paper.getTestPaperId());
                        newResovler.updateTestPaper(paper.getTestPaperId());
                        pResolver.deletePayInfoByContentId(paper.getTestPaperId());
                    };
                }.start();
            }
        }
        
        @Override
        public void onOrderFail(PayInfo payInfo) {
            
        }
    };

    /**
     * Dialog 10218 offers the payment choices and reads "payInfo" and "remindBean" from args,
     * 10211 shows the add-to-cart result text stored under "key", and every other id goes to the
     * base class.
     */
    @Override
    protected Dialog onCreateDialog(int id, final Bundle args) {
        Dialog dialog = null;
        if (id == 10218) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.dialog_prompt));

            final String[] playOptions = initPlayOptions();
            // -1 means no choice is preselected, so any tap triggers the handler.
            builder.setSingleChoiceItems(playOptions, -1,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                             dialog.dismiss();
                            try {
                                // The chosen label, not its index, is passed on, and any exception
                                // from the payment path is only logged.
                                doPlayOptionSelect(playOptions[which],(PayInfo)args.getSerializable("payInfo"),(RemindBean)args.getSerializable("remindBean"));
                            } catch (Exception e) {
                                logger.e(e);
                            }
                        }
                    });
            dialog = builder.create();
        }  else if(id == 10211){
            String promptStr = args.getString("key");
            dialog = new AddToCartResultDialog(this, promptStr);
        }else {
            dialog = super.onCreateDialog(id, args);
        }

        return dialog;
    }
    
    /**
     * 支付选项的集合
     */
    private String[] initPlayOptions() {
        // doPlayOptionSelect matches these labels back by their text, so their order in the array
        // does not matter.
        String[] playOptions = { getResources().getString(R.string.dialog_buy_zfb),
                getResources().getString(R.string.dialog_addto_cart)
                };
        return playOptions;
    }

    private void doPlayOptionSelect(String option,PayInfo payInfo,RemindBean bean) {
        // Compares the label against the resource strings. The Alipay label calls payAlix, the
        // cart label saves a local PayInfo, the buy-all label opens dialog 10213 with the
        // RemindBean, and anything else is logged.
        if (option == null) {
            return;
        }       
        if(getResources().getString(R.string.dialog_buy_zfb).equals(option)){
            payUtil.payAlix(payInfo, true,false);
            return;
        }else if(getResources().getString(R.string.dialog_addto_cart).equals(option)){
//          插入数据库
//            status为4 放购物车 syncflag设置值为2， channel值为2(客户端)
            payInfo.setOrderId("");
            payInfo.setOrderUserId(Utils.getLoginUserId());
            payInfo.setOrderStatus("4");
            payInfo.setOrderChannel("2");
            payInfo.setSyncFlag("2");
            payInfo.setProductContent(getString(R.string.one_price));
            payInfo.setType(1);
            // A non-null Uri from savePayInfo counts as success, and either outcome is reported
            // through dialog 10211.
            Uri result = pResolver.savePayInfo(payInfo);
            if(result != null){
                Bundle b = new Bundle();
                b.putString("key", getResources().getString(R.string.cart_add_success));
                showCssDialog(10211, b);
            }else{
                Bundle b = new Bundle();
                b.putString("key", getResources().getString(R.string.cart_add_fail));
                showCssDialog(10211, b);
            }
            return;
        }else if(getResources().getString(R.string.dialog_buy_all).equals(option)){
            Bundle b = new Bundle();
            b.putSerializable("bean", bean);
            showCssDialog(10213, b);
            return;
        }else{
            logger.e("no which select");
            return;
        }
    }
}
