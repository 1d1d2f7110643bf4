/*
 * Tab activity that makes back a double press. The first back press shows a toast, and a second
 * within 2000 ms sends a HOME intent instead of finishing. It also maps one dialog id to the exit
 * dialog.
 */
package com.calratra.common.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import com.calratra.common.activity.fragment.dialog.CssExitFragmentDialog;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.view.actionbar.ActionBar;

/**
 * 具有tab功能的 activity界面
 * 
 * 
 */
public abstract class CssTabFragmentActivity extends CssNetFragmentActivity {
    private long mExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down is intercepted; every other key event, and every back press when
        // isTabActivity is false, goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (isTabActivity()) {
                    // Example: with mExitTime 0, a press at time 10000 gives a gap over 2000, so
                    // the toast shows and mExitTime becomes 10000. A press at 11500 gives a gap of
                    // 1500 and calls doBack. A gap of exactly 2000 also counts as the second
                    // press.
                    if ((System.currentTimeMillis() - mExitTime) > 2000) {
                        Utils.showToast(getBaseContext(), "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", false);
                        mExitTime = System.currentTimeMillis();
                    } else {

                        doBack();
                    }
                    // Both branches consume the event, so the activity is never finished by this
                    // key here.
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 判断是否处于 TAB 界面
     * 
     * @return
     */
    public boolean isTabActivity() {
        return true;
    }

    /**
     * Launches the home screen through a MAIN intent with the HOME category, leaving this activity
     * in place rather than finishing it.
     */
    private void doBack() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    protected boolean needShowMainBg() {
        return true;
    }

    @Override
    public void initTilteBar(ActionBar actionBar) {
    }

    @Override
    public DialogFragment onCreateFragmentsDialog(int dialogId, Bundle bundle) {
        DialogFragment dialog = null;
        switch (dialogId) {
        // Dialog id 10221 gets the exit dialog; every other id is left to the superclass.
        case 10221:
            dialog = CssExitFragmentDialog.newInstance(bundle);
            break;
        default:
            dialog = super.onCreateFragmentsDialog(dialogId, bundle);
            break;
        }
        return dialog;
    }

}
