/*
 * Holds fixed option lists for labour type, settlement type and sort order, plus three calls that
 * post a labour id to the labour host. Each call shows the activity's dialog and posts a small
 * parameter map. When a reply arrives, the call closes the dialog and either passes the response
 * data to the listener on success or hands the whole result to the activity's response handler.
 * Transport failures go to the activity's error handler instead.
 */
package com.obberex.nyncy.utils;

import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.core.listener.OnOperateSuccessListener;
import com.obberex.nyncy.http.ApiSubscriberCallBack;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.HttpUtil;
import com.hmc.bean.KeyValueBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LabourService {
    /**
     * Each entry pairs a display label with the numeric code that stands for it, here 1 to 4. The
     * list is public, static and mutable, and is filled once by the static block below.
     */
    public static List<KeyValueBean> labourTypes = new ArrayList<KeyValueBean>();
    public static List<KeyValueBean> labourSettlementTypes = new ArrayList<KeyValueBean>();
    public static List<KeyValueBean> labourSorts = new ArrayList<KeyValueBean>();


    static {
        labourTypes.add(new KeyValueBean("砍工", 1));
        labourTypes.add(new KeyValueBean("运力", 2));
        labourTypes.add(new KeyValueBean("机收", 3));
        labourTypes.add(new KeyValueBean("司机", 4));

        labourSettlementTypes.add(new KeyValueBean("长期", 1));
        labourSettlementTypes.add(new KeyValueBean("日结", 2));
        labourSettlementTypes.add(new KeyValueBean("月结", 3));

        // Sort codes start at 0 for the default order, while the type and settlement codes start
        // at 1.
        labourSorts.add(new KeyValueBean("默认排序", 0));
        labourSorts.add(new KeyValueBean("距离最近", 1));
        labourSorts.add(new KeyValueBean("好评优先", 2));
        labourSorts.add(new KeyValueBean("高价优先", 3));
        labourSorts.add(new KeyValueBean("时间最近", 4));
    }

    /**
     * Sends the caller's type code unchanged next to the labour id. The listener may be null; a
     * successful reply then only closes the dialog.
     */
    public static void favLabour(BaseAppActivity baseAppActivity, Long labourId, int type, OnOperateSuccessListener onOperateSuccessListener){
        baseAppActivity.showDialog();
        // Initial capacity matches the two parameters put below.
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("labourId", labourId);
        params.put("type", type);
        HttpUtil.post(HttpConstants.LABOUR_HOST, "/app/labourMarket/addLabourCollection", params, new ApiSubscriberCallBack<HttpResult>() {
            @Override
            public void onOk(HttpResult t) {
                baseAppActivity.closeDialog();
                // A reply that arrived but is not marked as success never reaches the listener;
                // the activity reports it instead.
                if(t.isSuccess()){
                    if (onOperateSuccessListener != null){
                        onOperateSuccessListener.onOperateSuccess(t.getData());
                    }
                }else {
                    baseAppActivity.handleHttpResp(t);
                }
            }
            @Override
            public void onFail(Throwable e) {
                baseAppActivity.handleHttpError(e);
            }
        });
    }

    /**
     * Same request-and-reply flow as favLabour, but it sends only the labour id, to the apply
     * path.
     */
    public static void applyLabour(BaseAppActivity baseAppActivity, Long labourId, OnOperateSuccessListener onOperateSuccessListener){
        baseAppActivity.showDialog();
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("labourId", labourId);
        HttpUtil.post(HttpConstants.LABOUR_HOST, "/api/labourapply/add", params, new ApiSubscriberCallBack<HttpResult>() {
            @Override
            public void onOk(HttpResult t) {
                baseAppActivity.closeDialog();
                if(t.isSuccess()){
                    if (onOperateSuccessListener != null){
                        onOperateSuccessListener.onOperateSuccess(t.getData());
                    }
                }else {
                    baseAppActivity.handleHttpResp(t);
                }
            }
            @Override
            public void onFail(Throwable e) {
                baseAppActivity.handleHttpError(e);
            }
        });
    }

    /**
     * Mirror of applyLabour that posts the same single parameter to the delete path.
     */
    public static void cancelApplyLabour(BaseAppActivity baseAppActivity, Long labourId, OnOperateSuccessListener onOperateSuccessListener){
        baseAppActivity.showDialog();
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("labourId", labourId);
        HttpUtil.post(HttpConstants.LABOUR_HOST, "/api/labourapply/delete", params, new ApiSubscriberCallBack<HttpResult>() {
            @Override
            public void onOk(HttpResult t) {
                baseAppActivity.closeDialog();
                if(t.isSuccess()){
                    if (onOperateSuccessListener != null){
                        onOperateSuccessListener.onOperateSuccess(t.getData());
                    }
                }else {
                    baseAppActivity.handleHttpResp(t);
                }
            }
            @Override
            public void onFail(Throwable e) {
                baseAppActivity.handleHttpError(e);
            }
        });
    }
}
