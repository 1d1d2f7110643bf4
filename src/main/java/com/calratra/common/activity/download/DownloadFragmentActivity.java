/*
 * Hosts two download tabs, DownloadUnFinishFragment and then DownloadFinishFragment, titled from
 * download_tab_array, with a pause-all title action shown only on the first tab. A receiver
 * registered in onCreate and removed in onDestroy listens for the download status broadcast. When
 * the status extra is 4 or -1, it calls noticeAllFragmentUpdate.
 */
package com.calratra.common.activity.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.fragment.CssBaseFragmentActivity;
import com.calratra.common.activity.fragment.FragmentBean;
import com.calratra.common.cs.download.DownloadUtil;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.List;

public class DownloadFragmentActivity extends CssBaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(
				"com.calratra.common.action.com.calratra.edu.haitian2.download.status");
		registerReceiver(br, filter);
	}

	@Override
	public void initDatas() {
		initView();
	}

	@Override
	public void initTitle(List<FragmentBean> titles) {
		String[] title = CalratraApplication.getInstance().getResources()
				.getStringArray(R.array.download_tab_array);
		FragmentBean bean = new FragmentBean();
		bean.setFragmentClass(DownloadUnFinishFragment.class.getName());
		// Entry 0 of the array titles the first tab and entry 1 the second; pageSelected assumes
		// position 0 is the unfinished tab.
		bean.setFragmentTitle(title[0]);
		titles.add(bean);
		bean = new FragmentBean();
		bean.setFragmentClass(DownloadFinishFragment.class.getName());
		bean.setFragmentTitle(title[1]);
		titles.add(bean);
	}

	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(R.string.download_manager);
		getTitleBar().addAction(pauseAction);
	}

	@Override
	public int getLayout() {
		return R.layout.l_download_main;
	}

	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.calratra.common.action.com.calratra.edu.haitian2.download.status".equals(action)) {
				// A missing extra reads as 0 and is ignored.
				int status = intent.getIntExtra("status", 0);
				if (status == 4
						|| status == -1) {
					noticeAllFragmentUpdate();
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(br);
	}

	@Override
	public void pageSelected(int position) {
		if (position == 0) {
			// Actions are cleared before the pause action is added again, so switching tabs never
			// stacks duplicate buttons.
			getTitleBar().removeAllActions();
			getTitleBar().addAction(pauseAction);
		} else {
			getTitleBar().removeAllActions();
		}
	}
	
	private ActionBar.Action pauseAction = new ActionBar.Action() {

		@Override
		public void performAction(View view) {
				DownloadUtil.getInstance().pauseAll();
				setData(null);
		}

		@Override
		public int getDrawable() {
			return R.drawable.n_action_stopall;
		}
	};
}
