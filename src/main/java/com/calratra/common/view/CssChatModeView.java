/*
 * Builds a panel of attachment buttons for a chat input by inflating a layout, finding a grid
 * inside it and letting the grid ask a listener for one button per position. Each button gets a
 * view id that is also the request code it starts its activity with. A result routed back through
 * onActivityResult_2 therefore finds its button by that id, and the button builds the result
 * Bundle. The context passed in must be an Activity, because the constructor casts it.
 */
package com.calratra.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calratra.common.view.grideview.CssGrideLayout;
import com.calratra.common.view.lbs.LocationButton;
import com.calratra.edu.haitian2.R;

public class CssChatModeView extends LinearLayout implements IView{
	
	/**
	 * Cast from the constructor's context, so a context that is not an Activity fails there with a
	 * ClassCastException.
	 */
	private Activity activity;
	private CssGrideLayout layout;
	
	public CssChatModeView(Context context) {
		this(context,null);
	}
	
	public CssChatModeView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.activity = (Activity)context;
		initView();
	}
	
	/**
	 * The grid calls this for each cell: positions 0 to 4 give the handnote, photo, video, local
	 * picture and location buttons, and any other position returns null.
	 */
	private CssGrideLayout.InitGrideViewListener listener = new CssGrideLayout.InitGrideViewListener() {
		@Override
        public View getGrideViewItem(int position,Object bean) {
			Button button = null;
			switch (position) {
				case 0: {
					CssHandnoteButton button_ = new CssHandnoteButton(activity);
					button = button_;
					button_.setBackgroundResource(R.drawable.n_message_handnote_bg);
					// The id doubles as the request code the button uses, which is how
					// onActivityResult_2 finds this button again, for example R.id.ib_handnote.
					button_.setId(R.id.ib_handnote);
					break;
				}
				case 1:{
					CssTakePhotoButton button_=new CssTakePhotoButton(activity);
					button_.setBackgroundResource(R.drawable.n_message_photo_bg);
					button_.setId(R.id.ib_photo);
					button = button_;
					break;
				}
				case 2:{
					CssVideoButton button_=new CssVideoButton(activity);
					button_.setBackgroundResource(R.drawable.n_message_video_bg);
					button_.setId(R.id.ib_video);
					button = button_;
					break;
				}
				case 3:{
					CssPictureButton button_=new CssPictureButton(activity);
					button_.setBackgroundResource(R.drawable.n_message_picture_bg);
					button_.setId(R.id.ib_local_pic);
					button = button_;
					break;
				}
//处理地图
				case 4:{
					LocationButton btn = new LocationButton(activity);
					btn.setBackgroundResource(R.drawable.n_message_location_bg);
					btn.setId(R.id.ib_location);
					button = btn;
					break;
				}
			}
			
	        return button;
        }
	};
	
	private void initView(){
		LayoutInflater.from(activity).inflate(R.layout.dialog_post_way, this);
		layout = (CssGrideLayout) findViewById(R.id.fr_camera_screen);
		layout.setMargin(0, 0, 0, 0);
		layout.setGrideViewSpan(0, 0);
		layout.setShowDots(false);
		layout.setInitGrideViewListener(listener);
		layout.setData(null, 8, 4, 1, 5);
	}
	
	/**
	 *  将结果交给id等于requestCode的按钮处理
	 */
	@Override
	public Bundle onActivityResult_2(int requestCode, int resultCode, Intent data) {
		// Works only when requestCode is the id of a child view that implements IView; the
		// handnote result, for instance, reaches CssHandnoteButton, which returns the Bundle
		// unchanged to the caller.
		return ((IView)findViewById(requestCode)).onActivityResult_2(requestCode, resultCode, data);
	}
	
	/**
	 * The lifecycle hooks are empty; this panel keeps no state across them.
	 */
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		
	}
	
	@Override
	public void onPaused(Bundle outState) {
		
	}
	
	@Override
	public void onDestroy(Bundle outState) {
		
	}
}
