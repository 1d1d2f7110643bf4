/*
 * Base service that runs three kinds of network work through requestServer: sending an IMessage,
 * calling another HTTP API with a JSON body, and uploading a file over FTP. Each public entry
 * method wraps its payload in a RequestBean tagged with a request type. doTaskInBackground
 * branches on that tag to do the work, and onTaskPostExecute branches on it again to call the
 * matching on...Over method. Those methods are empty here for subclasses to override. The
 * MessagesResolver made in onCreate is used by message sends, so sending must wait until onCreate
 * has run.
 */
package com.calratra.common.service;

import android.os.Bundle;

import com.calratra.common.bean.FtpBean;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.bean.RequestBean;
import com.calratra.common.cs.database.MessagesResolver;
import com.calratra.common.cs.http.WebGetResult;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.utils.CssFtpUtil;

import org.json.JSONObject;

/**
 * 网络请求服务封装类
 * @des 支持：
 * ---短信接口
 * ---其他HTTP请求
 * ---FTP上传
 */
public abstract class CssNetService extends CssService {
	/**
	 * Request type tags shared by the entry methods and both dispatchers. The values must stay
	 * distinct or results go to the wrong callback.
	 */
	private static final int REQUEST_TYPE_SEND_MESSAGE = 0;
	private static final int REQUEST_TYPE_UPLOAD_TO_FTP = 1;
	private static final int REQUEST_TYPE_GET_OTHER_HTTP = 2;

	private MessagesResolver resolver = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Used only by the send-message branch of doTaskInBackground.
		resolver = new MessagesResolver(this);
	}

	@Override
	public Object doTaskInBackground(RequestBean bean) {
		int type = bean.getRequestType();
		// An unknown type returns null. That null still reaches onTaskPostExecute, where no
		// callback matches it.
		if (type == REQUEST_TYPE_SEND_MESSAGE) {
			IMessage mesg = (IMessage) bean.getRequestData();
			return WebserviceImpl.sendMessages(resolver, mesg);
		} else if (type == REQUEST_TYPE_GET_OTHER_HTTP) {
			OtherHttpBean other = (OtherHttpBean) bean.getRequestData();
			// The payload map becomes a JSONObject. For example, {orderId=A1} becomes
			// {"orderId":"A1"}, which is sent to the API named by getRequestServerApi.
			JSONObject json = new JSONObject(other.getHttpDatas());
			return WebGetResult.getResult(json,
					other.getRequestServerApi());

		} else if (type == REQUEST_TYPE_UPLOAD_TO_FTP) {
			FtpBean ftp = (FtpBean) bean.getRequestData();
			// The last argument is the inverse of isShowDialog. For example, a bean with
			// showDialog false passes true.
			CssFtpUtil ftpUtil = new CssFtpUtil(this, ftp.getLocalUrl(),
					ftp.getServerUrl(), ftp.isShowDialog() ? false : true);
			return ftpUtil.submitTask();
		}
		return null;
	}

	@Override
	public void onTaskCancelled(RequestBean bean) {
		super.onTaskCancelled(bean);
	}

	@Override
	public void onTaskPostExecute(RequestBean bean, Object result) {
		super.onTaskPostExecute(bean, result);
		int type = bean.getRequestType();
		// result is whatever doTaskInBackground returned for this same bean, so each callback
		// casts the payload back to its own type.
		if (type == REQUEST_TYPE_SEND_MESSAGE) {
			/* 获取发送到服务器消息反馈。 */
			onSendMessageOver((IMessage) bean.getRequestData(), result);
		} else if (type == REQUEST_TYPE_GET_OTHER_HTTP) {
			onOtherHttpOver((OtherHttpBean) bean.getRequestData(), result);
		} else if (type == REQUEST_TYPE_UPLOAD_TO_FTP) {
			onUploadToFTPOver((FtpBean) bean.getRequestData(), result);
		}
	}

	@Override
	public void onTaskPreExecute(RequestBean bean) {
		super.onTaskPreExecute(bean);
	}

	// ----------------------------------POST/GET OTHER HTTP--------------------------------------------
	public void setOtherHttp(OtherHttpBean bean) {
		RequestBean rb = new RequestBean(REQUEST_TYPE_GET_OTHER_HTTP, bean);
		// Dialog settings are copied from the payload so each HTTP request can carry its own
		// progress display choice.
		rb.setShowDialogType(bean.getShowDialogType());
		rb.setDialogBundle(bean.getDialogBundle());
		rb.setShowDialog(bean.isShowDialog());
		requestServer(rb);
	}

	/**
	 * 获取其他http接口反馈
	 * 
	 * @param mesg
	 * @param obj
	 */
	@Deprecated
	public void onOtherHttpOver(OtherHttpBean mesg, Object obj) {

	}

	// ---------------------------------------------------------------------------------------------

	// ----------------------------------SEND MESSAGE---------------------------
	public void sendMessage(IMessage mesg) {
		// No dialog settings are set, so the RequestBean defaults apply.
		RequestBean rb = new RequestBean(REQUEST_TYPE_SEND_MESSAGE, mesg);
		requestServer(rb);
	}

	/**
	 * @des 以下方法可被重写，在子类获取返回结果. 表示消息发送至服务。<br/> 成功时：<br/> {"result":"1",
	 *      "id":""}<br/> 失败时：<br/> {result:0, reason:""}
	 * 
	 * @param mesg
	 * @param obj
	 */

	public void onSendMessageOver(IMessage mesg, Object obj) {

	}

	// ---------------------------------------------------------------------------------------------

	// ----------------------------------UPLOAD TO FTP--------------------------
	/**
	 * 上传文件至FTP服务器，并显示进度对话框。
	 * 
	 * @param ftp
	 *            包含文件本地路径和服务器路径的上传信息。
	 */
	public void uploadToFTP(FtpBean ftp) {
		RequestBean rb = new RequestBean(REQUEST_TYPE_UPLOAD_TO_FTP, ftp);
		// Fixed dialog type for uploads. The bundle then gives the dialog the local path under
		// "URL" and the server path under "SERVIERPATH".
		rb.setShowDialogType(10202);
		rb.setShowDialog(ftp.isShowDialog());
		Bundle bundle = new Bundle();
		bundle.putString("URL", ftp.getLocalUrl());
		bundle.putString("SERVIERPATH", ftp.getServerUrl());
		rb.setDialogBundle(bundle);
		requestServer(rb);
	}

	/**
	 * FTP上传结束后的回调，可被子类重写。
	 * 
	 * @param ftp
	 *            上传信息。
	 * @param flag
	 *            上传结果。
	 */
	public void onUploadToFTPOver(FtpBean ftp, Object flag) {

	}
	// ----------------------------------------------------------------------------------------------

}
