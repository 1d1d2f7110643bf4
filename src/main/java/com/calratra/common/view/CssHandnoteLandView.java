/*
 * Landscape handwriting panel that inflates its layout and links the overlay input view to the
 * HandTextView that shows the written text. It also makes sure the cache directory exists. Callers
 * can check checkIsOk before save; save writes the current bitmap to a timestamped file in that
 * directory and returns its path. back clears all text, and onDestroy stops the timers of both
 * views.
 */
package com.calratra.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.calratra.common.activity.handnote.HandTextView;
import com.calratra.common.activity.handnote.ImageHandler;
import com.calratra.common.activity.handnote.OverlayInputView;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class CssHandnoteLandView extends RelativeLayout implements IView{
	/**
	 * Holds "path", the same extra name CssHandnoteButton reads; this class itself does not use
	 * it.
	 */
	public static final String IMAGE_PATH = "path";
	private HandTextView handTextView;
	private OverlayInputView overlay;
	private SlidingDrawer sd = null;
	private String handnotePath = null;
	
	public CssHandnoteLandView(Context context) {
		super(context);
		init();
	}
	
	public CssHandnoteLandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.n_handnote_land, this);
		overlay = (OverlayInputView)findViewById(R.id.handtextinputview);
		handTextView = (HandTextView)findViewById(R.id.handtextview);
		overlay.setHandTextView(handTextView);
		
		// save appends the file name to this string with no separator, so the string must end in
		// one for files to land inside the directory.
		handnotePath = DirUtils.getInstance().getCachePhotoMesgPath();
		File f = new File(handnotePath);
		if (!f.exists()) {
			// The result of mkdirs is ignored; if it fails, the later write fails in saveImage and
			// is only logged.
			f.mkdirs();
		}
	}
	
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
	}
	
	@Override
	public void onPaused(Bundle outState) {
	}
	
	@Override
	public void onDestroy(Bundle outState) {
		// Both views run timers, and each must be stopped here.
		overlay.destroyTimer();
		handTextView.destroyTimer();
	}
	
	@Override
	public Bundle onActivityResult_2(int requestCode, int resultCode,Intent data) {
		return null;
	}
	
	public void back(){
		handTextView.removeAllText();
	}
	
	public void closeDrawer(){
		// sd is never assigned in this class, so there may be no drawer to close.
		if (sd != null) {
			sd.close();
		}
	}

	/*
	 * 检查一下是否有效
	 */
	public boolean checkIsOk(){
		try {
			if (handTextView!=null) {
				// A view that has not been laid out has zero width or height, so the check fails
				// before asking the view itself.
				if (handTextView.getWidth()<=0 || handTextView.getHeight()<=0) {
					return false;
				}
			} else {
				return false;
			}
			return handTextView.checkIsOk();
		} catch (Exception e) {
			logger.e(e);
		}
		return false;
	}
	
	/**
	 * 视图不可用时返回null，没有图像或出现异常时返回空字符串
	 */
	public String save() {
		try {
			if (handTextView!=null) {
				// Zero size or a missing view gives null, which callers can tell apart from the
				// empty string returned for no bitmap or an exception.
				if (handTextView.getWidth()<=0 || handTextView.getHeight()<=0) {
					return null;
				}
			} else {
				return null;
			}
			Bitmap b = handTextView.getBitmap();
			if (b==null) {
				return "";
			}
	        String time = ImageHandler.dateToString(new Date());
	        String path = handnotePath;
	        path += "hand_" + time + ".jpg";
	        
			// saveImage logs write errors without throwing, so the path is returned even when no
			// file was written.
			saveImage(path, b);
	        
			return path;
		} catch (Exception e) {
			logger.e(e);
		}
		return "";
	}
	
	private void saveImage(String path, Bitmap b) {
    	FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			// PNG is lossless, so the quality argument of 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (FileNotFoundException e) {
			logger.e(e);
		}finally{
			// The flush and close run in finally, so the stream is closed even if compress throws.
			if(fos!=null){
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					 e.printStackTrace();
				}
			}
		}
	}
}
