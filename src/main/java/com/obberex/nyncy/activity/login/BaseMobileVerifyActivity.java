/*
 * Sends SMS verification codes for screens that log in by phone. Subclasses supply the phone
 * number and the two views. sendSmsValidCode checks the number and requests a code. A successful
 * send then starts a countdown that ticks once per second and swaps the fetch button for a
 * countdown label. The timer and the remaining seconds are shared between the timer thread's task
 * and the UI, and every view change is posted to the UI thread.
 */
package com.obberex.nyncy.activity.login;

import com.obberex.nyncy.http.HttpConstants;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.http.RxHttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseMobileVerifyActivity extends BaseAppActivity {
    /**
     * Created at most once, by startValidCodeCountDownTask; onDestroy cancels it.
     */
    private Timer timer;
    private final int WAIT_SECOND = 60;
    private int currentWaitSecond = WAIT_SECOND;

    protected abstract TextView getCountDownView();

    protected abstract TextView getFetchCodeBtn();

    protected abstract String getPhone();

    protected boolean showCountDown() {
        return true;
    }

    /**
     * Runs on the Timer thread and posts each tick to the UI thread. It keeps ticking after
     * reaching zero, so resetting currentWaitSecond restarts the countdown without rescheduling.
     * Example: starting at 60, the first tick shows 59s. The sixtieth tick, about 59 s later,
     * drops the count to 0, and the second block restores the fetch button in that same pass.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(() -> {
                if (currentWaitSecond > 0) {
                    currentWaitSecond--;
                    if (getFetchCodeBtn() != null) getFetchCodeBtn().setVisibility(View.GONE);
                    if (getCountDownView() != null) {
                        getCountDownView().setVisibility(View.VISIBLE);
                        getCountDownView().setText(String.format("%ss后重发", currentWaitSecond));
                    }
                }

                if (currentWaitSecond == 0) {
                    if (getFetchCodeBtn() != null) getFetchCodeBtn().setVisibility(View.VISIBLE);
                    if (getCountDownView() != null) {
                        getCountDownView().setVisibility(View.GONE);
                        getCountDownView().setText("");
                    }
                }
            });
        }
    };

    protected void startValidCodeCountDownTask() {
        currentWaitSecond = WAIT_SECOND;
        // A TimerTask can be scheduled only once, and a second schedule throws
        // IllegalStateException. Later calls therefore only reset the counter that the running
        // task reads.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(task, 0, 1000);
        }
    }

    protected void sendSmsValidCode() {
        // Only the length is checked: the number must be exactly 11 characters.
        if (TextUtils.isEmpty(getPhone()) || getPhone().length() != 11) {
            toasty("请输入正确的手机号");
            return;
        }
        // The dialog is closed in both callbacks, whether the request succeeds or fails.
        showDialog();
        Map<String, Object> params = new HashMap<>(1);
        params.put("phone", getPhone());
        RxHttpUtils.get(HttpConstants.USER_HOST, "/sms/sendSmsCode", params, new RxHttpUtils.Callback() {
            @Override
            public void onResponse(HttpResult result) {
                closeDialog();
                if (result.isSuccess()) {
                    smsValidCodeSendSuccess();
                } else {
                    handleHttpResp(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                closeDialog();
                handleHttpError(e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
    }

    protected void smsValidCodeSendSuccess() {
        if (showCountDown()) {
            currentWaitSecond = WAIT_SECOND;
            startValidCodeCountDownTask();
        }
        toasty("验证码发送成功，请注意查收");
    }
}
