/*
 * Asks the user to confirm a purchase described by a RemindBean, creates the order, and hands it
 * to the caller's Handler instead of paying here. On confirm, it shows waiting dialog 10201 for
 * two known host types, starts a thread that posts the order request, and closes itself. The
 * thread reports what 1 or 2 to this class's handler. The handler builds a PayInfo and forwards it
 * to parentHandler, or shows an error and finishes the host.
 */
package com.calratra.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calratra.business.activity.edu.TestingListActivity;
import com.calratra.business.activity.edu.VideoClassroomDetailActivity;
import com.calratra.business.activity.mesg.MessageFromBgActivity;
import com.calratra.common.cs.http.WebGetResult;
import com.calratra.common.cs.model.PayInfo;
import com.calratra.common.cs.model.RemindBean;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfirmBuyPlayDialog extends Dialog implements View.OnClickListener {

    private RemindBean bean = null;
    private Activity activity;
    /**
     * Receives the created order as a PayInfo in a what-2 message. It may be null, in which case
     * the order is still created but nothing is forwarded.
     */
    private Handler parentHandler;

    public ConfirmBuyPlayDialog(Activity context, RemindBean bean, Handler parentHandler) {
        super(context);
        this.activity = context;
        this.bean = bean;
        this.parentHandler = parentHandler;
        initView();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.v_comfirm_buy_dialog);
        // Without a bean, dismiss is called and the buttons are never wired, since the purchase
        // needs the bean's price.
        if (bean != null) {
            TextView textView = (TextView) findViewById(R.id.textView);
            textView.setText(StringUtil.nullToString(bean.getContentSecond()));
            findViewById(R.id.button2).setOnClickListener(this);
            findViewById(R.id.button3).setOnClickListener(this);
        } else {
            dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button2:
                Bundle b = new Bundle();
                b.putString("request_task_dialog_content", activity.getString(R.string.sanmei_waiting));
                // The waiting dialog is shown only for these two host types. Any other host runs
                // the purchase with no waiting indicator.
                if (activity instanceof VideoClassroomDetailActivity) {
                    VideoClassroomDetailActivity videoClassroomDetailActivity = (VideoClassroomDetailActivity) activity;
                    videoClassroomDetailActivity.showDialog(10201, b);
                } else if (activity instanceof TestingListActivity) {
                    TestingListActivity testingListActivity = (TestingListActivity) activity;
                    testingListActivity.showDialog(10201, b);
                }
                // The request runs off the main thread, and its result reaches the UI only through
                // handler.
                new Thread() {
                    @Override
                    public void run() {
                        Map<String, Object> httpDatas = new HashMap<String, Object>();
                        httpDatas.put("userid", Utils.getLoginUserId());
                        httpDatas.put("products", "AllMoneyProduct");
                        // The bean's price is sent as the total for the fixed product
                        // AllMoneyProduct. On success the returned orderid is stored back into the
                        // bean, where the handler reads it.
                        httpDatas.put("sumprice", bean.getPrice());
                        JSONObject jsonObject = new JSONObject(httpDatas);
                        JSONObject result = WebGetResult.getResult(jsonObject, "BUY_CART");
                        if (result != null) {
                            // Success requires a non-empty orderid. A null response and a missing
                            // id both end as what 2.
                            if (!StringUtil.isNull(JsonUtil.getString(result, "orderid"))) {
                                bean.setOrderId(JsonUtil.getString(result, "orderid"));
                                logger.e(bean.getOrderId());
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            handler.sendEmptyMessage(2);
                        }

                    }
                }.start();
                // The dialog closes right after the thread starts. The thread and handler keep
                // running because they hold their own references to bean and activity.
                dismiss();
                break;
            case R.id.button3:
                dismiss();
                // Declining finishes the host only when it is a MessageFromBgActivity. On the
                // classroom or testing screens the user stays where they were.
                if (activity instanceof MessageFromBgActivity) {
                    activity.finish();
                }
                break;
            default:
                break;
        }

    }

    /**
     * This handler is created during construction, so it runs on the constructing thread's looper,
     * where its UI calls are made.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // dismissDialog throws if dialog 10201 was never shown, so it is called only for
                // the host types the button2 branch covers.
                if (activity instanceof VideoClassroomDetailActivity || activity instanceof TestingListActivity) {
                    activity.dismissDialog(10201);
                }
                PayInfo payInfo = new PayInfo();
                payInfo.setOrderId(bean.getOrderId());
                payInfo.setCompayName(bean.getCompanyName());
                payInfo.setProductName(bean.getPreName());
                payInfo.setPrice(bean.getPrice());
                if (parentHandler != null) {
                    // parentHandler receives what 2 with the PayInfo as obj. Starting payment is
                    // left to it.
                    parentHandler.sendMessage(parentHandler.obtainMessage(2, payInfo));
                }
            } else if (msg.what == 2) {
                // On failure the host is finished whatever its type, unlike the decline button.
                Utils.showToast(activity, R.string.err_server, true);
                activity.finish();

            }
        }
    };


}
