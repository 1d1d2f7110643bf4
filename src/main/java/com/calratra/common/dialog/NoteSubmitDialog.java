/*
 * Lets the user toggle a note option and submit the choice to the caller's Handler. button1 flips
 * isOpen and swaps its open or unopen background. button2 sends message what 1 with isOpen boxed
 * as obj, then closes. button3 and cancelling both close without sending anything.
 */
package com.calratra.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.calratra.edu.haitian2.R;

/**
 * 提示语功能
 * 开启note提示语
 */
public class NoteSubmitDialog extends Dialog implements View.OnClickListener {

    /**
     * Starts false for each new instance and keeps its value across repeated show and dismiss of
     * the same instance.
     */
    private boolean isOpen = false;
    private Handler handler;

    public NoteSubmitDialog(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        // Cancelling closes without notifying handler, so only button2 reports a choice.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        initView();
    }

    private void initView() {

        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.n_note_dialog);

        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                isOpen = !isOpen;
                if (isOpen)
                    findViewById(R.id.button1).setBackgroundResource(R.drawable.n_note_open);
                else
                    findViewById(R.id.button1).setBackgroundResource(R.drawable.n_note_unopen);

                break;
            case R.id.button2:
                // For example, one tap on button1 followed by button2 sends what 1 with
                // Boolean.TRUE, while two taps send FALSE.
                handler.sendMessage(handler.obtainMessage(1, isOpen));
                dismiss();
                break;
            case R.id.button3:
                dismiss();
                break;
            default:
                break;
        }

    }

}
