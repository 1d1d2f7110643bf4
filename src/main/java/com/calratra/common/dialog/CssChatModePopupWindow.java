/*
 * Pops up a fixed 500 by 120 px panel, inflated from dialog_post_way, below an anchor view.
 * onCreate must run before either showAt, because it sets the content and size. Any touch-down
 * reaching the popup closes it.
 */
package com.calratra.common.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

/**
 * 聊天模式
 */
public class CssChatModePopupWindow extends PopupWindow {

    public void onCreate(Activity activity) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_post_way,
                        null);

        setContentView(view);
        setWidth(500);
        setHeight(120);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());

        // The interceptor returns true for every event, so touches never reach the content views.
        // A press anywhere on the popup dismisses it.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                logger.e("000000000000000000000000000000" + v.getId());
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    CssChatModePopupWindow.this.dismiss();
                }

                return true;
            }


        });
    }


    /**
     * 在actor下方显示
     */
    public void showAt(View actor) {
        showAsDropDown(actor);
    }

    /**
     * 按偏移量在actor下方显示
     */
    public void showAt(View actor, int xoff, int yoff) {
        showAsDropDown(actor, xoff, yoff);
    }

    public void onDistroy() {

    }
}
