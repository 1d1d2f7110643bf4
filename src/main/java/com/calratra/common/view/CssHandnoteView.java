/*
 * Portrait handwriting panel that adds a sliding drawer of tools: clear, new line, delete last, a
 * color picker, and emboss and blur toggles that change the overlay's Paint. The panel is the
 * click listener for itself and for every tool button, so onClick dispatches by view id; it is
 * also the color listener, so colorChanged sets the paint color. checkIsOk, save, back and
 * onDestroy work as in the landscape panel: save returns null when the view is not laid out and an
 * empty string when there is no bitmap.
 */
package com.calratra.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.calratra.common.activity.handnote.ColorPickerDialog;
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

public class CssHandnoteView extends RelativeLayout implements View.OnClickListener, IView, ColorPickerDialog.OnColorChangedListener{
	public static final String IMAGE_PATH = "path";
	private HandTextView handTextView;
	private OverlayInputView overlay;
	private SlidingDrawer sd = null;
	private String handnotePath = null;
	/**
	 * Both filters are built once in init, so onClick can compare the paint's current mask filter
	 * by identity to decide whether to turn a filter on or off.
	 */
	private MaskFilter mEmboss;
    private MaskFilter mBlur;
	
	public CssHandnoteView(Context context) {
		super(context);
		// The panel's own clicks reach onClick too and fall to the default case unless its id
		// equals one of the tool ids.
		setOnClickListener(this);
		init();
	}
	
	public CssHandnoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		init();
	}
	
	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.n_handnote_v, this);
		overlay = (OverlayInputView)findViewById(R.id.handtextinputview);
		handTextView = (HandTextView)findViewById(R.id.handtextview);
		overlay.setHandTextView(handTextView);
		
		handnotePath = DirUtils.getInstance().getCachePhotoMesgPath();
		File f = new File(handnotePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		// The emboss light comes from direction (1,1,1), with ambient 0.4, specular 6 and blur
		// radius 3.5; the blur filter uses radius 8 with NORMAL style.
		mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
		
		findViewById(R.id.clear).setOnClickListener(this);
		findViewById(R.id.choose_color).setOnClickListener(this);
		findViewById(R.id.newline).setOnClickListener(this);
		findViewById(R.id.del).setOnClickListener(this);
		findViewById(R.id.font_fudiao).setOnClickListener(this);
		findViewById(R.id.font_mohu).setOnClickListener(this);
		// closeDrawer relies on this assignment, so the layout must contain a drawer with this id.
		sd = (SlidingDrawer) findViewById(R.id.drawer);
		sd.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				// The handle shows the up image when closed and the down image when open.
				findViewById(R.id.handle).setBackgroundResource(R.drawable.n_hn_up_bg);
			}
		});
		sd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				findViewById(R.id.handle).setBackgroundResource(R.drawable.n_hn_down_bg);
			}
		});
	}
	
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
	}
	
	@Override
	public void onPaused(Bundle outState) {
	}
	
	@Override
	public void onDestroy(Bundle outState) {
		overlay.destroyTimer();
		handTextView.destroyTimer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.clear:
				handTextView.removeAllText();
				break;
			// Each tap resets the xfermode, sets full alpha and clears the filter data, then
			// toggles emboss. First tap: the filter is not mEmboss, so it is set and the overlay
			// gets {1,1,1,0.4,2,1}. Second tap: emboss is removed and the filter data stays
			// cleared.
			case R.id.font_fudiao:{
				Paint mPaint = overlay.getPaint();
				mPaint.setXfermode(null);
	            mPaint.setAlpha(0xFF);
	            overlay.setFilterDatas(null);
				if (mPaint.getMaskFilter() != mEmboss) {
                    mPaint.setMaskFilter(mEmboss);
                    overlay.setFilterDatas(new float[]{1f, 1f, 1f,0.4f,2f,1f});
                } else {
                    mPaint.setMaskFilter(null);
                }
				break;
			}
			// The filter data is not cleared here, so switching blur off keeps the last data given
			// to the overlay. Switching from emboss to blur replaces the filter and sets the data
			// to {8,0}.
			case R.id.font_mohu:{
				Paint mPaint = overlay.getPaint();
				mPaint.setXfermode(null);
	            mPaint.setAlpha(0xFF);
				if (mPaint.getMaskFilter() != mBlur) {
                    mPaint.setMaskFilter(mBlur);
                    overlay.setFilterDatas(new float[]{8f,0f});
                } else {
                    mPaint.setMaskFilter(null);
                }
				break;
			}
			// This resets the xfermode, alpha and filter data but keeps any mask filter. The
			// dialog opens on the current paint color and reports the choice through colorChanged.
			case R.id.choose_color:{
				Paint mPaint = overlay.getPaint();
				mPaint.setXfermode(null);
	            mPaint.setAlpha(0xFF);
	            overlay.setFilterDatas(null);
				new ColorPickerDialog(getContext(),this,mPaint.getColor()).show();
				break;
			}
			case R.id.newline:
				handTextView.changeLine();
				break;
			case R.id.del:
				handTextView.removeLastText();
				break;
			default:
				break;
		}
	}

	@Override
	public void colorChanged(int color) {
		overlay.getPaint().setColor(color);
	}
	
	@Override
	public Bundle onActivityResult_2(int requestCode, int resultCode,Intent data) {
		return null;
	}
	
	public void back(){
		handTextView.removeAllText();
	}
	
	public void closeDrawer(){
		sd.close();
	}

	/*
	 * 检查一下是否有效
	 */
	public boolean checkIsOk(){
		try {
			if (handTextView!=null) {
				// A view that has not been laid out fails this size check before its own checkIsOk
				// is asked.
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
	        
			// Write errors are only logged inside saveImage, so this path is returned even if the
			// file could not be written.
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
			// Closing in finally releases the stream even when compress throws.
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
