/*
 * Pairs a request type number and its payload object with options for a waiting dialog. The dialog
 * is shown by default, can take an optional Bundle, and uses a style number that defaults to
 * 10201.
 */
package com.calratra.common.bean;

import android.os.Bundle;

public class RequestBean {
	/** 请求类型 */
	private int requestType;
	/** 请求的数据 */
	private Object requestData;
	/** 是否显示等待对话框 */
	private boolean showDialog = true;

	/**
	 * Stays null unless it is set, so readers must allow for a missing bundle.
	 */
	private Bundle dialogBundle;

	/** 等待对话框显示的样式 */
	private int showDialogType = 10201;

	/**
	 * @param typeInActivity
	 *            当前Activity中的请求类型
	 * @param obj
	 *            当前请求的数据
	 */
	public RequestBean(int typeInActivity, Object obj) {
		// Only the type and data are set here; the dialog options keep their defaults until a
		// setter changes them.
		requestType = typeInActivity;
		// The payload is stored by reference and may be null.
		requestData = obj;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public int getShowDialogType() {
		return showDialogType;
	}

	public void setShowDialogType(int showDialogType) {
		this.showDialogType = showDialogType;
	}

	public Object getRequestData() {
		return requestData;
	}

	public void setRequestData(Object requestData) {
		this.requestData = requestData;
	}

	public Bundle getDialogBundle() {
		return dialogBundle;
	}

	public void setDialogBundle(Bundle dialogBundle) {
		this.dialogBundle = dialogBundle;
	}

	public boolean isShowDialog() {
		return showDialog;
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

}
