package com.calratra.common.view;

import android.widget.TextView;

/**
 * <p>
 * 用于接口 布局里的 标题栏里的 view 响应.
 * </p>
 * 
 */
public interface IClickTitleBar {

	/**
	 * Positions accepted by getTitleBarByPosition. Their order matches the parameter order of
	 * initTilteBar.
	 */
	public static final int BAR_POSITION_LEFT = 0;
	public static final int BAR_POSITION_CENTER = 1;
	/**
	 * The second-from-right slot is 2. The far-right slot is 3.
	 */
	public static final int BAR_POSITION_RIGHT_2 = 2;
	public static final int BAR_POSITION_RIGHT = 3;

	/**
	 * <p>
	 * 初始化标题栏上的 4个view.
	 * </p>
	 * 
	 * @param leftTv
	 * @param centerTv
	 * @param rightTv2
	 * @param rightTv
	 */
	void initTilteBar(TextView leftTv, TextView centerTv, TextView rightTv2,
			TextView rightTv);

	/**
	 * <p>
	 * 获得标题栏上对应位置的view.
	 * </p>
	 * 
	 * @param position
	 * @return
	 */
	TextView getTitleBarByPosition(int position);

	/**
	 * <p>
	 * 点击标题栏左侧按钮的处理逻辑.
	 * </p>
	 * 
	 * @param v
	 */
	void onClickTitleBarLeft(TextView v);

	/**
	 * <p>
	 * 点击标题栏中间按钮的处理逻辑.
	 * </p>
	 * 
	 * @param v
	 */
	void onClickTitleBarCenter(TextView v);

	/**
	 * <p>
	 * 点击标题栏右侧第2个按钮的处理逻辑.
	 * </p>
	 * 
	 * @param v
	 */
	void onClickTitleBarRight_2(TextView v);

	/**
	 * <p>
	 * 点击标题栏右侧按钮的处理逻辑.
	 * </p>
	 * 
	 * @param v
	 */
	void onClickTitleBarRight(TextView v);
}
