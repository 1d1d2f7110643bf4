/*
 * Lets the user pick videos from a list passed in the intent under GROUP_VIDEO_LIST and queue the
 * checked ones for download. button2 checks every entry. button1 collects the checked videos on a
 * worker thread, queues those without local files in the DownloadUtil singleton and starts it,
 * after which message 1 closes the dialog and the activity. button3 just closes the screen.
 */
package com.calratra.business.activity.edu;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.calratra.business.adapter.edu.GroupViewDownloadListAdapter;
import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.cs.download.DownloadUtil;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupVideoDownloadActivity extends CssBaseActivity implements View.OnClickListener {
    
    public static final String GROUP_VIDEO_LIST = "GROUP_VIDEO_LIST";
    
    private List<IVideo> videoList;
    
    private GroupViewDownloadListAdapter adapter;
    
    private ListView listView;
    
    /**
     * Message 1, sent from the download thread, dismisses the progress dialog and finishes the
     * activity on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if(msg.what == 1) {
                dissProcessDialog();
                GroupVideoDownloadActivity.this.finish();
            }
            
        }
        
    };
    
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast of the serialized extra; a null or empty list shows the no-data text and
        // leaves the buttons unwired.
        videoList = (List<IVideo>) getIntent().getSerializableExtra(GROUP_VIDEO_LIST);
        listView = (ListView)findViewById(R.id.listview);
        if(videoList != null && ! videoList.isEmpty()) {
            findViewById(R.id.no_data_text).setVisibility(View.GONE);
            adapter = new GroupViewDownloadListAdapter(this,videoList,R.id.listview);
            listView.setAdapter(adapter);
            findViewById(R.id.button1).setOnClickListener(this);
            findViewById(R.id.button2).setOnClickListener(this);
            findViewById(R.id.button3).setOnClickListener(this);
        } else {
            listView.setVisibility(View.GONE);
            findViewById(R.id.no_data_text).setVisibility(View.VISIBLE);
        }
    };
    
    public void initTilteBar(ActionBar bar) {
        super.initTilteBar(bar);
        bar.setTitle("请选择");
    }
    
    public int getLayout() {
        return R.layout.n_group_video_download;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        case R.id.button3:
            this.finish();
            break;
        case R.id.button2:
            handleAllViewToDownload();
            //更新多选框样式
            adapter.updateData(videoList);
            break;
        case R.id.button1:
            handleVideoListToDownload();
            break;
        default:
            break;
        }
        
    }
    /**
     * 设置全部选中
     */
    private void handleAllViewToDownload() {
        for(IVideo video : videoList) {
            video.setChecked(true);
        }
        
    }
    
    private void handleVideoListToDownload() {
        // The dialog stays up until the handler's message 1 after queuing.
        showProcessDialog(false);
        new Thread() {
            public void run() {
                //处理结果
                List<IVideo> list = handleResultToList();
                //群下载
                handleGroupDownload(list);
            }
        }.start();
        
    }
    
    private List<IVideo> handleResultToList() {
        List<IVideo> result = new ArrayList<IVideo>();
        for(IVideo video : videoList) {
            if(video.isChecked()) {
                result.add(video);
            }
        }
        return result;
    }
    
    private void handleGroupDownload(List<IVideo> list) {
       DownloadUtil util = DownloadUtil.getInstance();
        if(list != null && ! list.isEmpty()) {
            for(IVideo video : list) {
                List<String> downloadLists = Utils.jsonToStringList(video.getPlayUrlList());
                // 已下载的视频跳过
                if(Utils.checkExitFile(downloadLists)){
                } else {
                    Bundle b = new Bundle();
                    // Each queued video is described by a Bundle holding its id, URL list, title,
                    // category, page and picture URLs and update time.
                    b.putString("VIDOE_ID", video.getVideoId());
                    b.putSerializable("LIST_URL", (Serializable)downloadLists);
                    b.putString("VIDEO_NAME", video.getVideoTitle());
                    b.putInt("VIDEO_TYPE", video.getCategory());
                    b.putString("HTML_URL", video.getHtmlUrl());
                    b.putString("PIC_URL", video.getPicUrl());
                    b.putString("UPDATETIME", video.getUpdateTime());
                    util.setDownloadUrl(b);
                }
            }
            // Runs whenever at least one video was checked, even if every one was skipped as
            // already downloaded.
            util.startDownload();
        }
        // Sent in every case, so the screen closes even when nothing was checked.
        handler.sendEmptyMessage(1);
    }
    
    
    
}
