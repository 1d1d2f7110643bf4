/*
 * Preview tile that stays invisible until update is called. It then shows a voice icon for audio,
 * or loads a remote preview image, adding the small play badge only for video. Taps on either
 * image are received but ignored.
 */
package com.calratra.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

public class CssPreviewImageView extends LinearLayout implements View.OnClickListener {

	private int type = 0;
	private String serverUrl = null;

	private ImageView bigImage = null, smallImage = null;

	public CssPreviewImageView(Context context) {
		super(context);
		initView();
	}

	public CssPreviewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.v_preview_image,
				this);

		bigImage = (ImageView) findViewById(R.id.p_big);
		bigImage.setOnClickListener(this);

		smallImage = (ImageView) findViewById(R.id.p_small);
		smallImage.setOnClickListener(this);
		smallImage.setImageResource(R.drawable.play);
		// Hidden from creation so an empty tile never appears before the first update.
		setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(View v) {

	}

	public void update(int type, String previewUrl, String serverUrl) {

		this.type = type;
		this.serverUrl = serverUrl;

		// 0: nothing to preview, 2: audio, 3: video
		if (type == 0) {
			this.setVisibility(View.INVISIBLE);
		} else {
			this.setVisibility(View.VISIBLE);
			// Any nonzero type other than 2 or 3, for example 1, loads previewUrl into the big
			// image with no badge.
			if (type == 3) {
				smallImage.setVisibility(View.VISIBLE);
			} else {
				smallImage.setVisibility(View.GONE);
			}

			if (type == 2) {
				bigImage.setImageResource(R.drawable.chatting_setmode_voice_btn_normal);
			} else {
				// Load failures are only logged, and the tile stays visible with whatever image it
				// showed before.
				try {
					ImageLoader.setViewImage2(getContext().getClass().getName(),
							bigImage, previewUrl);
				} catch (Exception e) {
					logger.e(e);
				}
			}

		}

	}

}
