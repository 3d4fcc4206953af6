/*
 * Base for dialogs: onCreate drops the title, onCreateView inflates the subclass layout and passes
 * it in a ViewHolder to convertView for setup, and onStart sizes and places the window. The
 * chainable setters store options that are read later, so they must be called before show; show
 * applies cancelability and adds the dialog under a tag taken from the current time.
 */
package com.hmc.widgets.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** Dialog on a layout of the app; the window is transparent, so the layout draws its own background. */
public abstract class BaseSuperDialog extends DialogFragment {
    private float dimAmount = 0.5f;
    private boolean showBottom;
    private boolean outCancel = true;

    protected abstract int intLayoutId();

    protected abstract void convertView(ViewHolder holder, BaseSuperDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before the dialog is built, so no title area appears.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(intLayoutId(), container, false);
        convertView(new ViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        // No dialog or window means nothing to style.
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = dimAmount;
        lp.gravity = showBottom ? Gravity.BOTTOM : Gravity.CENTER;
        int screen = getResources().getDisplayMetrics().widthPixels;
        // Bottom dialogs span the width; centred ones take four fifths, for example 864 px on a
        // 1080 px screen.
        lp.width = showBottom ? ViewGroup.LayoutParams.MATCH_PARENT : screen * 4 / 5;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Dimming is switched on explicitly so dimAmount takes effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public BaseSuperDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseSuperDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public BaseSuperDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseSuperDialog show(FragmentManager manager) {
        // With outCancel false, neither the back key nor an outside touch dismisses it.
        setCancelable(outCancel);
        show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }
}
