/*
 * Holds one upload's state: who uploads, the local file, the server destination, title and
 * description, and progress and status fields. Callers read and set the public fields directly.
 * The status field is meant to take one of the UPLOAD_STATUS_* codes, and the boolean flags and
 * failTimes are separate markers next to it. The class is Serializable, so a whole item can be
 * serialized.
 */
package com.calratra.common.cs.model;

import java.io.Serializable;

/**
 * 视频上传实体
 * */
public class UploadItem implements Serializable {

	public static final int CONTENT_TYPE_RINGTONE = -100;// 铃音上传
	
	private static final long serialVersionUID = -3234114688996288499L;

	public static final int UPLOAD_STATUS_RUNNING = 1;

	public static final int UPLOAD_STATUS_FAILED = 2;

	public static final int UPLOAD_STATUS_PAUSED = 3;

	public static final int UPLOAD_STATUS_FINISHED = 4;

	public static final int UPLOAD_STATUS_WAITING = 5;

	public static final int UPLOAD_STATUS_WAITING_CHANGE = 6;

	public Long id;

	public int status;

	public String userId;

	public String userAccount;

	public String userName;

	public String localPath;

	public String serverFileName;
	
	public String serverPath;
	
	public String title;
	
	public String description;

	public String predId;

	public int openFlag;// 是否公开

    public String videoTime;
    
	public int mProgress;

	public boolean mIsCanceled = false;

	public boolean mIsDeled = false;

	public boolean mIsOver = false;

	public boolean mIsFailed = false;

	public int failTimes = 0;

	public UploadItem() {
		
	}
	
	/**
	 * The uploadServerPath argument goes into serverPath and uploadLocalPath into localPath. The
	 * id, userAccount, mProgress, the flags and failTimes keep their defaults.
	 */
	public UploadItem(int status, String userId, String userName,
			String uploadServerPath, String uploadLocalPath,
			String serverFileName, String title, String description,
			String predId, int openFlag,String videoTime) {
		super();
		this.status = status;
		this.userId = userId;
		this.userName = userName;
		this.predId = predId;
		this.serverPath = uploadServerPath;
		this.serverFileName = serverFileName;
		this.localPath = uploadLocalPath;
		this.title = title;
		this.description = description;
		this.openFlag = openFlag;
		this.videoTime = videoTime;
	}



	/**
	 * Returns 0 for any argument, so every item ranks equal to every other.
	 */
	public int compareTo(Object another) {
		return 0;
	}

	@Override
	public String toString() {
		// Shows the local path, which is null for an item built with the no-argument constructor.
		return this.localPath;
	}

}
