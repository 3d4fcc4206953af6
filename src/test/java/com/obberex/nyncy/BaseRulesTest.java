/*
 * Drives real screens under Robolectric to check the shared rules behind them. It checks that
 * user-bound requests need a token, and that a rejected token logs the user out and routes to
 * LoginActivity. It also checks that web links carry the token only while logged in, that a
 * dictionary pick writes both text and tag, and that failed answers and transport errors raise an
 * alert. The static helpers log the seed user in through StubServer's SMS-code flow, find the
 * showing non-progress alert, and open the my-applies list. LoginUserMgr is shared across tests,
 * so each test ends by logging out.
 */
package com.obberex.nyncy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obberex.nyncy.activity.common.X5WebViewActivity;
import com.obberex.nyncy.activity.labour.LabourListActivity;
import com.obberex.nyncy.activity.labour.LabourMyApplyListActivity;
import com.obberex.nyncy.activity.login.LoginActivity;
import com.obberex.nyncy.activity.machineManage.AddMachineActivity;
import com.obberex.nyncy.activity.user.AboutActivity;
import com.obberex.nyncy.activity.user.SelectUserRoleActivity;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.user.LoginUserInfo;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.RxHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.function.Consumer;

import stubs.server.StubServer;

/** The rules every screen rests on (BaseAppActivity, BaseListActivity, both HTTP clients, LoginUserMgr), driven through real screens. */
public class BaseRulesTest extends AppTestBase {

    /**
     * LoginUserMgr is a singleton, so without this the token one test sets would still be in place
     * for the next test.
     */
    @After
    public void logout() {
        LoginUserMgr.getInstance().userLogout();
    }

    /**
     * Wraps a success consumer as an RxHttpUtils callback; an error is rethrown as an
     * AssertionError, so a failed request becomes an assertion failure rather than a result slot
     * that never fills.
     */
    private static RxHttpUtils.Callback cb(Consumer<HttpResult> ok) {
        return new RxHttpUtils.Callback() {
            public void onResponse(HttpResult r) { ok.accept(r); }
            public void onError(Throwable t) { throw new AssertionError(t); }
        };
    }

    /** Logs the seed user in through the SMS-code endpoints and stores it as LoginActivity does. */
    private static String login() {
        String phone = "13800000001";
        HashMap<String, Object> p = new HashMap<>();
        p.put("phone", phone);
        // One slot per request, filled by the callbacks; waitFor polls each slot until it is
        // non-null before the next step uses it.
        HttpResult[] r = {null, null};
        RxHttpUtils.get(HttpConstants.USER_HOST, "/sms/sendSmsCode", p, cb(x -> r[0] = x));
        waitFor(() -> r[0] != null);
        // The same map is reused for the login body, so phone stays in it next to username and
        // msgCode.
        p.put("username", phone);
        // The code can only be read back from StubServer after the send request has been answered,
        // which is why the first wait comes before this line.
        p.put("msgCode", StubServer.lastCode(phone));
        RxHttpUtils.postBody(HttpConstants.USER_HOST, "/auth/app/login", p, cb(x -> r[1] = x));
        waitFor(() -> r[1] != null);
        // Round-trips the generic data through JSON to bind it to LoginUserInfo.
        LoginUserInfo u = JSONObject.parseObject(JSONObject.toJSONString(r[1].getData()), LoginUserInfo.class);
        LoginUserMgr.getInstance().setToken(u.getToken());
        LoginUserMgr.getInstance().loginSuccess(u);
        // Returned so a caller can compare it with what was persisted.
        return u.getToken();
    }

    /**
     * Returns the latest AlertDialog only while it is showing and is not a ProgressDialog, which
     * is itself an AlertDialog, so a loading indicator never counts as the error alert; otherwise
     * null.
     */
    private static AlertDialog alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : d;
    }

    /**
     * Waits for a qualifying alert and returns its message; callers reset ShadowAlertDialog first
     * so an alert left from an earlier step cannot satisfy the wait.
     */
    private static String alertText() {
        waitFor(() -> alert() != null);
        return shadowOf(alert()).getMessage().toString();
    }

    /**
     * True while any shown ProgressDialog is still showing; used to check the loading indicator is
     * gone after an error or a local pick.
     */
    private static boolean loading() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    private static LabourMyApplyListActivity myApplies() {
        // Reset first so alert() only sees dialogs raised by this screen.
        ShadowAlertDialog.reset();
        LabourMyApplyListActivity a = open(LabourMyApplyListActivity.class);
        later();
        // Waiting for the refresh to end means the list request has been answered, and any alert
        // raised, before the caller asserts.
        waitFor(() -> !a.mRefreshLayout.isRefreshing());
        return a;
    }

    /**
     * Without login the my-applies list answers with the session-expired alert; after login the
     * same screen raises no alert and the role screen loads its rows.
     */
    @Test
    public void userBoundEndpointsAnswerOnlyWithTheToken() {
        myApplies();
        assertEquals("登录已过期，请重新登录", alertText());

        login();
        myApplies();
        assertNull(alert());
        SelectUserRoleActivity roles = open(SelectUserRoleActivity.class);
        waitFor(() -> texts(roles).contains("农机服务商"));
        assertTrue(texts(roles).contains("种植户|"));
    }

    /**
     * Checks that login is persisted in the loginusersp preferences and that a rejected token
     * wipes both memory and preferences.
     */
    @Test
    public void expiredSessionLogsOutAndOpensLogin() {
        String token = login();
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("loginusersp", 0);
        assertEquals(token, sp.getString("token", null));
        assertTrue(sp.getString("userinfo", "").contains("农服小王"));
        assertEquals("农服小王", LoginUserMgr.getInstance().getUserInfo().getNickname());

        SelectUserRoleActivity a = open(SelectUserRoleActivity.class);
        waitFor(() -> texts(a).contains("农机服务商"));
        // An unknown token makes the next user-bound request fail the same way an expired session
        // does.
        LoginUserMgr.getInstance().setToken("expired");
        ShadowAlertDialog.reset();
        // Tapping the first role row sends a request that carries the bad token.
        clickRow(a, R.id.mRecyclerView, 0);
        assertEquals("登录已过期，请重新登录", alertText());
        // Confirming the alert is what logs out and starts LoginActivity; later() lets the posted
        // work run before the checks.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(LoginUserMgr.getInstance().isLogin());
        // getUserInfo still returns an object after logout, but one with no id.
        assertNull(LoginUserMgr.getInstance().getUserInfo().getId());
        // All three keys must be gone from preferences, not only the token.
        assertFalse(sp.contains("token") || sp.contains("userinfo") || sp.contains("mobile"));
    }

    /**
     * The agreement link gets ?token= appended only once a token is set, and a list row opening an
     * H5 detail puts &token= after its own query.
     */
    @Test
    public void openH5AddsTheTokenOnlyWhenLoggedIn() {
        assertEquals(HttpConstants.USER_AGREEMENT, agreementUrl());
        LoginUserMgr.getInstance().setToken("t-1");
        assertEquals(HttpConstants.USER_AGREEMENT + "?token=t-1", agreementUrl());

        LabourListActivity list = open(LabourListActivity.class);
        later();
        waitFor(() -> texts(list).contains("招采茶工5名"));
        Intent next = clickRow(list, R.id.recycler_view, 0);
        assertEquals(X5WebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        // The detail URL has further parameters between labourId and the token, so only its prefix
        // and suffix are fixed.
        assertTrue(url, url.startsWith(HttpConstants.H5_SHOP_HOST + "/pages/labor/detail?labourId=1&") && url.endsWith("&token=t-1"));
    }

    /**
     * Clicks the first ClickableSpan found in the first six characters of the agreement text and
     * returns the url extra of the activity it starts.
     */
    private static String agreementUrl() {
        AboutActivity a = open(AboutActivity.class);
        TextView tv = a.findViewById(R.id.tv_agreement);
        ((Spanned) tv.getText()).getSpans(0, 6, ClickableSpan.class)[0].onClick(tv);
        return shadowOf(a).getNextStartedActivity().getStringExtra("url");
    }

    /**
     * The wheel is moved to index 1, and the test expects id 2 in the tag and the item name as
     * text. btnSubmit exists only while the picker is open, so its absence afterwards shows the
     * picker closed.
     */
    @Test
    public void dictionaryPickFillsTheFieldAndItsTag() {
        AddMachineActivity a = open(AddMachineActivity.class);
        a.findViewById(R.id.ll_machine_type).performClick();
        // btnSubmit appears once the picker is inflated after the dictionary request answers.
        waitFor(() -> a.findViewById(R.id.btnSubmit) != null);
        assertFalse(loading());
        assertTrue(texts(a).contains("农机类型|确定|"));
        wheel(a.findViewById(android.R.id.content)).setValue(1);
        a.findViewById(R.id.btnSubmit).performClick();
        TextView tv = a.findViewById(R.id.tv_machine_type);
        assertEquals("收割机", tv.getText().toString());
        assertEquals(2, tv.getTag());
        assertNull(a.findViewById(R.id.btnSubmit));
    }

    /**
     * Depth-first search for the first NumberPicker under v; returns null when there is none.
     */
    private static NumberPicker wheel(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker p = wheel(((ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }

    /**
     * Covers both failure paths: a business error shows the server's message, and a transport
     * error shows the generic message with no picker opened and no loading left.
     */
    @Test
    public void failedAnswersAndTransportErrorsShowAnAlert() {
        ShadowAlertDialog.reset();
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_verify_code)).setText("000000x");
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("验证码错误", alertText());
        assertFalse(loading());

        AddMachineActivity a = open(AddMachineActivity.class);
        ShadowAlertDialog.reset();
        // Stopping StubServer makes the dictionary request fail at transport level; the finally
        // block restarts it so later tests still have a server.
        StubServer.stop();
        try {
            a.findViewById(R.id.ll_machine_type).performClick();
            assertEquals("接口访问出错", alertText());
            assertFalse(loading());
            assertNull(a.findViewById(R.id.btnSubmit));
        } finally {
            StubServer.start();
        }
        ShadowAlertDialog.reset();
        // A null response is handled like a transport error and shows the same generic message.
        a.handleHttpResp(null);
        assertEquals("接口访问出错", alertText());
    }
}
