/*
 * Same role as CssBaseActivity, but built on CssMapActivity. It inflates the subclass layout and
 * shows or hides the title bar with a back action. On resume after logout it finishes unless
 * backToFinish returns false. It also offers toast, footer, TextWatcher and WebView helpers, and
 * the toasts go through a Handler so worker threads can request them.
 */
package com.calratra.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Toast;

import com.calratra.common.Constants;
import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.exception.CssException;
import com.calratra.common.util.logger;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

public abstract class CssMapBaseActivity extends CssMapActivity {

    public abstract int getLayout();

    private ActionBar actionBar;// 动作栏
    protected boolean timeout = false;
    /**
     * This Handler uses the looper of the thread that creates the activity. what 1 carries a boxed
     * string resource id, 2 a String, and 3 nothing; case 3 shows the server error text.
     */
    Handler handMsg = new Handler() {

	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    switch (msg.what) {
	    case 1:// 字符串资源id
		Toast.makeText(getBaseContext(),
			((Integer) msg.obj).intValue(),
			1000).show();
		break;
	    case 2:// 字符串
		Toast.makeText(getBaseContext(), (String) msg.obj, 1000)
			.show();
		break;
	    case 3:
		Utils.showToast(getBaseContext(),
			CalratraApplication.getTextString(R.string.err_server),
			false);
		break;
	    }
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The layout must be set before the title bar lookup. A layout without R.id.title_bar skips
	// both the visibility step and the back action setup.
	setContentView(getLayout());
	boolean haveTitle = customTitle(savedInstanceState);

	// 存在自定义bar
	actionBar = (ActionBar) findViewById(R.id.title_bar);
	if (actionBar != null) {
	    if (haveTitle) {
		actionBar.setVisibility(View.VISIBLE);
	    } else {
		actionBar.setVisibility(View.GONE);
	    }
	}

	// 初始化动作栏
	if (haveTitle && actionBar != null) {
	    if (actionBar != null) {
		initTilteBar(actionBar);
	    }
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Subclasses that must stay open after logout override backToFinish to return false. timeout
	// is refreshed on every resume.
	if (Constants.IS_LOG_OUT && backToFinish()) {
	    finish();
	}
	timeout = UIUtils.checkUserValidTime(this);
    }

    protected boolean backToFinish() {
	return true;
    }

    /**
     * 初始化动作栏
     */
    public void initTilteBar(ActionBar actionBar) {
	actionBar.setHomeAction(getBackAction());
    }

    public ActionBar getTitleBar() {
	// Logs rather than throws when there is no title bar, and returns null.
	if (actionBar == null) {
	    logger.e(new CssException(1,
		    "action bar is null null null"));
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
     * <ul>
     * <il>在List 容错</il>
     * <il>删除footer</il>
     * </ul>
     * 
     */
    public void removeFooter(ListView listView, View footerLayout) {
	try {
	    logger.w("removeFooterView");
	    // clean footer view
	    if (listView != null && footerLayout != null) {
		// Removal is attempted only when some footer exists, and failures are logged.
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
     * <ul>
     * <il>在List</il>
     * <il>添加footer</il>
     * </ul>
     */
    public void addFooter(ListView listView, View footerLayout) {
	logger.w("addFooterView");
	if (listView != null && footerLayout != null) {
	    try {
		// The footer is added only to a list with no footer at all, so repeated calls add one
		// copy, and it is not selectable.
		if (listView.getFooterViewsCount() == 0) {
		    listView.addFooterView(footerLayout, null, false);
		}
	    } catch (Exception e) {
		logger.e(e);
	    }
	}
    }

    /**
     * 全局的TextWatcher的监听事件 用于搜索过滤
     */
    public TextWatcher textWatcher = new TextWatcher() {
	@Override
	public void onTextChanged(final CharSequence s, final int start,
		final int before, final int count) {
	    // Each change starts its own thread with no ordering between those threads. doTextChanged
	    // therefore runs off the UI thread, and overrides should post any UI work, for example
	    // through showMsg.
	    new Thread() {
		@Override
		public void run() {
		    try {
			logger.w("textWatcher s:" + s + ", start:" + start
				+ ", before:" + before + ", count:" + count);
			String like = null;
			// like is null for pure deletions, where count is 0. For example, removing one
			// character of "abc" gives like null, while s holds the remaining text.
			if (count != 0 && s != null) {
			    like = s.toString();
			}
			doTextChanged(like, s, start, before, count);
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
    protected void doTextChanged(String like, CharSequence s, int start,
	    int before, int count) {
    }

    public void loadWebViewData(WebView webView, String text) {
	// The HTML is loaded as UTF-8 with no base URL and no history URL.
	webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
    }

}
