/*
 * Declares the four lifecycle callbacks of a network task, each given the same RequestBean:
 * before, during (returning a result), after, and on cancellation.
 */
package com.calratra.common.util;

import com.calratra.common.bean.RequestBean;

/**
 * 网络请求基类接口
 */
public interface INetTask {

    public void onTaskPreExecute(RequestBean requestBean);

    public Object doTaskInBackground(RequestBean requestBean);

    public void onTaskPostExecute(RequestBean requestBean, Object resultObject);

    public void onTaskCancelled(RequestBean requestBean);
}
