/*
 * Shows an upload percentage for one list row and keeps it current from progress broadcasts.
 * Static maps hold the last known progress per list view id and row position key, and the
 * receivers grouped by an activity key so they can be unregistered together. A task is first
 * recorded with addFtpUploadTask; each row view then calls registerReceiver with its list id,
 * position and local path, and if the task is recorded it shows the stored percentage and listens
 * for progress. A received value below 100 updates the stored value and the text, while 100 or
 * more hides the view and unregisters its receiver.
 */
package com.calratra.common.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calratra.common.exception.CssException;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传进度视图
 */
public class CssUploadProgressView extends FrameLayout {
    private String adapterViewPosition = null;
    private String localUrl = null;
    private String serverUrl = null;
    private TextView tvProgress;
    private BroadcastReceiver br = null;
    private int listViewId;
    /**
     * Progress per list view id, then per row position key; an entry exists only between
     * addFtpUploadTask and removeFtpUploadTask and starts at 0.
     */
    private static final Map<Integer, Map<String, Integer>> uploadPositionBackUps = new HashMap<Integer, Map<String, Integer>>();
    /**
     * Receivers grouped by activity key; getBR adds each receiver it creates, and removeReceiver
     * unregisters the whole group and drops it.
     */
    private static final Map<String, List<BroadcastReceiver>> receiverList = new HashMap<String, List<BroadcastReceiver>>();

    public static final void removeReceiver(Context cxt, String activityString) {
        if (receiverList.containsKey(activityString)) {
            List<BroadcastReceiver> rs =  receiverList.get(activityString);
            for(BroadcastReceiver br : rs){
            	// Unregistering a receiver that is no longer registered, such as one already
            	// removed by removeReceiver_2 after reaching 100, throws IllegalArgumentException;
            	// catching it lets the loop continue with the rest of the group.
            	try{
            		cxt.unregisterReceiver(br);
            	}catch(Exception e){}
            }
            receiverList.remove(activityString);
        }
    }

    public static final void addFtpUploadTask(int listViewId, String adapterViewPosition) {
        if (!uploadPositionBackUps.containsKey(listViewId)) {
            uploadPositionBackUps.put(listViewId, new HashMap<String, Integer>());
        }
        // Adding a task that already exists resets its progress to 0.
        uploadPositionBackUps.get(listViewId).put(adapterViewPosition, 0);
    }

    public static final void removeFtpUploadTask(int listViewId, String adapterViewPosition) {
        if (uploadPositionBackUps.containsKey(listViewId)) {
            uploadPositionBackUps.get(listViewId).remove(adapterViewPosition);
        }
    }

    /**
     * Only rows already added are updated; an unknown list id or position is ignored, so a
     * progress value never creates a task.
     */
    public static final void updateFtpUploadTask(int listViewId, String adapterViewPosition, int progress) {
        if (uploadPositionBackUps.containsKey(listViewId)) {
            if (uploadPositionBackUps.get(listViewId).containsKey(adapterViewPosition)) {
                uploadPositionBackUps.get(listViewId).put(adapterViewPosition, progress);
            }
        }
    }

    public CssUploadProgressView(Context context) {
        super(context);
        initView(context);
    }

    public CssUploadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CssUploadProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // The view starts hidden and becomes visible only when registerReceiver finds a recorded
        // task with progress below 100.
        setVisibility(View.GONE);
        View barLayout = LayoutInflater.from(getContext()).inflate(R.layout.detail_bar_1, null);
        addView(barLayout);
        tvProgress = (TextView) barLayout.findViewById(R.id.tv_progress);
    }

    private BroadcastReceiver getBR(String activityString) {
        // One receiver per view is created lazily and reused until removeReceiver_2 clears br,
        // after which the next call builds a new one and adds it to the activity's group.
        if (br == null) {
            br = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // 本地地址
                    String local = intent.getStringExtra(IView.URL);
                    // 服务器地址
                    String server = intent.getStringExtra(IView.SERVIER_PATH);
                    String pos = intent.getStringExtra("extra_ftp_list_position");
                    int per = intent.getIntExtra("extra_ftp_process", 0);
                    int listviewid = intent.getIntExtra("extra_ftp_list_view_id", 0);
                    logger.e("---per---per----per---" + per);
                    // Every row receives the same broadcasts, so a row acts only when the list id,
                    // position and local path match the values set in registerReceiver; missing
                    // extras give 0 for the progress and the list id.
                    if (listViewId == listviewid && adapterViewPosition.equals(pos) && localUrl.equals(local)) {
                        // Example: a progress extra of 45 stores 45 for this row and shows "45%";
                        // a value of 100 resets the text to "0%", hides the view and stops
                        // listening.
                        if (per < 100) {
                            logger.e("----sadfadfafdasd------");
                            updateFtpUploadTask(listviewid, pos, per);
                            setProgress(per);
                            invalidate();
                            setVisibility(View.VISIBLE);
                        } else {
                            setProgress(0);
                            setVisibility(View.GONE);
                            removeReceiver_2();
                        }
                    }
                }
            };
            if (!receiverList.containsKey(activityString)) {
                receiverList.put(activityString, new ArrayList<BroadcastReceiver>());
            }
            receiverList.get(activityString).add(br);
        }
        return br;
    }

    public void registerReceiver(String activityString,int listViewId, String adapterViewPosition, String local, String server) throws CssException {
        this.adapterViewPosition = adapterViewPosition;
        this.localUrl = local;
        this.serverUrl = server;
        this.listViewId = listViewId;
        // INVISIBLE keeps the row's layout space while nothing is shown yet.
        setVisibility(View.INVISIBLE);
        // Nothing is registered unless this list id and position were first added with
        // addFtpUploadTask.
        if (uploadPositionBackUps.containsKey(listViewId))
            if (uploadPositionBackUps.get(listViewId).containsKey(adapterViewPosition)) {
                logger.e("local postion = " + adapterViewPosition);
                // Unregisters any receiver this view already holds, so the earlier one stops
                // firing and getBR creates and records a new one.
                removeReceiver_2();
                // A null local path or position throws CssException with code 2 before anything is
                // registered.
                if (localUrl == null || this.adapterViewPosition == null) {
                    throw new CssException(2, "args error !");
                }
                // Example: a stored value of 30 shows "30%" at once, before the next broadcast
                // arrives.
                int per = uploadPositionBackUps.get(listViewId).get(adapterViewPosition);
                if (per < 100) {
                    setVisibility(View.VISIBLE);
                    setProgress(per);
                } else {
                    setVisibility(View.INVISIBLE);
                }
                IntentFilter itf = new IntentFilter("com.calratra.common.action.com.calratra.edu.haitian2.action_ftp_upload_progress");
                getContext().registerReceiver(getBR(activityString), itf);
            }
    }

    /**
     * Clearing br lets getBR build a fresh receiver on the next registerReceiver call.
     */
    private void removeReceiver_2() {
        if (br != null) {
            getContext().unregisterReceiver(br);
            br = null;
        }
    }

    private void setProgress(int progress) {
        tvProgress.setText(progress + "%");
    }
}
