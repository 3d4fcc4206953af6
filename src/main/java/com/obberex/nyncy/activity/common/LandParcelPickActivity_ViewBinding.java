/*
 * Binds LandParcelPickActivity's search box and bottom button from the inflated view tree and
 * routes button clicks to onBtnClick. unbind() releases those references and the listener.
 */
package com.obberex.nyncy.activity.common;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obberex.nyncy.R;

public class LandParcelPickActivity_ViewBinding implements Unbinder {
    private LandParcelPickActivity target;

    private View bottomBtn;
    @UiThread
    public LandParcelPickActivity_ViewBinding(LandParcelPickActivity target) {
        // Uses the window's decor view as the root to search for the bound views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LandParcelPickActivity_ViewBinding(final LandParcelPickActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails with the given description if the view is missing or of the
        // wrong type.
        target.etKeyword = Utils.findRequiredViewAsType(source, R.id.et_navi_search_content, "field 'etKeyword'", EditText.class);

        View viewSource = Utils.findRequiredView(source, R.id.tv_bottom_btn, "method 'onBtnClick'");
        bottomBtn = viewSource;
        // DebouncingOnClickListener suppresses rapid repeat clicks before calling onBtnClick, on
        // top of the activity's own XClickUtil check.
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LandParcelPickActivity target = this.target;
        // Unbinding twice is rejected, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.etKeyword = null;
        // Clears the listener so the view no longer holds the inner class that references the
        // activity.
        bottomBtn.setOnClickListener(null);
        bottomBtn = null;

    }
}
