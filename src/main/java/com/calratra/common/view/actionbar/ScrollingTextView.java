package com.calratra.common.view.actionbar;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line text view whose text scrolls sideways (marquee) when it is too long, without
 * needing the focus: it always reports itself as focused, which is what a marquee waits for.
 */
public class ScrollingTextView extends TextView {

	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollingTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// Scrolls for as long as it is shown.
		setMarqueeRepeatLimit(-1);
		// Lays the text out on one line wider than the view, which the marquee scrolls through.
		setHorizontallyScrolling(true);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// Losing the focus would stop the marquee, so only gaining it is passed on.
		if (focused) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
		// Losing window focus is dropped too, for the same reason.
		if (focused) {
			super.onWindowFocusChanged(focused);
		}
	}

	@Override
	public boolean isFocused() {
		// A marquee runs only while its view is focused, so every instance scrolls, even several
		// on one screen.
		return true;
	}
}
