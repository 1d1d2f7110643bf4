/*
 * Draws one image on a SurfaceView over a white background, decoding it lazily from file on the
 * first draw after construction or setFile, then applying the current offset, rotation and scale.
 * Callers change state through setXY, setScale, setScaleXY and rotate, then call draw or
 * drawMoveBitmap, which lock the surface canvas and run onDraw on the caller's thread.
 * surfaceCreated performs the first draw.
 */
package com.calratra.common.activity.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileInputStream;

public class PhotoView extends SurfaceView implements SurfaceHolder.Callback{
	//旋转角度
	private int degree;
	private float moveX;
	private float moveY;
	private int width;
	private int height;
	//默认比例
	private float scale = 1;
	
	private float localX;
	private float localY;
	
	/**
	 * Lower pan bounds, the negative image size; the upper bounds are the width and height taken
	 * in surfaceCreated.
	 */
	private int minX;
	private int minY;
	
	private File file;
	private Bitmap bitmap;
	private Paint mPaint;

	//是否要按照第二触点为中心缩放
	private float scaleX;
	private float scaleY;
	/**
	 * Set by setScaleXY and cleared after one frame, so a custom pivot applies to the next draw
	 * only.
	 */
	private boolean scaleFlag = false;
	
	/**
	 * True until onDraw has decoded the current file.
	 */
	public boolean firstLoad = true;
	
	public PhotoView(Context context,File file) {
		super(context);
		degree = 0;
		this.file = file;
		getHolder().addCallback(this);
		mPaint = new Paint(); 
	}
	public void setFile(File file){
		this.file = file;
		firstLoad = true;
		draw();
	}
	public void createBitmap(){
		int screenWidth = getWidth();
		int screenHeight = getHeight();
		if(file != null){
			try {
				if(!file.exists()){
					return;
				}else{
					// 加载图片
					BitmapFactory.Options outOpts = new BitmapFactory.Options();
					outOpts.inJustDecodeBounds = true;
					// 获取分辨率
					BitmapFactory.decodeStream(new FileInputStream(file),null, outOpts);
					int tempWidth = outOpts.outWidth;
					int tempHeight = outOpts.outHeight;
					// Integer sample size from width only: a 2000 px image on a 480 px view gives
					// 4, decoding at a quarter size.
					int to = tempWidth/screenWidth;
					outOpts = new BitmapFactory.Options();
					//样本大小
					outOpts.inSampleSize = to;
					bitmap = BitmapFactory.decodeStream(new FileInputStream(file),null, outOpts);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			int imageWidth = bitmap.getWidth();
			int imageHeight = bitmap.getHeight();
			// Centres the bitmap: a 300 px image on a 480 px view gives localX 90.
			localX = (screenWidth-imageWidth)/2;
			localY = (screenHeight-imageHeight)/2;
			
			minX = 0-imageWidth;
			minY = 0-imageHeight;
		}	
	}
	@Override
	public void onDraw(Canvas canvas) {
		/**
		 * 白色背景
		 */
		canvas.drawColor(Color.WHITE);
		// Decoding happens on the first draw because getWidth and getHeight are only meaningful
		// once the surface is laid out.
		if(firstLoad){
			createBitmap();
			firstLoad = false;
		}
		if (bitmap!= null){  
			//画布向localX,localY进行位移
			canvas.translate(localX,localY);
			//旋转
			canvas.rotate(degree,premoveX+bitmap.getWidth()/2,premoveY+bitmap.getHeight()/2);
			//缩放
			if(scaleFlag){
				// Scales about the point given to setScaleXY instead of the bitmap centre.
				canvas.scale(scale, scale,scaleX,scaleY);
			}else{
				canvas.scale(scale, scale,premoveX+bitmap.getWidth()/2,premoveY+bitmap.getHeight()/2);	
			}
			canvas.drawBitmap(bitmap, 0,0, mPaint);
			// The move deltas and the custom pivot only apply to the frame just drawn.
			moveX = 0; 
			moveY = 0;
			scaleFlag = false;
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {	
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Stored as the upper bounds that setXY checks.
		width = getWidth();
		height = getHeight();
		Canvas canvas = holder.lockCanvas();
		try {
			synchronized (holder) {
				onDraw(canvas);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {	  
			if(canvas != null){
				holder.unlockCanvasAndPost(canvas);
			}
		}  
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	private float premoveX,premoveY;
	public void setXY(float moveX,float moveY){
		// Each axis is checked on its own: with width 480 and localX 470, a move of 20 gives 490,
		// so it is dropped and moveX becomes 0.
		if(localX+moveX>minX && (localX+moveX)<width){
			localX += moveX;
			this.moveX = moveX;
		}else{
			this.moveX = 0;
		}
		if(localY+moveY>minY  && localY+moveY<height){
			localY += moveY;
			this.moveY = moveY;
		}else{
			this.moveY = 0;
		}
	}
	public void drawMoveBitmap(){
		draw();
	}
	public float getLocalX(){
		return localX;
	}
	public float getLocalY(){
		return localY;
	}
	public void rotate(){
		degree +=90; 
		// degree grows by 90 on each tap without wrapping; canvas.rotate accepts any angle.
		draw();
	}
	public int getDegree(){
		return degree;
	}
	public void draw(){
		Canvas canvas = getHolder().lockCanvas();
		try {
			synchronized (getHolder()) {
				onDraw(canvas);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {	  
			if(canvas != null){
				getHolder().unlockCanvasAndPost(canvas);
			}
		} 
	}
	/**
	 * Stores only; the caller must redraw.
	 */
	public void setScale(float t){
		scale = t;
	}
	public void setScaleXY(float scaleX,float scaleY){
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		scaleFlag = true;
	}
	public Bitmap getBitmap(){
		return bitmap;
	}
}
