/*
 * Looks up the subsidy type screen's RecyclerView when the binding is created and stores it in the
 * activity, then clears that field on unbind. A missing or wrongly typed view fails at
 * construction.
 */
package com.obberex.nyncy.activity.subsidy;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obberex.nyncy.R;

public class SubsidyTypeActivity_ViewBinding implements Unbinder {
  private SubsidyTypeActivity target;

  public SubsidyTypeActivity_ViewBinding(SubsidyTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubsidyTypeActivity_ViewBinding(SubsidyTypeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rv_recycler, "field 'mRecyclerView'");
    target.mRecyclerView = Utils.castView(view, R.id.rv_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SubsidyTypeActivity target = this.target;
    // Guards against a second unbind; after the first call target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
