/*
 * Binds ScanActivity's camera preview, scan frame, hint text and flash button from the view tree,
 * and routes flash clicks to onViewClicked. unbind() nulls those fields and removes the listener.
 */
package com.obberex.nyncy.activity.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bertsir.zbar.CameraPreview;
import cn.bertsir.zbar.view.ScanView;

import com.obberex.nyncy.R;

public class ScanActivity_ViewBinding implements Unbinder {
    private ScanActivity target;

    private View ivFlash;
    @UiThread
    public ScanActivity_ViewBinding(ScanActivity target) {
        // The decor view of the activity's window is the root searched for the bound views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScanActivity_ViewBinding(final ScanActivity target, View source) {
        this.target = target;
        // Each required lookup fails with the given description if the id is missing or the view
        // has another type.
        target.mCp = Utils.findRequiredViewAsType(source, R.id.scan_cp, "field 'mCp'", CameraPreview.class);
        target.mSv = Utils.findRequiredViewAsType(source, R.id.scan_sv, "field 'mSv'", ScanView.class);
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.scan_tv_des, "field 'tv_tip'", TextView.class);


        // The flash button is looked up once and used twice: cast into the activity's ivFlash
        // field and kept here so unbind can remove its listener.
        View viewSource = Utils.findRequiredView(source, R.id.iv_scan_flash, "field 'ivFlash' and method 'onViewClicked'");
        target.ivFlash = Utils.castView(viewSource, R.id.iv_scan_flash, "field 'ivFlash'", ImageView.class);
        ivFlash = viewSource;
        // The debounced listener drops rapid repeat clicks before calling onViewClicked.
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ScanActivity target = this.target;
        // A second unbind is rejected, because target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mCp = null;
        target.mSv = null;
        target.tv_tip = null;
        target.ivFlash = null;
        // Removing the listener stops the view from holding a reference to the activity after
        // unbinding.
        ivFlash.setOnClickListener(null);
        ivFlash = null;

    }
}
