package com.calratra.business.activity.friend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.edu.haitian2.R;

import java.util.HashMap;

/**
 * Vertical index bar of the letters # and A to Z beside the friends list. Touching or sliding
 * over a letter shows it large in the fast_position text of the screen and scrolls the list to
 * the first friend filed under it (as given by setAlphaIndexer); letters with no friend leave the
 * list where it is.
 */
public class QuickAlphabeticBar extends View {
	/**
	 * This order is both the drawing order from top to bottom and the lookup from touch position,
	 * with '#' in the first slot. The keys of alphaIndexer must be these same strings.
	 */
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView fastPosition;
	private ListView listView;
	private HashMap<String, Integer> alphaIndexer;
	/** Height the letters are spread over; the view's own height while it is not set. */
	private int hight;

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	/** Takes the letter preview (R.id.fast_position) from the screen's layout; it starts hidden. */
	public void init(View layout) {
		fastPosition = (TextView) layout.findViewById(R.id.fast_position);
		fastPosition.setVisibility(View.GONE);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setHight(int hight) {
		this.hight = hight;
	}

	/** Maps each letter to the data index of its first friend. */
	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	private int letterHeight() {
		int h = hight > 0 ? hight : getHeight();
		// Integer division: a height of 540 over 27 letters gives slots of 20 px. Any leftover
		// pixels stay unused below Z.
		return h / LETTERS.length;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int single = letterHeight();
		float x = getWidth() / 2f;
		// Each letter is centred in its slot: baseline at half the slot plus half the text height.
		float shift = (single - paint.descent() - paint.ascent()) / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], x, single * i + shift, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int single = letterHeight();
		// A slot height of 0, as before layout, maps every touch to '#'. Touches above or below
		// the bar are still delivered after the finger leaves it, and are clamped to the first or
		// last letter.
		int index = single > 0 ? (int) (event.getY() / single) : 0;
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		String letter = LETTERS[index];
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (fastPosition != null) {
				fastPosition.setText(letter);
				fastPosition.setVisibility(View.VISIBLE);
			}
			if (listView != null && alphaIndexer != null && alphaIndexer.containsKey(letter)) {
				// The list's header rows come before the data.
				listView.setSelection(alphaIndexer.get(letter) + listView.getHeaderViewsCount());
			}
			// Returning true for the down event keeps the move and up events coming to this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (fastPosition != null) {
				fastPosition.setVisibility(View.GONE);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
