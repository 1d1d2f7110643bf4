/*
 * Activity counterpart of the network fragment. Callers build a RequestBean with a private type
 * code for a message send, an FTP upload or a generic JSON call, and the inherited requestServer
 * takes it from there. doTaskInBackground performs the work, onTaskPostExecute routes the result
 * to overridable callbacks, and supportNewHttp decides whether the generic result arrives raw or
 * as a parsed result/desc map.
 */
package com.calratra.common.activity.fragment;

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
 * 访问网络的基本 activity，这里主要实现两个方面的功能 1.一处部分网络访问的逻辑，方便扩展和维护 2.访问出现错误后默认的提示
 * 
 */
public abstract class CssNetFragmentActivity extends CssBaseFragmentActivity {
    /**
     * 发送短信或者邮件
     */
    private static final int REQUEST_TYPE_SEND_MESSAGE = 0;

    /**
     * 获取上传文件的服务器的地址，上传的文件路径
     */
    private static final int REQUEST_TYPE_UPLOAD_TO_FTP = 1;

    /**
     * 获取其他的基本的信息，请求类型。
     */
    private static final int REQUEST_TYPE_GET_OTHER_HTTP = 2;

    /**
     * 获取刷新列表的类型
     */
    public static final int HTTP_GET_LIST_REFRESH = 3;

    /**
     * 传递给服务器获取最新数据
     */
    public static final int HTTP_GET_LIST_NEWEST = 4;

    /**
     * 从服务器当前服务器中。列表中更多的数据
     */
    public static final int HTTP_GET_LIST_LOADMORE = 2;
    /**
     * 获取选择的基本的类型
     */
    public static final int HTTP_GET_OPTION = 1;

    /**
     * The result and desc keys are read from the server JSON and reused as keys of the map that
     * doParseJsonPre returns.
     */
    public static final String HTTP_EXTRA_RESULT = "result";
    public static final String HTTP_EXTRA_DESC = "desc";
    public static final String HTTP_EXTRA_LIST = "list";
    public static final String HTTP_EXTRA_DELETE = "delete";

    /**
     * 短信提醒表的访问代理，不为空表示可以使用该代理
     */
    private MessagesResolver resolver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resolver is built on this activity only when needMesgFlag is overridden to return
        // true; otherwise message sends receive a null resolver.
        if (this.needMesgFlag()) {
            resolver = new MessagesResolver(this);
        }
    }

    /**
     * 返回 是否需要使用短信数据库的标记
     * 
     * @return
     */
    public boolean needMesgFlag() {
        return false;
    }

    @Override
    public int getLayout() {
        return 0;
    }

    /**
     * 发送另外一个服务
     * 
     * @param mesg
     */
    public void setOtherHttp(OtherHttpBean mesg) {
        // The request copies its dialog type, dialog bundle and show flag from the OtherHttpBean.
        RequestBean bean = new RequestBean(REQUEST_TYPE_GET_OTHER_HTTP, mesg);
        bean.setShowDialogType(mesg.getShowDialogType());
        bean.setDialogBundle(mesg.getDialogBundle());
        bean.setShowDialog(mesg.isShowDialog());
        this.requestServer(bean);
    }

    /**
     * 发送短信或者邮件，使用本地短信数据记录的 表示是否有发送成功，成功与否可以进行提示
     * 
     * @param mesg
     */
    public void sendMessage(IMessage mesg) {
        // No dialog type or bundle is set here, only whether a dialog is shown.
        RequestBean bean = new RequestBean(REQUEST_TYPE_SEND_MESSAGE, mesg);
        bean.setShowDialog(mesg.isShowDialog());
        this.requestServer(bean);

    }

    /**
     * 当发送短信或者彩信的时候，在本activity下进行处理
     * 
     * @param mesg
     * @param result
     */
    public void onSendMessageOver(IMessage mesg, Object result) {

    }

    /**
     * 使用HTTP上传文件到FTP服务器
     * 
     * @param mesg
     */
    public void uploadToFTP(FtpBean mesg) {
        RequestBean bean = new RequestBean(REQUEST_TYPE_UPLOAD_TO_FTP, mesg);
        // The fixed dialog type 10202 is used for every upload, and its bundle holds the local
        // path under URL and the server path under SERVIERPATH.
        bean.setShowDialogType(10202);
        bean.setShowDialog(mesg.isShowDialog());
        Bundle extraBundle = new Bundle();
        extraBundle.putString("URL", mesg.getLocalUrl());
        extraBundle.putString("SERVIERPATH", mesg.getServerUrl());
        bean.setDialogBundle(extraBundle);
        this.requestServer(bean);
    }

    /**
     * 服务器返回上传完成后的成功错误信息
     * 
     * @param mesg
     * @param result
     */
    public void onUploadToFTPOver(FtpBean mesg, Object result) {

    }

    /**
     * 设置从服务器获取评论列表信息
     * 
     * @param mesg
     */
    public void setCommentList(OtherHttpBean mesg) {
        // Produces exactly the request setOtherHttp builds, so it shares the generic HTTP result
        // path.
        RequestBean bean = new RequestBean(REQUEST_TYPE_GET_OTHER_HTTP, mesg);
        bean.setShowDialogType(mesg.getShowDialogType());
        bean.setDialogBundle(mesg.getDialogBundle());
        bean.setShowDialog(mesg.isShowDialog());
        this.requestServer(bean);
    }

    @Override
    public Object doTaskInBackground(RequestBean bean) {
        // Dispatches on the type code set by the builders above; a code matching no branch yields
        // null.
        int type = bean.getRequestType();
        Object result = null;
        if (type == REQUEST_TYPE_SEND_MESSAGE) {
            IMessage mesg = (IMessage) bean.getRequestData();
            result = WebserviceImpl.sendMessages(resolver, mesg);
        } else if (type == REQUEST_TYPE_UPLOAD_TO_FTP) {
            FtpBean mesg = (FtpBean) bean.getRequestData();
            // The FTP helper gets the inverse of isShowDialog, and only when no dialog is shown
            // does it also get the list view id and adapter position.
            CssFtpUtil ftpUtil = new CssFtpUtil(this, mesg.getLocalUrl(), mesg.getServerUrl(), mesg.isShowDialog() ? false : true);
            if (!mesg.isShowDialog()) {
                ftpUtil.initListViewInfo(mesg.getListViewId(), mesg.getAdapterPosition());
            }
            result = ftpUtil.submitTask();
        } else if (type == REQUEST_TYPE_GET_OTHER_HTTP) {
            OtherHttpBean mesg = (OtherHttpBean) bean.getRequestData();
            // The bean's request data becomes a JSONObject that WebGetResult.getResult sends to
            // the API named by getRequestServerApi.
            JSONObject obj = new JSONObject(mesg.getHttpDatas());
            result = WebGetResult.getResult(obj, mesg.getRequestServerApi());
            // The cast to JSONObject and the switch to a Map result both depend on supportNewHttp.
            // onTaskPostExecute makes the matching cast, so the method must answer the same way on
            // both calls.
            if (supportNewHttp()) {
                result = doParseJsonPre(mesg, (JSONObject) result);
            }
        }
        return result;
    }

    /**
     * 当json解析不是试图解析的时候。解析json数据，同时更新数据库中的数据
     * 
     * @param mesg
     * @param temp
     * @return
     */
    private Map<String, Object> doParseJsonPre(OtherHttpBean mesg, JSONObject temp) {
        // A null response, or a throw while reading result, leaves the map empty. Example: result
        // 1 with desc ok yields {result=1, desc=ok} and calls doParseJsonAndUpdateDB; result 2
        // yields the same keys without the call.
        Map<String, Object> result = new HashMap<String, Object>();
        if (temp != null) {
            try {
                int resulti = JsonUtil.getInt(temp, HTTP_EXTRA_RESULT);
                String desc = JsonUtil.getString(temp, HTTP_EXTRA_DESC);
                result.put(HTTP_EXTRA_RESULT, resulti);
                result.put(HTTP_EXTRA_DESC, desc);
                if (resulti == 1) {
                    // 成功
                    doParseJsonAndUpdateDB(mesg, temp, result);
                }
            } catch (Exception e) {
                // If the subclass hook throws, the map already holds result and desc, so the
                // success callback still fires with them.
                logger.e(e);
            }
        }
        return result;
    }

    /**
     * 当有json解析和更新数据库数据的时候，子类重写这个方法。可以完成集合数据的解析，以及数据库数据的更新
     * 
     * @param mesg
     * @param json
     * @param resultMap
     */
    protected void doParseJsonAndUpdateDB(OtherHttpBean mesg, JSONObject json, Map<String, Object> resultMap) {
    }

    @Override
    public void onTaskPostExecute(RequestBean bean, Object result) {
        // A set distoryFlag suppresses every per-type callback, yet the superclass handler below
        // runs regardless.
        if (!distoryFlag) {
            int type = bean.getRequestType();
            if (type == REQUEST_TYPE_SEND_MESSAGE) {
                onSendMessageOver((IMessage) bean.getRequestData(), result);
            } else if (type == REQUEST_TYPE_UPLOAD_TO_FTP) {
                onUploadToFTPOver((FtpBean) bean.getRequestData(), result);
            } else if (type == REQUEST_TYPE_GET_OTHER_HTTP) {
                if (supportNewHttp()) {
                    onOtherHttpOverPre((OtherHttpBean) bean.getRequestData(), (Map<String, Object>) result);
                } else {
                    onOtherHttpOver((OtherHttpBean) bean.getRequestData(), result);
                }
            }
        }
        super.onTaskPostExecute(bean, result);
    }

    private void onOtherHttpOverPre(OtherHttpBean otherHttpBean, Map<String, Object> result) {
        // A map containing the result key reaches onOtherHttpSuccess even when the value is not 1,
        // leaving the check of resulti to the subclass. A map without it shows err_server.
        if (result.containsKey(HTTP_EXTRA_RESULT)) {
            // The value was stored as an auto-boxed int, so the Integer cast matches.
            int resulti = (Integer) result.get(HTTP_EXTRA_RESULT);
            String desc = (String) result.get(HTTP_EXTRA_DESC);
            onOtherHttpSuccess(otherHttpBean, result, resulti, desc);
        } else {
            showMsg(R.string.err_server);
        }
    }

    /**
     * 当HTTP访问结果出来后
     * 
     * @param otherHttpBean
     * @param result
     */
    @Deprecated
    protected void onOtherHttpOver(OtherHttpBean otherHttpBean, Object result) {
    }

    /**
     * 当获取到了服务器的数据，不是错误的时候。该方法执行，子类重写这个方法来实现成功以后的操作
     * 
     * @param otherHttpBean
     * @param result
     * @param resulti
     * @param desc
     */
    protected void onOtherHttpSuccess(OtherHttpBean otherHttpBean, Map<String, Object> result, int resulti, String desc) {

    }

    /**
     * 是否支持新的解析json方式
     * 
     * @return
     */
    protected boolean supportNewHttp() {
        return false;
    }
}
