/*
 * Shows a titleless prompt with the caller's text, reusing the v_cart_add_result layout and its
 * goToCart and continueShopping ids. One button opens the cart screen and closes the dialog, and
 * the other just closes it. Everything is built in the constructor through initView.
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

import com.calratra.common.activity.setup.CartActivity;
import com.calratra.edu.haitian2.R;

/**
 * 删除提示框
 */
public class ConfirmDeleteDialog extends Dialog implements View.OnClickListener {
    public static final String KEY = "key";
    String promptStr;

    private TextView result;
    private Button goToCart;
    private Button continueShopping;
    private Activity activity;

    public ConfirmDeleteDialog(Activity activity, String promptStr) {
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
        // The no-title feature must be requested before setContentView, or the window raises an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.v_cart_add_result);

        result = (TextView) findViewById(R.id.result);
        goToCart = (Button) findViewById(R.id.goToCart);
        continueShopping = (Button) findViewById(R.id.continueShopping);

        result.setText(promptStr);

        goToCart.setOnClickListener(this);
        continueShopping.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goToCart) {
            Intent intent = new Intent(activity, CartActivity.class);
            // The cart is opened with startActivity, so no result comes back to the host. The
            // dialog closes right after the launch.
            activity.startActivity(intent);
            dismiss();
        } else if (v.getId() == R.id.continueShopping) {
            dismiss();
        }
    }
}
