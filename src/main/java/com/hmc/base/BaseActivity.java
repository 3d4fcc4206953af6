/*
 * Base for screens: onCreate registers the activity with the shared ActivityTaskManager,
 * optionally styles the status bar, then sets and binds the layout before subclass header setup;
 * onDestroy closes the loading dialog and unregisters. The back key and the title-bar back button
 * both end in goBack. It also offers a reused loading dialog, alerts, navigation shortcuts,
 * tolerant view setters and Intent readers with fixed defaults.
 */
package com.hmc.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.hmc.utils.ActivityTaskManager;
import com.hmc.utils.SoftInputUtil;

import java.io.Serializable;

/**
 * onCreate: setContentView(getLayoutResId()), the ButterKnife binding, then initNaviHeadView().
 * Title bars call onNaviBackClick / onNaviRightClick from android:onClick.
 */
public abstract class BaseActivity extends KtBaseActivity {
    protected BaseActivity mActivity;
    protected ActivityTaskManager mTaskManager;
    private ProgressDialog mLoadingDialog;

    protected abstract int getLayoutResId();

    protected abstract void initNaviHeadView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mTaskManager = ActivityTaskManager.getInstance();
        // Paired with removeActivity in onDestroy, so the shared list holds only live activities.
        mTaskManager.addActivity(this);
        // Gives a white status bar with dark icons, and fitsSystemWindows so content starts below
        // it; override needChangeStatusBar to skip this.
        if (needChangeStatusBar()) {
            ImmersionBar.with(this).statusBarColor(android.R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();
        }
        setContentView(getLayoutResId());
        // Must follow setContentView, since the binding looks up views that exist only once the
        // layout is attached.
        bindViews(this, getWindow().getDecorView());
        initNaviHeadView();
    }

    /** What ButterKnife.bind does: runs the generated X_ViewBinding of the nearest class that has one. */
    static void bindViews(Object target, View source) {
        // Walks up from the runtime class and stops at the first class whose name starts with
        // android (androidx too), so each app class, KtBaseActivity included, is tried; with no
        // binding anywhere it returns quietly.
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            try {
                // The first class with a binding wins, so the most derived one binds; its binding
                // needs a (class, View) constructor.
                Class.forName(c.getName() + "_ViewBinding", true, c.getClassLoader()).getConstructor(c, View.class).newInstance(target, source);
                return;
            } catch (ClassNotFoundException e) {
                // no binding for this class: try its superclass
            } catch (ReflectiveOperationException e) {
                // Other reflection failures, such as a missing constructor or one that throws,
                // crash creation rather than leave fields unbound.
                throw new RuntimeException("Unable to bind views for " + c.getName(), e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog before the window is torn down.
        closeDialog();
        mTaskManager.removeActivity(this);
        super.onDestroy();
    }

    protected boolean needChangeStatusBar() {
        return true;
    }

    protected boolean isShouldHideKeyboardTouch() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on ACTION_DOWN only; a touch outside the focused EditText's visible rectangle
        // hides the keyboard, and the event still goes on to the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isShouldHideKeyboardTouch()) {
            View focus = getCurrentFocus();
            Rect r = new Rect();
            if (focus instanceof EditText && focus.getGlobalVisibleRect(r) && !r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                SoftInputUtil.hideSoftKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    public void goBack() {
        finish();
    }

    public void onNaviBackClick(View v) {
        goBack();
    }

    public void onNaviRightClick(View v) {
    }

    public void showDialog() {
        // A finishing activity gets no dialog, as its window is going away.
        if (isFinishing()) return;
        // Built once and reused; outside touches can't cancel it, though the back key still can by
        // default.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) mLoadingDialog.show();
    }

    public void closeDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
    }

    public void showAlert(String msg) {
        // Closes the loading dialog first so the message is not shown beneath the spinner.
        closeDialog();
        if (isFinishing()) return;
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", null).create().show();
    }

    public void alertWithConfirm(String msg, DialogInterface.OnClickListener onConfirm) {
        new AlertDialog.Builder(this).setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", onConfirm)
                .create().show();
    }

    public void callPhone(String phone) {
        // Null or empty numbers do nothing; confirming only opens the dialer with the number
        // filled in.
        if (TextUtils.isEmpty(phone)) return;
        alertWithConfirm("确定拨打电话" + phone + "吗？",
                (dialog, which) -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))));
    }

    public void forward(Class<?> cls) {
        forward(new Intent(this, cls));
    }

    public void forward(Class<?> cls, int requestCode) {
        forward(new Intent(this, cls), requestCode);
    }

    public void forward(Intent intent) {
        startActivity(intent);
    }

    public void forward(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void addTextViewByIdAndStr(int viewId, String text) {
        setText(findViewById(viewId), text);
    }

    public void addTextViewByIdAndStr(View parent, int viewId, String text) {
        if (parent != null) setText(parent.findViewById(viewId), text);
    }

    private static void setText(View v, String text) {
        if (v instanceof TextView) ((TextView) v).setText(text);
    }

    public void showViewById(int viewId) {
        View v = findViewById(viewId);
        if (v != null) v.setVisibility(View.VISIBLE);
    }

    public void hideViewId(int viewId, boolean gone) {
        hideView(findViewById(viewId), gone);
    }

    public void hideViewId(View parent, int viewId, boolean gone) {
        if (parent != null) hideView(parent.findViewById(viewId), gone);
    }

    public void hideView(View v, boolean gone) {
        // When gone is true the view is removed from layout; otherwise it is hidden but keeps its
        // space.
        if (v != null) v.setVisibility(gone ? View.GONE : View.INVISIBLE);
    }

    public String getIntentString(String key) {
        // Missing keys give null here and 0 or false in the typed readers, indistinguishable from
        // stored values.
        return getIntent().getStringExtra(key);
    }

    public int getIntentInt(String key) {
        return getIntent().getIntExtra(key, 0);
    }

    public long getIntentLong(String key) {
        return getIntent().getLongExtra(key, 0);
    }

    public boolean getIntentBoolean(String key) {
        return getIntent().getBooleanExtra(key, false);
    }

    public Serializable getIntentSerializable(String key) {
        return getIntent().getSerializableExtra(key);
    }
}
