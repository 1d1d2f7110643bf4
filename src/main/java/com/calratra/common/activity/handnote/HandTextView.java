/*
 * Lays out HandText entries in order, starting a new row when a path would pass the right margin
 * or a CHANGE_LINE entry appears, and draws a blinking insertion caret. caret.pos is where inserts
 * land and where backspace deletes. Removals go onto a 20-entry undo stack, and undo re-inserts
 * from it at the caret. onDraw recomputes every position on each pass and leaves dx, dy and
 * caret.row in fields. saveAsImage and getBitmap read those fields to size a bitmap, then render
 * into it through onDraw.
 */
package com.calratra.common.activity.handnote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calratra.common.util.logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @category 手写笔迹根据视图
 */
public class HandTextView extends View {

	/**
	 * Used only as left, top and right insets of the text area (10, 30, 10), not as a drawn
	 * rectangle.
	 */
	private Rect margin;
	/** 笔 */
	private Paint paint;
	/** 光标 */
	private Caret caret;
	/** 字与字之间的间距 */
	private int charSpace = 20;
	/** 行与行之间的间距 */
	private int rowSpace = 45;
	/**字高度 */
	private int rowHeight = 60;
	/** 闪烁颜色 */
	private int caretColor = 0xffff0000;
	/** 背景颜色 */
	private int bgColor = 0xffffffff;
	/** 绘制闪烁标志 */
	private boolean paintCaret = true;
	/** 绘制背景标志 */
	private boolean drawBackground = false;
	/** 闪烁标记--X */
	private int caretX = 0;
	/** 闪烁标记--Y */
	private int caretY = 0;
	/** 偏移量--X */
	private int dx = 0;
	/** 偏移量--Y */
	private int dy = 0;

	/**笔之堆栈*/
	private Stack<HandText> mStack;
	/**可反悔堆栈*/
	private Stack<HandText> undoList;

	private Timer timer;
	private MyTimerTask task;
	boolean even = false;

	public HandTextView(Context context) {
		super(context);
		init();
	}

	public HandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HandTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		margin = new Rect(10, 30, 10, 10);
		caret = new Caret();
		paint = new Paint();
		paint.setColor(bgColor);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		mStack = new Stack<HandText>();
		undoList = new Stack<HandText>();
		timer = new Timer();
		task = new MyTimerTask();
		// The first tick comes after 100 ms, then one every 500 ms on the Timer's own thread,
		// until destroyTimer cancels it.
		timer.schedule(task, 100, 500);
	}

	public void addText(HandText t) {
		// Inserts at the caret, not at the end; pos must lie within 0 and size or Stack.add
		// throws, and the caret then moves past the new entry.
		mStack.add(caret.pos, t);
		caret.pos++;
		postInvalidate();
	}

	/**
	 * Works like backspace, removing the entry just before the caret; with an empty note or the
	 * caret at 0, nothing changes and null is returned.
	 */
	public HandText removeCaretText() {
		HandText temp = null;
		if (mStack.size() > 0 && caret.pos > 0) {
			temp = mStack.remove(caret.pos - 1);
			if (undoList.size() >= 20)
				undoList.remove(0);
			undoList.push(temp);
			caret.pos--;
			postInvalidate();
		}
		return temp;
	}

	public HandText removeLastText() {
		HandText temp = null;
		if (mStack.size() > 0) {
			temp = mStack.pop();
			if (undoList.size() >= 20)
				undoList.remove(0);
			undoList.push(temp);
			// Decrements the caret only when it was after the removed last entry.
			if (caret.pos > mStack.size())
				caret.pos--;
			postInvalidate();
		}
		return temp;
	}

	public void undo() {
		if (undoList.size() > 0) {
			addText(undoList.pop());
		}
	}

	/**
	 * Popping from the end pushes the last entry first, so the first entry ends on top of the undo
	 * stack, and with more than 20 entries only the 20 nearest the start remain.
	 */
	public void removeAllText() {
		while (mStack.size() > 0) {
			if (undoList.size() >= 20)
				undoList.remove(0);
			undoList.push(mStack.pop());
		}
		caret.pos = 0;
		caret.col = 0;
		caret.row = 0;
	}

	public void moveCaret(int dir) {
		if (dir < 0) {
			if (caret.pos == 0)
				return;
			caret.pos--;
		} else if (dir > 0) {
			if (mStack.size() == caret.pos)
				return;
			caret.pos++;
		}
	}

	/**
	 * Hit test for a touch that repeats onDraw's width-based wrapping with local dx and dy,
	 * leaving the layout fields untouched; ldx and ldy mark the left edge of the current cell and
	 * dx its right edge including charSpace.
	 */
	public void moveCaret(float left, float top) {
		RectF rect = new RectF();
		int dx = margin.left;
		int dy = margin.top;
		int ldx = margin.left;
		int ldy = margin.top;
		int width = getWidth();
		for (int i = 0; i < mStack.size(); i++) {
			HandText t = mStack.get(i);
			t.path.computeBounds(rect, true);
			if (dx + rect.width() + margin.right > width) {
				dy += rowHeight + rowSpace;
				dx = margin.left;
				ldx = dx;
				ldy = dy;
			}
			dx += (rect.width() + charSpace);
			// Example: a 30-wide path starting at 10 gives a cell from 10 to 60 with midpoint 35,
			// so a tap at x 20 puts the caret before entry i and a tap at x 50 after it. A tap
			// outside every cell leaves the caret unchanged.
			if (left < dx && top < dy + rowHeight && left >= ldx
					&& top >= ldy) {
				// 判断是那个单元
				if (left < (dx + ldx) / 2)
					caret.pos = i;
				else
					caret.pos = i + 1;
				// 刷新
				postInvalidate();
				break;
			} else {
				ldx = dx;
				ldy = dy;
			}
		}
	}

	/**
	 * caretX and caretY start at the top-left inset, so a caret at 0 draws there; caret.row ends
	 * as the count of breaks and wraps in the whole note, which the bitmap methods use to detect a
	 * single-row note.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(drawBackground){
		}
		RectF rect = new RectF();
		// 换行偏移量
		dx = margin.left;
		dy = margin.top;
		caretX = dx;
		caretY = dy;
		caret.col = 0;
		caret.row = 0;
		int width = getWidth();
		@SuppressWarnings("unused")
		int height = getHeight();
		for (int i = 0; i < mStack.size(); i++) {
			HandText t = mStack.get(i);
			t.path.computeBounds(rect, true);
			// 路径矩阵
			Matrix matrix = new Matrix();
			paint.setColor(t.color);
			if (t.flag != null && t.flag.equals("CHANGE_LINE")) {
				dy += rowHeight + rowSpace;
				dx = margin.left;
				caret.row++;
				caret.col = 0;
			} else {
				if (dx + rect.width() + margin.right <= width) {
					caret.col++;
				} else if (dx + rect.width() + margin.right > width) {
					dy += rowHeight + rowSpace;
					dx = margin.left;
					caret.row++;
					caret.col = 0;
				}
			}
			Path pp = new Path();
			// 根据光标位置更换路径
			matrix.postTranslate(dx, dy);
			t.path.transform(matrix, pp);
			// BLUR reads datas[0] as the radius and datas[1] as an index into BlurMaskFilter.Blur.
			// EMBOSS takes the first three values as the light direction and datas[3] to datas[5]
			// as ambient, specular and blur radius, so datas needs at least 2 or 6 values.
			switch (t.type) {
			// 模糊
			case BLUR:
				paint.setMaskFilter(new BlurMaskFilter(t.datas[0],
						BlurMaskFilter.Blur.values()[(int) t.datas[1]]));
				paint.setStrokeWidth(3);
				break;
			// 立体
			case EMBOSS:
				paint.setMaskFilter(new EmbossMaskFilter(t.datas, t.datas[3],
						t.datas[4], t.datas[5]));
				paint.setStrokeWidth(3);
				break;
			default:
				paint.setMaskFilter(null);
				paint.setStrokeWidth(2);
			}
			canvas.drawPath(pp, paint);
			dx += (rect.width() + charSpace);
			if (i + 1 == caret.pos) {
				caretX = dx;
				caretY = dy;
			}
		}
		// 添加闪烁标记
		if (even &&paintCaret) {
			paint.setColor(caretColor);
			canvas.drawLine(caretX, caretY, caretX, caretY + rowHeight, paint);
		}
	}

	public boolean saveAsVG(File file) {
		return false;
	}

	/**
	 * Draws without the caret into a bitmap sized from the previous layout pass: dx wide for a
	 * one-row note, otherwise the view width, and dy plus one row and row gap high. Example: paths
	 * 30 and 40 wide give 10+50+60 = 120 by 30+60+45 = 135.
	 */
	public boolean saveAsImage(File file, Bitmap.CompressFormat format,
			int quality) {
		paintCaret = false;
		Bitmap bitmap = Bitmap.createBitmap(caret.row < 1 ? dx : getWidth(), dy
				+ rowHeight + rowSpace, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		onDraw(canvas);
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			if (bitmap.compress(format, quality, fileOutputStream)) {
				fileOutputStream.flush();
				fileOutputStream.close();
				paintCaret = true;
				return true;
			}
		} catch (FileNotFoundException e) {
			logger.e(e);
		} catch (IOException e) {
			logger.e(e);
		}
		paintCaret = true;
		return false;
	}
	public boolean checkIsOk(){
		return !mStack.isEmpty();
	}

	/**
	 * Renders the same way as saveAsImage but returns the bitmap, or null for an empty note or
	 * when creating or drawing it throws, including OutOfMemoryError.
	 */
	public Bitmap getBitmap() {
		Bitmap bitmap = null;
		try {
			// Returns null for an empty note, before any drawing flag is changed.
			if (mStack.isEmpty())
				return bitmap;
			paintCaret = false;
			drawBackground = true;
			bitmap = Bitmap.createBitmap(caret.row < 1 ? dx : getWidth(), dy
					+ rowHeight + rowSpace, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			onDraw(canvas);
			drawBackground = false;
			paintCaret  = true;
		} catch (Exception e) {
			logger.e(e);
		} catch (OutOfMemoryError e) {
			logger.e(e);
		}
		return bitmap;
	}
	
	/**
	 * init starts a Timer for every instance, so this must be called when the view is discarded to
	 * end that thread; after it, the caret stops blinking.
	 */
	public void destroyTimer(){
		if(timer != null){
		timer.cancel();
		timer = null;
		}
		task = null;
	}

	public void changeLine() {
		mStack.add(caret.pos, new HandText("CHANGE_LINE"));
		caret.pos++;
		postInvalidate();
	}

	// 定时器
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			even = !even;
			postInvalidate();
		}
	}

}
