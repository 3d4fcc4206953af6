/*
 * Connects the subsidy input screen's fields and click targets to views from the inflated layout,
 * then disconnects them on unbind. The constructor looks up each required view, casts it and
 * stores it in the activity; a missing or wrongly typed view fails here. Three clickable views,
 * two layout rows and the bottom button, all forward to the same onBtnClick, which receives the
 * tapped view. unbind must be called only once: it clears the stored fields and removes those
 * click listeners.
 */
package com.obberex.nyncy.activity.subsidy;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obberex.nyncy.R;

public class SubsidyInputActivity_ViewBinding implements Unbinder {
  private SubsidyInputActivity target;

  /**
   * Kept only so unbind can remove its click listener; the field names mirror the view ids.
   */
  private View view7f080233;

  private View view7f080232;

  private View view7f080405;

  /**
   * Uses the window's decor view as the root, so every id below must exist somewhere in the
   * activity's content.
   */
  public SubsidyInputActivity_ViewBinding(SubsidyInputActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubsidyInputActivity_ViewBinding(final SubsidyInputActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_subsidy_land_code, "field 'tvLandCode'");
    target.tvLandCode = Utils.castView(view, R.id.tv_subsidy_land_code, "field 'tvLandCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_subsidy_apply_date, "field 'tvApplyDate'");
    target.tvApplyDate = Utils.castView(view, R.id.tv_subsidy_apply_date, "field 'tvApplyDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_subsidy_farmer_name, "field 'etFarmerName'");
    target.etFarmerName = Utils.castView(view, R.id.et_subsidy_farmer_name, "field 'etFarmerName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_subsidy_bank_name, "field 'etBankName'");
    target.etBankName = Utils.castView(view, R.id.et_subsidy_bank_name, "field 'etBankName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_subsidy_bank_card_no, "field 'etBankCardNo'");
    target.etBankCardNo = Utils.castView(view, R.id.et_subsidy_bank_card_no, "field 'etBankCardNo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_subsidy_sugarcane_variety, "field 'etVariety'");
    target.etVariety = Utils.castView(view, R.id.et_subsidy_sugarcane_variety, "field 'etVariety'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_subsidy_tractor_plough_fee, "field 'etTractorPloughFee'");
    target.etTractorPloughFee = Utils.castView(view, R.id.et_subsidy_tractor_plough_fee, "field 'etTractorPloughFee'", EditText.class);
    // The three click targets share one handler, so onBtnClick must tell them apart by the view it
    // receives.
    view = Utils.findRequiredView(source, R.id.layout_subsidy_land_code, "method 'onBtnClick'");
    view7f080233 = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_subsidy_apply_date, "method 'onBtnClick'");
    view7f080232 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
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
    SubsidyInputActivity target = this.target;
    // A second unbind fails fast instead of dereferencing views that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLandCode = null;
    target.tvApplyDate = null;
    target.etFarmerName = null;
    target.etBankName = null;
    target.etBankCardNo = null;
    target.etVariety = null;
    target.etTractorPloughFee = null;

    // The listeners capture target, so removing them stops these views from holding on to the
    // destroyed activity.
    view7f080233.setOnClickListener(null);
    view7f080233 = null;
    view7f080232.setOnClickListener(null);
    view7f080232 = null;
    view7f080405.setOnClickListener(null);
    view7f080405 = null;
  }
}
