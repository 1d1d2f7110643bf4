/*
 * Shows the user's ordered videos in two modes: latest orders (currDataType 0, stored by
 * latestResolver) and the orders of the option picked in the option bar (currDataType 1, stored by
 * resolver). Each reload first reads the local database on a background thread and posts the rows
 * to UIHandler, which replaces videoList and redraws the adapter. The first non-empty read, or an
 * empty read, then starts a network request through setOtherHttp, tagged HTTP_GET_LIST_LOADMORE or
 * HTTP_GET_LIST_REFRESH. doParseJsonAndUpdateDB merges the reply into the matching table and
 * re-queries it. onOtherHttpSuccess and onOtherHttpFailed then post the list and the footer or
 * refresh-complete messages back to UIHandler.
 */
package com.calratra.business.activity.edu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calratra.business.adapter.edu.MyOrderListApater;
import com.calratra.common.Util;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.MyOrderLatestResolver;
import com.calratra.common.cs.database.MyOrderResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.EduOptionBean;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.model.PlanDetail;
import com.calratra.common.cs.utils.Utils;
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

/**
 * 最新下单
 */
public class MyOrderActivity extends CssNetBaseActivity implements View.OnClickListener {
    /**
     * Request tags given to setUniqueType, also reused as UIHandler message codes: 2 delivers a
     * list to show and 3 starts a network load-more.
     */
    private static final int HTTP_GET_LIST_LOADMORE = 2;
    private static final int HTTP_GET_LIST_REFRESH = 3;

    /**
     * Container of the no-data notice; setEmptyView2 decides whether the list uses it as its empty
     * view.
     */
    private View noView;
    /**
     * Backing list shared with listApater; every delivered result clears and refills this same
     * instance on the UI thread.
     */
    private List<IVideo> videoList = new ArrayList<IVideo>();
    private CssListView listView = null;
    /**
     * Index into videoList of the last clicked row, already shifted by one from the list position.
     */
    private int currentPosition = 0;
    private MyOrderListApater listApater;
    private CssOptionBarView option;
    private CssFooterView2 footer;
    private MyOrderResolver resolver = null;
    private MyOrderLatestResolver latestResolver = null;
    /**
     * Chooses the footer text on message 4. It is set true whenever cached rows are delivered, and
     * a load-more reply then sets it from whether it held at least pageSize rows.
     */
    private boolean loadmore = false;

    /**
     * Action bar button that opens the group download screen, passing the current videoList as a
     * Serializable extra.
     */
    private ActionBar.Action actionShow = new ActionBar.Action() {

        @Override
        public int getDrawable() {
            return R.drawable.n_action_finish;
        }

        @Override
        public void performAction(View view) {
            Intent intent = new Intent(MyOrderActivity.this, GroupVideoDownloadActivity.class);
            intent.putExtra("GROUP_VIDEO_LIST",
                    (Serializable) videoList);
            startActivity(intent);
        }
    };
    /**
     * Threshold for further pages: a load-more reply of 15 or more rows keeps loadmore true, while
     * 14 or fewer sets it false.
     */
    private int pageSize = 15;
    // 0: latest orders, 1: orders of the selected option
    private int currDataType = 0;
    /**
     * Shared by both modes, so only the first non-empty local read after creation starts an
     * automatic network refresh through message 6.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.d("LastestVideoActivity.....onCreate");
        // Both resolvers must exist before any option callback, because refreshListView and the
        // reply parsing use them.
        resolver = new MyOrderResolver(this);
        latestResolver = new MyOrderLatestResolver(this);
        //
        listView = (CssListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(onItemClickListener);
        footer = new CssFooterView2(this);
        footer.setLoadMoreListener(onLoadmoreListener);
        // Load-more from the footer reaches UIHandler as message 3; pull-to-refresh calls
        // refresh() directly.
        super.addFooter(listView, footer);
        listView.setOnRefreshListener(onRefreshListener);
        //
        listApater = new MyOrderListApater(this, videoList, R.id.listview);
        listView.setAdapter(listApater);

        StringBuffer notice = new StringBuffer(getString(R.string.no_order_notice));
        // Two different literals are compared, so this test is false and the classroom wording is
        // used; the same test below picks the classroom screen and option type 1.
        if ("10016".equals("10022")) {
            notice.append(getString(R.string.edu_main_model));
        } else {
            notice.append(getString(R.string.edu_main_class));
        }
        notice.append(getString(R.string.no_order_notice_edu));
        noView = findViewById(R.id.ll);
        TextView noDataView = (TextView) findViewById(R.id.no_data_text);
        noDataView.setTextColor(Color.BLUE);
        noDataView.setText(notice.toString());
        // Tapping the notice opens a screen for request code 1; onActivityResult reloads the local
        // list when it returns RESULT_OK.
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if("10016".equals("10022")) {
                   intent = new Intent(getBaseContext(), VideoModelActivity.class);
                }else {
                   intent = new Intent(getBaseContext(), VideoClassroomActivity2.class);
                }
                startActivityForResult(intent,1);
            }
        });
        // Start with the notice hidden so it cannot appear before any data has been delivered.
        setEmptyView2(false);

        option = (CssOptionBarView)findViewById(R.id.option_head);
        
        // When the caller sets extra_boolean, a row click returns the chosen video to the caller
        // instead of opening its detail screen.
        returnWithResult = getIntent().getBooleanExtra("extra_boolean", false);
        
        option.setVisibility(View.VISIBLE);
        Bundle typeBundle =  new Bundle();
        
        if ("10016".equals("10022")) {
            typeBundle.putInt("type", 2);
        }else {
            typeBundle.putInt("type", 1);
        }
        // The listener is registered before option.onCreate, so any callback the bar raises from
        // then on reaches this activity.
        option.setOnOptionClickListener(onOptionClick);
        option.onCreate(this, typeBundle);
    }

    /**
     * Switches both the notice visibility and whether the list treats it as its empty view.
     * Reloads pass false so a cleared list shows nothing; delivered data passes true, so an empty
     * result then shows the notice.
     */
    private void setEmptyView2(boolean showEmptyView) {
        if (!showEmptyView) {
            noView.setVisibility(View.GONE);
            listView.setEmptyView(null);
        } else {
            noView.setVisibility(View.VISIBLE);
            listView.setEmptyView(noView);
        }
    }

    /**
     * Reads the cached rows for the current mode off the UI thread and hands them to UIHandler as
     * message 2. On a non-empty read, only the first one sends 6 to start a network refresh. On an
     * empty read, mode 0 sends 6, while mode 1 sends 3, which runs loadmore() and so the option
     * load-more request. optionId is only used in mode 1.
     */
    public void refreshListView(final String optionId) {
        // 在后台线程中查询本地数据
        Thread t = new Thread() {
            public void run() {
                if (currDataType == 0) {
                    List<IVideo> temps = latestResolver.queryAllOrderVideo();
                    if (temps.size() > 0) {
                        loadmore = true;
                        UIHandler.sendMessage(UIHandler.obtainMessage(HTTP_GET_LIST_LOADMORE,
                                temps));
                        if (isFirst) {
                            isFirst = false;
                            UIHandler.sendEmptyMessage(6);
                        }
                    } else {
                        UIHandler.sendEmptyMessage(6);// refresh
                    }
                } else {
                    List<IVideo> temps = resolver.queryAllOrderVideo(null, optionId);
                    if (temps.size() > 0) {
                        loadmore = true;
                        UIHandler.sendMessage(UIHandler.obtainMessage(HTTP_GET_LIST_LOADMORE,
                                temps));
                        if (isFirst) {
                            isFirst = false;
                            UIHandler.sendEmptyMessage(6);
                        }
                    } else {
                        UIHandler.sendEmptyMessage(HTTP_GET_LIST_REFRESH);
                    }
                }
            }
        };
        t.start();
    }

    @Override
    public int getLayout() {
        return R.layout.l_edu_order_video;
    }

    /**
     * Option bar callbacks switch the mode, clear the shown list at once and reload from the local
     * database. Mode 1 filters by the picked option's id.
     */
    CssOptionBarView.OnOptionClickLisener onOptionClick=new CssOptionBarView.OnOptionClickLisener() {
        
        @Override
        public void onMenuClick(EduOptionBean course) {
            
            currDataType = 1;
            setEmptyView2(false);
            videoList.clear();
            listApater.updateData(videoList);
            refreshListView(course.getOptionId());
        }

        @Override
        public void onLatestClick() {
            currDataType = 0;
            setEmptyView2(false);
            videoList.clear();
            listApater.updateData(videoList);
            refreshListView(null);
        }
    };
    

    /**
     * Runs for message 3, sent by the footer or by an empty option read, and picks the load-more
     * request for the current mode.
     */
    private void loadmore() {
        setEmptyView2(false);
        if (currDataType == 1) {
            optionLoadMore();
        } else {
            lastLoadMore();
        }
    }

    /**
     * Latest-orders load-more sends the refresh time saved under the class name plus the mode, for
     * example the class name followed by 0. lastRefresh calls the same server API with an empty
     * time instead, so that field and the reply tag are the only differences.
     */
    private void lastLoadMore() {
        footer.buffer();
        OtherHttpBean httpBean = new OtherHttpBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", Utils.getLoginUserId());
        map.put("lastRefreshTime",
                Util.getLastRefreshTimeByClassName(getClass().getName() + currDataType));
        map.put("currDataType", currDataType);
        map.put("pageSize", 15);
        httpBean.setHttpDatas(map);
        httpBean.setShowDialog(false);
        httpBean.setRequestServerApi("GET_USER_LATEST_ORDER_LIST");
        httpBean.setUniqueType(HTTP_GET_LIST_LOADMORE);
        setOtherHttp(httpBean);

    }

    /**
     * Option load-more. optionId is null when the bar has no current bean, and concatenation then
     * gives a key ending in null1. endTime and maxRank come from that option's cached rows, and
     * startTime is Long.MAX_VALUE sent as text.
     */
    private void optionLoadMore() {
        footer.buffer();
        String optionId = null;
        if (option.getCurrBean() != null) {
            optionId = option.getCurrBean().getOptionId();
        }
        OtherHttpBean httpBean = new OtherHttpBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", Utils.getLoginUserId());
        map.put("pageSize", pageSize);
        map.put("startTime", "" + Long.MAX_VALUE);
        map.put("lastRefreshTime",
                Util.getLastRefreshTimeByClassName(getClass().getName() + optionId + currDataType));
        map.put("currDataType", currDataType);
        map.put("optionId", optionId);
        map.put("endTime", resolver.queryMaxTime(optionId));
        map.put("maxRank", "" + resolver.queryMaxRank(optionId));
        httpBean.setHttpDatas(map);
        httpBean.setShowDialog(false);
        httpBean.setRequestServerApi("GET_USER_ORDER_LIST_LOADMORE");
        httpBean.setUniqueType(HTTP_GET_LIST_LOADMORE);
        setOtherHttp(httpBean);
    }

    CssListView.OnRefreshListener onRefreshListener = new CssListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            logger.e("--dfasdfsfdsfds----------eee------------");
            refresh();
        }

    };

    /**
     * Routed through UIHandler message 3, whose handler calls loadmore().
     */
    CssFooterView2.OnLoadmoreListener onLoadmoreListener = new CssFooterView2.OnLoadmoreListener() {

        @Override
        public void loadmore() {
            logger.e("--dfasdfsfdsfds----------------------");

            UIHandler.sendEmptyMessage(HTTP_GET_LIST_REFRESH);
        }

    };

    /**
     * Reached from pull-to-refresh and from message 6. The reply is tagged HTTP_GET_LIST_REFRESH,
     * so it finishes with message 5 to close the refresh indicator.
     */
    private void refresh() {
        setEmptyView2(false);
        if (currDataType == 1) {
            optionRefresh();
        } else {
            lastRefresh();
        }
    }

    private void lastRefresh() {
        OtherHttpBean httpBean = new OtherHttpBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", Utils.getLoginUserId());
        map.put("lastRefreshTime", "");
        map.put("currDataType", currDataType);
        map.put("pageSize", 15);

        httpBean.setHttpDatas(map);
        httpBean.setShowDialog(false);
        httpBean.setRequestServerApi("GET_USER_LATEST_ORDER_LIST");
        httpBean.setUniqueType(HTTP_GET_LIST_REFRESH);
        setOtherHttp(httpBean);
    }

    /**
     * Unlike optionLoadMore, this sends no time window, only the option's saved refresh time and
     * the highest cached rank.
     */
    private void optionRefresh() {
        String optionId = null;
        if (option.getCurrBean() != null) {
            optionId = option.getCurrBean().getOptionId();
        }
        OtherHttpBean httpBean = new OtherHttpBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", Utils.getLoginUserId());
        map.put("lastRefreshTime",
                Util.getLastRefreshTimeByClassName(getClass().getName() + optionId + currDataType));
        map.put("currDataType", currDataType);
        map.put("optionId", optionId);
        map.put("maxRank", "" + resolver.queryMaxRank(optionId));
        httpBean.setHttpDatas(map);
        httpBean.setShowDialog(false);
        httpBean.setRequestServerApi("GET_USER_ORDER_LIST_REFRESH");
        httpBean.setUniqueType(HTTP_GET_LIST_REFRESH);
        setOtherHttp(httpBean);
    }

    @Override
    public void initTilteBar(ActionBar mActionBar) {
        super.initTilteBar(mActionBar);
        mActionBar.setTitle(R.string.edu_main_buy);
    }

    /**
     * Tag for replies belonging to the option bar; both reply callbacks hand their result back to
     * it.
     */
    private static final int HTTP_GET_CHANNEL_LIST = 1;
    private boolean returnWithResult = false;

    /**
     * Reads the list that doParseJsonAndUpdateDB stored under the key list. When that key is
     * absent, for example because the mode changed while waiting, only the footer or refresh
     * indicator is reset. Load-more replies end with message 4, refresh replies with 5.
     */
    @Override
    protected void onOtherHttpSuccess(OtherHttpBean mesg, Map<String, Object> map, int resultInt,
            String desc) {
        super.onOtherHttpSuccess(mesg, map, resultInt, desc);
        if (mesg.getUniqueType() == HTTP_GET_CHANNEL_LIST) {
            option.onOtherHttpOver(mesg, map.get("list"));
        } else if (mesg.getUniqueType() == HTTP_GET_LIST_LOADMORE) {
            if (map.containsKey("list")) {
                UIHandler.sendMessage(UIHandler.obtainMessage(HTTP_GET_LIST_LOADMORE,
                        map.get("list")));
            }
            UIHandler.sendEmptyMessage(4);
        } else if (mesg.getUniqueType() == HTTP_GET_LIST_REFRESH) {
            if (map.containsKey("list")) {
                UIHandler.sendMessage(UIHandler.obtainMessage(HTTP_GET_LIST_LOADMORE,
                        map.get("list")));
            }
            UIHandler.sendEmptyMessage(5);
        }
    }

    /**
     * On failure no list is posted. Only the footer (4) or the refresh indicator (5) is reset, and
     * the option bar receives null.
     */
    @Override
    protected void onOtherHttpFailed(OtherHttpBean mesg) {
        super.onOtherHttpFailed(mesg);
        if (mesg.getUniqueType() == HTTP_GET_CHANNEL_LIST) {
            option.onOtherHttpOver(mesg, null);
        } else if (mesg.getUniqueType() == HTTP_GET_LIST_LOADMORE) {
            UIHandler.sendEmptyMessage(4);
        } else if (mesg.getUniqueType() == HTTP_GET_LIST_REFRESH) {
            UIHandler.sendEmptyMessage(5);
        }
    }

    /**
     * For list replies, saves the refresh time and deletes the ids listed under delete. It then
     * stores the new rows and re-queries the whole cached table or option slice. The merged result
     * is offered for display only when the request still matches what the screen shows.
     */
    @Override
    protected void doParseJsonAndUpdateDB(OtherHttpBean mesg, JSONObject resultJSON,
            Map<String, Object> map) {
        super.doParseJsonAndUpdateDB(mesg, resultJSON, map);
        if (mesg.getUniqueType() == HTTP_GET_CHANNEL_LIST) {
            map.put("list", resultJSON);
        } else if (mesg.getUniqueType() == HTTP_GET_LIST_LOADMORE) {
            // Set before parsing, so a reply that throws partway through leaves further loading
            // enabled.
            loadmore = true;
            try {
                List<IVideo> dumps;
                String optionId = (String) mesg.getHttpDatas().get("optionId");
                // The mode and option are taken from the request's own data, not the current
                // fields, because the user may have switched modes since the request was sent.
                int currType = (Integer) mesg.getHttpDatas().get("currDataType");
                // save the refresh time
                if (currType == 0) {
                    // The saved key suffix matches the one the requests append to the class name:
                    // the mode alone for latest orders, optionId plus mode for an option.
                    Util.saveLastRefreshTime(getBaseContext(), getClass(), "" + currType, resultJSON);
                } else {
                    Util.saveLastRefreshTime(getBaseContext(), getClass(), optionId + currType,
                            resultJSON);
                }
                // put delete ids for local db
                JSONArray ja = resultJSON.optJSONArray("delete");
                List<String> deleteIds = new ArrayList<String>();
                if (ja != null) {
                    for (int i = 0; i < ja.length(); i++) {
                        deleteIds.add(ja.getString(i));
                    }
                }
                if (currType == 0) {
                    latestResolver.deleteByIds(deleteIds);
                    List<IVideo> temps = WebserviceImpl.getEduVideoList_MyOrder(resultJSON);
                    logger.e("from http size : " + temps.size());
                    // Example: with pageSize 15, a reply of 15 rows keeps the footer offering
                    // more, while 9 rows switches it to the end-of-list text.
                    if (temps.size() >= pageSize) {
                        loadmore = true;
                    } else {
                        loadmore = false;
                    }
                    // Saved after the deletions and then re-queried, so the screen shows the whole
                    // merged cache rather than only this page.
                    latestResolver.saveVideos(temps);
                    dumps = latestResolver.queryAllOrderVideo();
                } else {
                    resolver.deleteByIds(deleteIds);
                    List<IVideo> temps = WebserviceImpl.getEduVideoList_MyOrder(resultJSON);
                    logger.e("from http size : " + temps.size());
                    if (temps.size() >= pageSize) {
                        loadmore = true;
                    } else {
                        loadmore = false;
                    }
                    resolver.saveVideos(temps);
                    dumps = resolver.queryAllOrderVideo(null, optionId);
                }
                EduOptionBean bean = option.getCurrBean();
                // Example: a request sent in mode 1 for one option whose reply arrives after the
                // user chose latest orders fails this test. The database is still updated, but the
                // shown list is not replaced.
                boolean isOK = currType == currDataType
                        && (currType == 0 || (bean != null && bean
                                .getOptionId().equals(optionId)));
                if (isOK) {
                    map.put("list", dumps);
                }
            } catch (Exception e) {
                logger.e(e);
            }
        } else if (mesg.getUniqueType() == HTTP_GET_LIST_REFRESH) {
            try {
                List<IVideo> dumps;
                // save the refresh time
                int currType = (Integer) mesg.getHttpDatas().get("currDataType");
                String optionId = (String) mesg.getHttpDatas().get("optionId");
                if (currType == 0) {
                    Util.saveLastRefreshTime(getBaseContext(), getClass(), "" + currType, resultJSON);
                } else {
                    Util.saveLastRefreshTime(getBaseContext(), getClass(), optionId + currType,
                            resultJSON);
                }
                // put delete ids for local db
                JSONArray ja = resultJSON.optJSONArray("delete");
                List<String> deleteIds = new ArrayList<String>();
                if (ja != null) {
                    for (int i = 0; i < ja.length(); i++) {
                        deleteIds.add(ja.getString(i));
                    }
                }

                // A refresh reply leaves loadmore untouched, so the footer keeps its earlier
                // state.
                if (currType == 0) {
                    latestResolver.deleteByIds(deleteIds);
                    List<IVideo> temps = WebserviceImpl.getEduVideoList_MyOrder(resultJSON);
                    logger.e("from http size : " + temps.size());
                    latestResolver.saveVideos(temps);
                    dumps = latestResolver.queryAllOrderVideo();
                } else {
                    resolver.deleteByIds(deleteIds);
                    List<IVideo> temps = WebserviceImpl.getEduVideoList_MyOrder(resultJSON);
                    logger.e("from http size : " + temps.size());
                    resolver.saveVideos(temps);
                    dumps = resolver.queryAllOrderVideo(null, optionId);
                }
                EduOptionBean bean = option.getCurrBean();
                boolean isOK = currType == currDataType
                        && (currType == 0 || (bean != null && bean
                                .getOptionId().equals(optionId)));
                if (isOK) {
                    map.put("list", dumps);
                }
            } catch (Exception e) {
                logger.e(e);
            }
        }
    }
    
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions run one ahead of videoList, so position 3 reads index 2.
            int tempPosition = position - 1;
            option.dismissOptionPanel();
            currentPosition = tempPosition;
            // In return-with-result mode the caller receives a PlanDetail naming the source table
            // for the current mode, plus a clone of the video, and this screen finishes.
            if (returnWithResult) {
                if (videoList != null && videoList.size() > 0) {
                    PlanDetail pd = new PlanDetail();
                    pd.setContentId(videoList.get(tempPosition).getVideoId());
                    pd.setType(1);
                    if (currDataType == 0) {
                        pd.setWhereDB("myorder_latest");
                    } else {
                        pd.setWhereDB("myorder");
                    }
                    pd.setContent(videoList.get(tempPosition).getVideoTitle());
                    Intent i = new Intent();
                    i.putExtra("extra_object", pd);
                    i.putExtra("extra_ohter_object", videoList.get(tempPosition).clone());
                    setResult(RESULT_OK, i);
                    finish();
                }
                return;
            }
            // Otherwise opens the detail screen with offline play allowed and a videoType that
            // matches the mode's table name.
            if (videoList != null && videoList.size() > 0) {
                IVideo video = videoList.get(currentPosition);
                Intent intent = new Intent(MyOrderActivity.this, VideoClassroomDetailActivity.class);
                intent.putExtra("GET_VIDEO", video);
                intent.putExtra("support_offline_play", true);
                if (currDataType == 0) {
                    intent.putExtra("videoType", "myorder_latest");
                } else if (currDataType == 1) {
                    intent.putExtra("videoType", "myorder");
                }
                startActivity(intent);
            }
        }
    };

    @Override
    protected boolean supportNewHttp() {
        return true;
    }

    // ////////////////////////////////////INNER
    // HANDLER////////////////////////////////////
    Handler UIHandler = new Handler() {

        // Message codes: 1 redraws the current list; 2 replaces videoList with msg.obj, where null
        // leaves it empty; 3 runs loadmore(); 4 resets the footer text from loadmore; 5 ends the
        // pull-to-refresh; 6 shows the refresh header and runs refresh().
        @Override
        public void handleMessage(Message msg) {
            // update list view data

            if (msg.what == 1) {
                setEmptyView2(true);
                listApater.updateData(videoList);
            } else if (msg.what == HTTP_GET_LIST_LOADMORE) {
                // The empty view is enabled only here, once data has arrived, so an empty result
                // shows the no-data notice.
                setEmptyView2(true);
                videoList.clear();
                @SuppressWarnings("unchecked")
                List<IVideo> lists = (List<IVideo>) msg.obj;
                if (lists != null) {
                    videoList.addAll(lists);
                }
                listApater.updateData(videoList);
            } else if (msg.what == HTTP_GET_LIST_REFRESH) {
                loadmore();
            } else if (msg.what == 4) {
                // update footview
                if (loadmore) {
                    footer.reset(getString(R.string.loadmore));
                } else {
                    footer.reset(getString(R.string.loadmore_tolast));
                }
            } else if (msg.what == 5) {
                listView.onRefreshComplete();
            } else if (msg.what == 6) {
                listView.listViewShowRefresh();
                refresh();
            }
        }
    };

    /**
     * Request code 1 comes from the no-data notice. On RESULT_OK the current mode is reloaded from
     * the local database, and mode 1 reads the option bar's current bean for its id.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (currDataType == 0) {
                refreshListView(null);
            } else {
                refreshListView(option.getCurrBean().getOptionId());
            }
        }
    }
}
