package com.calratra.common.activity.fragment;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Describes one fragment by class name, title and arguments.
 */
public class FragmentBean implements Serializable {
    private static final long serialVersionUID = -6812293880300279285L;
    private String fragmentClass;
    private String fragmentTitle;
    /**
     * Bundle is not Serializable, so Java-serializing a bean with datas set fails.
     */
    private Bundle datas;

    public String getFragmentClass() {
        return fragmentClass;
    }

    public void setFragmentClass(String fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public String getFragmentTitle() {
        return fragmentTitle;
    }

    public void setFragmentTitle(String fragmentTitle) {
        this.fragmentTitle = fragmentTitle;
    }

    public Bundle getDatas() {
        return datas;
    }

    public void setDatas(Bundle datas) {
        this.datas = datas;
    }

}
