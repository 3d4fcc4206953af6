/*
 * Generic response envelope whose public fields are filled by the xUtils response parser named in
 * the annotation.
 */
package com.obberex.nyncy.bean;

import com.obberex.nyncy.utils.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Envelope of every backend answer: {code, msg, data}; code 200 = success, 401 = session expired. */
@HttpResponse(parser = JsonResponseParser.class)
public class HttpResult<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Only code 200 is success. Any other code fails, including 0 when the field was never set.
     */
    public boolean isSuccess() {
        return code == 200;
    }
}
