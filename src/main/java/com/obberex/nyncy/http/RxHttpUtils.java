/*
 * Offers the same get, post and postBody shapes as HttpUtil, but runs them on RxHttp. Each reply
 * is parsed into HttpResult and delivered to a Callback on the Android main thread. request sends
 * a form POST or a GET to host plus url, postBody sends the map as JSON, postFile uploads one file
 * to the upload host, and downloadFile saves a URL to a local path. Both results pass through
 * onSuccess or onFail before the response or error is logged.
 */
package com.obberex.nyncy.http;

import com.alibaba.fastjson.JSONObject;
import com.obberex.nyncy.bean.HttpResult;
import com.hmc.utils.ALog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

/**
 * 网络请求方法
 */
public class RxHttpUtils {


    public static void get(String url, Callback callback) {
        get(url, null, callback);
    }

    public static void get(String url, Map<String, ?> params, Callback callback) {
        request(false, HttpConstants.HOST, url, params, callback);
    }

    public static void get(String host, String url, Map<String, ?> params, Callback callback) {
        request(false, host, url, params, callback);
    }

    public static void post(String url, Callback callback) {
        post(url, null, callback);
    }

    public static void post(String url, Map<String, ?> params, Callback callback) {
        post(HttpConstants.HOST, url, params, callback);
    }

    public static void post(String host, String url, Map<String, ?> params, Callback callback) {
        request(true, host, url, params, callback);
    }


    public static void request(boolean isPost, String host, String url, Map<String, ?> params, Callback callback) {
        if (isPost) {
            // A null map is replaced by an empty one. For a form POST the pairs go into the body;
            // on the GET branch below they go into the query.
            RxHttp
                    .postForm(host + url)
                    .addAll((params == null) ? new HashMap<>() : params)
                    .asClass(HttpResult.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                                // The callback runs before the log line. If onResponse throws,
                                // RxJava routes that exception to the error lambda, so the same
                                // callback can then also get onError.
                                onSuccess(callback, response);
                                ALog.e(url + ":\n" + JSONObject.toJSONString(response));
                            },
                            throwable -> {
                                onFail(callback, throwable);
                                ALog.e(url + ":\n" + throwable.toString());
                            });
        } else {
            RxHttp
                    .get(host + url)
                    .addAll((params == null) ? new HashMap<>() : params)
                    .asClass(HttpResult.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                                onSuccess(callback, response);
                                ALog.e(url + ":\n" + JSONObject.toJSONString(response));
                            },
                            throwable -> {
                                onFail(callback, throwable);
                                ALog.e(url + ":\n" + throwable.toString());
                            });
        }
    }

    /**
     * There is no do-nothing default as in HttpUtil, so every caller must pass a non-null
     * callback.
     */
    private static void onFail(Callback callback, Throwable throwable) {
        callback.onError(throwable);
    }

    private static void onSuccess(Callback callback, HttpResult response) {
        callback.onResponse(response);
    }


    public static void postBody(String url, Map<String, ?> params, Callback callback) {
        postBody(HttpConstants.HOST, url, params, callback);
    }


    public static void postBody(String host, String url, Map<String, ?> params, Callback callback) {
        // The map entries become the fields of the JSON body, and the reply is parsed into
        // HttpResult in the same way as in request.
        RxHttp.postJson(host + url)
                .addAll(params)
                .asClass(HttpResult.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            onSuccess(callback, response);
                            ALog.e(url + ":\n" + JSONObject.toJSONString(response));
                        },
                        throwable -> {
                            onFail(callback, throwable);
                            ALog.e(url + ":\n" + throwable.toString());
                        }
                );
    }


    public static void postFile(File file, Callback callback) {
        // Always posts to UPLOAD_URL with the form field type fixed to "1" and the file in the
        // part named "file". The log tag is the fixed word uploadFile.
        RxHttp.postForm(HttpConstants.UPLOAD_URL + "/api/upload/uploadFile")
                .add("type", "1")
                .addFile("file", file)
                .asClass(HttpResult.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            onSuccess(callback, response);
                            ALog.e("uploadFile" + ":\n" + JSONObject.toJSONString(response));
                        },
                        throwable -> {
                            onFail(callback, throwable);
                            ALog.e("uploadFile" + ":\n" + throwable.toString());
                        }
                );
    }

    public static void downloadFile(String destPath, String url, FileCallback callback) {
        // There is no observeOn here, so both callback methods run on whatever thread RxHttp
        // delivers on. The string passed to onResponse is the value that asDownload emits.
        RxHttp.get(url)
                .asDownload(destPath)
                .subscribe(response -> callback.onResponse(response),
                        throwable -> callback.onError(throwable)
                );
    }

    /**
     * Gets either the parsed HttpResult or the throwable from the network, parsing or callback
     * step.
     */
    public interface Callback {
        void onResponse(HttpResult httpResult);

        void onError(Throwable throwable);
    }

    public interface StringCallback {
        void onResponse(String response);

        void onError(Throwable throwable);
    }

    /**
     * Used by downloadFile, which delivers it off the main thread.
     */
    public interface FileCallback {
        void onResponse(String response);

        void onError(Throwable throwable);
    }

}
