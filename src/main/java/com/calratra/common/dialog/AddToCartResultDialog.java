/*
 * Shows a titleless, transparent-backed prompt after an add-to-cart attempt, with the caller's
 * text and two buttons. The constructor builds the whole view through initView, so the dialog is
 * ready to show as soon as it exists. onClick then either opens the cart screen and closes, or
 * just closes.
 */
package com.calratra.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.activity.setup.CartActivity;
import com.calratra.edu.haitian2.R;

/**
 * 加入购物车结果提示框
 */
public class AddToCartResultDialog extends Dialog implements View.OnClickListener {
    public static final String KEY = "key";
    String promptStr;

    private Button goToCart;
    private Button continueShopping;
    private Activity activity;

    public AddToCartResultDialog(Activity activity, String promptStr) {
        super(activity);
        this.activity = activity;
        this.promptStr = promptStr;
        initView();
    }

    /**
     * 初始化页面
     */
    private void initView() {

        setCanceledOnTouchOutside(true);
        // The no-title feature has to be requested before setContentView two lines below, because
        // requesting a window feature after content is added raises an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.v_cart_add_result);
        ((TextView) findViewById(R.id.result)).setText(promptStr);

        goToCart = (Button) findViewById(R.id.goToCart);
        continueShopping = (Button) findViewById(R.id.continueShopping);

        goToCart.setOnClickListener(this);
        continueShopping.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.goToCart){
            Intent intent = new Intent(activity,CartActivity.class);
            // The cart screen opens only when the host is a CssActivity. It is started for a
            // result with request code 2000, so that host can react when the cart returns. For any
            // other host the dialog just closes.
            if(activity instanceof CssActivity){
                CssActivity cssActivity = (CssActivity)activity;
                cssActivity.startActivityForResult(intent,2000);
            }
            dismiss();
        }else if(v.getId()==R.id.continueShopping){
            dismiss();
        }
    }
}
