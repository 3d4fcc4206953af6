/*
 * Connects LabourCommentActivity's rating bar and text input to their views by id, and routes
 * clicks on the submit button to onBtnClick. unbind undoes all three.
 */
package com.obberex.nyncy.activity.labour;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obberex.nyncy.R;
import com.kaelli.niceratingbar.NiceRatingBar;

public class LabourCommentActivity_ViewBinding implements Unbinder {
  private LabourCommentActivity target;

  /**
   * Kept so that unbind can remove the click listener from the submit button.
   */
  private View submitBtnView;

  public LabourCommentActivity_ViewBinding(LabourCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LabourCommentActivity_ViewBinding(final LabourCommentActivity target, View source) {
    this.target = target;

    View view;
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rb_comment_score, "field 'ratingBar'", NiceRatingBar.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_labour_comment_content, "field 'etContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_labour_comment_submit_btn, "method 'onBtnClick'");
    submitBtnView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onBtnClick, which then
    // applies its own double-tap check as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LabourCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ratingBar = null;
    target.etContent = null;

    // The listener holds a reference to the activity, so it is removed before the button reference
    // is dropped.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
