/*
 * Base activity that inflates the subclass layout, shows or hides an optional title bar with a
 * back action, and gives subclasses toast helpers, list footer helpers, a search TextWatcher and a
 * soft keyboard helper. The input manager is fetched only in onCreate, so showInput depends on
 * onCreate having run. The toast helpers post to a Handler, which lets the worker threads started
 * by the TextWatcher for doTextChanged call them. On destroy, a new thread clears the image cache
 * entries stored under this class name.
 */
package com.calratra.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Toast;

import com.calratra.common.Constants;
import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.exception.CssException;
import com.calratra.common.util.logger;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

public abstract class CssBaseActivity extends CssActivity {

	private ActionBar actionBar;//动作栏
	protected boolean timeout = false;
	protected InputMethodManager imm = null;
	/**
	 * This Handler uses the looper of the thread that creates the activity, so a toast appears
	 * there even when showMsg is called from a worker thread. what 1 carries a string resource id
	 * boxed as an Integer, 2 carries a String, and 3 has no payload and shows the server error
	 * text.
	 */
	Handler handMsg= new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://字符串资源id
				Toast.makeText(getBaseContext(), ((Integer) msg.obj).intValue(),1000).show();
				break;
			case 2://字符串
				Toast.makeText(getBaseContext(), (String) msg.obj,1000).show();
				break;
			case 3:
				Utils.showToast(getBaseContext(), CalratraApplication
						.getTextString(R.string.err_server), false);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		// setContentView must run first so the title bar lookup can find it. customTitle decides
		// both its visibility and whether initTilteBar runs. A layout without R.id.title_bar skips
		// both steps.
		boolean haveTitle = customTitle(savedInstanceState);
		
		//存在自定义bar
		actionBar = (ActionBar)findViewById(R.id.title_bar);
		if (actionBar != null) {
			if (haveTitle) {
				actionBar.setVisibility(View.VISIBLE);
			} else {
				actionBar.setVisibility(View.GONE);
			}
		}

		
		//初始化动作栏
		if (haveTitle && actionBar!=null) {
			if (actionBar != null) {
				initTilteBar(actionBar);
			}
		}
		imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);	

	}
	@Override
	protected void onResume() {
		super.onResume();
		// While the logged-out flag is set, each subclass finishes on resume unless it overrides
		// backToFinish to return false. timeout is recomputed from UIUtils.checkUserValidTime on
		// every resume.
		if(Constants.IS_LOG_OUT && backToFinish()){
			finish();
		}
		timeout = UIUtils.checkUserValidTime(this);
	}

	protected boolean backToFinish(){
		return true;
	}
	
	/**
	 * 初始化动作栏
	 */
	public void initTilteBar(ActionBar actionBar){
		actionBar.setHomeAction(getBackAction());
	}

	/**
	 * When the layout had no title bar, this logs an exception instead of throwing, so callers
	 * still receive null.
	 */
	public ActionBar getTitleBar() {
		if (actionBar == null) {
			logger.e(new CssException(1, "action bar is null null null"));
		}
		return actionBar;
	}

	public ActionBar.Action getBackAction() {
		return new ActionBar.Action() {
			@Override
			public void performAction(View view) {
				finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.n_action_back;
			}
		};
	}

	/**
	 * 是否需要标题栏
	 * 
	 */
	protected boolean customTitle(Bundle savedInstanceState) {
		return true;
	}
	
	public abstract int getLayout(); 

	public void showMsg(int msg) {
		handMsg.sendMessage(handMsg.obtainMessage(1, msg));
	}
	
	public void showMsg(String msg) {
		handMsg.sendMessage(handMsg.obtainMessage(2, msg));
	}	
	
	public void showErrServerMsg() {
		handMsg.sendEmptyMessage(3);
	}	
	
	/**
	 * 删除 footer 
	 * <pre>
	 * <ul>
	 * <il>在List 容错</il>
	 * <il>删除footer</il>
	 * </ul>
	 * </pre>
	 * 
	 */	
	public void removeFooter(ListView listView, View footerLayout) {
		try {
			logger.w("removeFooterView");
			//clean footer view
			if (listView != null && footerLayout != null) {
				// Removal is tried only when the list has at least one footer, and any failure is
				// logged rather than thrown.
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerLayout);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}	
	
	/**
	 * 添加 footer 
	 * <pre>
	 * <ul>
	 * <il>在List 容错</il> 
	 * <il>添加footer</il>
	 * </ul>
	 * </pre>
	 */	
	public void addFooter(ListView listView, View footerLayout) {
		logger.w("addFooterView");
		if (listView != null && footerLayout != null) {
			try {
				// The footer is added only when the list has no footer at all, so repeated calls
				// add one copy. Passing false makes it non-selectable.
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footerLayout, null, false);
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}
	}	
	
	/**
	 * 全局的TextWatcher的监听事件 
	 * 用于搜索过滤
	 */	
	public TextWatcher textWatcher = new TextWatcher() {
		private final Object textLock = new Object();
		private int textSeq = 0;
		private int textDone = 0;

		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			// Each keystroke starts a new thread, so doTextChanged runs off the UI thread; calls
			// run one at a time and older ones are skipped once a newer one has run.
			final String text = s == null ? null : s.toString();
			// textSeq is only incremented here, on the UI thread. Example: three quick keystrokes
			// get seq 1, 2 and 3. If thread 3 takes textLock first, textDone becomes 3, and
			// threads 1 and 2 then return without calling doTextChanged.
			final int seq = ++textSeq;
			new Thread(){
				@Override
				public void run() {
					try {
						synchronized (textLock) {
							if (seq < textDone) {
								return;
							}
							textDone = seq;
							logger.w("textWatcher s:" + text+ ", start:" + start+ ", before:" + before+ ", count:" + count);
							String like = null;
							// like stays null when count is 0, which means the change only deleted
							// characters; text still holds the remaining content.
							if (count != 0 && text != null) {
								like = text;
							}
							doTextChanged(like, text, start, before, count);
						}
					} catch (Exception e) {
						logger.e(e);
					}				
				}
			}.start();	

		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * 过滤搜索回调
	 */	
	protected void doTextChanged(String like, CharSequence s, int start, int before, int count){
	}

    public void loadWebViewData(WebView webView, String text){
    	webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The class name is read before the thread starts, so the thread never touches the
    	// activity itself.
    	final String cName = this.getClass().getName();
    	
    	new Thread(){
			@Override
			public void run() {
				//清除本页面的图片缓存
            	ImageLoader.clear(cName);
			}
    	}.start();
    	
    }

    protected void showInput(View view){
    	// imm is assigned only in onCreate, so this must not be called before it.
    	imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
    
}
