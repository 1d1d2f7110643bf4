/*
 * Carries one transfer's local and server paths along with optional details: a notice message, the
 * adapter position and list view id of the row involved, a temporary message id, whether to show a
 * dialog, and an attached object of any type. Both paths must be given at construction, but the
 * setters accept any value afterwards.
 */
package com.calratra.common.bean;

import com.calratra.common.exception.CssException;

public class FtpBean {
	private String localUrl;
	private String serverUrl;
	private String noticeInfo;
	/**
	 * The position is kept as a String, not an int.
	 */
	private String adapterPosition;
	private int listViewId;
	/**
	 * The dialog is shown by default unless it is turned off.
	 */
	private boolean showDialog = true;
	private String tempMsgId;
	private Object object;

	public FtpBean(String localUrl, String serverUrl) throws CssException {
		// A null on either side throws CssException with code 2 before any field is set.
		if (localUrl == null || serverUrl == null)
			throw new CssException(2, "args error!!!!");
		this.localUrl = localUrl;
		this.serverUrl = serverUrl;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getNoticeInfo() {
		return noticeInfo;
	}

	public void setNoticeInfo(String noticeInfo) {
		this.noticeInfo = noticeInfo;
	}

	public String getAdapterPosition() {
		return adapterPosition;
	}

	public void setAdapterPosition(String adapterPosition) {
		this.adapterPosition = adapterPosition;
	}

	public int getListViewId() {
		return listViewId;
	}

	public void setListViewId(int listViewId) {
		this.listViewId = listViewId;
	}

	public boolean isShowDialog() {
		return showDialog;
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	public String getTempMsgId() {
		return tempMsgId;
	}

	public void setTempMsgId(String tempMsgId) {
		this.tempMsgId = tempMsgId;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

}
