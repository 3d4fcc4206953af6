/*
 * Binds YLAddActivity's two text fields and sends clicks on four views to onBtnClick, then undoes
 * all of it in unbind. The constructor looks up the two fields and the four clickable views by id.
 * It gives each clickable view a debouncing listener that forwards to the same handler. unbind can
 * run once; a second call throws.
 */
package com.obberex.nyncy.activity.labour;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obberex.nyncy.R;

public class YLAddActivity_ViewBinding implements Unbinder {
    private YLAddActivity target;

    /**
     * The four clickable views are kept so unbind can remove their listeners.
     */
    private View view2131231261;
    private View view2131231264;
    private View view2131231260;
    private View view2131231749;

    public YLAddActivity_ViewBinding(YLAddActivity target) {
        // Uses the window's decor view as the root, so the layout must already be set for the
        // required lookups to succeed.
        this(target, target.getWindow().getDecorView());
    }

    public YLAddActivity_ViewBinding(final YLAddActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws, naming the described field, if the id is missing or the view is not
        // a TextView.
        target.tvExpireDate = Utils.findRequiredViewAsType(source, R.id.tv_labour_expire_date, "field 'tvExpireDate'", TextView.class);
        target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_labour_address, "field 'tvRegion'", TextView.class);
        // All four views use the same handler, which tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.layout_labour_category, "method 'onBtnClick'");
        view2131231261 = view;
        // The debouncing listener ignores a click that comes too soon after the previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_labour_expire_date, "method 'onBtnClick'");
        view2131231264 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_labour_address, "method 'onBtnClick'");
        view2131231260 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
        // The bottom button also goes to onBtnClick.
        view = Utils.findRequiredView(source, R.id.tv_bottom_btn, "method 'onBtnClick'");
        view2131231749 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        YLAddActivity target = this.target;
        // The target is nulled on the first unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvExpireDate = null;
        target.tvRegion = null;

        // Detach each listener before dropping the view, so the views no longer refer to the
        // activity.
        view2131231261.setOnClickListener(null);
        view2131231261 = null;
        view2131231264.setOnClickListener(null);
        view2131231264 = null;
        view2131231260.setOnClickListener(null);
        view2131231260 = null;
        view2131231749.setOnClickListener(null);
        view2131231749 = null;
    }
}
