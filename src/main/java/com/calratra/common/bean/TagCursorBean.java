/*
 * Like TagBean, but carries a Cursor in place of a list position. It uses the same click-type
 * constant values and also holds the adapter view id and an optional extra object.
 */
package com.calratra.common.bean;

import android.database.Cursor;

/**
 * 用于保存adapter的cursor与对象
 */
public class TagCursorBean {



	public TagCursorBean(Cursor cursor, int adapterViewId, int clickType){
		this.cursor = cursor;
		this.adapterViewId = adapterViewId;
		this.clickType = clickType;
	}
	public Object other;
	
	/**
	 * The cursor is held by reference; this class neither moves nor closes it.
	 */
	public Cursor cursor;

	public int adapterViewId;
	
	/**
	 * 点击左边
	 */
	public static final int CLICK_TYPE_CLICK_LEFT = 0;
	/**
	 * 点击中间
	 */
	public static final int CLICK_TYPE_CLICK_CENTER = 1;

	/**
	 * 点击右边
	 */
	public static final int CLICK_TYPE_CLICK_RIGHT = 2;
	
	public static final int CLICK_TYPE_CLICK_RIGHT_2 = 3;
	/**
	 * 点击所有
	 */
	public static final int CLICK_TYPE_CLICK_ALL = 4;
	
	/**
	 * The constructor always replaces this default of 0.
	 */
	public int clickType = 0;


}
