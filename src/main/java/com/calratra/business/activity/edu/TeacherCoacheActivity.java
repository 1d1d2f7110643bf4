/*
 * Shows a list of teachers in two modes, latest (data type 0, kept by latestResolver) and by
 * category (data type 1, kept per option id by resolver). refreshListView reads the local cache on
 * a worker thread; if the cache is empty, it asks for a network load-more through UIHandler.
 * Network replies come back in onOtherHttpOver, where a worker thread applies the server's
 * deletions and new rows to the local store, reloads the whole list from it, and posts that list
 * to UIHandler. All widget changes are made through UIHandler message codes, so worker threads
 * never touch views directly.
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
import com.calratra.common.cs.database.LatestTeacherResolver;
import com.calratra.common.cs.database.TeacherResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.EduOptionBean;
import com.calratra.common.cs.model.ITeacher;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名师辅导活动页面
 *
 * @Package com.calratra.business.activity.edu
 * @File TeacherCoacheActivity.java
 */
public class TeacherCoacheActivity extends CssNetBaseActivity {

    /**
     * Backing list shared with listApater; handler code 1 replaces this reference with the list
     * from the message, so the field and the adapter hold the same list afterwards.
     */
    private List<ITeacher> teacherList = new ArrayList<ITeacher>();
    private TeacherCoachListApater listApater;
    private CssListView listView = null;

    private CssFooterView2 footer;

    /**
     * Index into teacherList of the last tapped row, already shifted by one for the list header.
     */
    private int currentPosition = 0;

    private CssOptionBarView option;

    /**
     * Set by the load-more worker and read by handler code 4 to pick the footer text; true means
     * the last page was full, so more rows may exist.
     */
    private boolean loadmore = false;
    private TeacherResolver resolver;

    private LatestTeacherResolver latestResolver;

    private int currDataType = 0; // 1=分类 0=最新

    /**
     * Switching tabs only changes currDataType and re-reads the cache; any network reply still in
     * flight for the other mode is dropped later by the currDataType check in onOtherHttpOver.
     */
    CssOptionBarView.OnOptionClickLisener optionClickListener = new CssOptionBarView.OnOptionClickLisener() {
        @Override
        public void onLatestClick() {
            currDataType = 0;
            refreshListView(null, currDataType);
        }

        @Override
        public void onMenuClick(EduOptionBean eduOptionBean) {
            currDataType = 1;
            // Clears the list in place and pushes it to the adapter, so the old category's rows
            // vanish before the new cache read finishes.
            teacherList.clear();
            listApater.updateData(teacherList);
            refreshListView(eduOptionBean.getOptionId(), currDataType);
        }
    };

    CssFooterView2.OnLoadmoreListener onLoadmoreListener = new CssFooterView2.OnLoadmoreListener() {
        @Override
        public void loadmore() {
            logger.e("--dfasdfsfdsfds----------------------");
            // Goes through the handler with code 2 so the request starts on the main thread; the
            // Integer is unboxed again in handleMessage.
            UIHandler.sendMessage(UIHandler.obtainMessage(2, currDataType));
        }
    };

    CssListView.OnRefreshListener onRefreshListener = new CssListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            logger.e("--dfasdfsfdsfds----------eee------------");
            // A pull-to-refresh always uses the mode active at that moment; handler code 5 later
            // ends the refresh animation.
            refresh(currDataType);
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong) {
            // position 0 is the list header
            currentPosition = position - 1;
            // The range check also rejects a tap on the header (position 0 gives -1) and on the
            // footer (index equal to the list size).
            if (teacherList != null && teacherList.size() > 0
                    && currentPosition >= 0 && currentPosition < teacherList.size()) {
                ITeacher teacher = teacherList.get(currentPosition);
                logger.d(teacher);
                Intent intent = new Intent(TeacherCoacheActivity.this,
                        TeacherNewDetailActivity.class);
                // ITeacher is passed as an Intent extra, so it must be a type putExtra accepts.
                intent.putExtra("TEACHER", teacher);
                startActivity(intent);
            }
        }
    };

    /**
     * Message codes: 1 shows a list in msg.obj, 2 starts a load-more for the data type in msg.obj,
     * 4 resets the footer after load-more, 5 ends pull-to-refresh, 6 shows the refresh header and
     * starts a refresh.
     */
    Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                teacherList = (List) msg.obj;
                listApater.updateData(teacherList);

            } else if (msg.what == 2) {
                int dataType = (Integer) msg.obj;
                loadmore(dataType);
            } else if (msg.what == 4) {
                if (loadmore) {
                    footer.reset(getString(R.string.loadmore));
                } else {
                    footer.reset(getString(R.string.loadmore_tolast));
                }
            } else if (msg.what == 5) {
                listView.onRefreshComplete();
            } else if (msg.what == 6) {
                listView.listViewShowRefresh();
                refresh(currDataType);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.d("LastestVideoActivity.....onCreate");
        resolver = new TeacherResolver(this);
        latestResolver = new LatestTeacherResolver(this);

        findViewById(R.id.no_data).setVisibility(View.GONE);

        listView = (CssListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(onItemClickListener);
        footer = new CssFooterView2(this);
        footer.setLoadMoreListener(onLoadmoreListener);
        addFooter(listView, footer);

        listView.setOnRefreshListener(onRefreshListener);
        listApater = new TeacherCoachListApater(this, teacherList, R.id.listview);
        listView.setAdapter(listApater);

        option = (CssOptionBarView) findViewById(R.id.option_head);
        // The option bar is hidden, but loadmore and refresh still read its current bean for the
        // option id; with no bean selected the id stays null.
        option.setVisibility(View.GONE);

        // Starts in latest mode with a null option id, so the first read comes from
        // latestResolver.
        refreshListView(null, 0);

    }

    /**
     * Sends a paged request (uniqueType 2) whose reply is handled in onOtherHttpOver;
     * footer.buffer puts the footer in its loading state until handler code 4 resets it.
     */
    private void loadmore(int type) {
        footer.buffer();
        String optionId = null;
        if (option.getCurrBean() != null) {
            optionId = option.getCurrBean().getOptionId();
        }

        OtherHttpBean httpBean = new OtherHttpBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", Utils.getLoginUserId());// 用户ID
        map.put("optionId", optionId);
        map.put("keyword", "");
        // Page size 15 must match the threshold used in onOtherHttpOver to decide whether another
        // page may exist.
        map.put("pageSize", String.valueOf(15));
        // startTime is sent as the decimal text of Long.MAX_VALUE.
        map.put("startTime", "9223372036854775807");
        if (type == 0) {
            // The refresh-time key is the class name plus the type for latest mode, and class name
            // plus option id plus type for category mode; for example, option id "12" in type 1
            // gives the suffix "121", and a null id gives "null1" through string concatenation.
            map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(getClass().getName() + type));// 上次刷新时间
        } else
            map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(getClass().getName() + optionId + type));// 上次刷新时间
        if (type == 1) {
            // Category paging sends both the newest stored time and the highest stored rank for
            // this option, taken from the local store, so the server can work out which rows to
            // send after them.
            map.put("endTime", resolver.queryMaxTime(optionId));
            map.put("maxRank", resolver.queryMaxRank(optionId) + "");
        } else {
            map.put("endTime", latestResolver.queryMaxTime(optionId));
            map.put("maxRank", latestResolver.queryMaxRank(optionId) + "");
        }
        map.put("dataType", type);

        httpBean.setHttpDatas(map);
        httpBean.setShowDialog(false);
        httpBean.setRequestServerApi("GET_TEACHERS_LIST_LOADMORE");
        httpBean.setUniqueType(2);
        setOtherHttp(httpBean);
    }

    /**
     * Like loadmore but sends no paging window (no pageSize, startTime or endTime) and uses
     * uniqueType 3, so the reply ends with handler code 5 instead of a footer reset.
     */
    private void refresh(int type) {
        OtherHttpBean httpBean = new OtherHttpBean();
        String optionId = null;
        if (option.getCurrBean() != null) {
            optionId = option.getCurrBean().getOptionId();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", Utils.getLoginUserId());// 用户ID
        map.put("optionId", optionId);
        if (type == 0) {
            map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(getClass().getName() + type));// 上次刷新时间
        } else
            map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(getClass().getName() + optionId + type));// 上次刷新时间
        if (type == 1) {
            map.put("maxRank", resolver.queryMaxRank(optionId) + "");
        } else {
            map.put("maxRank", latestResolver.queryMaxRank(optionId) + "");
        }
        map.put("dataType", type);

        httpBean.setHttpDatas(map);
        httpBean.setShowDialog(false);
        httpBean.setRequestServerApi("GET_TEACHERS_LIST_REFRESH");
        httpBean.setUniqueType(3);
        setOtherHttp(httpBean);
    }

    /**
     * Database reads run off the main thread; a non-empty result is shown through code 1, while an
     * empty one falls through to a network load-more (code 2) for the same data type.
     */
    private void refreshListView(final String optionId, final int dataType) {
        Thread t = new Thread() {
            @Override
            public void run() {
                if (optionId == null) {
                    // Latest mode reads with fixed arguments "0" and "", the same ones used to
                    // reload after a network reply.
                    List<ITeacher> temps = latestResolver.queryAllTeachers("0", "");
                    if (temps.size() > 0) {
                        UIHandler.sendMessage(UIHandler.obtainMessage(1, temps));
                    } else {
                        UIHandler.sendMessage(UIHandler.obtainMessage(2, dataType));
                    }
                } else {
                    List<ITeacher> temps = resolver.queryAllTeachers(optionId);
                    if (temps.size() > 0) {
                        UIHandler.sendMessage(UIHandler.obtainMessage(1, temps));
                    } else {
                        UIHandler.sendMessage(UIHandler.obtainMessage(2, dataType));
                    }
                }
            }
        };
        t.start();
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

    @Override
    public void onOtherHttpOver(final OtherHttpBean mesg, final Object result) {

        super.onOtherHttpOver(mesg, result);

        // uniqueType 1 is the category request owned by the option bar, 2 is load-more, and 3 is
        // refresh; any other type is only passed to the superclass.
        if (mesg.getUniqueType() == 1) {
            // 分类
            option.onOtherHttpOver(mesg, result);
        } else if (mesg.getUniqueType() == 2) {
            new Thread() {
                public void run() {
                    // Setting the flag before parsing means that on a server error or a JSON
                    // failure the footer still offers "load more" through code 4.
                    loadmore = true;
                    JSONObject resultJSON = (JSONObject) result;
                    if (resultJSON != null) {
                        try {
                            int resultInt = resultJSON.getInt("result");
                            if (resultInt == 1) {
                                // Data type and option id come from the request map stored in the
                                // bean, not from the current UI state, so a late reply is saved
                                // under the mode it was requested for.
                                int dataType = (Integer) mesg.getHttpDatas().get("dataType");
                                String optionId = (String) mesg.getHttpDatas().get("optionId");
                                if (dataType == 1) {
                                    // These save keys match the suffixes that loadmore and refresh
                                    // read back with getLastRefreshTimeByClassName (class name
                                    // plus suffix).
                                    Util.saveLastRefreshTime(getBaseContext(), TeacherCoacheActivity.this.getClass(), optionId + dataType, resultJSON);
                                } else {
                                    Util.saveLastRefreshTime(getBaseContext(), TeacherCoacheActivity.this.getClass(), dataType + "", resultJSON);
                                }
                                JSONArray ja = resultJSON.optJSONArray("delete");
                                List<String> deleteIds = new ArrayList<String>();
                                if (ja != null) {
                                    for (int i = 0; i < ja.length(); i++) {
                                        deleteIds.add(ja.getString(i));
                                    }
                                }
                                List<ITeacher> temps = WebserviceImpl.getEduTeacherList(resultJSON);
                                // A page of 15 or more, the pageSize sent, means more rows may
                                // follow; a shorter page sets the footer to its end-of-list text.
                                if (temps.size() >= 15) {
                                    loadmore = true;
                                } else
                                    loadmore = false;
                                // Deletions are applied before saving so that an id both deleted
                                // and resent is kept, and the list is then reloaded in full from
                                // the store rather than appended, so the UI matches the cache.
                                if (dataType == 1) {
                                    resolver.deleteByIds(deleteIds);
                                    resolver.saveTeacher(temps);
                                    temps = resolver.queryAllTeachers(optionId);
                                } else if (dataType == 0) {
                                    latestResolver.deleteByIds(deleteIds);
                                    latestResolver.saveTeacher(temps);
                                    temps = latestResolver.queryAllTeachers("0", "");
                                }
                                EduOptionBean bean = option.getCurrBean();
                                // Posts the list only if the user is still in the same mode and,
                                // for categories, the same option; otherwise the data is just
                                // cached for later.
                                if (dataType == currDataType && (dataType == 0 || (bean != null && bean.getOptionId().equals(optionId)))) {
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

                    // Sent on every path, including errors, so the footer always leaves its
                    // loading state.
                    UIHandler.sendEmptyMessage(4);
                }
            }.start();
        } else if (mesg.getUniqueType() == 3) {
            new Thread() {
                public void run() {
                    JSONObject resultJSON = (JSONObject) result;
                    if (resultJSON != null) {
                        try {
                            int resultInt = resultJSON.getInt("result");
                            if (resultInt == 1) {
                                int dataType = (Integer) mesg.getHttpDatas().get("dataType");
                                String optionId = (String) mesg.getHttpDatas().get("optionId");
                                if (dataType == 1) {
                                    Util.saveLastRefreshTime(getBaseContext(), TeacherCoacheActivity.this.getClass(), optionId + dataType, resultJSON);
                                } else {
                                    Util.saveLastRefreshTime(getBaseContext(), TeacherCoacheActivity.this.getClass(), dataType + "", resultJSON);
                                }
                                JSONArray ja = resultJSON.optJSONArray("delete");
                                List<String> deleteIds = new ArrayList<String>();
                                if (ja != null) {
                                    for (int i = 0; i < ja.length(); i++) {
                                        deleteIds.add(ja.getString(i));
                                    }
                                }
                                List<ITeacher> temps = WebserviceImpl.getEduTeacherList(resultJSON);
                                if (dataType == 1) {
                                    resolver.deleteByIds(deleteIds);
                                    resolver.saveTeacher(temps);
                                    temps = resolver.queryAllTeachers(optionId);
                                } else if (dataType == 0) {
                                    latestResolver.deleteByIds(deleteIds);
                                    latestResolver.saveTeacher(temps);
                                    temps = latestResolver.queryAllTeachers("0", "");
                                }
                                EduOptionBean bean = option.getCurrBean();
                                // Same stale-result guard as load-more; a refresh reply for a mode
                                // the user has left only updates the cache.
                                if (dataType == currDataType && (dataType == 0 || (bean != null && bean.getOptionId().equals(optionId)))) {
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

                    // Always sent so the pull-to-refresh header is closed even when the request
                    // failed or the JSON could not be parsed.
                    UIHandler.sendEmptyMessage(5);
                }
            }.start();
        }


    }

}
