/*
 * Records the screen size in static fields and maps a few exact portrait resolutions to the D_
 * codes.
 */
package com.calratra.common;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.calratra.common.util.logger;

/**
 * 屏幕分辨率的信息对象
 * 
 */
public class Dimention {

	public static int widthPixels;

	public static int heightPixels;

	public final static int D_960X540 = 2;
	public final static int D_800X480 = 4;
	public final static int D_854X480 = 3;
	public final static int D_1024X768 = 1;
	public final static int D_800X600 = 5;


	private static int DPITYPE = -1;
	/**
	 * 设置整个系统的Dimention尺寸类（设置整个程序总分辨率的大小）
	 * 
	 * @param act
	 *            Activity
	 */
	public static int initDimentionType(Activity act) {
		DisplayMetrics metrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int h = metrics.heightPixels;
		int w = metrics.widthPixels;
		
		logger.e(metrics.densityDpi);
		logger.e(h);
		logger.e(w);
		widthPixels = w;
		heightPixels = h;
		// Height is checked first, so a landscape screen 854 wide and 480 high matches nothing and
		// gives -1, as does any size not listed. The code is returned, not stored.
		if (h == 854 && w == 480) {
			return D_854X480;
		} else if (h == 800 && w == 480) {
			return D_800X480;
		} else if (h == 960 && w == 540) {
			return D_960X540;
		} else if (h == 1024 && w == 768) {
			return D_1024X768;
		} else if (h == 800 && w == 600) {
			return D_800X600;
		}
		return -1;
	}
	
	
	public static final int getDpiType(){
		return DPITYPE;
	}
}
