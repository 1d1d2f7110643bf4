/*
 * Progress bar drawn by clipping the background of an inflated image. Progress is scaled against
 * max onto the clip drawable's level each time it is set.
 */
package com.calratra.common.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calratra.edu.haitian2.R;

public class CssProgressBar extends RelativeLayout {
	private ImageView imageView;
	private ClipDrawable cd;
	private int max = 100;
	private float progress = 0.0F;

	public CssProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CssProgressBar(Context context) {
		this(context, null);
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.css_progress, this);
		imageView = (ImageView) findViewById(R.id.progress_imageView);
		// The layout's image background must be a ClipDrawable, or this cast fails at
		// construction.
		cd = (ClipDrawable) imageView.getBackground();
		cd.setLevel(getCurrentLevel());
	}

	// ClipDrawable levels range from 0 to 10000
	private int getCurrentLevel() {
		// Example: progress 25 with max 100 gives level 2500, revealing a quarter of the image.
		return (int) ((10000.0F * progress) / max);
	}

	/**
	 * Does not redraw; the new max only takes effect on the next setProgress.
	 */
	public void setMaxProgress(int max) {
		this.max = max;
	}

	public void setProgress(float progress) {
		// Clamps only at the top, so 150 of 100 stores 100 and gives level 10000; negative values
		// pass through unchanged.
		if (progress >= max) {
			this.progress = max;
		} else {
			this.progress = progress;
		}
		cd.setLevel(getCurrentLevel());
	}

	public float getProgress() {
		return this.progress;
	}
}
