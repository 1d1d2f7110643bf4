/*
 * Callbacks an upload manager implements to hear from an UploadTask; UploadTask calls progress,
 * completed, canceled, del and failed.
 */
package com.calratra.common.cs.upload;

public interface UploadTaskListener {

	void taskProgress(UploadTask task);

	void taskCompleted(UploadTask task);

	void taskCanceled(UploadTask task);

	void taskDel(UploadTask task);

	void taskFailed(UploadTask task);

	void taskStarted(UploadTask task);

	void taskExists(UploadTask task);

	void taskNoSpace(UploadTask task);

	void taskNoSdcard(UploadTask task);
}
