/*
 * Same load-more footer as CssFooterView2, but it inflates a layout chosen by the caller and
 * reuses that class's listener interface. The constructors inflate nothing, so setLayout must run
 * before reset, buffer or any tap; until then the view fields are null. The layout must contain
 * views with the ids footer, bar and bar_text.
 */
package com.calratra.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.edu.haitian2.R;

public class CssFooterView3 extends RelativeLayout {
	private View footer = null;
	private View bar = null;
	private TextView text = null;
	private CssFooterView2.OnLoadmoreListener onLoadmoreListener;
	
	
	public CssFooterView3(Context context) {
		this(context,null);
	}
	
	public CssFooterView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Each call inflates the layout again into this view, adding another copy of its children.
	 */
	public void setLayout(int layout){
		initView(getContext(), layout);
	}
	
	private void initView(Context context, int layout){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(layout, this);
		footer = view.findViewById(R.id.footer);
		bar = view.findViewById(R.id.bar);
		text = (TextView) view.findViewById(R.id.bar_text);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The GONE check blocks repeated loads until reset hides the bar again.
				if (bar.getVisibility() == View.GONE) {
					bar.setVisibility(View.VISIBLE);
					text.setText(R.string.list_view_footer_text);
					footer.setEnabled(false);
					if (onLoadmoreListener != null) {
						onLoadmoreListener.loadmore();
					}
				}
			}
		});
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
		bar.setVisibility(View.VISIBLE);
		text.setText(R.string.list_view_footer_text);
		footer.setEnabled(false);
		text.invalidate();
	}
	
	public void setLoadMoreListener(CssFooterView2.OnLoadmoreListener l){
		onLoadmoreListener = l;
	}
}
