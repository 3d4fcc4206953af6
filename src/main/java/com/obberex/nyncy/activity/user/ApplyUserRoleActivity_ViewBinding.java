/*
 * Binds ApplyUserRoleActivity's RecyclerView field to the view with id mRecyclerView. When no
 * source view is given, it searches the window's decor view. unbind clears the field and its own
 * target, so a second call throws IllegalStateException.
 */
package com.obberex.nyncy.activity.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obberex.nyncy.R;

public class ApplyUserRoleActivity_ViewBinding implements Unbinder {
  private ApplyUserRoleActivity target;

  @UiThread
  public ApplyUserRoleActivity_ViewBinding(ApplyUserRoleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyUserRoleActivity_ViewBinding(ApplyUserRoleActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyUserRoleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
