/*
 * Stand-in for the wheel widget library: com.wheelview.WheelView, a vertical picker wheel showing
 * the current item in the middle row with its neighbours above and below, turned by dragging.
 */
package com.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picker wheel over a NumericWheelAdapter. A cyclic wheel wraps from the last item to the first.
 */
public class WheelView extends View {

	/** Rows shown at once; the middle one is the current item. */
	private static final int VISIBLE_ITEMS = 5;

	/** Item and label text size in sp; read at each measure and draw. */
	public int TEXT_SIZE = 24;

	private NumericWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Drag distance in px not yet turned into whole items. */
	private float scrollOffset;
	private float lastTouchY;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	/**
	 * Text drawn to the right of the middle row, e.g. a unit.
	 */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/**
	 * Selects the item at the index. A cyclic wheel wraps any index into the range; otherwise an
	 * index outside the range is ignored.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		currentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float textSizePx() {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE,
				getResources().getDisplayMetrics());
	}

	private float itemHeight() {
		return textSizePx() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSizePx());
		float itemsWidth = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			itemsWidth = Math.max(itemsWidth, paint.measureText(adapter.getItem(i)));
		}
		float labelWidth = label == null ? 0 : paint.measureText(" " + label);
		int width = (int) Math.ceil(itemsWidth + labelWidth + textSizePx()) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float textSize = textSizePx();
		float itemHeight = itemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		// baseline offset that centres a line of text on a row
		float baseline = -(paint.ascent() + paint.descent()) / 2;

		// the middle row between two lines
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);

		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(index), centerX, y + baseline, paint);
		}

		if (label != null) {
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.LEFT);
			float itemWidth = paint.measureText(adapter.getItem(currentItem));
			canvas.drawText(" " + label, centerX + itemWidth / 2, centerY + baseline, paint);
		}
	}

	/**
	 * Dragging down brings earlier items to the middle, dragging up later ones, one item per row
	 * height dragged. A non-cyclic wheel stops at its ends.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			scrollOffset = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			float itemHeight = itemHeight();
			int steps = (int) (scrollOffset / itemHeight);
			if (steps != 0) {
				int target = currentItem - steps;
				scrollOffset -= steps * itemHeight;
				if (!cyclic && (target < 0 || target >= getItemsCount())) {
					target = Math.max(0, Math.min(getItemsCount() - 1, target));
					scrollOffset = 0;
				}
				setCurrentItem(target);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The leftover offset is dropped, so the wheel jumps back to the current item, with no
			// fling or settling scroll as in the library.
			scrollOffset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
