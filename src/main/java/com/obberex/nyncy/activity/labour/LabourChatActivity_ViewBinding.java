/*
 * Assigns LabourChatActivity's message input from the view with id et_chat_content, and clears it
 * again on unbind.
 */
package com.obberex.nyncy.activity.labour;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obberex.nyncy.R;

public class LabourChatActivity_ViewBinding implements Unbinder {
  private LabourChatActivity target;

  public LabourChatActivity_ViewBinding(LabourChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LabourChatActivity_ViewBinding(LabourChatActivity target, View source) {
    this.target = target;

    // Throws if that view is missing or is not an EditText.
    target.etChatMsg = Utils.findRequiredViewAsType(source, R.id.et_chat_content, "field 'etChatMsg'", EditText.class);
  }

  @Override
  public void unbind() {
    LabourChatActivity target = this.target;
    // A second unbind throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etChatMsg = null;
  }
}
