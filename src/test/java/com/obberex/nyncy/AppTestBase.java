package com.obberex.nyncy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.alibaba.fastjson.JSONObject;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.user.LoginUserInfo;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.RxHttpUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Starts the stand-in backend once; lets a test open screens, idle the main looper until the app has its answer and read what it shows. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Each test starts from the seed data, with the login store built on this test's application and ButterKnife's
     * click guard open (the runnable that reopens it dies with the previous test's looper queue). Requests run at once
     * on the calling thread, so answers arrive in the order the screens ask (a screen that loads twice on start can't
     * have a late start answer land after a later filter's).
     */
    @Before
    public void freshState() throws Exception {
        StubServer.reset();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Field sp = LoginUserMgr.class.getDeclaredField("loginUserSp");
        sp.setAccessible(true);
        sp.set(LoginUserMgr.getInstance(), null);
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
    }

    public static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    public static <T extends Activity> T open(Class<T> c) {
        return open(c, new Intent());
    }

    /** Lets the list bases' 200 ms delayed refresh and the click guards pass. */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /** The texts of the visible TextViews, laid out on a tall screen, joined by '|'. */
    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    public static String texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2560);
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The visible TextView under v that shows text. */
    public static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Waits until root shows text, then taps it. */
    public static void tap(View root, String text) {
        waitFor(() -> !texts(root).isEmpty() && find(root, text) != null);
        find(root, text).performClick();
        later();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a row of a list and answers the screen it started. */
    public static Intent clickRow(Activity a, int listId, int position) {
        texts(a);
        RecyclerView rv = a.findViewById(listId);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Logs the user of the phone in through the stand-in's send-code and login endpoints and stores it as LoginActivity does. */
    public static void login(String phone) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("phone", phone);
        HttpResult<?>[] r = {null};
        RxHttpUtils.Callback cb = new RxHttpUtils.Callback() {
            public void onResponse(HttpResult h) { r[0] = h; }
            public void onError(Throwable t) { throw new AssertionError(t); }
        };
        RxHttpUtils.get(HttpConstants.USER_HOST, "/sms/sendSmsCode", p, cb);
        waitFor(() -> r[0] != null);
        p.put("username", phone);
        p.put("msgCode", StubServer.lastCode(phone));
        r[0] = null;
        RxHttpUtils.postBody(HttpConstants.USER_HOST, "/auth/app/login", p, cb);
        waitFor(() -> r[0] != null);
        LoginUserInfo u = JSONObject.parseObject(JSONObject.toJSONString(r[0].getData()), LoginUserInfo.class);
        LoginUserMgr.getInstance().setToken(u.getToken());
        LoginUserMgr.getInstance().loginSuccess(u);
    }
}
