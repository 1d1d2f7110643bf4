/*
 * Abstract Service base whose INetTask hooks are empty. requestServer gives each RequestBean, with
 * this service as the INetTask, to a new CssAsyncTask. Subclasses override the hooks they need.
 * doTaskInBackground returns null by default.
 */
package com.calratra.common.service;

import android.app.Service;

import com.calratra.common.bean.RequestBean;
import com.calratra.common.util.CssAsyncTask;
import com.calratra.common.util.INetTask;

public abstract class CssService extends Service implements INetTask {

	/**
	 * 访问服务器。
	 * 
	 * @param bean
	 *            请求信息。
	 */
	public final void requestServer(RequestBean bean) {
		new CssAsyncTask(bean, this);
	}

	@Override
	public void onTaskPreExecute(RequestBean bean) {

	}

	@Override
	public Object doTaskInBackground(RequestBean bean) {
		return null;
	}

	@Override
	public void onTaskPostExecute(RequestBean bean, Object result) {

	}

	@Override
	public void onTaskCancelled(RequestBean bean) {

	}
}
