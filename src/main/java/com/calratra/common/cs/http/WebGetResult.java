/*
 * Sends one form-encoded POST to the shared endpoint and returns the reply as a JSON object, or
 * null on any failure. getResult builds a fresh client through getClient on every call, copies
 * each key of the given JSON object into a form field after the fixed Controller and action
 * fields, and adds device, app and optional location headers. The device serial number and model
 * string are computed once when the class loads and reused for all requests.
 */
package com.calratra.common.cs.http;

import android.os.Build;

import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.cs.utils.DateUtil;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WebGetResult {
    // 设备序列号
    private static String SERIALNUMBER = Utils.sn();
    /**
     * Stays "" if reading or rewriting Build.MODEL throws, so the models-ability header is then
     * sent empty rather than failing the request.
     */
    private static String MODEL_UA = "";

    static {
        try {
            // Spaces become underscores so the header value holds no spaces, for example "Pixel 7"
            // is sent as "Pixel_7".
            MODEL_UA = Build.MODEL.replace(" ", "_");
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * Builds a new client with its own connection manager on every call, so connections are not
     * pooled across getResult calls.
     */
    public static DefaultHttpClient getClient() {
        /**
         * 注册http和https的Scheme
         */
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only http on 80 and https on 443 are registered; URLs with another scheme cannot be
        // executed.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        // With expect-continue on, the client sends headers first and waits for the server's 100
        // reply before the form body.
        HttpProtocolParams.setUseExpectContinue(params, true);
        // Connect and socket read each time out after 30 000 ms, so one attempt can block the
        // calling thread for up to about a minute.
        HttpConnectionParams.setConnectionTimeout(params, 1000 * 30);
        HttpConnectionParams.setSoTimeout(params, 1000 * 30);
        HttpConnectionParams.setSocketBufferSize(params, 512);

        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
        DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);
        // 增加重试机制
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(2, false));
        return httpClient;
    }

    /**
     * Blocks until the reply arrives, so it must run off the UI thread. Any exception, including a
     * null jsonObj, is caught and yields null, so callers must null-check the result.
     */
    public static JSONObject getResult(JSONObject jsonObj, String action) {
        DefaultHttpClient mHttpClient = getClient();
        try {
            HttpPost mPost = new HttpPost(HttpConstant.httpUrlPhp + "?st=" + UIUtils.getDateToString());
            logger.d("getPhpResult ---> mPost.getURI=" + String.valueOf(mPost.getURI()) + "---action---:" + action);

            List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            // Controller and action are added first; if jsonObj also has a key named action, both
            // pairs are sent.
            pairs.add(new BasicNameValuePair("Controller", "csjedu"));
            pairs.add(new BasicNameValuePair("action", action));

            Iterator<String> iter = jsonObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // A key whose value cannot be read as a string is still sent, with "" as its
                // value.
                String value = "";
                try {
                    value = jsonObj.getString(key);
                } catch (Exception e) {
                    logger.w(e.getMessage());
                }
                // 参数值可能含密码等敏感信息，只记录参数名
                logger.d("getPhpResult json ---> key=" + key);
                pairs.add(new BasicNameValuePair(key, value));

            }
           logger.i("NetworkInfo():"+HttpConstant.getNET_TYPE());
            mPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
            mPost.setHeader("x-up-channel-id", CalratraApplication.getInstance().getChannelConfig());
            mPost.setHeader("my-x-up-bear-type", HttpConstant.getNET_TYPE());
            mPost.setHeader("My-User-Agent", "" + "android");
            mPost.setHeader("clientVersion", UIUtils.getAppVersionName());
            mPost.setHeader("isSupAudio", "" + 1);
            mPost.setHeader("serial-number", "" + SERIALNUMBER);// 设备序列号
            mPost.setHeader("all-or-short", "all");// 全量OR减量
            mPost.setHeader("models-ability", MODEL_UA);// 机型信息
            // Location headers are added only while the auto-upload preference is on; otherwise
            // the server gets no position at all.
            if (MyPreference.getInstance().getAutoUploadLocation()) {
                mPost.setHeader("location-latitude",
                        "" + CalratraApplication.getInstance().getMyLatitude());
                mPost.setHeader("location-longitude",
                        "" + CalratraApplication.getInstance().getMyLongitude());
            }
            HttpResponse httpResp;
            httpResp = mHttpClient.execute(mPost);
            int statusCode = httpResp.getStatusLine().getStatusCode();

            // Runs for every response, whatever its status, before the status check.
            DateUtil.doTime(httpResp);
            logger.w("HttpResponse statusCode = " + statusCode);
            // Any status other than 200 falls through and returns null without reading the body.
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResp.getEntity();
                if (httpEntity != null) {
                    // The raw body goes through Utils.getDecodeText and then JsonUtil.string2json
                    // before parsing; if parsing fails the error is logged and null is returned.
                    String info = Utils.getDecodeText(EntityUtils.toString(httpEntity));
                    logger.d("getPhpResult info:" + info);
                    try {
                        return new JSONObject(JsonUtil.string2json(info));
                    } catch (Exception e) {
                        logger.w(e.getMessage());
                    }
                }
            }
        } catch (ClientProtocolException e) {
            logger.e(e);
        } catch (IOException e) {
            logger.e(e);
        } catch (Exception e) {
            logger.e(e);
        }
        return null;
    }
}
