/*
 * Wraps one request in an AsyncTask that hands each lifecycle stage to an INetTask callback. Every
 * stage receives the bean given at construction, not the arguments passed to execute.
 */
package com.calratra.common.util;

import android.os.AsyncTask;

import com.calratra.common.bean.RequestBean;

public class CssAsyncTask extends AsyncTask<RequestBean, Integer, Object> {

    private INetTask task;
    private RequestBean bean;

    public CssAsyncTask(RequestBean bean, INetTask task) {
        this.bean = bean;
        this.task = task;
        // Execution starts inside the constructor, so creating the object already runs it; calling
        // execute() again would throw, since an AsyncTask runs only once.
        execute(bean);
    }

    @Override
    protected Object doInBackground(RequestBean... params) {
        return task.doTaskInBackground(bean);
    }

    /** 在调用cancel()后调用 */
    @Override
    protected void onCancelled() {
        task.onTaskCancelled(bean);
    }

    /** 后台任务完成后调用 */
    @Override
    protected void onPostExecute(Object result) {
        task.onTaskPostExecute(bean, result);
    }

    /** 后台任务开始执行之前调用 */
    @Override
    protected void onPreExecute() {
        task.onTaskPreExecute(bean);
    }

    /** 任务更新时调用 */
    @Override
    protected void onProgressUpdate(Integer... values) {
        logger.e(values);
    }
}
