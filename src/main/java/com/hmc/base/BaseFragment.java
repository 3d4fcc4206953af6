/*
 * Base for pages hosted by a BaseActivity: the layout is inflated and bound in onCreateView,
 * initView runs once the view exists, and visible() runs initImmersionBar then onVisibleToUser
 * whenever the page becomes visible. Visibility is checked from three directions, so a page counts
 * as visible only when resumed, not hidden and with the user-visible hint set.
 */
package com.hmc.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Inflates getInflaterId() into mContentView, binds its ButterKnife views, runs initView() in onViewCreated;
 * onVisibleToUser() each time the page becomes visible (resumed, shown, or selected in a pager).
 */
public abstract class BaseFragment extends Fragment {
    protected BaseActivity mActivity;
    protected View mContentView;

    protected abstract int getInflaterId();

    protected abstract void initView();

    protected void onVisibleToUser() {
    }

    public void initImmersionBar() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other host makes this cast throw.
        mActivity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(getInflaterId(), container, false);
        // Binds against the inflated root before returning it, so initView in onViewCreated sees
        // bound fields.
        BaseActivity.bindViews(this, mContentView);
        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers pagers that resume only the current page, where resuming means being selected.
        if (!isHidden() && getUserVisibleHint()) visible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers show and hide transactions, which change hidden without a resume.
        if (!hidden && isResumed()) visible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers pagers that use the hint; the isResumed check skips hints that arrive before the
        // page is resumed.
        if (isVisibleToUser && isResumed() && !isHidden()) visible();
    }

    private void visible() {
        initImmersionBar();
        onVisibleToUser();
    }

    public void toasty(String msg) {
        if (!TextUtils.isEmpty(msg) && getContext() != null) Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void addTextViewByIdAndStr(View parent, int viewId, String text) {
        View v = parent == null ? null : parent.findViewById(viewId);
        if (v instanceof TextView) ((TextView) v).setText(text);
    }
}
