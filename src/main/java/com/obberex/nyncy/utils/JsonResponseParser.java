/*
 * xUtils response parser that logs each request's parameters before it is sent and its response
 * code afterwards. It turns the raw response body into the requested result type with Gson, after
 * logging the body.
 */
package com.obberex.nyncy.utils;

import com.google.gson.Gson;
import com.hmc.utils.ALog;

import java.lang.reflect.Type;

import org.xutils.common.util.LogUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser<String> {

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        ALog.i(result);
        // resultType carries generic information, so parameterised targets such as a list of beans
        // are parsed correctly. A new Gson is created for each response.
        return new Gson().fromJson(result, resultType);
    }

    @Override
    public void beforeRequest(UriRequest request) throws Throwable {
        LogUtil.d(request.getParams().toString());
    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {
        LogUtil.d("response code:" + request.getResponseCode());
    }
}
