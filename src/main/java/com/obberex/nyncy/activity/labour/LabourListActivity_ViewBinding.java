/*
 * Binds the search box, sliding tab layout and view pager of LabourListActivity by view id, and
 * clears those fields again on unbind.
 */
package com.obberex.nyncy.activity.labour;

import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obberex.nyncy.R;
import com.flyco.tablayout.SlidingTabLayout;

public class LabourListActivity_ViewBinding implements Unbinder {
    private LabourListActivity target;

    public LabourListActivity_ViewBinding(LabourListActivity target) {
        // Uses the window's decor view as the root for the lookup, so the views are found anywhere
        // in the activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public LabourListActivity_ViewBinding(LabourListActivity target, View source) {
        this.target = target;

        target.etSearchKey = Utils.findRequiredViewAsType(source, R.id.et_navi_search_content, "field 'etSearchKey'", EditText.class);
        target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tab_layout, "field 'slidingTabLayout'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        LabourListActivity target = this.target;
        // A second unbind throws IllegalStateException, because target is set to null the first
        // time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSearchKey = null;
        target.slidingTabLayout = null;
        target.viewPager = null;
    }
}
