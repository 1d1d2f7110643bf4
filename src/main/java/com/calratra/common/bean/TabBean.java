/*
 * Public-field record of one tab's id, class name, selected-background id and Bundle.
 */
package com.calratra.common.bean;

import android.os.Bundle;

/**
 * tab实体
 */
public class TabBean {
	public String tabId;
	public String className;
	public int selectBgId;
	public Bundle bundle;

}
