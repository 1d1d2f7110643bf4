/*
 * Contract for an upload manager that queues, starts, cancels and lists UploadItem tasks and
 * reports to a UI Handler. The constants give per-file upload states, display flags, message kinds
 * for start and progress, and the action a receiver takes after a task is deleted. Several action
 * constants share numeric values (0, 2 and 3 each appear twice), so receivers can only tell them
 * apart by context.
 */
package com.calratra.common.cs.upload;

import android.os.Handler;

import com.calratra.common.cs.model.UploadItem;

import java.util.ArrayList;

public interface IUpload {
	public static final int FILE_STATUS_UPLOADED = 1;
	public static final int FILE_STATUS_UPLOADING = 2;
	public static final int FILE_STATUS_NEVER = 3;

	public static final String SHOW_FLAG_UPLOADED = "UPLOADED";
	public static final String SHOW_FLAG_UPLOADING = "UPLOADING";

	public static final int FLAG_UL_START = 1;
	public static final int FLAG_UL_PROCESS = 2;

	public static final int U_REMOVE = 1;// 从正在上传的列表中删除返回的数据结构

	// 删除任务时对应的数据处理
	public static final int DO_NOTHING = 0;// 0：不做处理
	public static final int DO_DIALOG = 1;// 1：弹出对话框
	public static final int DO_DIALOG_AND_U_REMOVE_DEL = 2;// 2:弹出对话框，并且正在上传集合内删除对应的数据
	public static final int DO_DIALOG_AND_F_REMOVE = 3;// 3:弹出对话框，并且删除here文件下的文件
	public static final int DO_POSITION = 3;// 3:把焦点放到最后一行
	public static final int DO_DIALOG_AND_POSITION = 2;// 2：弹出对话框并定位
	public static final int DO_DIALOG_AND_U_REMOVE = 0;// 0：弹出对话框

	/**
	 * Builds a task for the item without adding it to the queue.
	 */
	void createTask(final UploadItem item);

	/**
	 * 增加上传任务到队列
	 * 
	 * @param item
	 */
	void addTask(final UploadItem item);

	/**
	 * 启动一个写好的任务
	 * 
	 * @param item
	 * @return
	 */
	int startTask(UploadItem item);

	/**
	 * 取消一个任务
	 * 
	 * @param item
	 * @return
	 */
	int delTask(final UploadItem item);

	/**
	 * 获得所有的任务
	 * 
	 * @return
	 */
	ArrayList<UploadItem> getAllUploadItems();

	/**
	 * 除了备份的视频还有多少文件需要选择
	 */
	int getNoUploadSize();

	/**
	 * Pauses every task the implementation holds.
	 */
	void pauseAllTask();

	/**
	 * 
	 * 设置UI更新Handler，使用必须在new该接口实现类之后
	 * 
	 * @param mHandler
	 */
	public void setHandler(Handler mHandler);

	/**
	 * 更新数据，以及本地缓存上传更新标志
	 */
	public void updateTask();

}
