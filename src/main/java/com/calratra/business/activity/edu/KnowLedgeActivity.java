/*
 * Lists the knowledge points of one video and lets the user open or practise each. onCreate reads
 * the video from the launching intent, sets up the list with a footer view and an adapter over
 * knowLedgeList, then starts a request through refreshNewData and getData. onOtherHttpOver takes
 * the server's JSON reply and, on success, parses it on a worker thread into tempList. The handler
 * then moves tempList into knowLedgeList on the thread that built the activity. Item clicks open
 * either the training paper or the detail screen for the clicked point.
 */
package com.calratra.business.activity.edu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.calratra.business.adapter.edu.KnowLedgeListApater;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.activity.other.ListFootView;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.model.KnowledgePoint;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识点集合
 *
 */
public class KnowLedgeActivity extends CssNetBaseActivity {

    /**
     * Intent extra keys: GET_VIDEO carries the IVideo this screen is opened for, and GET_KNOWLEDGE
     * carries the KnowledgePoint handed to KnowledgeDetailActivity, which reads it back with the
     * same constant.
     */
    public final static String GET_VIDEO = "GET_VIDEO";
    public final static String GET_KNOWLEDGE = "GET_KNOWLEDGE";
    private IVideo video;
    private List<KnowledgePoint> knowLedgeList;
    private KnowLedgeListApater listAdapter;
    private ListView listView;
    private View view;

    /**
     * Written by the parsing thread in onOtherHttpOver and read by the handler after message 1
     * arrives.
     */
    List<KnowledgePoint> tempList = null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //初始化界面
        knowLedgeList = new ArrayList<KnowledgePoint>();
               
        // If this extra is absent, video stays null and getData throws on getVideoId();
        // refreshNewData catches that and only prints the trace, so no request is sent.
        video = (IVideo) getIntent().getSerializableExtra(GET_VIDEO);      
        // The empty-state view stays hidden until the handler finds that the reply held no points.
        findViewById(R.id.no_data).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.knowledgeList);
        view = ListFootView.createFootView(this);                     
        addFooter(listView,view);
        // The adapter is built over knowLedgeList, the same list the handler appends to and passes
        // to updateData.
        listAdapter = new KnowLedgeListApater(this, knowLedgeList, R.id.listview);
        listView.setAdapter(listAdapter);
        //请求网络获取知识点信息
        refreshNewData();
    }

    private void refreshNewData() {
       
        logger.w("addFooterView");
        logger.w("getFooterViewsCount=" + listView.getFooterViewsCount());
        try {    
        	// The footer is on the list while the request is pending; the handler removes it once
        	// parsing finishes.
        	addFooter(listView,view);
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void getData(){
        // The request carries the logged-in user's id and the video's id under the API name
        // GET_VIDEO_KNOWLEDGEPOINTS.
        OtherHttpBean httpBean = new OtherHttpBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", Utils.getLoginUserId());
        map.put("videoId", video.getVideoId());    
        httpBean.setHttpDatas(map);
        httpBean.setShowDialog(false);
        httpBean.setRequestServerApi("GET_VIDEO_KNOWLEDGEPOINTS");       
        setOtherHttp(httpBean);
    }
    @Override
    public void initTilteBar(ActionBar bar) {
        super.initTilteBar(bar);
        bar.setTitle(R.string.edu_knowledge_title);
    }


    public void onOtherHttpOver(OtherHttpBean mesg, Object result) {
        super.onOtherHttpOver(mesg, result);       
        final JSONObject jsonObj = (JSONObject) result;       
        try {
            if (jsonObj != null) {
                // A "result" of 1 means success; any other value shows the reply's "desc" text. A
                // null reply or a JSONException shows err_server instead.
                int status = JsonUtil.getInt(jsonObj, "result");
                if (1 == status) {
                    if(tempList !=null){
                        tempList.clear();
                    }
                    // Parsing runs off the UI thread, and the list is only touched in
                    // handleMessage after message 1 is posted.
                    new Thread() {
                        public void run() {
                            tempList = WebserviceImpl.getKnowledgePoints(jsonObj);
                            handler.sendEmptyMessage(1);
                        }
                    }.start();
                } else {
                    logger.w("removeFooterView");
                    showMes(jsonObj.getString("desc"));
                }
            } else {
                showMes(R.string.err_server);
            }
        } catch (JSONException e) {
            logger.e(e);
            showMes(R.string.err_server);
        }
    }

    /**
     * Built with no looper argument, so messages run on the thread that constructs the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                removeFooter(listView,view);
                // Results are appended to what is already listed, not swapped in. A null or empty
                // result shows the no-data view instead.
                if (tempList != null && tempList.size() != 0) {
                    // 判断有没有 如果有 就添加到列表中
                    knowLedgeList.addAll(tempList);
                    listAdapter.updateData(knowLedgeList);
                }else { // 没有
                	findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.l_edu_knowledge_main;
    }
    public void showMes(int id) {
        Toast.makeText(this, getResources().getString(id), Toast.LENGTH_SHORT).show();
    }
    public void showMes(String id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    public void onAdapterViewClick(View view, int position, int clickType, int adapterViewId) {
        super.onAdapterViewClick(view, position, clickType, adapterViewId);
        // position indexes knowLedgeList directly. The training screen gets the point's id as
        // "testId", its title as "testTitle", and "apiFlag" set to false.
        if (view.getId() == R.id.konwledge_train) { // 训练该知识点的相应的题目
            KnowledgePoint kp = knowLedgeList.get(position);
            Intent intent = new Intent(KnowLedgeActivity.this, TrainingPaperActivity.class);
            intent.putExtra("testId", kp.getKnowledgeId());
            intent.putExtra("testTitle", kp.getKnowledgeTitle());
            intent.putExtra("apiFlag", false);
            startActivity(intent);
        } else if (view.getId() == R.id.knowledgelistLayout) {
            Intent intent =  new Intent(KnowLedgeActivity.this,KnowledgeDetailActivity.class);
            intent.putExtra(GET_KNOWLEDGE, knowLedgeList.get(position));
            startActivity(intent);
        }
    }
}
