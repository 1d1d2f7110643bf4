/*
 * Records the adapter position, adapter view id and click region of a clicked item, plus an
 * optional extra object.
 */
package com.calratra.common.bean;

/**
 * 用于保存adapter的position与对象
 */
public class TagBean {



	public TagBean(int position, int adapterViewId, int clickType){
		this.position = position;
		this.adapterViewId = adapterViewId;
		this.clickType = clickType;
	}

	public Object other;
	public int position;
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
	
	/**
	 * A second right-hand region, separate from CLICK_TYPE_CLICK_RIGHT.
	 */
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
