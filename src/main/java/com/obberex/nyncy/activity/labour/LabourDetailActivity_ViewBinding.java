/*
 * Connects four views of LabourDetailActivity (phone, favourite, chat and apply) to its onBtnClick
 * through debouncing click listeners, and unbind removes them. Each view is kept in a field so
 * that unbind can clear its listener. The header buttons are not bound here; the activity sets
 * their listeners itself in onCreate.
 */
package com.obberex.nyncy.activity.labour;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obberex.nyncy.R;

public class LabourDetailActivity_ViewBinding implements Unbinder {
    private LabourDetailActivity target;

    private View view7f08047b;
    private View view7f080470;
    private View view7f080467;
    private View view7f08045d;

    public LabourDetailActivity_ViewBinding(LabourDetailActivity target) {
        // The one-argument form searches the activity's whole window decor view for the four ids.
        this(target, target.getWindow().getDecorView());
    }

    public LabourDetailActivity_ViewBinding(final LabourDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails right away if the id is missing from the layout, rather than when a
        // click happens.
        view = Utils.findRequiredView(source, R.id.tv_labour_tel_btn, "method 'onBtnClick'");
        view7f08047b = view;
        // ButterKnife's debouncing listener ignores a click that arrives before the previous one
        // has been handled. This adds to onBtnClick's own fast-double-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_labour_fav_btn, "method 'onBtnClick'");
        view7f080470 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_labour_chat_btn, "method 'onBtnClick'");
        view7f080467 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_labour_apply_btn, "method 'onBtnClick'");
        view7f08045d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners means the views no longer reach the activity through the
        // anonymous listeners, which capture target.
        view7f08047b.setOnClickListener(null);
        view7f08047b = null;
        view7f080470.setOnClickListener(null);
        view7f080470 = null;
        view7f080467.setOnClickListener(null);
        view7f080467 = null;
        view7f08045d.setOnClickListener(null);
        view7f08045d = null;
    }
}
