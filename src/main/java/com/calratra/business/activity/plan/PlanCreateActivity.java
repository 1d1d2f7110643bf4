/*
 * Lets the user build one study plan: a title, a start and an end moment, and one detail item
 * picked from a video, a test paper or typed text. The spinner's handler launches the picker for
 * each kind. onActivityResult keeps the returned PlanDetail, and updateDetail shows it. The time
 * and date dialogs report back through handler, which edits startCalendar and endCalendar and
 * refreshes their labels. Saving first checks that the end is after the start. It then writes the
 * plan, a reminder at the start time and one DateInfo row per covered day, all keyed by the same
 * planId, and returns the plan to the caller.
 */
package com.calratra.business.activity.plan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.business.activity.edu.MyOrderActivity;
import com.calratra.business.activity.edu.MyOrderTestingListActivity;
import com.calratra.business.activity.plan.dialog.PlanSelectDateDialog;
import com.calratra.business.activity.plan.dialog.PlanSelectTimeDialog;
import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.cs.database.DateResolver;
import com.calratra.common.cs.database.RemindInfoResolver;
import com.calratra.common.cs.database.StudyPlanResolver;
import com.calratra.common.cs.model.DateInfo;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.model.PlanDetail;
import com.calratra.common.cs.model.RemindInfo;
import com.calratra.common.cs.model.StudyPlan;
import com.calratra.common.cs.model.TestPaper;
import com.calratra.common.cs.utils.DateUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.common.view.spinner.CssSpinnerTextView;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlanCreateActivity extends CssBaseActivity implements View.OnClickListener {
    private StudyPlanResolver resolver;
    private DateResolver dResolver;
    private RemindInfoResolver rResolver;
    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    private TextView tvStartTime, tvStartDate, tvEndTime, tvEndDate, videoTitle;
    private EditText editText;
    /**
     * Start and end are separate Calendar objects so each dialog result edits only its own side.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    private Calendar currentCalendar;
    private ImageView videoView;
    private CssSpinnerTextView cssSpinnerTView;
    /* spinner */
    private Handler spinnerHandler;
    private View view, popWinView;
    /**
     * Stays null until a picker returns a detail; savePlan refuses to save while it is null.
     */
    private PlanDetail planDetail = null;
    /**
     * Holds the IVideo or TestPaper sent back under "extra_ohter_object"; updateDetail casts it by
     * request code.
     */
    private Object context = null;
    private TextView tvDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put a Calendar under "extra_object" giving the chosen day; it is used
        // without a null check.
        currentCalendar = (Calendar) getIntent().getSerializableExtra("extra_object");
        resolver = new StudyPlanResolver(this);
        dResolver = new DateResolver(this);
        rResolver = new RemindInfoResolver(this);
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(System.currentTimeMillis());

        // Keeps the caller's day but takes the current hour and minute. Start and end then begin
        // as equal copies, so checkTime fails until the user moves the end later.
        currentCalendar.set(Calendar.HOUR_OF_DAY, temp.get(Calendar.HOUR_OF_DAY));
        currentCalendar.set(Calendar.MINUTE, temp.get(Calendar.MINUTE));
        startCalendar.setTimeInMillis(currentCalendar.getTimeInMillis());
        endCalendar.setTimeInMillis(currentCalendar.getTimeInMillis());

        findViewById(R.id.startTime).setOnClickListener(this);
        findViewById(R.id.endTime).setOnClickListener(this);
        findViewById(R.id.title).setOnClickListener(this);

        tvStartTime = (TextView) findViewById(R.id.start_time);
        tvStartDate = (TextView) findViewById(R.id.start_date);
        tvEndTime = (TextView) findViewById(R.id.end_time);
        tvEndDate = (TextView) findViewById(R.id.end_date);
        editText = (EditText) this.findViewById(R.id.edittext);
        videoView = (ImageView) findViewById(R.id.iv_videoImage);
        videoTitle = (TextView) findViewById(R.id.videoTitle);
        tvDetail = (TextView) findViewById(R.id.text_detail);
        cssSpinnerTView = (CssSpinnerTextView) findViewById(R.id.spinner);
        view = findViewById(R.id.video);
        view.setVisibility(View.GONE);

        popWinView = findViewById(R.id.frameLayout1);
        editText.setOnClickListener(this);
        editText.requestFocus();
        // spinnerHandler is already set here because the instance initializer block runs when the
        // activity is constructed, before onCreate.
        cssSpinnerTView.setHandler(spinnerHandler);
        cssSpinnerTView.setView(popWinView);
        setTime(startCalendar, endCalendar);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public int getLayout() {
        return R.layout.l_plan_create;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The keyboard is hidden before any dialog or the spinner is shown, so it does not cover
        // them.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), //
                    0);
        }
        if (view.getId() == R.id.startTime) {
            // Dialog id 10230 is the start-time dialog and gets no arguments; id 10231 is the end
            // dialog, which is handed endCalendar so it can open on the current end value.
            showCssDialog(10230, null);
        } else if (view.getId() == R.id.endTime) {
            Bundle b = new Bundle();
            b.putSerializable("extra_object", endCalendar);
            showCssDialog(10231, b);
        } else if (view.getId() == R.id.title || view.getId() == R.id.edittext) {
            editText.requestLayout();
            cssSpinnerTView.dismissView();
            showInput(editText);
        }
    }

    @Override
    public void initTilteBar(ActionBar bar) {
        super.initTilteBar(bar);
        bar.setTitle(R.string.study_plan_create);
        bar.addAction(new ActionBar.Action() {

            @Override
            public void performAction(View view) {
                planToCreate();
            }

            @Override
            public int getDrawable() {
                return R.drawable.n_action_finish;
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int dialogId, Bundle args) {
        Dialog dialog = null;
        // These ids must match those used in onClick; both dialogs are given handler, through
        // which their picks come back.
        if (dialogId == 10230) {
            dialog = new PlanSelectTimeDialog(this, args, handler);
        } else if (dialogId == 10231) {
            dialog = new PlanSelectDateDialog(this, args, handler);
        } else {
            dialog = super.onCreateDialog(dialogId, args);
        }
        return dialog;
    }

    private void planToCreate() {
        if (checkTime()) {
            savePlan();
        } else {
            showMsg(R.string.study_plan_error_time);
        }
    }

    /**
     * The end must be strictly after the start: start 09:00 and end 09:00 give a difference of 0,
     * so this returns false and saving is refused.
     */
    private boolean checkTime() {
        long startTime = startCalendar.getTimeInMillis();
        long endTime = endCalendar.getTimeInMillis();
        boolean result;
        if (endTime - startTime > 0) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private void savePlan() {
        if (planDetail != null) {
            // 更新数据库
            StudyPlan plan = new StudyPlan();
            Calendar temp = Calendar.getInstance();
            // 计划标题
            plan.setTitle(this.editText.getText().toString());

            // The start date is stored as the millis of a Date built only from the start's year,
            // month and day fields, dropping the time of day; startTime keeps the full moment.
            Date date = new Date(startCalendar.get(Calendar.YEAR), //
                    startCalendar.get(Calendar.MONTH), //
                    startCalendar.get(Calendar.DAY_OF_MONTH));
            // 开始结束时间
            plan.setStartTime(startCalendar.getTimeInMillis() + "");
            plan.setStartDate(date.getTime() + "");

            Date date1 = new Date(endCalendar.get(Calendar.YEAR), //
                    endCalendar.get(Calendar.MONTH), //
                    endCalendar.get(Calendar.DAY_OF_MONTH));
            plan.setEndTime(endCalendar.getTimeInMillis() + "");
            plan.setEndDate(date1.getTime() + "");
            // 学习计划详细
            List<PlanDetail> temps = new ArrayList<PlanDetail>();
            temps.add(planDetail);
            plan.setList(temps);
            // 完成度 2表示创建
            plan.setStatus(2);
            // 设置planId
            String planId = ("" + startCalendar.getTimeInMillis() + endCalendar.getTimeInMillis() + System.currentTimeMillis()).hashCode() + "";
            plan.setPlanId(planId);
            resolver.saveDateInfo(plan);

            // One reminder is stored at the start moment; RemindReceiver later compares this
            // millisecond string with the current time.
            RemindInfo ri = new RemindInfo();
            ri.setPlanId(planId);
            ri.setTime(startCalendar.getTimeInMillis() + "");
            ri.setTitle(plan.getTitle());
            rResolver.saveDateInfo(ri);

            // count comes from DateUtil.daysBetween; the code below writes count + 1 day rows, so
            // both the start day and the end day are covered.
            int count = DateUtil.daysBetween(startCalendar, endCalendar);
            List<DateInfo> tempList = new ArrayList<DateInfo>();
            temp.setTimeInMillis(startCalendar.getTimeInMillis());

            // The day key joins year, zero-based month and day with no separator, so
            // 2014/Feb(1)/12 and 2014/Dec(11)/2 both give "2014112" and share a hash.
            StringBuffer sb = new StringBuffer();
            sb.append(startCalendar.get(Calendar.YEAR));
            sb.append(startCalendar.get(Calendar.MONTH));
            sb.append(startCalendar.get(Calendar.DAY_OF_MONTH));

            int hashcode = sb.toString().hashCode();
            // With count 0 the plan is on a single day, and one row is written using the start-day
            // hash built just above.
            if (count == 0) {
                DateInfo info = new DateInfo();
                info.setDateDay(temp.getTimeInMillis() + "");
                info.setDateHash(hashcode);
                info.setPlanId(planId);
                tempList.add(info);
            } else {
                // Example: count 2 gives three rows, for the start day, the next day and the day
                // after. Each row stores that day's millis and its own year-month-day hash.
                for (int i = 0; i < count + 1; i++) {
                    DateInfo info = new DateInfo();
                    StringBuffer sb1 = new StringBuffer();
                    sb1.append(temp.get(Calendar.YEAR));
                    sb1.append(temp.get(Calendar.MONTH));
                    sb1.append(temp.get(Calendar.DAY_OF_MONTH));
                    int sbhashCode = sb1.toString().hashCode();
                    info.setDateDay(temp.getTimeInMillis() + "");
                    info.setPlanId(planId);
                    info.setDateHash(sbhashCode);
                    tempList.add(info);
                    // Calendar.add rolls over month and year ends, so a plan crossing a month
                    // boundary still gets consecutive days.
                    temp.add(Calendar.DATE, 1);
                }
            }

            // All day rows are saved in one call after the list is complete.
            dResolver.saveDateInfos(tempList);

            // 返回新建的计划
            Intent intent = new Intent();
            // The caller receives the new StudyPlan under "extra_object" with RESULT_OK.
            intent.putExtra("extra_object", plan);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Reached when no video, test paper or text has been chosen yet.
            showMsg(R.string.study_plan_error_data);
        }
    }

    /**
     * HANDLER_START_TIME changes only the start's hour and minute, so the start day stays the one
     * passed in. HANDLER_END_DATE_TIME replaces the end's date and time. A null msg.obj and any
     * other message code are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_START_TIME:
                Calendar temp = (Calendar) msg.obj;
                if (temp != null) {
                    startCalendar.set(Calendar.HOUR_OF_DAY, temp.get(Calendar.HOUR_OF_DAY));
                    startCalendar.set(Calendar.MINUTE, temp.get(Calendar.MINUTE));
                    setStartTime(startCalendar);
                }
                break;
            case HANDLER_END_DATE_TIME:
                temp = (Calendar) msg.obj;
                if (temp != null) {
                    endCalendar.set(Calendar.YEAR, temp.get(Calendar.YEAR));
                    endCalendar.set(Calendar.MONTH, temp.get(Calendar.MONTH));
                    endCalendar.set(Calendar.DATE, temp.get(Calendar.DATE));

                    endCalendar.set(Calendar.HOUR_OF_DAY, temp.get(Calendar.HOUR_OF_DAY));
                    endCalendar.set(Calendar.MINUTE, temp.get(Calendar.MINUTE));
                    setEndTime(endCalendar);
                }
                break;
            }
        }

    };

    private void gotoVideo() {
        Intent intent = new Intent(PlanCreateActivity.this, MyOrderActivity.class);
        // Request codes 3, 4 and 5 must match the branches in onActivityResult; the boolean extra
        // is passed to the video and test-paper lists and not to the text screen.
        intent.putExtra("extra_boolean", true);
        startActivityForResult(intent, 3);
    }

    private void gotoTestPaper() {
        Intent intent = new Intent(PlanCreateActivity.this, MyOrderTestingListActivity.class);
        intent.putExtra("extra_boolean", true);
        startActivityForResult(intent, 4);
    }

    private void gotoWord() {
        Intent intent = new Intent(PlanCreateActivity.this, CreateWordActivity.class);
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. updateDetail runs for any request code but acts only
        // on 3, 4 and 5.
        if (resultCode == RESULT_OK) {
            if (3 == requestCode) {
                if (data != null) {
                    PlanDetail temp = (PlanDetail) data.getSerializableExtra("extra_object");
                    // context is overwritten even when no PlanDetail came back, while planDetail
                    // keeps its old value in that case.
                    context = data.getSerializableExtra("extra_ohter_object");
                    if (temp != null) {
                        planDetail = temp;
                    }
                }
            } else if (4 == requestCode) {
                if (data != null) {
                    PlanDetail temp = (PlanDetail) data.getSerializableExtra("extra_object");
                    context = data.getSerializableExtra("extra_ohter_object");
                    if (temp != null) {
                        planDetail = temp;
                    }
                }
            } else if (5 == requestCode) {
                if (data != null) {
                    PlanDetail temp = (PlanDetail) data.getSerializableExtra("extra_object");
                    if (temp != null) {
                        planDetail = temp;
                    }
                }
            }
            updateDetail(requestCode);
        }
    }

    private void updateDetail(int style) {
        String title = editText.getText().toString();
        if (3 == style) {
            // This cast relies on request code 3 having stored an IVideo in context.
            IVideo video = (IVideo) context;
            view.setVisibility(View.VISIBLE);
            ImageLoader.setViewImageNoRounder(getClass().getName(), videoView, video.getPicUrl());
            videoTitle.setText(video.getVideoTitle());
            if (StringUtil.isNull(title)) {
                editText.setText(video.getVideoTitle());
            }
            // The spinner index set here (0 video, 1 test paper, 2 text) matches the msg.what
            // codes that spinnerHandler maps to the pickers.
            cssSpinnerTView.setText(0);
        } else if (4 == style) {
            TestPaper testPaper = (TestPaper) context;
            view.setVisibility(View.VISIBLE);
            ImageLoader.setViewImage(getClass().getName(), videoView, R.drawable.n_testpaper_logo);
            videoTitle.setText(testPaper.getTestPaperTitle());
            if (StringUtil.isNull(title)) {
                editText.setText(testPaper.getTestPaperTitle());
            }
            cssSpinnerTView.setText(1);
        } else if (5 == style) {
            view.setVisibility(View.GONE);
            // A title already typed by the user is kept; only an empty title is filled in from the
            // chosen item.
            if (StringUtil.isNull(title)) {
                editText.setText("文字信息");
            }

            // For text items the media row is hidden and the typed content is shown in tvDetail
            // instead.
            tvDetail.setText(planDetail.getContent());
            cssSpinnerTView.setText(2);
        }
    }

    private void setTime(Calendar startTime, Calendar endTime) {
        setStartTime(startTime);
        setEndTime(endTime);
    }

    /**
     * The year goes to its own label. The rest is month + 1 (because Calendar.MONTH starts at 0),
     * day, and a zero-padded hour and minute: MONTH 1, day 3, 9:05 gives "2月3日09时05".
     */
    private void setStartTime(Calendar startTime) {
        StringBuffer sb = new StringBuffer();
        sb.append(startTime.get(Calendar.YEAR));
        sb.append("年");
        tvStartDate.setText(sb.toString());
        StringBuffer sb1 = new StringBuffer();
        sb1.append((startTime.get(Calendar.MONTH) + 1));
        sb1.append("月");
        sb1.append(startTime.get(Calendar.DAY_OF_MONTH));
        sb1.append("日");
        sb1.append(String.format("%02d", startTime.get(Calendar.HOUR_OF_DAY)));
        sb1.append("时");
        sb1.append(String.format("%02d", startTime.get(Calendar.MINUTE)));
        tvStartTime.setText(sb1.toString());
    }

    /**
     * Uses the same format as setStartTime, written to the end labels.
     */
    private void setEndTime(Calendar endTime) {
        StringBuffer sb = new StringBuffer();
        sb.append(endTime.get(Calendar.YEAR));
        sb.append("年");
        tvEndDate.setText(sb.toString());
        StringBuffer sb1 = new StringBuffer();
        sb1.append(endTime.get(Calendar.MONTH) + 1);
        sb1.append("月");
        sb1.append(endTime.get(Calendar.DAY_OF_MONTH));
        sb1.append("日");
        sb1.append(String.format("%02d", endTime.get(Calendar.HOUR_OF_DAY)));
        sb1.append("时");
        sb1.append(String.format("%02d", endTime.get(Calendar.MINUTE)));
        tvEndTime.setText(sb1.toString());
    }

    private void hideImm() {
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Message codes for handler; only HANDLER_START_TIME and HANDLER_END_DATE_TIME are acted on in
     * this class.
     */
    public static final int HANDLER_START_TIME = 1;
    public static final int HANDLER_END_TIME = 2;
    public static final int HANDLER_SHOW_DIALOG = 3;
    public static final int HANDLER_END_DATE = 4;
    public static final int HANDLER_END_DATE_TIME = 5;

    /** spinner handler */
    {
        // Codes 0 to 2 open the video, test-paper and text pickers, and code 3 hides the keyboard;
        // other codes do nothing.
        spinnerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // 来自spinner
                if (msg.what == 0) {
                    gotoVideo();
                } else if (msg.what == 1) {
                    gotoTestPaper();
                } else if (msg.what == 2) {
                    gotoWord();
                } else if (msg.what == 3) {
                    hideImm();
                }
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press outside popWinView's drawing rectangle closes the spinner popup; the event is
        // still passed on to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect r = new Rect();
            popWinView.getDrawingRect(r);
            if (!r.contains((int) event.getX(0), //
                    (int) event.getY(0))) {
                cssSpinnerTView.dismissView();
            }
        }
        return super.onTouchEvent(event);
    }
}
