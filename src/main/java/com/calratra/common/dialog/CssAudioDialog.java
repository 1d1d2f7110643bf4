/*
 * Hosts a CssRecordAudioView in a transparent, dialogTheme-styled dialog for recording audio. The
 * view is created with the hosting Activity, so the context passed in must be an Activity or the
 * cast in initView fails. When the dialog is cancelled, the view's sendDataBack is called.
 */
package com.calratra.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.calratra.common.view.CssRecordAudioView;
import com.calratra.edu.haitian2.R;

/**
 * 录音对话框
 */
public class CssAudioDialog extends Dialog implements DialogInterface.OnCancelListener {

    Context context;
    CssRecordAudioView audioView;


    public CssAudioDialog(Context context) {
        super(context, R.style.dialogTheme);
        this.context = context;
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setContentView(R.layout.v_record_audio);
        audioView = (CssRecordAudioView) findViewById(R.id.l_record);

        audioView.onCreate((Activity) context, null);
        // Cancel is the only path that reaches sendDataBack. A plain dismiss() does not invoke the
        // cancel listener.
        setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        audioView.sendDataBack();
    }

}
