/*
 * Wraps an IView chat panel in a transparent dialog that pops up beside an anchor view when that
 * view is tapped. initView inflates the layout and runs the panel's onCreate with the host
 * activity. showAt installs the anchor's click listener, which positions and shows the dialog.
 * onActivityResult forwards results to the panel and returns its Bundle.
 */
package com.calratra.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calratra.common.view.IView;
import com.calratra.edu.haitian2.R;

/**
 * 点击按钮时显示的聊天模式对话框
 */
public class CssChatModeDialog extends Dialog {

    private IView view = null;
    private Activity activity;

    public CssChatModeDialog(Activity activity) {
        super(activity, R.style.dialogTheme);
        this.activity = activity;
        initView();
    }

    private void initView() {

        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.v_chat_dialog);

        view = (IView) findViewById(R.id.l_chat);
        view.onCreate(activity, null);

    }


    /**
     * 更新对话框位置
     */
    private void updatePosition(int x, int y) {
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // With left/bottom gravity, x is measured from the window area's left edge and y upward
        // from its bottom edge.
        wmlp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        wmlp.x = x;
        wmlp.y = y;
        getWindow().setAttributes(wmlp);
    }

    /**
     * 点击actor时在其位置附近显示对话框
     */
    public void showAt(View actor) {
        // showAt replaces any click listener already set on actor, and it does not show the dialog
        // by itself.
        actor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while the dialog is already showing are ignored.
                if (!isShowing()) {
                    // The offsets come from the tapped view's position within its parent. For
                    // example, left 200, width 100 and bottom 300 give x = 150 and y = 300.
                    CssChatModeDialog.this.updatePosition(view.getLeft() - view.getWidth() / 2, view.getBottom());
                    CssChatModeDialog.this.show();
                }
            }
        });
    }


    /**
     * 获取返回数据
     */
    public Bundle onActivityResult(int requestCode, int resultCode, Intent data) {
        return view.onActivityResult_2(requestCode, resultCode, data);
    }

}
