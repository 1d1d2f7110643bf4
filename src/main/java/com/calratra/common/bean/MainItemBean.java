/*
 * Describes one grid entry. It holds resource ids for its image, title and description, a
 * background colour value, a visibility flag, a type taken from the TYPE_ constants, and a sort
 * rank. compareTo orders items by ascending sortRank, so sorting a list puts lower ranks first.
 */
package com.calratra.common.bean;

public class MainItemBean implements Comparable<MainItemBean>{
	/**
	 * 老师指导
	 */
	public static final int TYPE_TEACHER_COACH = 0;
	
	/**
	 * 录像课堂
	 */
	public static final int TYPE_VIDEO_CLASS = 1;
	/**
	 * 电子白板
	 */
	public static final int TYPE_VIDEO_MODEL = 2;
	/**
	 * 订阅
	 */
	public static final int TYPE_BUY = 3;
	// 充电宝------------test-所属于activity
	public static final int TYPE_TEST = 4;
	
	//我的三煤-----------所属于Activity
	public static final int TYPE_SANMEI = 5;
	
	//我的收藏----老师指导里边的功能
	public static final int TYPE_COLLECT = 6;
	
	// 精品课程
	public static final int TYPE_BUY_TEST = 7;
	
	//学习规划
	public static final int TYPE_STUDY_PLAN = 8;
	
	//答疑
	public static final int TYPE_FATIAO = 9;
	
	//记忆卡片
	public static final int TYPE_JIYIKAPIAN = 10;

	/**
	 * The grid adapter passes imageId to setImageResource and titleId to setText, so both are
	 * resource ids.
	 */
	private int imageId;
	private int titleId;
	private int descId;
	/**
	 * A colour value passed directly to setBackgroundColor, not a resource id.
	 */
	private int bgId;
	/**
	 * Items are visible by default; the five-argument constructor sets the flag explicitly.
	 */
	private boolean visible=true;
	private int type;
	/**
	 * Defaults to 0, so items without a rank tie with each other when sorted.
	 */
	private int sortRank;

	public MainItemBean() {

	}

	/**
	 * bgId and sortRank are not set here and stay 0 until their setters are called.
	 */
	public MainItemBean(int imageId, int titleId, int descId, int type, boolean visible) {

		this.imageId = imageId;
		this.titleId = titleId;
		this.descId = descId;
		this.type = type;
		setVisible(visible);
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getTitleId() {
		return titleId;
	}

	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	public int getDescId() {
		return descId;
	}

	public void setDescId(int descId) {
		this.descId = descId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 顺序 等级
	 * @return
	 */
	public int getSortRank() {
		return sortRank;
	}

	/**
	 * 设置顺序，等级
	 * @param sortRank
	 */
	public void setSortRank(int sortRank) {
		this.sortRank = sortRank;
	}

	@Override
	public int compareTo(MainItemBean another) {
		// Uses comparisons rather than subtraction, so extreme ranks cannot overflow into the
		// wrong sign. Example: rank 2 against 5 gives -1, 5 against 2 gives 1, and equal ranks
		// give 0.
		return sortRank > another.sortRank ? 1 : sortRank < another.sortRank ? -1 : 0;
	}

	public int getBgId() {
		return bgId;
	}

	public void setBgId(int bgId) {
		this.bgId = bgId;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

}
