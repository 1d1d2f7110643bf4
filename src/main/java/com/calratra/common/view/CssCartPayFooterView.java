/*
 * Shows the shopping cart's footer: a total price, a pay button and an empty-cart panel with a
 * link back to shopping. The hosting context must be a CartActivity, which every constructor casts
 * to. calculateTotalPrice must run first, as it stores the item list and total that the id string
 * and pay request read. Pressing pay hands a "BUY_CART" request to the activity. onOtherHttpOver
 * then takes the returned order id, saves it to the database on a worker thread and opens the
 * payment dialog.
 */
package com.calratra.common.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.business.activity.edu.VideoClassroomActivity2;
import com.calratra.common.activity.setup.CartActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.PayInfoResolver;
import com.calratra.common.cs.model.PayInfo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.edu.haitian2.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CssCartPayFooterView extends LinearLayout implements View.OnClickListener {

    /**
     * Total from the latest calculateTotalPrice call; sent as "sumprice" and copied into the
     * dialog's PayInfo.
     */
    private float price;

    private String yuan;

    private CartActivity context;

    private TextView totalPrice;

    private Button goToPay;

    private Button goShoping;

    private RelativeLayout cartListRL;

    private ViewGroup cartEmpty;

    private PayInfoResolver payInfoResolver;

    private LayoutInflater inflater;

    private View footer;

    /**
     * Null until calculateTotalPrice runs; getIdString, getTypeString and onOtherHttpOver all read
     * it.
     */
    private List<PayInfo> payInfos;

    public CssCartPayFooterView(Context context) {
        super(context);
        this.context = (CartActivity) context;
        initDatas();
        initView();
    }

    public CssCartPayFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (CartActivity) context;
        initDatas();
        initView();
    }

    public void initDatas() {
        yuan = context.getResources().getString(R.string.price_yuan);
    }

    public void initView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view passed as root, inflate attaches the layout to it and returns the root
        // itself, so footer is this view and the lookups below find its children.
        View footer = inflater.inflate(R.layout.l_cart_footer, this);
        setFooter(footer);
        totalPrice = (TextView) getFooter().findViewById(R.id.totalPrice);
        goToPay = (Button) getFooter().findViewById(R.id.goToPay);
        goToPay.setOnClickListener(this);
        payInfoResolver = new PayInfoResolver(context);

        cartListRL = (RelativeLayout) getFooter().findViewById(R.id.cart_list_rl);
        cartEmpty = (LinearLayout) getFooter().findViewById(R.id.cart_empty);
        goShoping = (Button) getFooter().findViewById(R.id.btn_go_shopping);
        goShoping.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.goToPay) {
            sendRequest();
        } else if (id == R.id.btn_go_shopping) {
            Intent intent = new Intent(context, VideoClassroomActivity2.class);
            context.startActivity(intent);
            // Finishing the cart means returning from the classroom screen does not land back on
            // it.
            context.finish();
        }

    }

    public void calculateTotalPrice(List<PayInfo> payInfos) {
        this.payInfos = payInfos;
        float price = 0;
        for (PayInfo payInfo : payInfos) {
            // Items whose price StringUtil.isNull flags add nothing; other non-numeric prices make
            // parseFloat throw NumberFormatException.
            if (!StringUtil.isNull(payInfo.getPrice())) {
                // E.g. prices "12.5" and "30" give 42.5, shown as "42.5" followed by the yuan
                // string.
                price += Float.parseFloat(payInfo.getPrice());
            }
        }
        this.price = price;
        totalPrice.setText(price + yuan);
    }

    /**
     * 获取id列表字符串
     * 
     * @return
     */
    public String getIdString() {
        StringBuilder idStr = new StringBuilder();
        for (int i = 0; i < payInfos.size(); i++) {
            PayInfo payInfo = payInfos.get(i);
            // Type 1 is sent as "2" and every other type as "1", e.g. items (type 1, id 7) and
            // (type 0, id 9) give "2------7,1------9".
            idStr.append(payInfo.getType() == 1 ? "2" : "1");
            idStr.append("------");
            idStr.append(payInfo.getOrderContentId());
            if (i < payInfos.size() - 1) {
                idStr.append(",");
            }
        }
        return idStr.toString();
    }

    /**
     * 获取类型字符串
     * 
     * @return
     */
    public String getTypeString() {
        StringBuilder idStr = new StringBuilder();
        for (int i = 0; i < payInfos.size(); i++) {
            PayInfo payInfo = payInfos.get(i);
            // Same type codes as getIdString without the ids, e.g. "2,1" for the example there.
            idStr.append(payInfo.getType() == 1 ? "2" : "1");
            if (i < payInfos.size() - 1) {
                idStr.append(",");
            }
        }
        return idStr.toString();
    }

    public void sendRequest() {
        Map<String, Object> httpDatas = new HashMap<String, Object>();
        httpDatas.put("userid", Utils.getLoginUserId()); // 用户id
        httpDatas.put("products", getIdString()); // 购物车物品操作
        // The float total is sent as it stands, so calculateTotalPrice must have run after the
        // last cart change.
        httpDatas.put("sumprice", price);

        OtherHttpBean otherHttpBean = new OtherHttpBean();
        otherHttpBean.setHttpDatas(httpDatas);
        otherHttpBean.setRequestServerApi("BUY_CART");
        // The request goes to the activity; its result comes back through onOtherHttpOver with the
        // same api name.
        context.setOtherHttp(otherHttpBean);

    }

    public void onOtherHttpOver(OtherHttpBean mesg, Object result) {

        if (mesg.getRequestServerApi().equals("BUY_CART")) {
            try {
                PayInfo payInfo = new PayInfo();
                // The result must be a JSONObject with "orderid"; if that key is missing,
                // JSONException is printed and no dialog opens.
                JSONObject json = (JSONObject) result;
                String orderId = json.getString("orderid");
                appendOrderIdToDB(orderId);
                // The order id is also given to the activity as possibly expired, alongside the
                // database write.
                context.setPossibleExpiredOrderId(orderId);
                payInfo.setOrderId(orderId);
                payInfo.setPrice(price + "");
                // The dialog shows only the first item's product content, so payInfos must not be
                // empty here.
                payInfo.setProductContent(payInfos.get(0).getProductContent());
                Bundle b = new Bundle();
                b.putSerializable(CartActivity.DIALOG_KEY_PAYINFO, payInfo);
                context.showDialog(10209, b);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void appendOrderIdToDB(final String orderId) {
        // The database write runs on its own thread to stay off the UI thread; it may finish
        // before or after the dialog appears.
        new Thread() {
            @Override
            public void run() {
                payInfoResolver.appendCartOrderId(orderId);
            };
        }.start();
    }

    public View getFooter() {
        return footer;
    }

    public void setFooter(View footer) {
        this.footer = footer;
    }

    public void setViewEmptyStatus(boolean isEmpty) {
        // The list area and the empty panel are always shown one at a time.
        if (isEmpty) {
            cartListRL.setVisibility(View.GONE); // 隐藏它
            cartEmpty.setVisibility(View.VISIBLE); // 显示它
        } else {
            cartListRL.setVisibility(View.VISIBLE);
            cartEmpty.setVisibility(View.GONE);
        }
    }
}
