package com.calratra.common.activity.handnote;

/**
 * @category 光标类
 */
public class Caret {
	/**
	 * 光标在第几行
	 */
	public int row = 0;
	/**
	 * 光标一行的第几列
	 */
	public int col = 0;
	/**
	 * 光标在全部笔迹中的位置
	 */
	public int pos = 0;
}
