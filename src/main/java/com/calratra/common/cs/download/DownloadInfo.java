package com.calratra.common.cs.download;

import java.io.Serializable;

/**
 * One file being downloaded for a video (a video can have several play files), as the
 * downloadinfo table keeps it: where it comes from and goes to, how much of it is done, and its
 * state. Rows are keyed by the hash code of the file URL.
 */
public class DownloadInfo implements Serializable {

	/**
	 * A fixed id keeps serialized objects readable after fields are added or removed.
	 */
	private static final long serialVersionUID = -1195832207313412049L;

	/** The id of the video that the file belongs to. */
	private String groupId;
	/** The index of the file within the video. */
	private int threadId;
	private int startPos;
	private int endPos;
	/** Bytes downloaded so far. */
	private long compeleteSize;
	/** Size of the file in bytes; -1 or 0 while unknown. */
	private long fileSize;
	private String url;
	/** The hash code of the URL, which is the row key of the file. */
	private int urlHashCode;
	private String localUrl;
	private String videoName;
	/** The category of the video. */
	private int videoType;
	private String htmlUrl;
	private String picUrl;
	private String updateTime;
	/** The stored state: one of DownloadInfoResolver.INIT, DOWNLOADING, PAUSE, FINISH, USER_PAUSE. */
	private int state;
	/** DownloadInfoResolver.FLAG_SUCCEED or FLAG_FAILURE. */
	private int errorFlag;
	/** The state the download screens show for the item. */
	private int currentStatus;

	public DownloadInfo() {
	}

	/**
	 * compeleteSize comes in as an int and is widened to the long field.
	 */
	public DownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url,
			String groupId, String videoName) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		// Goes through setUrl so that urlHashCode matches the URL from the start.
		setUrl(url);
		this.groupId = groupId;
		this.videoName = videoName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public long getCompeleteSize() {
		return compeleteSize;
	}

	public void setCompeleteSize(long compeleteSize) {
		this.compeleteSize = compeleteSize;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Also keeps the URL's hash code, the row key that the resolver's updates use.
	 */
	public void setUrl(String url) {
		this.url = url;
		// A null URL leaves the previous hash code in place, so the object keeps its old row key.
		if (url != null) {
			// String.hashCode gives the same value for the same text on every run, so the key
			// holds across restarts. Different URLs can still share a hash code.
			urlHashCode = url.hashCode();
		}
	}

	public int getUrlHashCode() {
		return urlHashCode;
	}

	/**
	 * Sets only the key and leaves url as it is, so the two can disagree.
	 */
	public void setUrlHashCode(int urlHashCode) {
		this.urlHashCode = urlHashCode;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getErrorFlag() {
		return errorFlag;
	}

	public void setErrorFlag(int errorFlag) {
		this.errorFlag = errorFlag;
	}

	public int getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(int currentStatus) {
		this.currentStatus = currentStatus;
	}

}
