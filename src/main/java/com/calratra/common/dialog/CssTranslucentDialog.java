/*
 * Creates a full-screen, translucent, titleless dialog that closes on back or an outside touch. A
 * layout of -1 leaves the content unset, so the caller can set it later.
 */
package com.calratra.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * 透明对话框
 */
public class CssTranslucentDialog extends Dialog {


    @SuppressWarnings("deprecation")
    public CssTranslucentDialog(Context context, int layout) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        if (layout != -1) {
            setContentView(layout);
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


}
