/*
 * Binds LoginActivity's view fields by id and routes clicks on the fetch-code and login buttons to
 * onBtnClick; unbind undoes all of it. The two clicked views are kept in fields so their listeners
 * can be removed later.
 */
package com.obberex.nyncy.activity.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obberex.nyncy.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131231370;

  private View view2131230855;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binding against the window's decor view searches the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, so the layout must
    // contain all five views.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.top = Utils.findRequiredViewAsType(source, com.lihang.R.id.top, "field 'top'", RelativeLayout.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.login_verify_code_btn, "method 'onBtnClick'");
    view2131231370 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before doClick passes the view on
    // to onBtnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onBtnClick'");
    view2131230855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners drops every reference between the activity and these
    // views.
    target.etPhone = null;
    target.etVerifyCode = null;
    target.tvTips = null;
    target.top = null;
    target.checkbox = null;

    view2131231370.setOnClickListener(null);
    view2131231370 = null;
    view2131230855.setOnClickListener(null);
    view2131230855 = null;
  }
}
