/*
 * Entry point for WeChat pay results. The WeChat API object handles the incoming intent and calls
 * back onResp, which posts the error code as a string on EventBus under WX_PAY_RESULT and then
 * closes the screen.
 */
package com.obberex.nyncy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hmc.bean.MessageEvent;
import com.obberex.nyncy.FarmingCloudApp;
import com.obberex.nyncy.core.AppConstants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果：以 113 把 errCode 交给等待支付结果的页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the intent is not a WeChat callback, nothing will call onResp, so the screen closes
        // here.
        if (!FarmingCloudApp.getWXAPI().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when an existing instance receives a new callback.
        setIntent(intent);
        FarmingCloudApp.getWXAPI().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are posted; a response of any other type just finishes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new MessageEvent(AppConstants.WX_PAY_RESULT, String.valueOf(resp.errCode)));
        }
        finish();
    }
}
