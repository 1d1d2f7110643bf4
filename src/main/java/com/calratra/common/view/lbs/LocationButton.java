/*
 * A button that opens LocationActivity for a result when tapped, using R.id.ib_location as the
 * request code. The hosting activity hands the result back through onActivityResult_2, which turns
 * it into a Bundle tagged with TYPE 4. The constructor casts its context to CssActivity, so the
 * button can only be created inside one.
 */
package com.calratra.common.view.lbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.activity.lbs.LocationActivity;
import com.calratra.common.util.logger;
import com.calratra.common.view.IView;
import com.calratra.edu.haitian2.R;

/**
 * 分享位置
 */
public class LocationButton extends Button implements OnClickListener, IView {

    /**
     * 当前界面
     */
    private CssActivity activity;

    public LocationButton(Context context) {
        this(context, null);
    }

    public LocationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws for any context that is not a CssActivity.
        activity = (CssActivity) context;
        this.setOnClickListener(this);
    }

    @Override
    public void onCreate(Activity activity, Bundle data) {
    }

    @Override
    public void onPaused(Bundle data) {
    }

    @Override
    public void onDestroy(Bundle data) {
    }

    @Override
    public Bundle onActivityResult_2(int requestCode, int resultCode, Intent data) {
        Bundle result;
        // On success the returned extras are reused as the result. Otherwise a bundle with empty
        // SERVIERPATH, URL and PERVIEW_PATH strings is built, so callers get TYPE 4 either way.
        if (requestCode == R.id.ib_location && resultCode == Activity.RESULT_OK) {
            result = data.getExtras();
            logger.e(result.getInt("latitude") + "   " + result.getInt("longitude"));
            result.putInt("TYPE", 4);
        } else {
            result = new Bundle();
            result.putString("SERVIERPATH", "");
            result.putString("URL", "");
            result.putString("PERVIEW_PATH", "");
            result.putInt("TYPE", 4);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), LocationActivity.class);
        activity.startActivityForResult(intent, R.id.ib_location);
    }
}
