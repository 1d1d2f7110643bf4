/*
 * Base activity for screens without a view pager: once the parent class has set the content view,
 * it shows or hides the title bar and gives the bar a back action. On every resume it records
 * usage statistics, closes itself after logout and refreshes the timeout flag. Messages for the
 * user go through handMsg, so showMsg and showErrServerMsg can be called off the UI thread;
 * textWatcher relies on this because it runs doTextChanged on new threads. On destroy, images are
 * cleared under the concrete class name on a background thread.
 */
package com.calratra.common.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.calratra.common.Constants;
import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.exception.CssException;
import com.calratra.common.util.StatisticUtil;
import com.calratra.common.util.logger;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

/**
 * 没有viewpager的activity
 * 
 * 
 */
public abstract class CssBaseFragmentActivity extends CssFragmentActivity {
	/**
	 * Null when the layout has no view with id title_bar; getTitleBar then logs an error and
	 * returns null.
	 */
	private ActionBar actionBar;
	/**
	 * Set from UIUtils.checkUserValidTime on every resume, for subclasses to read.
	 */
	protected boolean timeout = false;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity. For what
	 * 1 the payload is a string resource id, for 2 a literal string, and 3 carries nothing and
	 * shows the server error text.
	 */
	Handler handMsg = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(getBaseContext(), (Integer) msg.obj, 1000).show();
				break;
			case 2:
				Toast.makeText(getBaseContext(), (String) msg.obj, 1000).show();
				break;
			case 3:
				Utils.showToast(getBaseContext(),
						CalratraApplication.getTextString(R.string.err_server), false);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The parent onCreate sets the content view from getLayout, so title_bar can only be found
		// after this call.
		super.onCreate(savedInstanceState);
		boolean haveTitle = customTitle(savedInstanceState);
		actionBar = (ActionBar) findViewById(R.id.title_bar);
		if (actionBar != null) {
			if (haveTitle) {
				actionBar.setVisibility(View.VISIBLE);
			} else {
				actionBar.setVisibility(View.GONE);
			}
		}

		if (haveTitle) {
			if (actionBar != null && actionBar != null) {
				initTilteBar(actionBar);
			}
		}

	}

	public abstract int getLayout();

	@Override
	public void onResume() {
		super.onResume();
		// 统计时长
		StatisticUtil.onResume(this);
		if (Constants.IS_LOG_OUT) {
			finish();
		}
		// Still runs when finish was just called, because finish only schedules the close.
		timeout = UIUtils.checkUserValidTime(this);
	}

	/**
	 * 
	 * @param titleBar
	 *            设值TitleBar
	 */
	public void initTilteBar(ActionBar titleBar) {

		titleBar.setHomeAction(getBackAction());

	}

	public ActionBar getTitleBar() {
		if (actionBar == null) {
			logger.e(new CssException(1, "action bar is null null null"));
		}
		return actionBar;
	}

	/**
	 * 
	 * @return 设置页面显示一个返回按钮
	 */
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
	 * @param data
	 *            自定义Titlebar 默认是true ，显示
	 */
	protected boolean customTitle(Bundle data) {
		return true;

	}

	public void showMsg(int msg) {
		handMsg.sendMessage(handMsg.obtainMessage(1, msg));
	}

	public void showMsg(String msg) {
		handMsg.sendMessage(handMsg.obtainMessage(2, msg));
	}

	public void showErrServerMsg() {
		handMsg.sendEmptyMessage(3);
	}

	protected TextWatcher textWatcher = new TextWatcher() {
		private final Object textLock = new Object();
		private int textSeq = 0;
		private int textDone = 0;

		@Override
		public void onTextChanged(final CharSequence s, final int start,
				final int before, final int count) {
			// Each keystroke starts its own thread, so doTextChanged runs off the UI thread; calls
			// run one at a time and older ones are skipped once a newer one has run; subclasses
			// must post UI work back themselves.
			final String text = s == null ? null : s.toString();
			final int seq = ++textSeq;
			new Thread() {
				@Override
				public void run() {
					try {
						synchronized (textLock) {
							if (seq < textDone) {
								return;
							}
							textDone = seq;
							logger.w("textWatcher s:" + text + ", start:" + start
									+ ", before:" + before + ", count:" + count);
							String like = null;
							// like is the full text only when characters were added; a pure
							// deletion has count 0 and gives null, e.g. typing "c" after "ab"
							// gives like "abc", while a backspace gives null.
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
	 * Hook called on a worker thread while textLock is held; the default does nothing.
	 */
	protected void doTextChanged(final String like, CharSequence s, int start,
			int before, int count) {
	}

	public void loadWebViewData(WebView wv, String data) {
		// Loads the string as HTML with UTF-8 encoding and no base URL.
		wv.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The concrete subclass name is read here and handed to ImageLoader.clear on a background
		// thread.
		final String cName = this.getClass().getName();
		new Thread(){
			@Override
			public void run() {
				ImageLoader.clear(cName);
			}
		}.start();
		
	}

}
