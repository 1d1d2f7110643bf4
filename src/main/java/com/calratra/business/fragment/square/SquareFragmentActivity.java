/*
 * Builds one SquareFragment tab per catalog entry. The entries are read from CatalogResolver and
 * refreshed with a GET_SQUARE_OPTIONS request. Cached entries are shown at once while the request
 * runs. A successful response replaces the cache and rebuilds the tabs through message REFRESH;
 * after a failure, the no-data view appears only when nothing is cached. UIHandler makes the view
 * changes for the worker thread that handles the response.
 */
package com.calratra.business.fragment.square;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calratra.common.activity.fragment.CssTabFragmentActivity;
import com.calratra.common.activity.fragment.FragmentBean;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.CatalogResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.CatalogBean;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SquareFragmentActivity extends CssTabFragmentActivity {
	private static final int HTTP_DIALOG_MENU = 0;// 菜單
	public static final int REFRESH = 1;
	public static final int WAIT = 0;
	private View wait;

	private CatalogResolver catalogResolver;
	private List<CatalogBean> beanList;

	/**
	 * WAIT shows the spinner. REFRESH hides the no-data view and the spinner and calls initView.
	 * Code 2 hides the spinner and shows the no-data view.
	 */
	private Handler UIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WAIT:
				wait.setVisibility(View.VISIBLE);
				break;
			case REFRESH:
				findViewById(R.id.no_data).setVisibility(View.GONE);
				wait.setVisibility(View.GONE);
				initView();
				break;
			case 2:
				wait.setVisibility(View.GONE);
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
				break;
			}
		};
	};


	@Override
	public int getLayout() {
		return R.layout.l_square_main;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On return, the catalog is reloaded only when the inherited timeout flag is false and an
		// earlier read left an empty list. A null beanList does not start it.
		if (!timeout && beanList != null && beanList.isEmpty()) {
			initOptions();
		}

	}

	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(R.string.square_tab_name);
	}

	@Override
	public void initDatas() {

		wait = findViewById(R.id.wait);

		wait.setVisibility(View.GONE);

		if (catalogResolver == null) {
			catalogResolver = new CatalogResolver(this);
		}

		initOptions();

	}

	@Override
	public void initTitle(List<FragmentBean> titles) {
		titles.clear();
		FragmentBean bean;

		// beanList must be non-null here; initOptions and the response thread assign it. Each
		// tab's bundle carries optionId and optionName, the keys SquareFragment.onCreate reads.
		for (CatalogBean temp : beanList) {
			bean = new FragmentBean();
			bean.setFragmentClass("com.calratra.business.fragment.square.SquareFragment");
			bean.setFragmentTitle(temp.getDisplay());
			Bundle bundle = new Bundle();
			bundle.putString("optionId", temp.getTypeid());
			bundle.putString("optionName", temp.getDisplay());
			bean.setDatas(bundle);
			titles.add(bean);
		}

	}

	/**
	 * 查询栏目
	 */
	private void initOptions() {
		findViewById(R.id.no_data).setVisibility(View.GONE);
		// Messages run in order after this method returns. With cached entries, WAIT is followed
		// by REFRESH, so the spinner ends hidden.
		UIHandler.sendMessage(UIHandler.obtainMessage(WAIT));
		beanList = catalogResolver.queryAllCatalogBean();
		if (beanList != null && beanList.size() > 0) {
			wait.setVisibility(View.GONE);
			UIHandler.sendMessage(UIHandler.obtainMessage(REFRESH));
			getOptions();
		} else {
			getOptions();
		}
	}

	/**
	 * 获取栏目
	 */
	public void getOptions() {
		// The options request sends no parameters.
		Map<String, Object> map = new HashMap<String, Object>();

		OtherHttpBean bean = new OtherHttpBean();
		bean.setHttpDatas(map);
		bean.setRequestServerApi("GET_SQUARE_OPTIONS");
		bean.setUniqueType(HTTP_DIALOG_MENU);
		setOtherHttp(bean);
	}

	@Override
	public void onOtherHttpOver(OtherHttpBean mesg, Object result) {
		final JSONObject resultJSON = (JSONObject) result;
		int type = mesg.getUniqueType();
		switch (type) {
		case HTTP_DIALOG_MENU:
			new Thread() {
				public void run() {
					if (resultJSON != null && JsonUtil.getInt(resultJSON, "result") == 1) {
						List<CatalogBean> temp = WebserviceImpl.getCatalogBeanNewSquareList(resultJSON);
						catalogResolver.deleteCatalogBeans();
						catalogResolver.saveCatalogBean(temp);
						beanList = catalogResolver.queryAllCatalogBean();
						UIHandler.sendEmptyMessage(REFRESH);
					} else if (beanList == null || beanList.isEmpty()) {
						UIHandler.sendEmptyMessage(2);
					}
				};
			}.start();
			break;
		}
	}

}
