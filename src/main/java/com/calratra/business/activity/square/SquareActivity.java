/*
 * Lists course videos for one selected category, reading them from a local database that server
 * requests keep in sync. Categories come from CatalogResolver: they are shown from cache first,
 * then fetched again. Videos come from VideoSquareResolver, refreshed by pull-down and paged by
 * the list footer. onOtherHttpOver parses and stores each network result on a new thread, then
 * posts codes to UIHandler: 1 shows a video list, 2 installs categories, 3 asks the server for
 * more, 4 resets the footer, 5 ends the pull refresh. optionId, the loadmore flag and videoList
 * are shared by these threads and the handler.
 */
package com.calratra.business.activity.square;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calratra.business.adapter.life.LifeVideoAdapter;
import com.calratra.common.Util;
import com.calratra.common.activity.CssTabActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.CatalogResolver;
import com.calratra.common.cs.database.VideoSquareResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.CatalogBean;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.JsonUtil;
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

public class SquareActivity extends CssTabActivity {
    private TextView tvOption;
    private ProgressBar bar;
    // 选项数据
    private String[] optionNames;
    /**
     * Type id of the selected category. It is null until categories load; requests then send an
     * empty string in its place.
     */
    private String optionId;
    /**
     * Tags passed to setUniqueType so onOtherHttpOver can tell the three request kinds apart.
     */
    private static final int HTTP_DIALOG_MENU = 0;
    private static final int HTTP_GET_LIST_LOADMORE = 1;
    private static final int HTTP_GET_LIST_REFRESH = 2;
    private EditText accountsEt;
    private Button searchBtn;
    private List<IVideo> videoList = new ArrayList<IVideo>();
    private LifeVideoAdapter listApater;
    private CssListView listView;
    private CssFooterView2 footer;
    // 模块list
    private List<CatalogBean> beanList;

    // 实现加载更多
    private boolean loadmore = false;
    private VideoSquareResolver resolver = null;
    private CatalogResolver catalogResolver;
    CssFooterView2.OnLoadmoreListener onLoadmoreListener = new CssFooterView2.OnLoadmoreListener() {

        @Override
        public void loadmore() {
            logger.e("--dfasdfsfdsfds----------------------");
            // Reads a time value for the current category from the local database and posts it as
            // code 3, which hands it to loadmore as the request's endTime.
            UIHandler.sendMessage(UIHandler.obtainMessage(3, resolver.queryMaxTime(optionId)));
        }
    };
    CssListView.OnRefreshListener onRefreshListener = new CssListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    /**
     * Created during field setup, so it runs on the looper of the thread that builds the activity;
     * the worker threads below post here so that only this handler touches the views.
     */
    Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                List<IVideo> list = (List<IVideo>) msg.obj;
                // A null or empty list is ignored, so the previous rows stay on screen, for
                // example when a filter text matches nothing.
                if (list != null && list.size() != 0) {
                    // videoList is replaced by the posted list itself, so item clicks index the
                    // same list the adapter shows.
                    videoList = list;
                    listApater.updateData(videoList);
                }
            } else if (msg.what == 2) {
                beanList = (List<CatalogBean>) msg.obj;
                if (beanList != null && beanList.size() != 0) {

                    tvOption.setVisibility(View.VISIBLE);
                    bar.setVisibility(View.INVISIBLE);
                    // The first category is selected on every code 2, including after categories
                    // are fetched again, and its videos are reloaded.
                    optionId = beanList.get(0).getTypeid();
                    tvOption.setText(beanList.get(0).getDisplay());
                    optionNames = new String[beanList.size()];

                    for (int i = 0; i < beanList.size(); i++) {
                        optionNames[i] = beanList.get(i).getDisplay();
                    }
                    refreshListView(optionId);
                } else {
                    // With no categories, both the category label and its loading bar are removed.
                    tvOption.setVisibility(View.GONE);
                    bar.setVisibility(View.GONE);
                }
            } else if (msg.what == 3) {
                logger.e((String) msg.obj);
                loadmore((String) msg.obj);
            } else if (msg.what == 4) {
                // loadmore is set by the load-more thread: true keeps the normal footer text,
                // false shows the end-of-list text.
                if (loadmore) {
                    footer.reset(getString(R.string.loadmore));
                } else {
                    footer.reset(getString(R.string.loadmore_tolast));
                }
            } else if (msg.what == 5) {
                listView.onRefreshComplete();
            }
        }

    };

    @Override
    public int getLayout() {
        return R.layout.l_life_video_list2;
    }

    @Override
    public void initTilteBar(ActionBar bar) {
        super.initTilteBar(bar);
        bar.setTitle(R.string.square_tab_name);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("onCreate.........");
        resolver = new VideoSquareResolver(this);
        catalogResolver = new CatalogResolver(this);
        tvOption = (TextView) findViewById(R.id.reviewMenuBtn);
        tvOption.setVisibility(View.INVISIBLE);
        tvOption.setOnClickListener(this);
        bar = (ProgressBar) findViewById(R.id.bar);

        accountsEt = (EditText) findViewById(R.id.et_accounts);
        accountsEt.addTextChangedListener(textWatcher);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        // The search button starts hidden; filtering instead happens on each text change through
        // doTextChanged.
        searchBtn.setVisibility(View.GONE);
        listApater = new LifeVideoAdapter(this, videoList, R.id.video_listview);
        listView = (CssListView) findViewById(R.id.video_listview);
        // 添加尾部页脚加载更多
        footer = new CssFooterView2(this);
        footer.setLoadMoreListener(onLoadmoreListener);
        addFooter(listView, footer);
        // 添加顶部刷新

        listView.setOnRefreshListener(onRefreshListener);
        // Pull-down refresh, footer paging and item clicks are wired before any data arrives.
        listView.setAdapter(listApater);
        listView.setOnItemClickListener(listViewItemClick);
        // initOptions runs after all views exist, because its code 2 message touches tvOption, bar
        // and the list.
        initOptions();
    }

    @Override
    protected void doTextChanged(String like, CharSequence s, int start, int before, int count) {
        super.doTextChanged(like, s, start, before, count);
        // Each change reruns the local query for the selected category with the new text as
        // filter; a query with no rows leaves the old list shown.
        UIHandler.sendMessage(UIHandler.obtainMessage(1,
                resolver.queryAllSquareVideo(optionId, like)));
    }

    /**
     * 加载选项数据
     */
    private void initOptions() {
        // Cached categories are shown at once through code 2. The server is asked in both
        // branches, so its answer later replaces them.
        beanList = catalogResolver.queryAllCatalogBean();
        if (beanList != null && beanList.size() > 0) {
            UIHandler.sendMessage(UIHandler.obtainMessage(2, beanList));
            getOptions();
        } else {
            getOptions();
        }
    }

    public void getOptions() {

        Map<String, Object> map = new HashMap<String, Object>();
        OtherHttpBean bean = new OtherHttpBean();
        bean.setHttpDatas(map);
        bean.setRequestServerApi("GET_SQUARE_OPTIONS");
        // The server answer comes back in onOtherHttpOver under HTTP_DIALOG_MENU.
        bean.setUniqueType(HTTP_DIALOG_MENU);
        setOtherHttp(bean);
    }

    /**
     * 获取栏目下的list
     */
    public void loadmore(String time) {
        // 加载选项对应的信息
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", Utils.getLoginUserId());
        map.put("optionId", optionId != null ? optionId : "");
        // pageSize 15 matches the threshold in onOtherHttpOver, where a page of at least 15 items
        // keeps loadmore true.
        map.put("pageSize", 15);
        // startTime is the largest long, 9223372036854775807, as a string. endTime is the time
        // passed in, which is null when the search button starts the load.
        map.put("startTime", "" + Long.MAX_VALUE);
        map.put("endTime", time);
        // The refresh bookkeeping is keyed by class name plus optionId, so each category keeps its
        // own last refresh time; a null optionId appends the text null.
        map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(getClass().getName()
                + optionId));
        // maxRank is read from the stored rows of the current category.
        map.put("maxRank", "" + resolver.queryMaxRank(optionId));

        OtherHttpBean videoBean = new OtherHttpBean();
        videoBean.setHttpDatas(map);
        videoBean.setRequestServerApi("GET_SQUARE_LIST_LOADMORE");
        videoBean.setUniqueType(HTTP_GET_LIST_LOADMORE);
        setOtherHttp(videoBean);
    }

    /**
     * Pull-down refresh sends the same identity and bookkeeping fields as loadmore, but no paging
     * fields, under its own api name and tag.
     */
    public void refresh() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", Utils.getLoginUserId());
        map.put("optionId", optionId != null ? optionId : "");
        map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(getClass().getName()
                + optionId));
        map.put("maxRank", "" + resolver.queryMaxRank(optionId));
        OtherHttpBean videoBean = new OtherHttpBean();
        videoBean.setHttpDatas(map);
        videoBean.setRequestServerApi("GET_SQUARE_LIST_REFRESH");
        videoBean.setUniqueType(HTTP_GET_LIST_REFRESH);
        setOtherHttp(videoBean);
    }

    @Override
    public void onClick(View v) {
        if (v == searchBtn) {
            // The list is emptied first, then code 3 with a null time requests a fresh page from
            // the server.
            videoList.clear();
            listApater.updateData(videoList);
            UIHandler.sendMessage(UIHandler.obtainMessage(3, null));
        } else if (v.getId() == R.id.reviewMenuBtn) {
            Bundle b = new Bundle();
            // optionNames is in beanList order, so the index chosen in this dialog, given to
            // onMenuClick, selects the matching catalog entry.
            b.putStringArray("context_menu_items", optionNames);
            showCssDialog(10206, b);
        }
    }

    @Override
    public void onOtherHttpOver(final OtherHttpBean mesg, Object result) {
        // The result is cast to JSONObject; each branch below treats null either as a server error
        // or by skipping the save.
        final JSONObject resultJSON = (JSONObject) result;
        int type = mesg.getUniqueType();
        switch (type) {
            case HTTP_DIALOG_MENU:
                new Thread() {
                    @Override
                    public void run() {
                        // Stored categories are replaced only on result 1. In every case, whatever
                        // the database then holds is posted as code 2, which reselects the first
                        // category.
                        if (resultJSON != null && JsonUtil.getInt(resultJSON, "result") == 1) {
                            List<CatalogBean> beanList = WebserviceImpl
                                    .getCatalogBeanNewSquareList(resultJSON);
                            catalogResolver.deleteCatalogBeans();
                            catalogResolver.saveCatalogBean(beanList);
                        }
                        UIHandler.sendMessage(UIHandler.obtainMessage(2,
                                catalogResolver.queryAllCatalogBean()));
                    }
                }.start();
                break;
            case HTTP_GET_LIST_LOADMORE:
                new Thread() {
                    public void run() {
                        // Set before parsing, so a failed or unparsable response leaves the footer
                        // offering another load.
                        loadmore = true;
                        if (resultJSON != null) {
                            try {
                                int resultInt = resultJSON.getInt("result");
                                if (resultInt == 1) {
                                    // The refresh time is saved for the category the request was
                                    // sent for, read back from its own parameters, not for the
                                    // current optionId.
                                    Util.saveLastRefreshTime(getBaseContext(), SquareActivity.this.getClass(),
                                            (String) mesg.getHttpDatas().get("optionId"),
                                            resultJSON);
                                    // 获取需要删除的ids
                                    JSONArray ja = resultJSON.optJSONArray("delete");
                                    List<String> deleteIds = new ArrayList<String>();
                                    if (ja != null) {
                                        for (int i = 0; i < ja.length(); i++) {
                                            deleteIds.add(ja.getString(i));
                                        }
                                    }
                                    // Deletions listed by the server are applied before the new
                                    // rows are saved.
                                    resolver.deleteByIds(deleteIds);
                                    String pId = (String) mesg.getHttpDatas().get("optionId");
                                    List<IVideo> temps = WebserviceImpl
                                            .getNewSquareVideoList(resultJSON);
                                    // Example: 15 items returned sets loadmore true, and the
                                    // footer shows the load-more text; 7 items sets it false, and
                                    // the footer shows the end text.
                                    if (temps.size() >= 15) {
                                        loadmore = true;
                                    } else {
                                        loadmore = false;
                                    }
                                    resolver.saveVideos(temps);
                                    // The list is shown only if the category is unchanged since
                                    // the request was sent, so a late answer for an old category
                                    // does not replace the current list.
                                    if (optionId == null
                                            || (optionId != null && optionId.equals(pId))) {
                                        temps = resolver.queryAllSquareVideo(optionId, accountsEt
                                                .getText().toString());
                                        UIHandler
                                                .sendMessage(UIHandler.obtainMessage(1, temps));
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
                        // Code 4 is posted on every path, errors included, so the footer text is
                        // reset after each attempt.
                        UIHandler.sendEmptyMessage(4);
                    };
                }.start();
                break;
            // 下拉刷新
            case HTTP_GET_LIST_REFRESH:
                new Thread() {
                    public void run() {
                        if (resultJSON != null) {
                            try {
                                int resultInt = resultJSON.getInt("result");
                                if (resultInt == 1) {
                                    Util.saveLastRefreshTime(getBaseContext(), SquareActivity.this.getClass(),
                                            (String) mesg.getHttpDatas().get("optionId"),
                                            resultJSON);
                                    JSONArray ja = resultJSON.optJSONArray("delete");
                                    List<String> deleteIds = new ArrayList<String>();
                                    if (ja != null) {
                                        for (int i = 0; i < ja.length(); i++) {
                                            deleteIds.add(ja.getString(i));
                                        }
                                    }
                                    // As with load more, server deletions are applied before new
                                    // rows are saved.
                                    resolver.deleteByIds(deleteIds);
                                    List<IVideo> temps = WebserviceImpl
                                            .getNewSquareVideoList(resultJSON);
                                    resolver.saveVideos(temps);
                                    // Unlike load more, the refreshed list is posted without
                                    // checking that the category is unchanged, and no page size
                                    // touches loadmore.
                                    temps = resolver.queryAllSquareVideo(optionId, accountsEt
                                            .getText().toString());
                                    UIHandler.sendMessage(UIHandler.obtainMessage(1, temps));
                                } else {
                                    showMsg(resultJSON.getString("desc"));
                                }
                            } catch (JSONException e) {
                                logger.e(e);
                            }
                        } else {
                            showMsg(R.string.err_server);
                        }
                        // Code 5 is posted on every path, so the pull-down header is closed even
                        // after an error.
                        UIHandler.sendEmptyMessage(5);
                    };
                }.start();
                break;
        }
    }

    /**
     * The parameter shadows the field. The local query runs on a new thread, and when the category
     * has no stored rows, code 3 asks the server for them instead.
     */
    private void refreshListView(final String optionId) {
        Thread t = new Thread() {
            public void run() {
                List<IVideo> temps = resolver.queryAllSquareVideo(optionId, accountsEt.getText()
                        .toString());
                if (temps.size() > 0) {
                    UIHandler.sendMessage(UIHandler.obtainMessage(1, temps));
                } else {
                    UIHandler.sendMessage(UIHandler.obtainMessage(3,
                            resolver.queryMaxTime(optionId)));
                }
            };

        };
        t.start();
    }

    /**
     * 自定义列表事件
     */
    AdapterView.OnItemClickListener listViewItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicked positions are one ahead of videoList, so row 1 maps to index 0.
            IVideo video = videoList.get(position - 1);
            Intent intent = new Intent();
            intent.putExtra("video", video);
            intent.setClass(SquareActivity.this, CourseClassDetailActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public void onMenuClick(int whichMenu, String menuText) {
        super.onMenuClick(whichMenu, menuText);
        findViewById(R.id.no_data).setVisibility(View.GONE);
        footer.reset(getString(R.string.loadmore));
        // beanList must already hold the categories installed by code 2, since the index comes
        // from the names built from that list.
        optionId = beanList.get(whichMenu).getTypeid();
        videoList.clear();
        listApater.updateData(videoList);
        tvOption.setText(menuText);
        // The list is emptied first, so the old category's rows never show while the new category
        // loads from the database or the server.
        refreshListView(optionId);
    }

    @Override
    protected void onResume() {
        // Reset to true on every resume; only a successful page of fewer than 15 items sets it
        // false again.
        loadmore = true;
        super.onResume();
    }
}
