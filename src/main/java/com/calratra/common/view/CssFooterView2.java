/*
 * List footer for loading more rows. Tapping the footer while the progress bar is hidden shows the
 * bar, sets the loading text, disables the footer and calls the listener. The caller ends that
 * state with reset, which re-enables the footer and hides the bar. buffer enters the loading state
 * without calling the listener.
 */
package com.calratra.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.edu.haitian2.R;

/**
 *
 * 在listView中使用，自己控制加载更多的footerView
 */
public class CssFooterView2 extends RelativeLayout {
	private View footer = null;
	private View bar = null;
	private TextView text = null;
	private OnLoadmoreListener onLoadmoreListener;
		
	public CssFooterView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CssFooterView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public CssFooterView2(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.v_listview_footer2, this);
		footer = view.findViewById(R.id.footer);
		bar = view.findViewById(R.id.bar);
		text = (TextView) view.findViewById(R.id.bar_text);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The GONE check stops another load from starting while one is running; only reset
				// makes the bar GONE again.
				if (bar.getVisibility() == View.GONE) {
					bar.setVisibility(View.VISIBLE);
					text.setText(R.string.list_view_footer_text);
					footer.setEnabled(false);
					// With no listener set, the footer still switches to loading and stays there
					// until reset is called.
					if (onLoadmoreListener != null) {
						onLoadmoreListener.loadmore();
					}
				}
			}
		});
	}
	
	public interface OnLoadmoreListener{
		void loadmore();
	}
	
	/** 通过填写字符来重置底部显示框 */
	public void reset(String str) {
		footer.setEnabled(true);
		bar.setVisibility(View.GONE);
		text.setText(str);
		text.invalidate();
	}
	
	/**点击动态按钮底部显示加载更多*/
	public void buffer() {
		// Unlike a tap, this only changes the display and never calls the listener.
		bar.setVisibility(View.VISIBLE);
		text.setText(R.string.list_view_footer_text);
		footer.setEnabled(false);
		text.invalidate();
	}
	
	public void setLoadMoreListener(OnLoadmoreListener l){
		onLoadmoreListener = l;
	}
}
