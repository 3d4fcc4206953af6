/*
 * Binds FarmerProfileUpdateActivity's two EditTexts by id and routes clicks on the bottom button
 * to onBtnClick. The button view is kept in tvBottomBtn so that unbind can detach its listener.
 * unbind clears both fields, the listener and the reference. It works once; a second call throws
 * IllegalStateException because target is already null.
 */
package com.obberex.nyncy.activity.user;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obberex.nyncy.R;

public class FarmerProfileUpdateActivity_ViewBinding implements Unbinder {
  private FarmerProfileUpdateActivity target;

  /**
   * Kept only so that unbind can remove the click listener it set.
   */
  private View tvBottomBtn;

  @UiThread
  public FarmerProfileUpdateActivity_ViewBinding(FarmerProfileUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FarmerProfileUpdateActivity_ViewBinding(final FarmerProfileUpdateActivity target,
      View source) {
    this.target = target;

    View view;
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_reg_name, "field 'etUserName'", EditText.class);
    target.etIdCardNo = Utils.findRequiredViewAsType(source, R.id.et_reg_idcard_no, "field 'etIdCardNo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_bottom_btn, "method 'onBtnClick'");
    tvBottomBtn = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive right after one it has just
    // passed on. This adds to the activity's own XClickUtil check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FarmerProfileUpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUserName = null;
    target.etIdCardNo = null;

    // Removing the listener releases the anonymous listener, which holds a reference to target.
    tvBottomBtn.setOnClickListener(null);
    tvBottomBtn = null;
  }
}
