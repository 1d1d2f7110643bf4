/*
 * Holds one entry of a handwritten note: a stroke Path with its color and optional mask effect
 * parameters, or a flag such as CHANGE_LINE that HandTextView treats as a line break.
 */
package com.calratra.common.activity.handnote;

import android.graphics.Color;
import android.graphics.Path;

/**
 * @category 笔迹文件类（支持单个颜色的配置）
 */
public class HandText {
	/**
	 * Shared by every instance created without a path, so changing it in place changes all of
	 * them.
	 */
	public static Path empty = new Path();

	public enum TextType {
		NORMAL(0), BLUR(1), EMBOSS(2);
		final int native_int;

		TextType(int value) {
			native_int = value;
		}
	}

	public VectorGraphic vectorGraphic = VectorGraphic.sington;
	/**
	 *  路径
	 */
	public Path path = empty;
	/**
	 * 颜色 
	 */
	public int color=Color.BLACK;
	/**
	 * 特效 
	 */
	public TextType type = TextType.NORMAL;
	/**
	 * 特效参数
	 */
	public float[] datas;
	/**
	 * 特殊标志，如换行(CHANGE_LINE)
	 */
	public String flag;

	public HandText() {
	}

	public HandText(Path path) {
		this.path = path;
	}

	public HandText(String flag) {
		this.flag = flag;
	}

	public HandText(int colorChange) {
		this.color = colorChange;
	}
	
	public HandText(Path path, int colorChange) {
		this.path = path;
		this.color = colorChange;
	}

	/**
	 * Replaces the path with the one produced by vectorGraphic, which defaults to the shared
	 * VectorGraphic.sington.
	 */
	public void VG2Path() {
		path = vectorGraphic.getPath();
	}
}
