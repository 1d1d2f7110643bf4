/*
 * Asks the user to confirm a purchase described by the RemindBean stored under "bean" in the
 * Bundle, then places the order and starts payment through PayUtil. On confirm, it closes itself,
 * shows the host's waiting dialog 10201, and starts a background thread that posts the order
 * request. The thread reports to handler with what 1 when an order id comes back and what 2
 * otherwise. The handler either closes 10201 and starts payment, or shows an error and finishes
 * the host. Cancelling or declining also finishes the host activity.
 */
package com.calratra.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.calratra.business.activity.mesg.MessageFromBgActivity;
import com.calratra.common.CalratraApplication;
import com.calratra.common.cs.http.WebGetResult;
import com.calratra.common.cs.model.PayInfo;
import com.calratra.common.cs.model.RemindBean;
import com.calratra.common.cs.pay.PayUtil;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 确认购买提示框
 */
public class ConfirmBuyDialog extends Dialog implements View.OnClickListener {

    private MessageFromBgActivity activity;
    private Bundle msg;
    RemindBean bean = null;

    public ConfirmBuyDialog(MessageFromBgActivity context, Bundle b) {
        super(context);
        this.activity = context;
        msg = b;
        // The bean is read before initView because initView displays its second content line.
        bean = (RemindBean) msg.get("bean");
        initView();
        // Cancelling (back key, or a touch outside as allowed in initView) finishes the host
        // activity as well as closing the dialog.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.finish();
                dialog.dismiss();
            }
        });
    }

    /**
     * 初始化页面
     */
    private void initView() {

        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.v_comfirm_buy_dialog);
        if (msg != null) {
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

                // This dialog closes before the network call. From then on the host's managed
                // dialog 10201 shows the wait, and the handler dismisses it on success.
                this.dismiss();
                Bundle b = new Bundle();
                b.putString("request_task_dialog_content", activity.getString(R.string.sanmei_waiting));
                activity.showDialog(10201, b);
                // The request runs off the main thread and touches no views. Its outcome reaches
                // the UI only through handler.
                new Thread() {
                    @Override
                    public void run() {
                        Map<String, Object> httpDatas = new HashMap<String, Object>();
                        httpDatas.put("userid", Utils.getLoginUserId());
                        // The order is sent as the fixed product AllMoneyProduct, with the bean's
                        // price as the total, under the BUY_CART request type.
                        httpDatas.put("products", "AllMoneyProduct");
                        httpDatas.put("sumprice", bean.getPrice());
                        JSONObject jsonObject = new JSONObject(httpDatas);
                        JSONObject result = WebGetResult.getResult(jsonObject, "BUY_CART");
                        if (result != null) {
                            // A response counts as success only when it carries a non-empty
                            // orderid. A null response and a missing id both lead to what 2.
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
                break;
            case R.id.button3:

                this.dismiss();
                activity.finish();

                break;

            default:
                break;
        }

    }

    /**
     * This handler is created as a field during construction, so it is bound to the looper of the
     * thread that built the dialog. Its UI calls therefore run there rather than on the request
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                activity.dismissDialog(10201);
                PayInfo payInfo = new PayInfo();
                payInfo.setOrderId(bean.getOrderId());
                payInfo.setCompayName(bean.getCompanyName());
                payInfo.setProductName(bean.getPreName());
                payInfo.setPrice(bean.getPrice());
                PayUtil payUtil = new PayUtil(activity);
                // The payment outcome is delivered to the host's orderStatus listener.
                payUtil.setOnOrderEnd(activity.orderStatus);
                payUtil.payAlix(payInfo, true, false);
            } else if (msg.what == 2) {

                // The application context is used for the toast, which keeps it valid after the
                // host is finished on the next line.
                Toast.makeText(CalratraApplication.getInstance(), CalratraApplication.getInstance().getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                activity.finish();

            }
        }
    };
}
