/*
 * Connects LabourSearchActivity's annotated fields and its click handler to views in the layout,
 * and disconnects them on unbind. The constructor looks up four views by id and assigns them to
 * the activity's fields. It then attaches debouncing click listeners to the two filter rows, which
 * forward to onBtnClick. unbind clears all of this once; a second call throws.
 */
package com.obberex.nyncy.activity.labour;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obberex.nyncy.R;

public class LabourSearchActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which then serves as the marker that bindings are already cleared.
     */
    private LabourSearchActivity target;

    /**
     * The two filter rows are kept so unbind can remove their listeners.
     */
    private View view2131231265;
    private View view2131231266;

    public LabourSearchActivity_ViewBinding(LabourSearchActivity target) {
        // Uses the window's decor view as the lookup root, so it must run after the layout is set
        // or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public LabourSearchActivity_ViewBinding(final LabourSearchActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws, naming the described field, if the id is missing or the
        // view has the wrong type.
        target.etKeyword = Utils.findRequiredViewAsType(source, R.id.et_navi_search_content, "field 'etKeyword'", EditText.class);
        target.naviBgLayout = Utils.findRequiredView(source, R.id.navi_bg_layout, "field 'naviBgLayout'");
        target.tvFilterType = Utils.findRequiredViewAsType(source, R.id.tv_labour_filter_category, "field 'tvFilterType'", TextView.class);
        target.tvFilterSort = Utils.findRequiredViewAsType(source, R.id.tv_labour_filter_sort, "field 'tvFilterSort'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_labour_filter_category, "method 'onBtnClick'");
        view2131231265 = view;
        // The debouncing listener drops clicks that follow too closely, before onBtnClick applies
        // its own fast-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_labour_filter_sort, "method 'onBtnClick'");
        view2131231266 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LabourSearchActivity target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etKeyword = null;
        target.naviBgLayout = null;
        target.tvFilterType = null;
        target.tvFilterSort = null;

        // Removing the listeners stops the views from holding on to the activity after unbind.
        view2131231265.setOnClickListener(null);
        view2131231265 = null;
        view2131231266.setOnClickListener(null);
        view2131231266 = null;
    }
}
