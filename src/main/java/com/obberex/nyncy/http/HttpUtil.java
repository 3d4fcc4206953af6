/*
 * Sends HTTP requests through xUtils and hands the results to an ApiSubscriberCallBack. The get
 * and post overloads end in request, which defaults the host to HttpConstants.HOST, fills form
 * parameters through getRequestParams and fires the call. postBody instead serialises the map to
 * JSON with fastjson. Every request starts from getDefaultRequestParams, which sets 60-second
 * timeouts and the version and osType headers, plus a token header when one is stored. A missing
 * callback is replaced by a do-nothing one, so its result is dropped.
 */
package com.obberex.nyncy.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obberex.nyncy.core.LoginUserMgr;
import com.hmc.BaseApplication;
import com.hmc.utils.ALog;
import com.hmc.utils.AppUtil;
import com.hmc.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求方法
 */
public class HttpUtil {

    private static SSLContext mSSLContext;

    public static void get(String url, ApiSubscriberCallBack callBack) {
        get(url, null, callBack);
    }

    public static void get(String url, Map<String, ?> params, ApiSubscriberCallBack callBack) {
        request(false, HttpConstants.HOST, url, params, callBack);
    }

    public static void get(String host, String url, Map<String, ?> params, ApiSubscriberCallBack callBack) {
        request(false, host, url, params, callBack);
    }

    public static void post(String url, ApiSubscriberCallBack callBack) {
        post(url, null, callBack);
    }

    public static void post(String url, Map<String, ?> params, ApiSubscriberCallBack callBack) {
        post(HttpConstants.HOST, url, params, callBack);
    }

    public static void post(String host, String url, Map<String, ?> params, ApiSubscriberCallBack callBack) {
        request(true, host, url, params, callBack);
    }

    public static void request(boolean isPost, String host, String url, Map<String, ?> params, ApiSubscriberCallBack callBack) {
        callBack = setUpCallBackIfNull(callBack);
        if (isPost) {
            // Both branches build the same params; only the xUtils send method differs.
            RequestParams requestParams = getRequestParams(host, url, params);
            x.http().post(requestParams, callBack);
        } else {
            RequestParams requestParams = getRequestParams(host, url, params);
            x.http().get(requestParams, callBack);
        }

    }

    public static void postBody(String url, Map<String, ?> params, ApiSubscriberCallBack callBack) {
        postBody(HttpConstants.HOST, url, params, callBack);
    }


    public static void postBody(String host, String url, Map<String, ?> params, ApiSubscriberCallBack callBack) {
        callBack = setUpCallBackIfNull(callBack);
        RequestParams requestParams = requestParams(host, url);
        requestParams.setAsJsonContent(true);

        //使用 JSON
        String jsonStr = JSON.toJSONString(params);
        requestParams.setBodyContent(jsonStr);
        // Repeats the 60-second timeouts that getDefaultRequestParams already set.
        requestParams.setConnectTimeout(60000);
        requestParams.setReadTimeout(60000);
        x.http().post(requestParams, callBack);
    }

    //未传回调时使用空实现
    private static ApiSubscriberCallBack setUpCallBackIfNull(ApiSubscriberCallBack callBack) {
        if (callBack == null) {
            callBack = new ApiSubscriberCallBack() {
                @Override
                public void onOk(Object o) {

                }

                @Override
                public void onFail(Throwable t) {

                }
            };
        }
        return callBack;
    }

    public static RequestParams getRequestParams(String url, Map<String, ?> params) {
        return getRequestParams(HttpConstants.HOST, url, params);
    }

    public static RequestParams getRequestParams(String host, String url, Map<String, ?> params) {
        //拼接完整地址和参数,为了方便显示日志使用
        if (params == null) params = new HashMap<>();

        // The logged URL is built apart from the request. For example, host h, url /a and params
        // {x=1} log "h/a?x=1&" with a trailing ampersand; with no params the text ends in "?".
        StringBuffer stringBuffer = new StringBuffer(String.format("%s%s", host, url));
        stringBuffer.append("?");

        RequestParams requestParams = requestParams(host, url);
        for (String key : params.keySet()) {
            // String.valueOf turns a null value into the text "null", which is then sent as-is.
            requestParams.addBodyParameter(key, String.valueOf(params.get(key)));
            stringBuffer.append(key);
            stringBuffer.append("=");
            stringBuffer.append(params.get(key));
            stringBuffer.append("&");

        }
        ALog.e(stringBuffer.toString());
        return requestParams;
    }

    public static RequestParams requestParams(String url) {
        return requestParams(HttpConstants.HOST, url);
    }


    public static RequestParams requestParams(String host, String url) {
        // No separator is added, so exactly one of host or url must supply the slash between them.
        return getDefaultRequestParams(String.format("%s%s", host, url));

    }

    public static RequestParams getDefaultRequestParams(String url) {
        ALog.i("url--->" + url);
        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(60000);
        requestParams.setReadTimeout(60000);
        // Reads the version name on every request, which needs BaseApplication.mApp to be set
        // before any call.
        Context context = BaseApplication.mApp.getApplicationContext();
        String version = AppUtil.getVersionName(context);
        requestParams.addHeader("version", version);
        requestParams.addHeader("osType", "android");
        // The token header is added only when the stored token is not empty, so calls made while
        // logged out go without it.
        if (StringUtils.isNotEmpty(LoginUserMgr.getInstance().getToken())) {
            requestParams.addHeader("token", LoginUserMgr.getInstance().getToken());
        }
        return requestParams;
    }


}
