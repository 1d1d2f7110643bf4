/*
 * Shows a list of teachers cached in a local database and keeps it in step with the server through
 * three tagged requests: a category-tree fetch (type 1), a load-more page (type 2) and a
 * pull-to-refresh (type 3). Start-up reads the cache on a worker thread and then fetches the
 * category tree, and a successful fetch triggers a load-more. doParseJsonAndUpdateDB applies
 * server deletions and inserts to the database and re-reads the full list, and onOtherHttpSuccess
 * hands that list to the adapter. View updates go through UIHandler, whose message codes tie these
 * steps together.
 */
package com.calratra.business.activity.edu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

public class FaTiaoActivity extends CssNetBaseActivity{
    
    /**
     * Suffix added to the class name to form the kvResolver key under which the flattened category
     * id-to-name map is stored and read back.
     */
    private static final String KEY = "OPTION";

    /**
     * Backing data for the adapter; each message 1 replaces it wholesale rather than appending to
     * it.
     */
    private  List<ITeacher> teacherList = new ArrayList<ITeacher>();
    
    private TeacherCoachListApater listApater;
    private CssListView listView = null;
    private TeacherResolver resolver;
    private KeyValueResolver kvResolver;
    private CssFooterView2 footer;
    
    private int currentPosition = 0;
    /**
     * Set by load-more parsing, true when the last page held at least 15 teachers, and read by
     * message 4 to choose the footer text.
     */
    private boolean loadmore = false;
    
    /**
     * In-memory copy of the category map; parsing reads the stored copy from kvResolver instead.
     */
    private Map<String,String> optionMap = new HashMap<String,String>();
    
    CssFooterView2.OnLoadmoreListener onLoadmoreListener = new CssFooterView2.OnLoadmoreListener() {

        @Override
        public void loadmore() {
            logger.e("--dfasdfsfdsfds----------------------");
            // Message 2 runs loadmore(), which also puts the footer into its loading state.
            UIHandler.sendEmptyMessage(2);
        }
        
    };
    
    CssListView.OnRefreshListener onRefreshListener = new CssListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            logger.e("--dfasdfsfdsfds----------eee------------");
            refresh();
        }
        
    };
    
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts one so the clicked list position lines up with a teacherList index;
            // position 1 selects the first teacher.
            currentPosition = position-1;
            if(teacherList != null && teacherList.size()>0){
                ITeacher t = teacherList.get(currentPosition);
                logger.d(t);
                Intent intent2 = new Intent(FaTiaoActivity.this,TeacherNewDetailActivity.class);
                intent2.putExtra("TEACHER", t);
                startActivity(intent2);
            }
            
        }
    };
    
    /**
     * Message codes: 1 replaces the list with msg.obj, 2 requests a page, 4 resets the footer, 5
     * ends the pull-to-refresh indicator, 6 shows the indicator and refreshes, 7 fetches the
     * category tree with msg.obj as the show-dialog flag.
     */
    Handler UIHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if(msg.what == 1) {
                // Unchecked cast; msg.obj must be a List<ITeacher>, as posted by refreshListView
                // and onOtherHttpSuccess.
                teacherList = (List<ITeacher>) msg.obj;
                listApater.updateData(teacherList);
            }else if(msg.what == 2) {
                loadmore();
            } else if(msg.what == 4) {
                if (loadmore) {
                    footer.reset(getString(R.string.loadmore));
                } else {
                    footer.reset(getString(R.string.loadmore_tolast));
                }
            }else if(msg.what == 5) {
                listView.onRefreshComplete();
            } else if(msg.what == 6) {
                listView.listViewShowRefresh();
                refresh();
            }else if(msg.what == 7) {
                // Unboxing means message 7 must carry a Boolean, or this throws.
                boolean flag = (Boolean) msg.obj;
                getOption(flag);
            }
            
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.d("LastestVideoActivity.....onCreate");
        
        
        resolver = new TeacherResolver(this);
        kvResolver = new KeyValueResolver(this);
        
        findViewById(R.id.no_data).setVisibility(View.GONE);
        listView = (CssListView)findViewById(R.id.list_view);
        
        listView.setOnItemClickListener(onItemClickListener);
        footer = new CssFooterView2(this);
        footer.setLoadMoreListener(onLoadmoreListener);
        addFooter(listView,footer);
        listView.setOnRefreshListener(onRefreshListener);
        
        listApater = new TeacherCoachListApater(FaTiaoActivity.this, teacherList, R.id.listview);
        listView.setAdapter(listApater);
        
        // The cache is read off the UI thread; see refreshListView.
        refreshListView();
    }

    /**
     * Type-1 request for the category tree; flag decides whether a progress dialog is shown. On
     * success it leads to storeOptionMap and then a load-more.
     */
    private void getOption(boolean flag) {
        OtherHttpBean httpBean = new OtherHttpBean();
        Map<String, Object> map = new HashMap<String, Object>();
        
        map.put("need_j_update", true);
        map.put("type", "3");
        httpBean.setHttpDatas(map);
        httpBean.setShowDialog(flag);
        httpBean.setRequestServerApi("GET_SERVER_CATEGORY_TREE");
        httpBean.setUniqueType(1);
        setOtherHttp(httpBean);
    }
    
    /**
     * 查询加载更多
     */
    private void loadmore() {
        // Puts the footer in its loading state until message 4 resets it.
        footer.buffer();
        OtherHttpBean httpBean = new OtherHttpBean();
        Map<String, Object> map = new HashMap<String, Object>();
        
        //用户的登录ID
        map.put("userId", Utils.getLoginUserId());
        map.put("keyword", "");
        map.put("pageSize", String.valueOf(15));
        // Requests pages of 15, with startTime at Long.MAX_VALUE and endTime and maxRank taken
        // from the newest records already in the local database.
        map.put("startTime",String.valueOf(Long.MAX_VALUE));
        //获取最后刷新时间
        map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(this.getClass().getName()));
        map.put("endTime", resolver.queryMaxTime(""));
        map.put("maxRank", resolver.queryMaxRank("") + "");
        
        httpBean.setHttpDatas(map);
        httpBean.setShowDialog(false);
        httpBean.setRequestServerApi("GET_TEACHERS_LIST_LOADMORE");
        httpBean.setUniqueType(2);
        setOtherHttp(httpBean);
    }
    
    
    /**
     * 刷新数据
     */
    private void refresh() {
        OtherHttpBean httpBean = new OtherHttpBean();
        Map<String, Object> map = new HashMap<String, Object>();
        
        //用户的登录ID
        map.put("userId", Utils.getLoginUserId());
        //获取最后刷新时间
        map.put("lastRefreshTime", Util.getLastRefreshTimeByClassName(this.getClass().getName()));
        
        // Unlike loadmore, this sends only userId, lastRefreshTime and the cached maxRank.
        map.put("maxRank", resolver.queryMaxRank("") + "");
        
        httpBean.setHttpDatas(map);
        httpBean.setShowDialog(false);
        httpBean.setRequestServerApi("GET_TEACHERS_LIST_REFRESH");
        httpBean.setUniqueType(3);
        setOtherHttp(httpBean);
    }
    
    /**
     * With cached teachers, posts them at once and fetches the category tree without a dialog;
     * with an empty cache, fetches it with a progress dialog.
     */
    private void refreshListView() {
        Thread t = new Thread() {
            public void run() {
                List<ITeacher> temps = resolver.queryAllTeachers("");
                if(temps.size() > 0) {
                    UIHandler.sendMessage(UIHandler.obtainMessage(1,temps));
                    UIHandler.sendMessage(UIHandler.obtainMessage(7,false));
                } else {
                    UIHandler.sendMessage(UIHandler.obtainMessage(7,true));
                }
            }
        };
        t.start();
    }

    @Override
    public int getLayout() {
        return R.layout.l_edu_teacher_list;
    }
    
    public void initTilteBar(ActionBar bar) {
        super.initTilteBar(bar);
        bar.setTitle(R.string.edu_main_teacher);
    }
    
    @Override
     protected void doParseJsonAndUpdateDB(OtherHttpBean mesg, JSONObject resultJSON, Map<String, Object> map) {
        super.doParseJsonAndUpdateDB(mesg, resultJSON, map);
        
        // Only parses and stores here; view changes follow in onOtherHttpSuccess through
        // UIHandler.
        if(mesg.getUniqueType() == 1) {
            storeOptionMap(mesg, resultJSON, map);
        }else if(mesg.getUniqueType() == 2) {
            // Set before parsing, so a JSONException leaves the footer offering more.
            loadmore = true;
            try {
                //更新最后刷新时间
                Util.saveLastRefreshTime(getBaseContext(), getClass(), "", resultJSON);
                JSONArray ja = resultJSON.optJSONArray("delete");
                List<String> deleteIds = new ArrayList<String>();
                if(ja != null) {
                    for(int i=0;i<ja.length();i++) {
                        deleteIds.add(ja.getString(i));
                    }
                }
                
                // Teachers are parsed with the category map saved by storeOptionMap, read back
                // under the class name plus KEY.
                List<ITeacher> temps = WebserviceImpl.getEduTeacherList(resultJSON, (Map<String, String>) Utils.getObject(kvResolver,getClass().getName()+KEY));
                // A full page means more may follow: 15 results set loadmore true, 14 set it
                // false.
                if(temps.size()>= 15) {
                    loadmore = true;
                } else {
                    loadmore = false;
                }
                // Deletions are applied before the new rows are saved, and then the whole table is
                // re-read so the list reflects both.
                resolver.deleteByIds(deleteIds);
                resolver.saveTeacher(temps);
                temps = resolver.queryAllTeachers("");
                // onOtherHttpSuccess reads this "list" key to post message 1.
                map.put("list", temps);
                
            } catch (JSONException e) {
                logger.e(e);
            }
        }else if(mesg.getUniqueType() == 3) {
            try {
                int resultInt = resultJSON.getInt("result");
                // Only result 1 updates the database; otherwise no "list" is stored and
                // onOtherHttpSuccess shows desc instead.
                if(resultInt == 1) {
                    //更新最后刷新时间
                    Util.saveLastRefreshTime(getBaseContext(), getClass(), "", resultJSON);
                    JSONArray ja = resultJSON.optJSONArray("delete");
                    List<String> deleteIds = new ArrayList<String>();
                    if(ja != null) {
                        for(int i=0;i<ja.length();i++) {
                            deleteIds.add(ja.getString(i));
                        }
                    }
                    List<ITeacher> temps = WebserviceImpl.getEduTeacherList(resultJSON, (Map<String, String>) Utils.getObject(kvResolver,getClass().getName()+KEY));
                    resolver.deleteByIds(deleteIds);
                    resolver.saveTeacher(temps);
                    temps = resolver.queryAllTeachers("");
                    map.put("list", temps);
                }
            } catch (JSONException e) {
                logger.e(e);
            }
        }
    }
    
    @Override
    protected void onOtherHttpSuccess(OtherHttpBean mesg, Map<String, Object> map, int resultInt, String desc) {
        super.onOtherHttpSuccess(mesg, map, resultInt, desc);
        
         if(mesg.getUniqueType() == 1) {
             // A stored category tree triggers the first page load.
             UIHandler.sendEmptyMessage(2);
        }else if(mesg.getUniqueType() == 2) {
            //判断返回的数据是否有更多的数据，如果不够一页，就不用再显示了
            if (resultInt == 1) {
                UIHandler.sendMessage(UIHandler.obtainMessage(1,map.get("list")));
            } else {
               showMsg(desc);
            }
            // The footer is reset whether or not the page succeeded.
            UIHandler.sendEmptyMessage(4);
        }else if(mesg.getUniqueType() == 3) {
            if (resultInt == 1) {
                UIHandler.sendMessage(UIHandler.obtainMessage(1,map.get("list")));
            } else {
                showMsg(desc);
            }
            // Ends the pull indicator in both outcomes.
            UIHandler.sendEmptyMessage(5);
        }
    }
    
    /**
     * Flattens every tree node into one id-to-name map, persists it in kvResolver and keeps it in
     * optionMap.
     */
    private void storeOptionMap(OtherHttpBean mesg, JSONObject resultJSON,
            Map<String, Object> map) {
        List<EduOptionBean> allBeansList = WebserviceImpl.jsonToNewEduOptions(resultJSON);
        Map<String,String> optionMap = new HashMap<String,String>();
        for (EduOptionBean bean : allBeansList) {
            iteratorTree(bean,optionMap);
        }
        Utils.saveObject(kvResolver, getClass().getName()+KEY, optionMap);
        this.optionMap = optionMap;
    }

    /**
     * Depth-first: adds the node, then each child, recursing when the child has children of its
     * own. For A with children B (which has child C) and D, the map gets A, B, C and D. A null
     * node is ignored.
     */
    private void iteratorTree(EduOptionBean treeNode,Map<String,String> map) {
        if(treeNode != null) {
            map.put(treeNode.getOptionId(), treeNode.getOptionName());
            if(treeNode.getSons() != null && treeNode.getSons().size() >0) {
                for(EduOptionBean index : treeNode.getSons()) {
                    if(index.getSons() != null && index.getSons().size() >0) {
                        iteratorTree(index,map);
                    } else {
                        map.put(index.getOptionId(), index.getOptionName());
                    }
                }
            }
        }
    }
    
    @Override
    protected void onOtherHttpFailed(OtherHttpBean mesg) {
        super.onOtherHttpFailed(mesg);
        // A failed category fetch does nothing more, so no page load follows.
        if(mesg.getUniqueType() == 1) {
            
        }else if(mesg.getUniqueType() == 2) {
            UIHandler.sendEmptyMessage(4);
        }else if(mesg.getUniqueType() == 3) {
            UIHandler.sendEmptyMessage(5);
        }
    }
    
    @Override
    protected boolean supportNewHttp() {
        return true;
    }
}
