package com.calratra.common.activity.handnote;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.calratra.edu.haitian2.R;

/**
 * Pen colour picker for the handwritten notes: a ring of hues around a disc showing the colour
 * chosen so far. Touching the ring picks a hue; tapping the disc hands its colour to the listener
 * and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

	/** Told the colour the user confirmed. */
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private OnColorChangedListener mListener;
	private int mInitialColor;

	/**
	 * @param initialColor the colour the disc shows when the dialog opens
	 */
	public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
		super(context);
		mListener = listener;
		mInitialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The wrapper closes the dialog after passing the colour on, so the view needs no
		// reference to the dialog. A null listener still closes it.
		OnColorChangedListener l = new OnColorChangedListener() {
			public void colorChanged(int color) {
				if (mListener != null) {
					mListener.colorChanged(color);
				}
				dismiss();
			}
		};
		setContentView(new ColorPickerView(getContext(), l, mInitialColor));
		setTitle(R.string.select_color);
	}

	/**
	 * The hue ring and the centre disc.
	 */
	private static class ColorPickerView extends View {

		/** Hues around the ring, clockwise from the right; the last closes the circle. */
		private static final int[] COLORS = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
				0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };

		private final Paint mRingPaint;
		private final Paint mCenterPaint;
		private final OnColorChangedListener mListener;
		/** Half the view's side: the ring's outer radius. */
		private final int mCenter;
		private final int mCenterRadius;
		private final RectF mRingRect;
		private boolean mTrackingCenter;

		ColorPickerView(Context context, OnColorChangedListener listener, int color) {
			super(context);
			mListener = listener;
			float density = context.getResources().getDisplayMetrics().density;
			// The view is 2 * mCenter square, 200 dp. At density 2 that is 400 px.
			mCenter = (int) (100 * density);
			mCenterRadius = (int) (32 * density);
			float ringWidth = 32 * density;

			// The gradient is centred at 0,0 because onDraw translates the canvas to the view's
			// centre first.
			Shader shader = new SweepGradient(0, 0, COLORS, null);
			mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mRingPaint.setShader(shader);
			mRingPaint.setStyle(Paint.Style.STROKE);
			mRingPaint.setStrokeWidth(ringWidth);

			mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mCenterPaint.setColor(color);

			// A stroke is centred on its path, so the oval is inset by half the ring width and the
			// ring's outer edge meets the view's edge. 100 dp minus 16 dp gives a path radius of
			// 84 dp.
			float r = mCenter - ringWidth / 2;
			mRingRect = new RectF(-r, -r, r, r);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.translate(mCenter, mCenter);
			canvas.drawOval(mRingRect, mRingPaint);
			canvas.drawCircle(0, 0, mCenterRadius, mCenterPaint);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(mCenter * 2, mCenter * 2);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX() - mCenter;
			float y = event.getY() - mCenter;
			// A touch counts as on the disc when its distance from the centre is at most
			// mCenterRadius.
			boolean inCenter = Math.sqrt(x * x + y * y) <= mCenterRadius;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch that starts on the disc can only confirm; one on the ring picks hues.
				mTrackingCenter = inCenter;
				if (!inCenter) {
					pickHue(x, y);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mTrackingCenter) {
					pickHue(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				// The colour is confirmed only when the touch both started and ended on the disc.
				// Lifting anywhere else confirms nothing.
				if (mTrackingCenter && inCenter) {
					mListener.colorChanged(mCenterPaint.getColor());
				}
				mTrackingCenter = false;
				break;
			}
			return true;
		}

		/** Sets the disc to the ring's colour in the direction of the point x, y. */
		private void pickHue(float x, float y) {
			// atan2 gives -π to π, which becomes -0.5 to 0.5 and then 0 to 1. Screen y grows
			// downward, so the fraction grows clockwise, as the gradient does. A point straight
			// below the centre gives 0.25.
			float unit = (float) (Math.atan2(y, x) / (2 * Math.PI));
			if (unit < 0) {
				unit += 1;
			}
			mCenterPaint.setColor(interpColor(COLORS, unit));
			invalidate();
		}

		/** The colour at fraction unit (0 to 1) along colors, mixed channel by channel. */
		private static int interpColor(int[] colors, float unit) {
			if (unit <= 0) {
				return colors[0];
			}
			if (unit >= 1) {
				return colors[colors.length - 1];
			}
			// There are six segments. For unit 0.25, p = 1.5, halfway between COLORS[1] and
			// COLORS[2]. Since unit < 1 here, i + 1 stays in range.
			float p = unit * (colors.length - 1);
			int i = (int) p;
			float frac = p - i;
			int c0 = colors[i];
			int c1 = colors[i + 1];
			int a = mix(Color.alpha(c0), Color.alpha(c1), frac);
			int r = mix(Color.red(c0), Color.red(c1), frac);
			int g = mix(Color.green(c0), Color.green(c1), frac);
			int b = mix(Color.blue(c0), Color.blue(c1), frac);
			return Color.argb(a, r, g, b);
		}

		private static int mix(int s, int d, float frac) {
			// Rounding, not truncation: mixing 255 and 0 at 0.5 gives 255 + round(-127.5) = 255 -
			// 127 = 128.
			return s + Math.round(frac * (d - s));
		}
	}
}
