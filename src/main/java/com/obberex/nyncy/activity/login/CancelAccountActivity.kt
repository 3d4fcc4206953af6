/*
 * Lets the signed-in user delete their account. The phone field is filled from LoginUserMgr and
 * locked, and a code is requested through the inherited sendSmsValidCode. The confirm button or
 * the navigation bar's right action then posts the phone and code to the user service's cancel
 * endpoint. changeStatus ties the fetch-code button to an 11-character phone value and runs at
 * creation and on every text change. On success the local login is cleared before goMain is
 * called, and failures go to the inherited handleHttpResp and handleHttpError.
 */
package com.obberex.nyncy.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.obberex.nyncy.R
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.core.LoginUserMgr
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.clickWithTrigger
import com.hmc.utils.StringUtils
import com.hmc.utils.ViewFindUtils
import kotlinx.android.synthetic.main.activity_cancel_account.*
import java.util.HashMap

class CancelAccountActivity : BaseMobileVerifyActivity() {
    override fun initNaviHeadView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the fetch button state from the field's current text; initListener then fills the
        // field, and the watcher it adds runs the same check again.
        changeStatus()
        initListener()
    }

    internal fun initListener() {
        et_login_mobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                changeStatus()
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        // Filled after the watcher is attached, so afterTextChanged fires and enables the fetch
        // button when the stored mobile has 11 characters; disabling the field stops the user from
        // editing the number.
        et_login_mobile.setText(LoginUserMgr.getInstance().getMobile())
        et_login_mobile.isEnabled = false
        btn_login.clickWithTrigger {
            // The checks run in order and stop at the first failure, each showing its own toast:
            // empty phone, phone not exactly 11 characters, empty code; only then is the request
            // sent.
            if (StringUtils.isEmpty(getPhone())) {
                "请输入手机号".toasty()
                return@clickWithTrigger;
            }
            if (getPhone().length != 11) {
                "请输入正确的手机号".toasty()
                return@clickWithTrigger;
            }
            if (StringUtils.isEmpty(getVerifyCode())) {
                "请输入验证码".toasty()
                return@clickWithTrigger;
            }
            tryCancelAccount()
        }
        login_verify_code_fetch_btn.clickWithTrigger {
            sendSmsValidCode()
        }

    }

    private fun changeStatus() {
        // For example, 11 characters enables the button and 10 or 12 disables it; the characters
        // are not checked for being digits.
        getFetchCodeBtn().isEnabled = getPhone().length == 11
    }

    override fun onNaviRightClick(v: View) {
        super.onNaviRightClick(v)
        // Sends the same request as the confirm button but skips its phone and code checks.
        tryCancelAccount()
    }

    override fun getFetchCodeBtn(): TextView {
        return ViewFindUtils.find(this, R.id.login_verify_code_fetch_btn)
    }

    override fun getCountDownView(): TextView {
        return ViewFindUtils.find(this, R.id.login_verify_code_resend_btn)
    }

    override fun getPhone(): String {
        return et_login_mobile.text.toString()
    }

    private fun getVerifyCode() = et_login_verify_code.text.toString()

    private fun tryCancelAccount() {
        showDialog()
        val map: HashMap<String, Any> = hashMapOf()
        map.put("phone", getPhone())
        map.put("code", getVerifyCode())
        RxHttpUtils.post(HttpConstants.USER_HOST, "/sys/user/cancel", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                closeDialog()
                // The local login state is cleared before goMain is called.
                if (httpResult.isSuccess) {
                    "账号已注销".toasty()
                    LoginUserMgr.getInstance().userLogout();
                    goMain()
                } else {
                    handleHttpResp(httpResult)
                }
            }

            override fun onError(t: Throwable) {
                handleHttpError(t)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutResId() = R.layout.activity_cancel_account
}
