/*
 * Base screen that turns three kinds of work into RequestBean jobs: sending an IMessage, uploading
 * a file over FTP, and a generic JSON call to a server API. Each public entry method wraps its
 * data with a request type and dialog settings and hands it to requestServer. doTaskInBackground
 * branches on that type to do the work, and onTaskPostExecute branches on the same type to call
 * the matching overridable callback. When supportNewHttp returns true, a generic call's response
 * is reduced to a result/desc map before the callback; otherwise the raw JSONObject is passed on.
 */
package com.calratra.common.activity;

import android.os.Bundle;

import com.calratra.common.bean.FtpBean;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.bean.RequestBean;
import com.calratra.common.cs.database.MessagesResolver;
import com.calratra.common.cs.http.WebGetResult;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.utils.CssFtpUtil;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 带网络请求的 Activity
 */
public abstract class CssNetBaseActivity extends CssBaseActivity {
	public static final String HTTP_EXTRA_DESC = "desc";
	public static final String HTTP_EXTRA_RESULT = "result";
	public static final String HTTP_EXTRA_LIST = "list";
	public static final String HTTP_EXTRA_DELETE = "delete";

	public static final int HTTP_GET_OPTION = 1;
	public static final int HTTP_GET_LIST_LOADMORE = 2;
	public static final int HTTP_GET_LIST_REFRESH = 3;
	public static final int HTTP_GET_LIST_NEWEST = 4;

	/**
	 * These codes link doTaskInBackground and onTaskPostExecute; both compare against them, so a
	 * new request kind needs a branch in each.
	 */
	private static final int REQUEST_TYPE_SEND_MESSAGE = 0;
	private static final int REQUEST_TYPE_UPLOAD_TO_FTP = 1;
	private static final int REQUEST_TYPE_GET_OTHER_HTTP = 2;
	
	/**
	 * Set only in onCreate when needMesgFlag returns true; otherwise it stays null and is passed
	 * as null to sendMessages.
	 */
	private MessagesResolver resolver = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// needMesgFlag is read once here, so an override must already give its answer when
		// onCreate runs.
		if (needMesgFlag()) {
			resolver = new MessagesResolver(this);
		}
	}

	/**
	 * 如果需要默认消息列表请重写此方法
	 * @return
	 */
	public boolean needMesgFlag() {
		return false;
	}

	// ******************************************************************************************/
	// **************** 如果想复写以下接口必须调用super
	// ****************************************/
	// ******************************************************************************************/
	
	/**
	 * 其他无特殊处理的提交
	 * @param bean
	 */
	public void setOtherHttp(OtherHttpBean bean) {
		// Dialog type, bundle and flag are copied from the bean, so the request shows whatever
		// dialog the caller chose.
		RequestBean rb = new RequestBean(REQUEST_TYPE_GET_OTHER_HTTP, bean);
		rb.setShowDialogType(bean.getShowDialogType());
		rb.setDialogBundle(bean.getDialogBundle());
		rb.setShowDialog(bean.isShowDialog());
		requestServer(rb);
	}

	/**
	 * 发送消息
	 * @param mesg
	 */
	public void sendMessage(IMessage mesg) {
		RequestBean rb = new RequestBean(REQUEST_TYPE_SEND_MESSAGE, mesg);
		rb.setShowDialog(mesg.isShowDialog());
		requestServer(rb);
	}

	/**
	 * 接受返回结果，实现发启动作
	 * @param mesg 
	 * @param obj 返回的结果Object
	 */
	public void onSendMessageOver(IMessage mesg, Object obj) {

	}

	/**
	 * 上传文件到FTP
	 * @param ftp
	 */
	public void uploadToFTP(FtpBean ftp) {
		RequestBean rb = new RequestBean(REQUEST_TYPE_UPLOAD_TO_FTP, ftp);
		// Fixed dialog id 10202, with a bundle that carries the local path under "URL" and the
		// server path under "SERVIERPATH".
		rb.setShowDialogType(10202);
		rb.setShowDialog(ftp.isShowDialog());
		// 弹出进度
		Bundle bundle = new Bundle();
		bundle.putString("URL", ftp.getLocalUrl());
		bundle.putString("SERVIERPATH", ftp.getServerUrl());
		rb.setDialogBundle(bundle);
		requestServer(rb);
	}

	/**
	 * 上传文件到FTP结束
	 * @param mesg
	 * @param obj  返回的结果Object
	 */
	public void onUploadToFTPOver(FtpBean mesg, Object obj) {
	}

	/**
	 * 获取评论之类的
	 * @param bean
	 */
	public void setCommentList(OtherHttpBean bean) {
		// Uses the same request type as setOtherHttp, so its result arrives through the same
		// supportNewHttp and onOtherHttpSuccess or onOtherHttpOver path.
		RequestBean rb = new RequestBean(REQUEST_TYPE_GET_OTHER_HTTP, bean);
		rb.setShowDialogType(bean.getShowDialogType());
		rb.setDialogBundle(bean.getDialogBundle());
		rb.setShowDialog(bean.isShowDialog());
		requestServer(rb);
	}

	// 后台执行的请求任务
	public Object doTaskInBackground(RequestBean rb) {
		int requestType = rb.getRequestType();
		Object obj = null;
		if (requestType == REQUEST_TYPE_SEND_MESSAGE) {
			// 提交评论
			IMessage mesg = (IMessage) rb.getRequestData();
			obj = WebserviceImpl.sendMessages(resolver, mesg);
		} else if (requestType == REQUEST_TYPE_UPLOAD_TO_FTP) {
			// 上传到FTP
			FtpBean ftp = (FtpBean) rb.getRequestData();
			// The last argument is the inverse of isShowDialog: it is true only when no dialog is
			// shown. Only in that case are the list view id and adapter position passed in.
			CssFtpUtil cfu = new CssFtpUtil(this, ftp.getLocalUrl(), ftp.getServerUrl(),
					ftp.isShowDialog() ? false : true);
			if (!ftp.isShowDialog()) {
				cfu.initListViewInfo(ftp.getListViewId(), ftp.getAdapterPosition());
			}
			obj = cfu.submitTask();
		} else if (requestType == REQUEST_TYPE_GET_OTHER_HTTP) {
			// 其他需要性的
			OtherHttpBean httpBean = (OtherHttpBean) rb.getRequestData();
			JSONObject object = new JSONObject(httpBean.getHttpDatas());
			JSONObject result = WebGetResult.getResult(object, httpBean.getRequestServerApi());
			
			// The return type depends on the mode: a Map from doParseJsonPre in the new mode, the
			// raw JSONObject (possibly null) otherwise. onTaskPostExecute casts by the same flag,
			// so supportNewHttp must return the same value for the whole request.
			if(supportNewHttp()){
				obj = doParseJsonPre(httpBean, result);
			}else{
				obj = result;
			}
		} 
		// Stays null for an unknown request type.
		return obj;
	}
	
	/**
	 * 解析返回的JSON，子类可调用，也可不调用；
	 * @param mesg
	 * @param temp
	 * @return 返回到UI线程解析，result和desc必须取两个KEY；子类可添加其他需要的KEY返回
	 */
	private Map<String, Object> doParseJsonPre(OtherHttpBean mesg, JSONObject temp) {
		// Keys are put only after both reads succeed, so a null response or a failed read leaves
		// the map empty. Example: {"result":1,"desc":"ok"} yields result=1 and desc="ok", then
		// calls doParseJsonAndUpdateDB, which may add more keys; a result of 0 skips that call. If
		// doParseJsonAndUpdateDB throws, the exception is logged and the map still holds result
		// and desc, so the request is treated as a success.
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject resultJSON = temp;
		if (resultJSON != null) {
			try {
				int resultInt = JsonUtil.getInt(resultJSON, "result");
				String desc = JsonUtil.getString(resultJSON, "desc");
				map.put("result", resultInt);
				map.put("desc", desc);
				// 当有添加或删除数据成功之后
				if (resultInt == 1) {
					doParseJsonAndUpdateDB(mesg, temp, map);
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}
		return map;
	}
	
	/**
	 * 解析并更新数据库，这个方法在子线程中，子线程需要的参数请子类自己处理，此处不再增加参数；<br/>
	 * 子类可编写自己的数据库类对数据库进行更新，本类更新数据库不再支持删除和修改。<br/>
	 * 详细的说明请参考JsonUtil相关的解析方法
	 * @param mesg
	 * @param resultJSON
	 * @param map
	 */
	protected void doParseJsonAndUpdateDB(OtherHttpBean mesg, JSONObject resultJSON, Map<String, Object> map){
		
	}

	
	/**
	 * 当需要用新的数据处理结构时候，子类如果重写此方法，子类可以在doParseJsonAndUpdateDB处理数据库的内容
	 * @return
	 */
	protected boolean supportNewHttp(){
		return false;
	}
	
	
	// TASK 提交完成或者失败回调，这方法不用关心
	@SuppressWarnings("unchecked")
	public void onTaskPostExecute(RequestBean rb, Object obj) {
		// Subclass callbacks are skipped once destroyFlag is set, but the super call below always
		// runs.
		if (!destroyFlag) {
			int requestType = rb.getRequestType();
			if (requestType == REQUEST_TYPE_SEND_MESSAGE) {
				// 提交评论
				IMessage mesg = (IMessage) rb.getRequestData();
				onSendMessageOver(mesg, obj);
			} else if (requestType == REQUEST_TYPE_UPLOAD_TO_FTP) {
				// 上传到FTP
				onUploadToFTPOver((FtpBean) rb.getRequestData(), obj);
			} else if (requestType == REQUEST_TYPE_GET_OTHER_HTTP) {
				// 其他需要性的
				if(supportNewHttp()){
					onOtherHttpOverPre((OtherHttpBean) rb.getRequestData(), (Map<String,Object>) obj);
				}else{
					onOtherHttpOver((OtherHttpBean) rb.getRequestData(), obj);
				}
			} 
		}
		super.onTaskPostExecute(rb, obj);
	}

	private void onOtherHttpOverPre(OtherHttpBean mesg, Map<String,Object> result){
		// An empty map (no response or an unreadable result) leads to the error message and
		// onOtherHttpFailed. Any map that has "result", whatever its value, goes to
		// onOtherHttpSuccess, so overrides must check resultInt themselves.
		if(result.containsKey("result")){
			int resultInt = (Integer)result.get("result");
			String desc = (String)result.get("desc");
			onOtherHttpSuccess(mesg, result, resultInt, desc);
		}else{
			showMsg(R.string.err_server);
			onOtherHttpFailed(mesg);
		}
	}
	
	/**
	 * @deprecated 子类需要调用supportNewHttp()和onOtherHttpSuccess
	 * @param mesg
	 * @param obj
	 */
	@Deprecated
	protected void onOtherHttpOver(OtherHttpBean mesg, Object obj) {
	}
	
	/**
	 * 如果想复写此方法，子类可以在doParseJsonAndUpdateDB放如网络数据或数据库的刷新
	 * @param mesg
	 * @param result
	 * @param resultInt
	 * @param desc
	 */
	protected void onOtherHttpSuccess(OtherHttpBean mesg, Map<String,Object> result, int resultInt, String desc){
		
	}
	
	/**
	 * 返回结果中没有result时回调
	 * @param mesg
	 */
	protected void onOtherHttpFailed(OtherHttpBean mesg){
		
	}

	/**
	 * 子类只需要实现此方法来添加布局文件
	 * **/
	public int getLayout() {
		return 0;
	}

}
