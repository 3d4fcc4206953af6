/*
 * Binds the activity's view fields to their layout ids and routes clicks from eight views to
 * LabourAddActivity.onBtnClick. The constructor looks up every view in the given root and fails at
 * once if one is missing. The click views are kept in fields so that unbind can detach their
 * listeners. unbind may run only once: it clears every bound field and listener, and a second call
 * throws.
 */
package com.obberex.nyncy.activity.labour;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obberex.nyncy.R;

public class LabourAddActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private LabourAddActivity target;

  /**
   * Each of these fields holds one click-bound view, so unbind can remove its listener later.
   */
  private View view7f08047e;

  private View view7f08047f;

  private View view7f08021d;

  private View view7f080225;

  private View view7f08047a;

  private View view7f080473;

  private View view7f080226;

  private View view7f080405;

  /**
   * Uses the window's decor view as the root, so the activity's content must already be set when
   * this runs.
   */
  public LabourAddActivity_ViewBinding(LabourAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LabourAddActivity_ViewBinding(final LabourAddActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is of another type, and names
    // the field in the message.
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_labour_category, "field 'tvCategory'", TextView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_labour_title, "field 'etTitle'", EditText.class);
    target.etPersonCount = Utils.findRequiredViewAsType(source, R.id.et_labour_person_count, "field 'etPersonCount'", EditText.class);
    target.etPrice = Utils.findRequiredViewAsType(source, R.id.et_labour_price, "field 'etPrice'", EditText.class);
    target.etPriceUnit = Utils.findRequiredViewAsType(source, R.id.et_labour_price_unit, "field 'etPriceUnit'", EditText.class);
    target.tvSettlementType = Utils.findRequiredViewAsType(source, R.id.tv_labour_settlement_type, "field 'tvSettlementType'", TextView.class);
    target.etWorkTime = Utils.findRequiredViewAsType(source, R.id.et_labour_work_time, "field 'etWorkTime'", EditText.class);
    target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_labour_work_area, "field 'tvRegion'", TextView.class);
    target.etContactUser = Utils.findRequiredViewAsType(source, R.id.et_labour_contact_user, "field 'etContactUser'", EditText.class);
    target.etContactMobile = Utils.findRequiredViewAsType(source, R.id.et_labour_contact_mobile, "field 'etContactMobile'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_labour_address, "field 'etAddress'", EditText.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_labour_desc, "field 'etDesc'", EditText.class);
    // Each listener debounces repeated clicks before forwarding to onBtnClick, which then applies
    // its own per-view fast-click check.
    view = Utils.findRequiredView(source, R.id.tv_labour_type_needs, "method 'onBtnClick'");
    view7f08047e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_labour_type_supply, "method 'onBtnClick'");
    view7f08047f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_labour_category, "method 'onBtnClick'");
    view7f08021d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_labour_settlement_type, "method 'onBtnClick'");
    view7f080225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_labour_show_mobile, "method 'onBtnClick'");
    view7f08047a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_labour_hide_mobile, "method 'onBtnClick'");
    view7f080473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_labour_work_area, "method 'onBtnClick'");
    view7f080226 = view;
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
    LabourAddActivity target = this.target;
    // Guards against a second unbind; the target is cleared before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields and the views' listeners stops the views and the activity from
    // referencing each other after unbinding.
    target.tvCategory = null;
    target.etTitle = null;
    target.etPersonCount = null;
    target.etPrice = null;
    target.etPriceUnit = null;
    target.tvSettlementType = null;
    target.etWorkTime = null;
    target.tvRegion = null;
    target.etContactUser = null;
    target.etContactMobile = null;
    target.etAddress = null;
    target.etDesc = null;

    view7f08047e.setOnClickListener(null);
    view7f08047e = null;
    view7f08047f.setOnClickListener(null);
    view7f08047f = null;
    view7f08021d.setOnClickListener(null);
    view7f08021d = null;
    view7f080225.setOnClickListener(null);
    view7f080225 = null;
    view7f08047a.setOnClickListener(null);
    view7f08047a = null;
    view7f080473.setOnClickListener(null);
    view7f080473 = null;
    view7f080226.setOnClickListener(null);
    view7f080226 = null;
    view7f080405.setOnClickListener(null);
    view7f080405 = null;
  }
}
