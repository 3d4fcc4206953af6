/*
 * Adapts the xUtils CommonCallback to two abstract hooks: success goes to onOk, and an error goes
 * to onFail with only the exception. Cancel and finish do nothing.
 */
package com.obberex.nyncy.http;

import org.xutils.common.Callback;

public abstract class ApiSubscriberCallBack<T> implements Callback.CommonCallback<T> {
    @Override
    public void onSuccess(T t) {
        onOk(t);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        onFail(ex);
    }


    @Override
    public void onCancelled(CancelledException cex) {

    }

    public abstract void onFail(Throwable t);

    public abstract void onOk(T t);

    @Override
    public void onFinished() {

    }
}
