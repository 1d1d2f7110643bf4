/*
 * Shows a pull-to-refresh list of education videos, either a "latest" feed (currDataType 0) or the
 * category picked in the option bar (currDataType 1), each backed by its own local database
 * resolver. Picking a tab clears the list, and refreshListView reads the cached rows on a
 * background thread, then posts to UIHandler, which shows them or starts a network request through
 * setOtherHttp. Each request carries a uniqueType: 2 is load-more, 3 is refresh, 4 is latest, and
 * type 1 results are handed to the option bar. doParseJsonAndUpdateDB writes each reply into the
 * database and, when it still matches the visible tab, puts a fresh query under "list".
 * onOtherHttpSuccess and onOtherHttpFailed then turn the outcome into handler messages. videoList,
 * currDataType, loadmore and selectPosition are shared by these paths, and the request paths
 * update the list and footer only through the handler's what codes 1 to 7.
 */
package com.calratra.business.activity.edu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.calratra.business.adapter.edu.VideoClassroomListApater;
import com.calratra.common.Util;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.LatestModelResolver;
import com.calratra.common.cs.database.VideoModelResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.EduOptionBean;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.Utils;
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
import org.json.JSONObject;

public class VideoModelActivity extends CssNetBaseActivity {
    /**
     * Also picks which request the footer and pull-to-refresh send, and is compared with the value
     * stored in each request's parameters to decide whether a parsed reply is still shown.
     */
    private int currDataType; // 数据类型 0-最新模块栏目 1-非最新模块栏目
    /**
     * 课程数据
     */
    private List<IVideo> videoList = new ArrayList<IVideo>();
    private VideoClassroomListApater listApater;
    private CssListView listView = null;
    private CssFooterView2 footer;
    private CssOptionBarView option;
    /**
     * 是否可以加载更多
     */
    private boolean loadmore = false;
    private VideoModelResolver videoModelResolver = null;
    private LatestModelResolver latestResolver = null;
    /**
     * Initialised true and not reassigned in this class, so onCreate starts on type 0 and the
     * option bar is told to show its latest entry.
     */
    private boolean isShowLatest = true;
    private boolean firstLogin = true;
    /**
     * 购买了视频
     */
    private boolean isBuyVideo = false;

    /**
     * Both callbacks empty the shown list before reloading, so rows of the previous tab are gone
     * while the cached query runs on its thread.
     */
    CssOptionBarView.OnOptionClickLisener onOptionClick = new CssOptionBarView.OnOptionClickLisener() {
        @Override
        public void onMenuClick(EduOptionBean bean) {
            currDataType = 1;
            videoList.clear();
            listApater.updateData(videoList);
            // Reads cached rows for the chosen option; if there are none, this leads to a
            // load-more request instead of a refresh.
            refreshListView(bean.getOptionId(), 1, bean);
        }

        @Override
        public void onLatestClick() {
            currDataType = 0;
            videoList.clear();
            listApater.updateData(videoList);
            // optionId is null for the latest feed; refreshListView does not use it when dataType
            // is 0.
            refreshListView(null, 0, option.getCurrBean());
        }
    };

    /**
     * Option lists page through message 2, which builds a load-more request for the current bean;
     * the latest feed has no paging, so it is simply requested again through message 6.
     */
    CssFooterView2.OnLoadmoreListener onLoadmoreListener = new CssFooterView2.OnLoadmoreListener() {
        @Override
        public void loadmore() {
            if (currDataType == 1) {
                Object[] o = {option.getCurrBean()};
                UIHandler.sendMessage(UIHandler.obtainMessage(2, o));
            } else {
                UIHandler.sendEmptyMessage(6);
            }
        }
    };
    /**
     * Pull-to-refresh sends a refresh request (uniqueType 3) for the current option or re-requests
     * the latest feed; either way the success or failure handler sends message 5 to close the
     * spinner.
     */
    CssListView.OnRefreshListener onRefreshListener = new CssListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            logger.e("--dfasdfsfdsfds----------eee------------");
            if (currDataType == 1) {
                refresh(option.getCurrBean());
            } else {
                UIHandler.sendEmptyMessage(6);
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> paramAdapterView,
                View paramView, int position,
                long paramLong) {
            try {
                option.dismissOptionPanel();
                // Row positions are offset by one from videoList, so position 1 opens videoList
                // entry 0; the index is kept so onActivityResult can write the detail results
                // back.
                selectPosition = position - 1;
                logger.e("position : " + position);
                // Taps on the footer or past the end of the data are ignored; any exception in
                // this block, for example from an index below zero, is logged and the tap dropped.
                if (paramView.getId() == footer.getId()
                        || videoList == null
                        || videoList.size() <= selectPosition) {
                    return;
                }
                IVideo iv = videoList.get(selectPosition);
                Intent intent = new Intent(VideoModelActivity.this,
                        VideoClassroomDetailActivity.class);
                // A clone of the item is passed, and videoType names the source list (latest or
                // option) for the detail screen.
                intent.putExtra("GET_VIDEO", iv.clone());
                if (currDataType == 0) {
                    intent.putExtra("videoType", "latest_model");
                } else if (currDataType == 1) {
                    intent.putExtra("videoType", "video_model");
                }
                // Request code 1000 is the one onActivityResult matches before updating the item.
                startActivityForResult(intent, 1000);
            } catch (Exception e) {
                logger.e(e);
            }
        }
    };
    /**
     * Index into videoList of the last tapped item, set by the click listener and read back in
     * onActivityResult.
     */
    private int selectPosition = 0;
    /**
     * Cleared the first time message 1 arrives and not set again in this class, so only that first
     * display of cached option rows triggers a server refresh.
     */
    boolean doRefreshOnce = true;
    /**
     * Codes: 1 shows an option list from {list, bean}, 2 starts load-more for a bean, 3 shows a
     * latest list, 4 resets the footer text, 5 ends the pull-to-refresh spinner, 6 requests the
     * latest feed, 7 shows the spinner and refreshes the current type.
     */
    Handler UIHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Object[] o = (Object[]) msg.obj;
                // Replaces the field with the list from the message, so later taps index into this
                // list.
                videoList = (List<IVideo>) o[0];
                EduOptionBean bean = (EduOptionBean) o[1];
                listApater.updateData(videoList);
                if (doRefreshOnce) {
                    doRefreshOnce = false;
                    // Follows the cached rows with a server refresh; that refresh's result comes
                    // back as message 1 again but does not repeat this step, because the flag is
                    // now false.
                    refresh(bean);
                }
            } else if (msg.what == 2) {
                Object[] o = (Object[]) msg.obj;
                EduOptionBean bean = (EduOptionBean) o[0];
                loadmore(bean);
            } else if (msg.what == 3) {
                videoList = (List<IVideo>) msg.obj;
                listApater.updateData(videoList);
                listView.onRefreshComplete();
                // The footer text is then reset from the current loadmore flag.
                UIHandler.sendEmptyMessage(4);
            } else if (msg.what == 4) {
                // Example: a load-more reply of 15 items sets loadmore true and shows the loadmore
                // text, while 9 items set it false and show the loadmore_tolast text.
                if (loadmore) {
                        footer.reset(getString(R.string.loadmore));
                } else {
                    footer.reset(getString(R.string.loadmore_tolast));
                }
            } else if (msg.what == 5) {
                listView.onRefreshComplete();
            } else if (msg.what == 6) {
                requestLatest();
            } else if (msg.what == 7) {
                // Shows the refresh header first, then re-requests data for whichever type is
                // current.
                listView.listViewShowRefresh();
                refreshAnyway(currDataType);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.d("LastestVideoActivity.....onCreate");
        // Both resolvers must exist before any list query or request builder runs, since those
        // read stored rows, max time and max rank from them.
        videoModelResolver = new VideoModelResolver(this);
        latestResolver = new LatestModelResolver(this);
        findViewById(R.id.no_data).setVisibility(View.GONE);

        listView = (CssListView) findViewById(R.id.list_view);
        footer = new CssFooterView2(this);
        footer.setLoadMoreListener(onLoadmoreListener);
        addFooter(listView, footer);
        listView.setOnRefreshListener(onRefreshListener);

        // The adapter starts with the same empty list object; later lists are pushed in with
        // updateData.
        listApater = new VideoClassroomListApater(this, videoList,
                R.id.list_view);
        listView.setAdapter(listApater);
        listView.setOnItemClickListener(onItemClickListener);
        // The starting type is set before the option bar is set up below.
        if (isShowLatest) {
            currDataType = 0;
        } else {
            currDataType = 1;
        }
        option = (CssOptionBarView) findViewById(R.id.option_head);
        Bundle b = new Bundle();
        b.putInt("type", 2);
        // The listener is registered before option.onCreate, so any tab callback fired during that
        // setup already reaches onOptionClick.
        option.setOnOptionClickListener(onOptionClick);
        option.setShowLatest(isShowLatest);
        option.onCreate(this, b);
    }

    @Override
    protected void doTextChanged(String like, CharSequence s, int start,
            int before, int count) {
        super.doTextChanged(like, s, start, before, count);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayout() {
        return R.layout.l_edu_video_classroom_2;
    }

    /**
     * 向详情
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // flag stays true when no data or no extra comes back, so only an explicit false from the
        // detail screen skips the update.
        boolean flag = true;
        if (data != null) {
            flag = data.getBooleanExtra("flag", true);
        }
        try {
            if (requestCode == 1000 && resultCode == RESULT_OK && flag) {
                if (videoList != null && videoList.size() > selectPosition) {
                    IVideo video = videoList.get(selectPosition);
                    video.setHtmlUrl(data.getStringExtra("htmlUrl"));
                    video.setPlayUrl(data.getStringExtra("playUrl"));
                    video.setPlayUrlList(data.getStringExtra("playUrlList"));
                    //设置购买状态
                    if (2 == video.getPayStatus()) {
                        // Pay status 2 becomes 3 after returning from the detail screen; other
                        // values are left unchanged.
                        video.setPayStatus(3);
                    }
                    listApater.updateData(videoList);
                }
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * Picks the request by type: 0 asks for the latest feed, 1 refreshes the current option, and
     * any other value does nothing.
     */
    private void refreshAnyway(int optionType) {
        if (optionType == 0) {
            requestLatest();
        } else if (optionType == 1) {
            refresh(option.getCurrBean());
        }
    }

    private void loadmore(EduOptionBean bean) {
        // Puts the footer into its loading state; message 4, sent after both success and failure,
        // restores it.
        footer.buffer();
        OtherHttpBean httpBean = getOptionLoadMoreBean(bean);
        setOtherHttp(httpBean);
    }

    private void refresh(EduOptionBean bean) {
        OtherHttpBean httpBean = getOptionRefreshBean(bean);
        setOtherHttp(httpBean);
    }

    /**
     * 加载更多请求
     */
    private OtherHttpBean getOptionLoadMoreBean(EduOptionBean bean) {
        // The page size of 15 matches the threshold in doParseJsonAndUpdateDB that decides whether
        // more pages remain; endTime and maxRank come from the rows stored locally for this
        // option.
        String optionId = bean.getOptionId();
        logger.e("optionId : " + optionId);
        OtherHttpBean httpBean = new OtherHttpBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", Utils.getLoginUserId());
        map.put("searchType", "1");
        map.put("optionId", optionId);
        map.put("pageSize", String.valueOf(15));
        map.put("isSupAudio", "1");
        map.put("startTime", String.valueOf(Long.MAX_VALUE));
        map.put("endTime", videoModelResolver.queryMaxTime(optionId));
        map.put(
                "lastRefreshTime",
                Util.getLastRefreshTimeByClassName(this.getClass().getName()
                        + optionId + currDataType));
        map.put("maxRank", videoModelResolver.queryMaxRank(optionId) + "");
        // Stored as an Integer so the parser can check whether the reply still belongs to the
        // visible tab.
        map.put("currDataType", currDataType);
        httpBean.setHttpDatas(map);
        httpBean.setShowDialog(false);
        httpBean.setRequestServerApi("GET_EDU_VIDEO_LIST_LOADMORE");
        // uniqueType 2 routes the reply to the load-more branches of the parse and result
        // handlers.
        httpBean.setUniqueType(2);
        return httpBean;
    }

    /**
     * 刷新请求
     */
    private OtherHttpBean getOptionRefreshBean(EduOptionBean bean) {
        // Unlike load-more, no page size or time window is sent, only the last refresh time and
        // max rank for the option.
        String optionId = bean.getOptionId();
        logger.e("optionId : " + optionId);
        OtherHttpBean httpBean = new OtherHttpBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", Utils.getLoginUserId());
        map.put(
                "lastRefreshTime",
                Util.getLastRefreshTimeByClassName(this.getClass().getName()
                        + optionId + currDataType));
        map.put("maxRank", videoModelResolver.queryMaxRank(optionId) + "");
        map.put("optionId", optionId);
        map.put("currDataType", currDataType);
        httpBean.setHttpDatas(map);
        httpBean.setShowDialog(false);
        httpBean.setRequestServerApi("GET_EDU_VIDEO_LIST_REFRESH");
        // uniqueType 3 selects the refresh branches; success ends with message 5 instead of a
        // footer reset.
        httpBean.setUniqueType(3);
        return httpBean;
    }

    /**
     * 刷新最新
     */
    public void requestLatest() {
        // No optionId is sent, so the parser's optionId lookup for this reply yields null.
        footer.buffer();
        OtherHttpBean httpBean = new OtherHttpBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", Utils.getLoginUserId());
        map.put("moduleType", 2);
        map.put("pageSize", 15);
        map.put("isSupAudio", 1);
        map.put("newType", 1);
        map.put("currDataType", currDataType);
        httpBean.setHttpDatas(map);
        httpBean.setShowDialog(false);
        httpBean.setRequestServerApi("GET_EDU_VIDEO_LIST_NEWEST");
        // uniqueType 4 makes the parser replace the whole latest table with the reply.
        httpBean.setUniqueType(4);
        setOtherHttp(httpBean);
    }

    /**
     * 刷新列表
     */
    private void refreshListView(final String optionId, final int dataType,
            final EduOptionBean bean) {
        // Database reads run on a new thread, and results go back through UIHandler, so the
        // adapter is only updated inside handleMessage.
        Thread t = new Thread() {
            public void run() {
                if (dataType == 1) {
                    List<IVideo> temps = videoModelResolver
                            .queryAllSquareVideo(optionId, "");
                    // An option with no cached rows goes straight to a load-more request (message
                    // 2) instead of a refresh.
                    if (temps.size() > 0) {
                        Object[] o = {temps, bean};
                        UIHandler.sendMessage(UIHandler.obtainMessage(1, o));
                    } else {
                        Object[] o = {bean};
                        UIHandler.sendMessage(UIHandler.obtainMessage(2, o));
                    }
                } else {
                    List<IVideo> temps = latestResolver.queryAllSquareVideo();
                    if (temps.size() > 0) {
                        UIHandler.sendMessage(UIHandler.obtainMessage(3, temps));
                    } else {
                        // No cached latest rows means a network request for the feed.
                        UIHandler.sendEmptyMessage(6);
                    }
                }
            }
        };
        t.start();
    }

    @Override
    public void initTilteBar(ActionBar bar) {
        super.initTilteBar(bar);
        bar.setTitle(R.string.edu_main_model);
    }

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
     * RESULT_OK is returned to the caller only if doVideoListRefresh ran while this screen was
     * open.
     */
    public void back() {
        if (isBuyVideo) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed on the key-down event; any other key, or a non-down action, falls
        // through to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    back();
                    result = true;
                    break;
                default:
                    break;
            }
        }
        if (!result) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    /**
     * 解析列表
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void doParseJsonAndUpdateDB(OtherHttpBean mesg,
            JSONObject resultJSON, Map<String, Object> map) {
        // The "list" entry put here is what onOtherHttpSuccess checks for and forwards; it is left
        // out when the reply no longer matches the current tab.
        super.doParseJsonAndUpdateDB(mesg, resultJSON, map);
        if (mesg.getUniqueType() == 1) {
            map.put("list", resultJSON);
        }
        // 加载更多
        else if (mesg.getUniqueType() == 2) {
            // If parsing throws after this line, loadmore stays true.
            loadmore = true;
            try {
                String pId = (String) mesg.getHttpDatas().get("optionId");
                int cType = (Integer) mesg.getHttpDatas().get("currDataType");
                Util.saveLastRefreshTime(
                        getBaseContext(),
                        this.getClass(),
                        pId + cType,
                        resultJSON);
                // Ids under "delete" are removed locally before the new rows are saved; a missing
                // array gives an empty list.
                JSONArray ja = resultJSON.optJSONArray("delete");
                List<String> deleteIds = new ArrayList<String>();
                if (ja != null) {
                    for (int i = 0; i < ja.length(); i++) {
                        deleteIds.add(ja.getString(i));
                    }
                }
                videoModelResolver.deleteByIds(deleteIds);
                List<IVideo> temps = WebserviceImpl
                        .getEduVideoList(resultJSON);
                // A full page of 15 means more may follow; fewer ends paging, e.g. 9 rows make the
                // footer show loadmore_tolast.
                if (temps.size() >= 15) {
                    loadmore = true;
                } else {
                    loadmore = false;
                }
                videoModelResolver.saveVideos(temps);

                EduOptionBean bean = option.getCurrBean();
                // A fresh query of all stored rows for the option is handed on only if the user is
                // still on the same type and option as when the request was sent; otherwise the
                // rows are stored but not shown.
                if (cType == currDataType && bean != null
                        && bean.getOptionId() != null
                        && bean.getOptionId().equals(pId)) {
                    temps = videoModelResolver.queryAllSquareVideo(
                            bean.getOptionId(), "");
                    Object[] obj = {temps, bean};
                    map.put("list", obj);
                }

            } catch (Exception e) {
                logger.e(e);
            }
        } else if (mesg.getUniqueType() == 3) {
            // 刷新
            try {
                String pId = (String) mesg.getHttpDatas().get("optionId");
                // Same storage steps as load-more, but loadmore is left as it was, and success
                // sends message 5 rather than 4, so the footer keeps its previous state.
                int cType = (Integer) mesg.getHttpDatas().get("currDataType");
                Util.saveLastRefreshTime(
                        getBaseContext(),
                        this.getClass(),
                        pId + cType,
                        resultJSON);
                JSONArray ja = resultJSON.optJSONArray("delete");
                List<String> deleteIds = new ArrayList<String>();
                if (ja != null) {
                    for (int i = 0; i < ja.length(); i++) {
                        deleteIds.add(ja.getString(i));
                    }
                }
                videoModelResolver.deleteByIds(deleteIds);
                List<IVideo> temps = WebserviceImpl
                        .getEduVideoList(resultJSON);
                videoModelResolver.saveVideos(temps);
                EduOptionBean bean = option.getCurrBean();
                if (cType == currDataType && bean != null
                        && bean.getOptionId() != null
                        && bean.getOptionId().equals(pId)) {
                    temps = videoModelResolver.queryAllSquareVideo(
                            bean.getOptionId(), "");
                    Object[] obj = {temps, bean};
                    map.put("list", obj);
                }
            } catch (Exception e) {
                logger.e(e);
            }
        } else if (mesg.getUniqueType() == 4) {
            // 获取最新
            try {
                String pId = (String) mesg.getHttpDatas().get("optionId");
                int cType = (Integer) mesg.getHttpDatas().get("currDataType");
                // pId is null here because requestLatest sends no optionId.
                Util.saveLastRefreshTime(getBaseContext(), this.getClass(),
                        pId, resultJSON);
                List<IVideo> temps = WebserviceImpl
                        .getEduVideoList(resultJSON);
                // New items that are also in the shown list keep that item's HTML, play and m3u8
                // URLs, matched by video id, so addresses written back from the detail screen stay
                // after the feed reloads.
                if (temps.size() > 0) {
                    // 保留已有视频的播放地址
                    Map<String, IVideo> tempMap = new HashMap<String, IVideo>();
                    for (IVideo v : videoList) {
                        tempMap.put(v.getVideoId(), v);
                    }
                    for (IVideo v : temps) {
                        IVideo iv = tempMap.get(v.getVideoId());
                        if (iv != null) {
                            v.setHtmlUrl(iv.getHtmlUrl());
                            v.setPlayUrlList(iv.getPlayUrlList());
                            v.setPlayUrl(iv.getPlayUrl());
                            v.setM3u8Url(iv.getM3u8Url());
                        }
                    }
                }
                // The latest table is emptied and refilled with this reply, even when the reply
                // holds no items.
                latestResolver.deleteAllVideos();
                latestResolver.saveVideos(temps);
                // Only the type is compared, since the latest feed has no option.
                if (cType == currDataType) {
                    // 将结果添加进listview
                    temps = latestResolver.queryAllSquareVideo();
                    map.put("list", temps);
                }
                // After a successful parse, the latest feed never offers more pages, so message 4
                // shows loadmore_tolast.
                loadmore = false;
            } catch (Exception e) {
                logger.e(e);
            }
        }
    }

    @Override
    protected void onOtherHttpSuccess(OtherHttpBean mesg,
            Map<String, Object> map, int resultInt, String desc) {
        super.onOtherHttpSuccess(mesg, map, resultInt, desc);
        // Type 1 results go to the option bar, which gets null instead on failure.
        if (mesg.getUniqueType() == 1) {
            option.onOtherHttpOver(mesg, map.get("list"));
        } else if (mesg.getUniqueType() == 2) {
            if (map.containsKey("list")) {
                // The entry was built as {list, bean}, the shape message 1 expects.
                UIHandler.sendMessage(UIHandler.obtainMessage(1, map.get("list")));
            }
            UIHandler.sendEmptyMessage(4);
        } else if (mesg.getUniqueType() == 3) {
            if (map.containsKey("list")) {
                UIHandler.sendMessage(UIHandler.obtainMessage(1, map.get("list")));
            }
            UIHandler.sendEmptyMessage(5);
        } else if (mesg.getUniqueType() == 4) {
            // Type 4 stores a plain list, so it goes to message 3; messages 4 and 5 then reset the
            // footer and end any pull-to-refresh.
            if (map.containsKey("list")) {
                UIHandler.sendMessage(UIHandler.obtainMessage(3, map.get("list")));
            }
            UIHandler.sendEmptyMessage(4);
            UIHandler.sendEmptyMessage(5);
        }
    }

    @Override
    protected void onOtherHttpFailed(OtherHttpBean mesg) {
        // Mirrors the success handler without touching the list, so for types 2 to 4 the footer
        // and spinner are still restored.
        super.onOtherHttpFailed(mesg);
        if (mesg.getUniqueType() == 1) {
            option.onOtherHttpOver(mesg, null);
        } else if (mesg.getUniqueType() == 2) {
            UIHandler.sendEmptyMessage(4);
        } else if (mesg.getUniqueType() == 3) {
            UIHandler.sendEmptyMessage(5);
        } else if (mesg.getUniqueType() == 4) {
            UIHandler.sendEmptyMessage(4);
            UIHandler.sendEmptyMessage(5);
        }
    }

    /**
     * 启用请求
     */
    @Override
    protected boolean supportNewHttp() {
        return true;
    }

    @Override
    protected void doVideoListRefresh(Intent data) {
        // Sets isBuyVideo so back() reports RESULT_OK, then reloads the current type from the
        // database; the option path passes a null optionId to the cached query.
        super.doVideoListRefresh(data);
        isBuyVideo = true;
        if (currDataType == 0) {
            refreshListView(null, 0, option.getCurrBean());
        } else if (currDataType == 1) {
            refreshListView(null, 1, option.getCurrBean());
        }

    }
}
