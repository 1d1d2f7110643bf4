package com.calratra.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.calratra.common.Comm_R;

/**
 * Sliding drawer made of a handle and a content view, both children named by the handle and
 * content attributes. Tapping the handle slides the content in or out from the side given by
 * position (top, bottom, left or right of the handle); the listener hears the tap, the start
 * and the end of each slide, with this panel's id.
 * <p>
 * Attributes (Comm_R.styleable.Panel_*): animationDuration in ms, position (top 0, bottom 1,
 * left 2, right 3), handle and content (child ids), linearFlying (constant speed instead of
 * easing), weight (open content size as a fraction of the size the parent offers, 0 keeps the
 * content's own size), openedHandle and closedHandle (handle backgrounds for each state).
 */
public class Panel extends LinearLayout {
	private static final int TOP = 0;
	private static final int BOTTOM = 1;
	private static final int LEFT = 2;
	private static final int RIGHT = 3;

	private final int handleId;
	private final int contentId;
	private final int position;
	private final int duration;
	private final boolean linearFlying;
	private final float weight;
	private final Drawable openedHandle;
	private final Drawable closedHandle;

	private View handle;
	private View content;
	private boolean open = false;
	private ValueAnimator animator;
	private DoSomethingListener listener;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Comm_R.styleable.Panel);
		// Defaults: 300 ms, and the content below the handle.
		duration = a.getInteger(Comm_R.styleable.Panel_animationDuration, 300);
		position = a.getInteger(Comm_R.styleable.Panel_position, BOTTOM);
		linearFlying = a.getBoolean(Comm_R.styleable.Panel_linearFlying, false);
		weight = readWeight(a);
		openedHandle = a.getDrawable(Comm_R.styleable.Panel_openedHandle);
		closedHandle = a.getDrawable(Comm_R.styleable.Panel_closedHandle);
		handleId = a.getResourceId(Comm_R.styleable.Panel_handle, 0);
		contentId = a.getResourceId(Comm_R.styleable.Panel_content, 0);
		// Every value is read before the array is recycled; the checks below use only the copies.
		a.recycle();
		// Only checks that the attribute is set; onFinishInflate checks that the child exists.
		if (handleId == 0) {
			throw new IllegalArgumentException(attrs.getPositionDescription()
					+ ": The handle attribute is required and must refer to a valid child.");
		}
		if (contentId == 0) {
			throw new IllegalArgumentException(attrs.getPositionDescription()
					+ ": The content attribute is required and must refer to a valid child.");
		}
		// Handle and content are stacked along the axis the content slides on.
		setOrientation(isVertical() ? VERTICAL : HORIZONTAL);
	}

	/** The weight may be written as a float (0.5) or as a fraction (50%); 0 when absent. */
	private static float readWeight(TypedArray a) {
		TypedValue v = a.peekValue(Comm_R.styleable.Panel_weight);
		if (v == null) {
			return 0f;
		}
		if (v.type == TypedValue.TYPE_FRACTION) {
			// A fraction like "50%" gives 0.5.
			return v.getFraction(1, 1);
		}
		if (v.type == TypedValue.TYPE_FLOAT) {
			return v.getFloat();
		}
		// Any other type, such as an integer, counts as 0.
		return 0f;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		if (handle == null) {
			throw new IllegalArgumentException("The handle attribute must refer to an existing child.");
		}
		content = findViewById(contentId);
		if (content == null) {
			throw new IllegalArgumentException("The content attribute must refer to an existing child.");
		}
		// The content goes on the side it slides out from: before the handle for top and left,
		// after it for bottom and right.
		removeView(handle);
		removeView(content);
		if (position == TOP || position == LEFT) {
			addView(content);
			addView(handle);
		} else {
			addView(handle);
			addView(content);
		}
		// Starts closed, which matches open being false.
		content.setVisibility(GONE);
		updateHandle();
		handle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The listener hears every tap, even one that changes nothing.
					listener.doSomethingClick(getId());
				}
				// A disabled panel does not open, but an open one can always be closed.
				if (isEnabled() || open) {
					setOpen(!open, true);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: a parent offering 800 px of height with weight 0.5 gives the content 400 px. A
		// size of 0 keeps the content's own size.
		if (weight > 0 && content != null) {
			LayoutParams lp = (LayoutParams) content.getLayoutParams();
			if (isVertical()) {
				int size = MeasureSpec.getSize(heightMeasureSpec);
				if (size > 0) {
					// Set before super.onMeasure, so this pass already uses it.
					lp.height = (int) (size * weight);
				}
			} else {
				int size = MeasureSpec.getSize(widthMeasureSpec);
				if (size > 0) {
					lp.width = (int) (size * weight);
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private boolean isVertical() {
		return position == TOP || position == BOTTOM;
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * Opens or closes the content. With animate the content slides and the listener hears the
	 * start and the end; without it the content shows or hides at once and the listener hears
	 * only the end. Nothing happens when the panel is already in that state.
	 */
	public void setOpen(boolean open, boolean animate) {
		if (animator != null) {
			// Finishes the running slide first, so the request applies to its final state.
			animator.end();
		}
		if (this.open == open) {
			return;
		}
		if (animate) {
			slide(open);
		} else {
			// Nothing calls doSomethingBeforeAnim on this path.
			content.setVisibility(open ? VISIBLE : GONE);
			finish(open);
		}
	}

	private void slide(final boolean opening) {
		if (listener != null) {
			listener.doSomethingBeforeAnim(getId());
		}
		// Shown during a closing slide too, so it is seen sliding away; it is hidden at the end.
		content.setVisibility(VISIBLE);
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		if (linearFlying) {
			animator.setInterpolator(new LinearInterpolator());
		} else if (opening) {
			animator.setInterpolator(new DecelerateInterpolator());
		} else {
			animator.setInterpolator(new AccelerateInterpolator());
		}
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				// Share of the content still hidden: from 1 to 0 when opening, 0 to 1 when closing.
				setHiddenShare(opening ? 1f - f : f);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Cleared first, so a listener calling setOpen from finish finds no running slide.
				animator = null;
				// Puts both views back where they are laid out before the content is hidden.
				setHiddenShare(0f);
				if (!opening) {
					content.setVisibility(GONE);
				}
				finish(opening);
			}
		});
		animator.start();
	}

	/**
	 * Shifts handle and content towards the content's side by that share of the content size, so
	 * the handle moves with the content's edge while the content is clipped by this panel.
	 */
	private void setHiddenShare(float share) {
		// Example: content 400 px high at BOTTOM with share 0.25 shifts both views 100 px down; at
		// TOP the shift is 100 px up.
		float offset = share * (isVertical() ? content.getHeight() : content.getWidth());
		if (position == TOP || position == LEFT) {
			offset = -offset;
		}
		if (isVertical()) {
			handle.setTranslationY(offset);
			content.setTranslationY(offset);
		} else {
			handle.setTranslationX(offset);
			content.setTranslationX(offset);
		}
	}

	private void finish(boolean opened) {
		// Set before the listener is called, so isOpen() already gives the new state.
		open = opened;
		updateHandle();
		if (listener != null) {
			listener.doSomethingEndAnim(getId());
		}
	}

	private void updateHandle() {
		Drawable d = open ? openedHandle : closedHandle;
		// With no drawable for that state, the handle keeps its current background.
		if (d != null) {
			handle.setBackground(d);
		}
	}

	public void setListener(DoSomethingListener listener) {
		this.listener = listener;
	}

	/** Hears a panel's handle taps and slides; each call gets the panel's id. */
	public interface DoSomethingListener {
		/** The handle was tapped, before any slide starts. */
		void doSomethingClick(int id);

		/** A slide is about to start. */
		void doSomethingBeforeAnim(int id);

		/** The panel has reached its new state; isOpen() tells which. */
		void doSomethingEndAnim(int id);
	}
}
