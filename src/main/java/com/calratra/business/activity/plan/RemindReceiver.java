/*
 * On each broadcast, reads every stored reminder and handles each one whose time has passed. It
 * posts a status-bar notification that opens the plan list at that time, then deletes the reminder
 * by plan id. The reminders are the RemindInfo rows PlanCreateActivity writes at a plan's start
 * time. noticePlan uses the Context given to the constructor, not the one passed to onReceive.
 */
package com.calratra.business.activity.plan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calratra.common.cs.database.RemindInfoResolver;
import com.calratra.common.cs.model.RemindInfo;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.Calendar;
import java.util.List;

public class RemindReceiver extends BroadcastReceiver {
    private Context context;
    private RemindInfoResolver resolver;
    private List<RemindInfo> list;
    private NotificationManager nm;
    /**
     * Static, so notification ids keep counting across every receiver instance in the process.
     */
    private static int notifyId = (int) System.currentTimeMillis();

    public RemindReceiver(Context context) {
        this.context = context;
        this.resolver = new RemindInfoResolver(context);
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.e("fdsafdsafdsafdsafsdafdsafsafsdafdsafdsafdsafdsafsdafdsafsdafdsafsdafdsa");
        list = resolver.queryRemindInfoList();
        if (list != null && !list.isEmpty()) {
            for (RemindInfo info : list) {
                // The stored time is millisecond text; Long.valueOf throws NumberFormatException
                // on non-numeric text. Only times strictly in the past fire.
                if (System.currentTimeMillis() > Long.valueOf(info.getTime())) {
                    // 时间到
                    // 通知时间到了
                    noticePlan(info);
                    // 删除提示
                    resolver.deleteRemindInfo(info.getPlanId());
                }
            }
        }
    }

    private void noticePlan(RemindInfo info) {
        Notification notification = new Notification(R.drawable.logo, info.getTitle(), System.currentTimeMillis());
        // 设置声音和震动
        notification.defaults = Notification.DEFAULT_ALL;
        // 设置通知显示的参数
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // 设置状态栏显示的通知视图
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), //
                R.layout.v_notify_layout);
        remoteView.setImageViewResource(R.id.image, R.drawable.logo);
        remoteView.setTextViewText(R.id.text, info.getTitle());
        notification.contentView = remoteView;

        // 点击通知时打开学习计划列表
        Intent intent2 = new Intent();
        intent2.setClass(context, StudyPlanListActivity.class);
        Calendar temp = Calendar.getInstance();
        // The reminder's time goes to the plan list as a Calendar, so the list opens on the plan's
        // start day.
        temp.setTimeInMillis(Long.valueOf(info.getTime()));
        intent2.putExtra("extra_object", temp);
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With a fixed request code, FLAG_CANCEL_CURRENT cancels any earlier PendingIntent under
        // that code and builds a new one carrying this reminder's extras.
        PendingIntent pt = PendingIntent.getActivity(context, //
                R.string.app_name, intent2, //
                PendingIntent.FLAG_CANCEL_CURRENT);

        notification.contentIntent = pt;
        // A counter seeded from the low bits of the current time is used as the id, so every
        // reminder shows as its own notification.
        nm.notify(notifyId++, notification);
    }
}
