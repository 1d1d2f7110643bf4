/*
 * Draws finger strokes as smoothed blue lines and, after the user pauses, turns the strokes drawn
 * since the last pause into a HandText glyph. Touch events build mPath and record raw points in
 * pathPoints, which are stored in mVectorGraphics. A Timer thread, started in init, polls every
 * 100 ms. Once a stroke has been lifted for more than delayTime, it either treats a tiny stroke as
 * a tap that moves the HandTextView caret, or scales the path into a square glyph and hands it to
 * handTextView. The touch methods and the timer lock the view because they share mPath, ready and
 * time across threads, and handTextView must be set before the first stroke ends.
 */
package com.calratra.common.activity.handnote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class OverlayInputView extends View {
	
	private Path mPath;
	private Paint mPaint;
	/**
	 * Minimum movement in pixels on either axis before a move event adds a segment, so small
	 * jitter adds no points.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	private float mX, mY;
	private VectorGraphic mVectorGraphics;
	private HandTextView handTextView;
	private Timer timer;
	private MyTimerTask task;
	
	private ArrayList<Float> pathPoints;
	/**
	 * Set when a finger lifts and cleared when a new stroke starts, so the timer never converts
	 * while a finger is down.
	 */
	private boolean ready = false;
	private int delayTime = 1000;
	/**
	 * Time of the last lift; the timer waits until more than delayTime ms have passed since then.
	 */
	private long time = 0;
	
	/**滤镜参数：长度2为模糊，长度6为浮雕*/
	private float[] datas;

	public OverlayInputView(Context context) {
		super(context);
		init();
	}

	public OverlayInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OverlayInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	protected void init(){
		mPath = new Path();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.BLUE);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(10);
		mVectorGraphics = new VectorGraphic();
		timer = new Timer();
		task = new MyTimerTask();
		// First run after 1000 ms, then every 100 ms until destroyTimer cancels it.
		timer.schedule(task, 1000, 100);
	}

	public void destroyTimer(){
		if(timer!=null)
		{
			timer.cancel();//取消定时任务   
			timer = null;
		}
		task=null;
	}

	public void setFilterDatas(float[] data)
	{
		this.datas = data;
	}

	public Paint getPaint(){
		return this.mPaint;
	}

	public void setHandTextView(HandTextView htv)
	{
		this.handTextView = htv; 
	}
	
	@Override
	public synchronized void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawPath(mPath, mPaint);
	}
	/**
	 * mPath is not reset here, so every stroke drawn since the last conversion adds a sub-path to
	 * one glyph.
	 */
	private synchronized void touch_start(float x, float y) {
		ready = false;
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
		pathPoints = new ArrayList<Float>();
		pathPoints.add(mX);
		pathPoints.add(mY);
	}
	private synchronized void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// The previous point is the control point and the midpoint is the end point, e.g. from
			// (0,0) to (10,0) the curve ends at (5,0). VectorGraphic.getPath replays points the
			// same way.
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
			pathPoints.add(mX);
			pathPoints.add(mY);
		}
	}
	private synchronized void touch_up() {
		// Closes the half segment left over from the last midpoint curve; the end point is also
		// recorded a second time.
		mPath.lineTo(mX, mY);
		pathPoints.add(mX);
		pathPoints.add(mY);
		mVectorGraphics.addPath(pathPoints);
		ready = true;
		time = System.currentTimeMillis();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			invalidate();
			break;
		}
		return true;
	}

	class MyTimerTask extends TimerTask{

		static final int FontSize = 80;
		static final int SignSize = 15;
		public MyTimerTask() {
		}

		@Override
		public void run() {
			synchronized (OverlayInputView.this) {
			long _time = System.currentTimeMillis();
			_time -= time;
			// The timer runs on its own thread, so it holds the view's lock while it reads and
			// converts the stroke.
			if(ready && _time>delayTime){
				int fSize = FontSize;
				RectF rectf = new RectF();
				mPath.computeBounds(rectf,true);
				// 笔画很小时视为点击，只移动光标
				if(rectf.width()<20 && rectf.height()<20){
					handTextView.moveCaret(rectf.left, rectf.top);
					mPath.reset();
					postInvalidate();
					ready = false;
					return;
				}
				// Moves the path to the origin, then scales it so the longer side equals fSize and
				// the aspect ratio is kept. For a 200×100 path, rate is 0.5 and both scales are
				// 0.4, giving 80×40.
				Matrix matrix = new Matrix();
				matrix.postTranslate(-rectf.left, -rectf.top);
				float rate = rectf.height() / rectf.width();
				// Paths under 100 px on both axes use the smaller SignSize of 15 instead of 80.
				if(rectf.width()<100 && rectf.height()<100){
					fSize = SignSize;
				}
				if (rate <= 1F) {
					matrix.postScale(fSize / rectf.width(), fSize * rate
							/ rectf.height());
				} else {
					matrix.postScale(fSize / rectf.width() / rate, fSize
							/ rectf.height());
				}
				Path srcpath = new Path();
				mPath.transform(matrix, srcpath);
				srcpath.computeBounds(rectf, true);
				matrix = new Matrix();
				// Centres the short side inside an fSize square; for the 80×40 example the y shift
				// is (80−40)/2 = 20. SignSize glyphs are shifted a further 35 px down.
				if (rectf.width() >= rectf.height()) {
					matrix.postTranslate(0, ((fSize==SignSize?35:0) + (rectf.width() - rectf.height()) / 2));
				} else {
					matrix.postTranslate((rectf.height() - rectf.width()) / 2
							, ((fSize==SignSize?35:0)));
				}
				srcpath.transform(matrix);
				HandText handText = new HandText(srcpath,mPaint.getColor());
				if(datas != null){
					// The HandText shares the array given to setFilterDatas, so setting datas[0]
					// to 2 also changes the caller's array.
					handText.datas = datas;
					if(datas.length == 2){
						handText.type=HandText.TextType.BLUR;
						handText.datas[0] = 2;
					} else if(datas.length == 6){
						handText.type=HandText.TextType.EMBOSS;
					}
				}
				// The raw points go with the glyph, and a fresh VectorGraphic collects the next
				// one.
				handText.vectorGraphic = mVectorGraphics;
				handTextView.addText(handText);
				mPath.reset();
				mVectorGraphics = new VectorGraphic();
				postInvalidate();
				ready = false;

			}
			}
		}  
	}
}
