/*
 * Renders one row per download record: it works out a display state from completed and total bytes
 * plus DownloadUtil queries, and writes that state back into the record so the fragment's click
 * handling can read it. It keeps each row's progress percentage in a static synchronized map keyed
 * by list position. It tags the start, delete and detail views with TagBean objects and registers
 * them with the hosting CssFragment, so clicks come back as onAdapterViewClick calls. Before the
 * superclass takes a new list, updateData refreshes the flag that controls the extra text view.
 */
package com.calratra.common.activity.download;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.common.Util;
import com.calratra.common.activity.fragment.CssFragment;
import com.calratra.common.activity.fragment.CssFragmentAdapter;
import com.calratra.common.bean.TagBean;
import com.calratra.common.cs.database.DownloadInfoResolver;
import com.calratra.common.cs.download.DownloadInfo;
import com.calratra.common.cs.download.DownloadUtil;
import com.calratra.common.cs.http.HttpConstant;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssProgressBar;
import com.calratra.edu.haitian2.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadFragmentAdapter extends
        CssFragmentAdapter<List<DownloadInfo>> {

    /**
     * Each state code is also an index into STATE, and 0 and 1 are the values the fragment treats
     * as startable.
     */
    private static final int UNSTART = 0;

    private static final int PAUSE = 1;

    private static final int COMPLETE = 2;

    private static final int DOWNLOADING = 3;

    private static final int[] STATE = { R.string.download_pause,
            R.string.download_pause, R.string.complete_download,
            R.string.downloading_download };
    
    // 用于保护进度条
    public static Map<Integer, Float> map = Collections.synchronizedMap(new HashMap<Integer,Float>());
    
    /**
     * True hides each row's textView and false shows it; it starts true and is set from
     * Util.canUseSdCard on each updateData.
     */
    private boolean RAM_STATE=true;

    public DownloadFragmentAdapter(Fragment cxt, List<DownloadInfo> datas,
            int listViewId) {
        super(cxt, datas, listViewId);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null list produces a null row view rather than an exception.
        if (datas == null) {
            return null;
        }

        DownloadInfo info = datas.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.v_download_adapter, null);
        }
        // Recycled row views keep their ViewHolder as the tag, so the findViewById lookups run
        // only once per inflated view.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.videoName = (TextView) convertView
                    .findViewById(R.id.download_videoname);
            holder.tvState = (TextView) convertView
                    .findViewById(R.id.download_states);
            holder.progressBar = (CssProgressBar) convertView
                    .findViewById(R.id.download_progress);
            holder.startBtn = (Button) convertView
                    .findViewById(R.id.download_download);
            holder.deletBtn = (Button) convertView
                    .findViewById(R.id.download_delete);
            holder.layout = convertView.findViewById(R.id.ll);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_detail);
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        }
        
        if(RAM_STATE){
        	holder.textView.setVisibility(View.GONE);
        	
        }else{
        	holder.textView.setVisibility(View.VISIBLE);
        }

        holder.videoName.setText(StringUtil.nullToString(info.getVideoName()));

        long compelet = info.getCompeleteSize();
        long total = info.getFileSize();

        // Example: 0 of any size gives UNSTART; 500 of 1000 gives DOWNLOADING if DownloadUtil
        // reports DOWNLOADING, else PAUSE; 1000 of 1000 gives COMPLETE; and with an unknown size
        // of 0, a nonzero count falls back to queryFinishByVideoId.
        int state = UNSTART;

        if (compelet == 0) {
            state = UNSTART;
        } else if (compelet >= total) {
            if (total > 0) {
                state = COMPLETE;
                // Finished rows hide the textView even when the flag would show it.
                holder.textView.setVisibility(View.GONE);
            } else {
                if (DownloadUtil.getInstance().queryFinishByVideoId(
                        info.getGroupId())) {
                    state = COMPLETE;
                    holder.textView.setVisibility(View.GONE);
                } else {
                    state = PAUSE;
                }
            }
        } else if (compelet > 0) {
            if (DownloadUtil.getInstance().getState(info.getGroupId()) == DownloadInfoResolver.DOWNLOADING) {
                state = DOWNLOADING;
            } else {
                state = PAUSE;
            }
        }
        
        // This value is stored before the network check below can force PAUSE, so the fragment
        // sees the state derived from byte counts and DownloadUtil.
        info.setCurrentStatus(state);  // 手动设置当前下载状态

        if (state == COMPLETE) {
            holder.progressBar.setProgress(100f);
            map.remove(position);
        } else {
            // Example: 250 of 1000 bytes stores 25f. When the size is 0, the value last cached for
            // this position is reused, or 0 if there is none.
            if(total>0){
                map.put(position, compelet*100f/total);
            }
            
            if(map.containsKey(position)){
                holder.progressBar.setProgress(map.get(position));
            }else{
                holder.progressBar.setProgress(0f);
            }
        }

        // Audio entries (type 2) get a fixed drawable instead of loading the picture URL.
        if (info.getVideoType() == 2) {
            ImageLoader.setViewImage(activity.getClass().getName(), holder.imageView,
                    R.drawable.audio_img);
        } else {
            ImageLoader.setViewImage(activity.getClass().getName(), holder.imageView,
                    info.getPicUrl());
        }

        holder.startBtn.setVisibility(View.VISIBLE);
        // The detail image stays unclickable unless the COMPLETE branch below enables it.
        holder.imageView.setEnabled(false);

        // An error flag of -100 or no connection shows the marker and turns any unfinished state
        // into PAUSE; that changes only the label and button, not the stored status.
        if (info.getErrorFlag() != -100
                && HttpConstant.getIS_CONNECTED()) {
            convertView.findViewById(R.id.imageView).setVisibility(View.INVISIBLE);
        } else {
            if (state != COMPLETE) {
                state = PAUSE;
                convertView.findViewById(R.id.imageView).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.imageView).setVisibility(View.INVISIBLE);
            }
        }

        holder.tvState.setText(STATE[state]);
        switch (state) {
        case UNSTART: {
            // An unstarted entry that DownloadUtil reports via isExitDownloading shows the pause
            // background, like an active download.
            if (DownloadUtil.getInstance().isExitDownloading(info.getGroupId())) {
                holder.startBtn
                        .setBackgroundResource(R.drawable.n_download_pause_bg);
            } else {
                holder.startBtn
                        .setBackgroundResource(R.drawable.n_download_download_bg);
            }
            break;
        }
        case PAUSE: {
            holder.startBtn
                    .setBackgroundResource(R.drawable.n_download_download_bg);
            break;
        }
        case COMPLETE: {
            holder.startBtn.setVisibility(View.INVISIBLE);
            holder.imageView.setEnabled(true);
            break;
        }
        case DOWNLOADING: {
            holder.startBtn
                    .setBackgroundResource(R.drawable.n_download_pause_bg);
            break;
        }
        default:
        }

        // Click types are 0 for start, 2 for delete and 1 for detail. If the host is not a
        // CssFragment the cast throws, the error is logged and the row is still returned.
        try {
            holder.startBtn.setTag(R.string.tag_tag_bean, new TagBean(
                    position, listViewId, 0));
            ((CssFragment) activity).setAdapterClick(holder.startBtn);

            holder.deletBtn.setTag(R.string.tag_tag_bean, new TagBean(
                    position, listViewId, 2));
            ((CssFragment) activity).setAdapterClick(holder.deletBtn);

            holder.imageView.setTag(R.string.tag_tag_bean, new TagBean(
                    position, listViewId, 1));
            ((CssFragment) activity).setAdapterClick(holder.imageView);
        } catch (Exception e) {
            logger.e(e);
        }

        return convertView;
    }

    /**
     * Holds the looked-up child views of one row so they can be reused across getView calls.
     */
    static class ViewHolder {
        View layout;
        Button deletBtn;
        Button startBtn;
        TextView videoName;
        TextView tvState;
        CssProgressBar progressBar;
        ImageView imageView;
        TextView textView;
    }

    @Override
    public void updateData(List<DownloadInfo> datas) {
    	// Read before super.updateData so the redraw it triggers uses the new value.
    	RAM_STATE=Util.canUseSdCard();
        super.updateData(datas);
    }

}
