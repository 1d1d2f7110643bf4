/*
 * Describes one HTTP request: a unique type number, a map of request parameters and the server API
 * string. It also holds waiting-dialog options: whether to show the dialog, a Bundle for it and a
 * dialog style number.
 */
package com.calratra.common.bean;

import android.os.Bundle;

import java.util.Map;

public class OtherHttpBean {
	private int uniqueType;
	private Map<String, Object> httpDatas;

	private String requestServerApi;

	/**
	 * Unlike RequestBean and FtpBean, the dialog is off by default here.
	 */
	private boolean showDialog;
	private Bundle dialogBundle;
	/**
	 * The style defaults to 10201, the same default RequestBean uses.
	 */
	private int showDialogType = 10201;

	public Map<String, Object> getHttpDatas() {
		return httpDatas;
	}

	public void setHttpDatas(Map<String, Object> httpDatas) {
		this.httpDatas = httpDatas;
	}

	public int getUniqueType() {
		return uniqueType;
	}

	/**
	 * The parameter is named differently from the field, but its value is stored in uniqueType.
	 */
	public void setUniqueType(int httpType) {
		this.uniqueType = httpType;
	}

	public String getRequestServerApi() {
		return requestServerApi;
	}

	public void setRequestServerApi(String requestServerApi) {
		this.requestServerApi = requestServerApi;
	}

	public boolean isShowDialog() {
		return showDialog;
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	public Bundle getDialogBundle() {
		return dialogBundle;
	}

	public void setDialogBundle(Bundle dialogBundle) {
		this.dialogBundle = dialogBundle;
	}

	public int getShowDialogType() {
		return showDialogType;
	}

	public void setShowDialogType(int showDialogType) {
		this.showDialogType = showDialogType;
	}

}
