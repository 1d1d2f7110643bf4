/*
 * Runs an INetImageTake download for one URL on a background thread and forwards lifecycle
 * callbacks to it with a null request bean.
 */
package com.calratra.common.util;

import android.os.AsyncTask;

public class CssImageDownAsyncTask extends AsyncTask<String, Integer, String> {

    private INetImageTake task;

    public CssImageDownAsyncTask(INetImageTake task) {
        this.task = task;
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first argument is used, and the callback's result is cast to String.
        return (String) task.doTaskInBackground(params[0]);
    }

    /** 在调用cancel()后调用 */
    @Override
    protected void onCancelled() {
        task.onTaskCancelled(null);
    }

    /** 后台任务完成后调用 */
    @Override
    protected void onPostExecute(String result) {
        task.onTaskPostExecute(null, result);
    }

    /** 后台任务开始执行之前调用 */
    @Override
    protected void onPreExecute() {
        task.onTaskPreExecute(null);
    }

    public static final String PROGRESS_CANCEL = "PROGRESS_CANCEL";
    public static final String PROGRESS_START = "PROGRESS_START";
    public static final String PROGRESS_GO = "PROGRESS_GO";
    public static final String PROGRESS_END = "PROGRESS_END";

}
