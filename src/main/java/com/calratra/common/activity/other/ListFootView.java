/*
 * Builds a list footer: each call returns a new CssFooterView tied to the given activity.
 */
package com.calratra.common.activity.other;

import android.app.Activity;
import android.view.View;

import com.calratra.common.view.CssFooterView;

public class ListFootView
{
    /**
     * 用于ListView尾页
     */
    public static View createFootView(Activity activity)
    {
        CssFooterView footView = new CssFooterView(activity);
        return footView;
    }
}
