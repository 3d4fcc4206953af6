/*
 * Builds a WeChat PayReq from caller-supplied order fields plus the app's WeChat app id, and sends
 * it through the app's shared API object.
 */
package com.obberex.nyncy.utils

import com.obberex.nyncy.FarmingCloudApp
import com.tencent.mm.opensdk.modelpay.PayReq

object WxPayUtils {

    fun wxPay(partnerId: String?,prepayId: String?,nonceStr: String?,timeStamp: String?,sign: String?,listener: OnBtnClickListener?){
        val api = FarmingCloudApp.getWXAPI()
        val request = PayReq()
        request.appId = FarmingCloudApp.WX_APP_ID
        request.partnerId = partnerId
        request.prepayId= prepayId
        // A fixed package value, unlike the other fields, which come from the parameters.
        request.packageValue = "Sign=WXPay"
        request.nonceStr= nonceStr
        request.timeStamp= timeStamp
        request.sign= sign
        api.sendReq(request)
    }



    interface OnBtnClickListener{
        fun onCancel()
        fun onConfirm()
    }


}
