/*
 * Phone-number login screen. The user requests an SMS code through the inherited flow, enters it
 * and ticks the agreement checkbox. A successful login request then stores the returned token and
 * user info before leaving the screen. The fetch-code button is enabled only while the phone field
 * holds exactly 11 characters, and this is checked again after every edit. The agreement sentence
 * carries two tappable spans that open the user agreement and privacy pages.
 */
package com.obberex.nyncy.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.obberex.nyncy.R;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.user.LoginUserInfo;
import com.obberex.nyncy.core.AppConstants;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.http.RxHttpUtils;
import com.hmc.bean.MessageEvent;
import com.hmc.utils.StringUtils;
import com.hmc.utils.ViewFindUtils;
import com.hmc.utils.XClickUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseMobileVerifyActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    final String linkWord1 = "《用户协议》";
    final String linkWord2 = "《隐私政策》";
    final String tip = "已阅读并同意" + linkWord1 + "及" + linkWord2;
    @BindView(com.lihang.R.id.top)
    RelativeLayout top;
    private boolean goMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A long press on the title reveals the test-account layout.
        findViewById(R.id.tv_login_title).setOnLongClickListener(view -> {
            showViewById(R.id.layout_login_test_account);
            return true;
        });
        // Decides where a successful login goes: to the main screen when true, otherwise back to
        // the previous screen.
        goMain = getIntent().getBooleanExtra("goMain", false);
        // Sets the initial enabled state before any typing. etPhone must already be bound at this
        // point, since getPhone dereferences it.
        changeStatus();
        ((EditText) findViewById(R.id.et_phone)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeStatus();
            }
        });

        SpannableStringBuilder ssb = new SpannableStringBuilder(tip);
        // The span offsets index into tip. The six characters of 已阅读并同意 occupy 0–5, so 《用户协议》
        // covers [6, 12). After 及 at 12, 《隐私政策》 covers [13, 19). These numbers must change
        // whenever the wording changes.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openH5("", HttpConstants.USER_AGREEMENT, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Sets the link colour and removes the underline each time the span is drawn.
                ds.setColor(getResources().getColor(R.color.green_link));
                ds.setUnderlineText(false);
            }
        }, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openH5("", HttpConstants.PRIVACY, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.green_link));
                ds.setUnderlineText(false);

            }
        }, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTips.setText(ssb);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onNaviRightClick(View v) {
        super.onNaviRightClick(v);

    }

    @Override
    protected void initNaviHeadView() {
    }

    @Override
    protected TextView getFetchCodeBtn() {
        return ViewFindUtils.find(this, R.id.login_verify_code_btn);
    }

    @Override
    protected TextView getCountDownView() {
        return ViewFindUtils.find(this, R.id.login_verify_code_resend_btn);
    }

    @Override
    protected String getPhone() {
        return etPhone.getText().toString();
    }

    private String getVerifyCode() {
        return etVerifyCode.getText().toString();
    }

    @OnClick({R.id.login_verify_code_btn, R.id.btn_login})
    public void onBtnClick(View view) {
        // Taps that XClickUtil flags as repeats are dropped, so a double tap cannot send two
        // requests.
        if (XClickUtil.isFastDoubleClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.login_verify_code_btn:
                sendSmsValidCode();
                break;
            case R.id.btn_login:
                // The checks run in this order and stop at the first failure: empty phone, wrong
                // length, empty code, unchecked agreement. The login request goes out only when
                // all four pass.
                if (StringUtils.isEmpty(getPhone())) {
                    toasty("请输入手机号");
                    return;
                }
                if (getPhone().length() != 11) {
                    toasty("请输入正确的手机号");
                    return;
                }
                if (StringUtils.isEmpty(getVerifyCode())) {
                    toasty("请输入验证码");
                    return;
                }
                if (!checkbox.isChecked()) {
                    toasty("请确认已阅读并同意" + linkWord1 + "及" + linkWord2);
                    return;
                }
                tryLoginInBg();
                break;
        }
    }

    @Override
    protected void smsValidCodeSendSuccess() {
        // Only delegates, so the countdown and toast come entirely from the base class.
        super.smsValidCodeSendSuccess();
    }

    /**
     * Sends the phone as username and the SMS code as msgCode in the request body.
     */
    private void tryLoginInBg() {
        showDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("username", getPhone());
        params.put("msgCode", getVerifyCode());
        RxHttpUtils.postBody(HttpConstants.USER_HOST, "/auth/app/login", params, new RxHttpUtils.Callback() {
            @Override
            public void onResponse(HttpResult result) {
                closeDialog();
                if (result.isSuccess()) {
                    // The data payload is serialized back to JSON and parsed into LoginUserInfo,
                    // turning whatever generic structure the result holds into the typed bean.
                    LoginUserInfo userInfo = JSONObject.parseObject(JSONObject.toJSONString(result.getData()), LoginUserInfo.class);
                    // The token is stored first, and then loginSuccess receives the full user
                    // info.
                    LoginUserMgr.getInstance().setToken(userInfo.getToken());
                    LoginUserMgr.getInstance().loginSuccess(userInfo);
                    // Tells EventBus subscribers that the shop UI should refresh now that a user
                    // is logged in.
                    EventBus.getDefault().post(new MessageEvent(AppConstants.MSG_EVENT_REFRESH_SHOP_UI, "刷新商城"));
                    toasty("登录成功");
                    if (goMain) {
                        goMain();
                    } else {
                        onBackPressed();
                    }
                } else {
                    handleHttpResp(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                handleHttpError(e);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void changeStatus() {
        // Enabled only at exactly 11 characters, the same length that sendSmsValidCode and the
        // login check require.
        getFetchCodeBtn().setEnabled(getPhone().length() == 11);
    }
}
