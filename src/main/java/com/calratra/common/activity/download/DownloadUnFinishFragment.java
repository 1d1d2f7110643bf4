/*
 * Shows unfinished download records and keeps them current with a Handler: message 1 re-queries
 * the resolver and updates the adapter, message 2 sends 1 and re-posts itself every five seconds,
 * and message 3 redraws the existing list without a query. Polling starts in onResume and stops in
 * onPause and onDestroy. Row clicks arrive through onAdapterViewClick: start toggles between
 * starting and pausing, detail plays the entry offline, and delete opens a confirmation dialog
 * whose confirm callback deletes the entry remembered from the click.
 */
package com.calratra.common.activity.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calratra.common.activity.fragment.CssFragment;
import com.calratra.common.activity.fragment.dialog.CssQuestionFragmentDialog;
import com.calratra.common.activity.other.PlayerUtils;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.cs.download.DownloadInfo;
import com.calratra.common.cs.download.DownloadUtil;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.view.CssListView;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadUnFinishFragment extends CssFragment {
    
    /**
     * Polling period in milliseconds for message 2.
     */
    private static final int DELAY_TIME = 5000;
    private boolean isAction = false;
    private ListView listView;
    private DownloadFragmentAdapter adapter;
    private List<DownloadInfo> data;
    private int currPostion = 0;
    /**
     * Remembered on every click because the delete dialog carries no id, and its confirm callback
     * reads this field.
     */
    private String currVideoId;
    /**
     * Time of the last start or pause tap that canUse accepted.
     */
    private long mExitTime = 0L; // 上次操作时间

    public static DownloadUnFinishFragment newInstance(Bundle content) {
        DownloadUnFinishFragment pf = new DownloadUnFinishFragment();
        pf.setArguments(content);
        return pf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        listView = (CssListView) layout.findViewById(R.id.download_list);
        
        // The same list object goes to the adapter, so positions in click callbacks index into
        // this list.
        data = DownloadUtil.getInstance().getResolver().queryAllDownloadInfo(false);
        adapter = new DownloadFragmentAdapter(this,
                data, R.id.download_list);
        listView.setAdapter(adapter);
        return layout;
    }

    @Override
    public void onAdapterViewClick(View view, int position, int clickType,
            int adapterViewId) {
        super.onAdapterViewClick(view, position, clickType, adapterViewId);

        DownloadInfo info = data.get(position);
        currPostion = position;
        String videoId = info.getGroupId();
        currVideoId = videoId;
        
        if(view.getId() == R.id.download_delete) {  // 删除
            showCssFragmentDialog(10212, null);
        } else if (view.getId() == R.id.download_download) { // 开始
            // Statuses 0 and 1 (unstarted, paused) start the download; anything else pauses it.
            // Finished rows hide this button.
            int state = info.getCurrentStatus();
            if (state == 0 || state == 1) {
                // canUse drops a second tap that comes within 500 ms of the last accepted one.
                if(canUse()){
                    DownloadUtil.getInstance().startDownload(videoId);
                }
            } else {
                if(canUse()){
                    DownloadUtil.getInstance().userToPause(videoId);
                }
            }
            // Redraws after 200 ms with the current list so the row shows the new state without
            // waiting for the next poll.
            handler.sendEmptyMessageDelayed(3,200);
        } else if (view.getId() == R.id.iv_detail) { // 详情
            IVideo videoDetailBean = new IVideo();
            videoDetailBean.setVideoId(info.getGroupId());
            
            // When checkContentValid returns true, this method returns at once, so nothing plays
            // and the adapter is not notified.
            if (UIUtils.checkContentValid(this.getActivity(), videoDetailBean)) {
                return;
            }
            // Every record sharing this group id supplies a URL, giving the player the whole group
            // in resolver order.
            List<String> lists = new ArrayList<String>();
            List<DownloadInfo> temp = DownloadUtil.getInstance().getResolver().queryDownloadInfoByVideoId(info.getGroupId()).first;
            for(DownloadInfo tempInfo:temp){
                lists.add(tempInfo.getUrl());
            }
            // Type 1 plays as video and type 2 as audio; any other type only redraws.
            if(info.getVideoType() == 1){
                PlayerUtils.playVideoOffline(this.getActivity(), info.getHtmlUrl(), lists, 
                        info.getGroupId(), info.getVideoName(), info.getUpdateTime(), info.getPicUrl());
            } else if(info.getVideoType() == 2){
                PlayerUtils.playAudioOffline(this.getActivity(), info.getHtmlUrl(),lists, 
                        info.getGroupId(), info.getVideoName(), info.getUpdateTime());
            }
        }
        
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayout() {
        return R.layout.l_download_fragment;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public void setData(Object data) {
        // The argument is ignored; any call just restarts the refresh cycle.
        refreshUI();
    }

    @Override
    public void whichOperate(Object which) {
    }
    
    /**
     * Removing pending 1 and 2 messages first stops a second polling chain from starting; the
     * immediate 2 also sends another 1 and then schedules itself.
     */
    private void refreshUI(){
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(2);
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                data = DownloadUtil.getInstance().getResolver().queryAllDownloadInfo(false);
                adapter.updateData(data);
                break;

            case 2:
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessageDelayed(2, DELAY_TIME);
                break;
            case 3:
                // Redraws using the list already in memory, such as one just trimmed by a delete.
                adapter.updateData(data);
            }
        }
    };

    private CssQuestionFragmentDialog.OnButtonClickListener listener = 
            new CssQuestionFragmentDialog.OnButtonClickListener() {

        @Override
        public void onConfirmation() {
            // Only the first list entry with this group id is removed, and message 3 then redraws
            // without re-querying.
            String videoId = currVideoId;
            DownloadUtil.getInstance().deleteByVideoId(videoId);
            DownloadFragmentAdapter.map.remove(videoId);
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.equals(videoId, data.get(i).getGroupId())) {
                    data.remove(i);
                    break;
                }
            }
            handler.sendEmptyMessage(3);
            // The no-argument startDownload is called after each confirmed delete.
            DownloadUtil.getInstance().startDownload();
        }

        @Override
        public void onCancel() {
        }

    };
    
    @Override
    public DialogFragment onCreateFragmentsDialog(int id, Bundle data) {
        DialogFragment dialogFragment = null;

        // 10212 is the id the delete click passes to showCssFragmentDialog.
        if (id == 10212) {
            dialogFragment = CssQuestionFragmentDialog.newInstance(null);
            ((CssQuestionFragmentDialog) dialogFragment).setListener(listener);
        } else {
            dialogFragment = super.onCreateFragmentsDialog(id, data);
        }

        return dialogFragment;
    }
    
    private static final int DELAY_TIME_MILLIS = 500;

    /**
     * Example: after an accepted tap at 1000 ms, a tap at 1400 gives 400, not over 500, so it
     * returns false and leaves the time alone; a tap at 1600 returns true and records 1600.
     */
    protected boolean canUse() {
        long currentTime = System.currentTimeMillis();
        
        if (currentTime - mExitTime > DELAY_TIME_MILLIS) {
            mExitTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the polling messages are removed; a queued message 3 can still arrive.
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends message 2 with no prior removal, beginning the five-second chain that onPause
        // stops.
        handler.sendEmptyMessage(2);
    }
    
    @Override
    public void acceptToRefresh() {
        // External refresh requests reuse the same restart logic as setData.
        refreshUI();
    }

}
