/*
 * Looks up the publicity detail screen's web view when the binding is created and stores it in the
 * activity, then clears that field on unbind. A missing or wrongly typed view fails in the
 * constructor.
 */
package com.obberex.nyncy.activity.subsidy;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obberex.nyncy.R;
import com.hmc.widgets.NoScrollWebView;

public class SubsidyPublicityDetailActivity_ViewBinding implements Unbinder {
  private SubsidyPublicityDetailActivity target;

  public SubsidyPublicityDetailActivity_ViewBinding(SubsidyPublicityDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubsidyPublicityDetailActivity_ViewBinding(SubsidyPublicityDetailActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.wv_publicity_content, "field 'wbContent'");
    target.wbContent = Utils.castView(view, R.id.wv_publicity_content, "field 'wbContent'", NoScrollWebView.class);
  }

  @Override
  public void unbind() {
    SubsidyPublicityDetailActivity target = this.target;
    // unbind may run only once; a second call throws instead of clearing a field that is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wbContent = null;
  }
}
