/*
 * Network base for screens built on CssMainActivity that supports only the generic JSON request.
 * setOtherHttp queues a RequestBean of type 2, doTaskInBackground posts the bean's data to its
 * server API, and onTaskPostExecute passes the outcome to onOtherHttpSuccess or the deprecated
 * onOtherHttpOver. With supportNewHttp true, the response is first reduced to a result/desc map,
 * and a resultInt of 1 also triggers doParseJsonAndUpdateDB while the task is still running.
 */
package com.calratra.common.activity;

import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.bean.RequestBean;
import com.calratra.common.cs.http.WebGetResult;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 带网络请求的 Activity
 */
public abstract class CssNetMainActivity extends CssMainActivity {
	public static final String HTTP_EXTRA_DESC = "desc";
	public static final String HTTP_EXTRA_RESULT = "result";
	public static final String HTTP_EXTRA_LIST = "list";
	public static final String HTTP_EXTRA_DELETE = "delete";

	/**
	 * The only request type here; doTaskInBackground and onTaskPostExecute both test for it and
	 * ignore any other.
	 */
	private static final int REQUEST_TYPE_GET_OTHER_HTTP = 2;
	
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
		RequestBean rb = new RequestBean(REQUEST_TYPE_GET_OTHER_HTTP, bean);
		rb.setShowDialogType(bean.getShowDialogType());
		rb.setDialogBundle(bean.getDialogBundle());
		rb.setShowDialog(bean.isShowDialog());
		requestServer(rb);
	}

	/**
	 * 接受返回结果，实现发启动作
	 * @param mesg 
	 * @param obj 返回的结果Object
	 */
	public void onSendMessageOver(IMessage mesg, Object obj) {

	}

	// 后台执行的请求任务
	public Object doTaskInBackground(RequestBean rb) {
		int requestType = rb.getRequestType();
		// Any other request type returns null.
		Object obj = null;
		if (requestType == REQUEST_TYPE_GET_OTHER_HTTP) {
			// 其他需要性的
			OtherHttpBean httpBean = (OtherHttpBean) rb.getRequestData();
			JSONObject object = new JSONObject(httpBean.getHttpDatas());
			JSONObject result = WebGetResult.getResult(object, httpBean.getRequestServerApi());
			
			// Chooses between a Map and the raw JSONObject; onTaskPostExecute casts by the same
			// flag, so the flag must not change during a request.
			if(supportNewHttp()){
				obj = doParseJsonPre(httpBean, result);
			}else{
				obj = result;
			}
		} 
		return obj;
	}
	
	/**
	 * 解析返回的JSON，子类可调用，也可不调用；
	 * @param mesg
	 * @param temp
	 * @return 返回到UI线程解析，result和desc必须取两个KEY；子类可添加其他需要的KEY返回
	 */
	private Map<String, Object> doParseJsonPre(OtherHttpBean mesg, JSONObject temp) {
		// An empty map comes back when the response is null or when reading result or desc throws;
		// otherwise both keys are set. For example, {"result":1,"desc":"ok"} gives result=1 and
		// runs doParseJsonAndUpdateDB, which may add keys that reach onOtherHttpSuccess.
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
		// Callbacks are skipped once destroyFlag is set; the super call still runs.
		if (!destroyFlag) {
			int requestType = rb.getRequestType();
			if (requestType == REQUEST_TYPE_GET_OTHER_HTTP) {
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
		// Without "result", only a toast is shown; unlike CssNetBaseActivity there is no failure
		// callback, so a subclass gets no notice of that case. Any present result value, including
		// 0, reaches onOtherHttpSuccess.
		if(result.containsKey("result")){
			int resultInt = (Integer)result.get("result");
			String desc = (String)result.get("desc");
			onOtherHttpSuccess(mesg, result, resultInt, desc);
		}else{
			Utils.showToast(this, R.string.err_server, false);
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

}
