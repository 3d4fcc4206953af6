/*
 * Assigns LabourApplyListActivity's tab strip and pager fields from views found by id, and clears
 * them again on unbind.
 */
package com.obberex.nyncy.activity.labour;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obberex.nyncy.R;
import com.flyco.tablayout.SlidingTabLayout;

public class LabourApplyListActivity_ViewBinding implements Unbinder {
  private LabourApplyListActivity target;

  public LabourApplyListActivity_ViewBinding(LabourApplyListActivity target) {
    // Looks the views up in the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LabourApplyListActivity_ViewBinding(LabourApplyListActivity target, View source) {
    this.target = target;

    target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tab_layout, "field 'slidingTabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    LabourApplyListActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slidingTabLayout = null;
    target.viewPager = null;
  }
}
