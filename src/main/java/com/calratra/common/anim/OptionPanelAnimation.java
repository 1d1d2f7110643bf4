/*
 * Animates a panel's vertical scale over 200 ms. Opening grows it from zero to full height,
 * closing shrinks it to zero, and the final frame is kept after the run. The pivot is on the top
 * edge, so the panel unfolds downward.
 */
package com.calratra.common.anim;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.calratra.common.util.logger;

public class OptionPanelAnimation extends Animation {
	private int width;
	private int height;
	private boolean openAni;
	
	public OptionPanelAnimation(boolean open) {
		this.openAni = open;
	}
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// These are set inside initialize, so any duration or fill setting applied earlier by a
		// caller is overwritten.
		setDuration(200);
		setFillAfter(true);
		this.width = width;
		this.height = height;
	}
	
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		logger.e("matrix befo");
		Matrix matrix = t.getMatrix();
		if (openAni){
			// Example: at interpolatedTime 0.25 the height scale is 0.25 when opening and 0.75
			// when closing. The x scale stays 1, so the pivot x has no visible effect.
			matrix.preScale(1f, 0f + interpolatedTime , width, 0f);
		}else{
			matrix.preScale(1f, 1.0f - interpolatedTime, width, 0f);
		}
		logger.e("matrix ed");
	}
}
