/*
 * Binds each StudyPlan to a list row showing its title, a type icon taken from its first
 * PlanDetail, formatted start and end times, and either a status image or a selection checkbox.
 * The static StudyPlanListActivity.isClick flag decides between the status image and the checkbox,
 * and it is read again each time a row is bound. In selection mode, ticking a box writes back to
 * the plan's flag and moves the shared static checkCount up or down. The status image is tagged
 * with a TagBean and passed to the activity's setAdapterClick, so taps are routed back by position
 * and list id.
 */
package com.calratra.business.adapter.plan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.business.activity.plan.StudyPlanListActivity;
import com.calratra.common.activity.CssActivity;
import com.calratra.common.bean.TagBean;
import com.calratra.common.cs.model.PlanDetail;
import com.calratra.common.cs.model.StudyPlan;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssAdapter;
import com.calratra.edu.haitian2.R;

import java.util.Calendar;
import java.util.List;

public class StudyPlanListAdapter extends CssAdapter<List<StudyPlan>> {


    /**
     * Shared by all instances and never reset in this class; each tick adds one and each untick
     * subtracts one. It therefore matches the number of flagged plans only while it starts from
     * the count of plans that are already flagged.
     */
    static public int checkCount = 0; //这里记录selection的选择条目
    public StudyPlanListAdapter(CssActivity cxt, List<StudyPlan> datas,
                                int listViewId) {
        super(cxt, datas, listViewId);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup paramViewGroup) {
        final StudyPlan plan = datas.get(position);
        if (contentView == null) {
            contentView = inflater
                    .inflate(R.layout.v_list_plan_adatper, null);
        }
        // The holder is cached in the view tag, so findViewById runs once per inflated row and a
        // recycled row reuses the stored views.
        ViewHolder holder = (ViewHolder) contentView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.title = (TextView)contentView.findViewById(R.id.textView);
            holder.endTime = (TextView)contentView.findViewById(R.id.textView2);
            holder.starTime = (TextView) contentView.findViewById(R.id.text);
            holder.checkBox = (CheckBox)contentView.findViewById(R.id.checkBox);
            holder.stuts = (ImageView)contentView.findViewById(R.id.plan_stuts);
            holder.imageView = (ImageView)contentView.findViewById(R.id.imageView);
            contentView.setTag(holder);
        }
        holder.title.setText(StringUtil.nullToString(plan.getTitle()));
           // Only the first detail decides the icon: type 1 shows the video drawable, 2 the
           // test-paper drawable, and any other value the text drawable. A null first entry leaves
           // whatever icon the recycled row already had.
           PlanDetail planDetail = plan.getList().get(0);
           if (planDetail != null){
               if (planDetail.getType() == 1){
                       ImageLoader.setViewImage(activity.getClass().getName(), holder.imageView ,R.drawable.v_plan_video ,false);
               }else if(planDetail.getType() == 2){
                       ImageLoader.setViewImage(activity.getClass().getName(), holder.imageView ,R.drawable.v_plan_testpaper ,false);
               }else{
                       ImageLoader.setViewImage(activity.getClass().getName(), holder.imageView , R.drawable.v_plan_text , false);
               }
           }
        Calendar startData = Calendar.getInstance();
        Calendar endData = Calendar.getInstance();
           // isClick is static on the activity, so every bound row follows the same mode, and a
           // mode change shows only on rows that are bound again.
           if (StudyPlanListActivity.isClick) {
               holder.stuts.setVisibility(View.INVISIBLE);
               holder.checkBox.setVisibility(View.VISIBLE);
               // a recycled row still carries the previous plan's listener
               holder.checkBox.setOnCheckedChangeListener(null);
               // The checked state is restored before the new listener is attached, so restoring
               // it does not fire a listener and change checkCount.
               holder.checkBox.setChecked(plan.isFlag());
               holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                   @Override
                   public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                       plan.setFlag(isChecked);
                       if (isChecked ){
                           checkCount++;
                       }else {
                           checkCount--;
                       }
                   }
               });
           }else{
               holder.stuts.setVisibility(View.VISIBLE);
               holder.checkBox.setVisibility(View.GONE);
               // Status 1 shows the completed image and 2 the started image; any other status
               // keeps the background the recycled view already had.
               if(plan.getStatus() == 1){
                   holder.stuts.setBackgroundResource(R.drawable.n_plan_complete);
               }else if(plan.getStatus() == 2){
                   holder.stuts.setBackgroundResource(R.drawable.n_plan_start);
               }
           }
        // Start and end times are strings holding epoch milliseconds; Long.valueOf throws
        // NumberFormatException on a non-numeric value, and this method does not catch it here.
        startData.setTimeInMillis(Long.valueOf(plan.getStartTime()));
        endData.setTimeInMillis(Long.valueOf(plan.getEndTime()));
        holder.starTime.setText("开始时间：" + setTime(startData));
        holder.endTime.setText("结束时间：" + setTime(endData));

        try {
            // The TagBean carries position and listViewId, with 0 as its third value, under the
            // tag_tag_bean key, so the activity's shared click handler can tell which row and list
            // were tapped.
            holder.stuts.setTag(R.string.tag_tag_bean, new TagBean(position , listViewId , 0));
            activity.setAdapterClick(holder.stuts);
        } catch (Exception e) {
            logger.e(e);
        }
        return contentView;
    }
    /**
     * Formats in the device's default time zone as year年month月day日 followed by hour时minute分,
     * adding one to MONTH because Calendar months are zero-based. For example, MONTH 2 prints as
     * 3月, and hour 9 with minute 7 prints as 09时07分; only hour and minute are zero-padded.
     */
    private String setTime(Calendar calendar) {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(calendar.get(Calendar.YEAR));
        strBuffer.append("年");
        strBuffer.append(calendar.get(Calendar.MONTH) +1);
        strBuffer.append("月");
        strBuffer.append(calendar.get(Calendar.DATE));
        strBuffer.append("日");
        strBuffer.append(String.format("%02d",calendar.get(Calendar.HOUR_OF_DAY)));
        strBuffer.append("时");
        strBuffer.append(String.format("%02d",calendar.get(Calendar.MINUTE)));
        strBuffer.append("分");
        return strBuffer.toString();

    }

    /**
     * Per-row view cache kept in the row's tag; stuts is the status image and also the view
     * registered for clicks.
     */
    class   ViewHolder{
          TextView title ;
          CheckBox checkBox ;
          ImageView stuts ,imageView;
          TextView starTime ,endTime;

    }

}
