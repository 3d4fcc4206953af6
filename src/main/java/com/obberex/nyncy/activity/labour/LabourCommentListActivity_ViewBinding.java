/*
 * Connects the review list's bottom button to LabourCommentListActivity.onBtnClick through a
 * debouncing click listener, and unbind removes that link again.
 */
package com.obberex.nyncy.activity.labour;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obberex.nyncy.R;

public class LabourCommentListActivity_ViewBinding implements Unbinder {
    private LabourCommentListActivity target;

    private View view7f080405;

    public LabourCommentListActivity_ViewBinding(LabourCommentListActivity target) {
        // The one-argument form looks for the button in the activity's whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    public LabourCommentListActivity_ViewBinding(final LabourCommentListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails at bind time if the layout has no tv_bottom_btn, instead of
        // failing later on a click.
        view = Utils.findRequiredView(source, R.id.tv_bottom_btn, "method 'onBtnClick'");
        view7f080405 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Unbinding twice throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view7f080405.setOnClickListener(null);
        view7f080405 = null;
    }
}
