// Stand-in for Android-PickerView (not served): panel over the activity content holding the custom layout above the wheels.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;

public class BasePickerView {
    final Context context;
    final View customView;
    final LinearLayout wheels;
    private final FrameLayout overlay;

    BasePickerView(Context context, int layoutRes, CustomListener listener, boolean outSideCancelable, int gravity) {
        this.context = context;
        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(0x60000000);
        overlay.setClickable(true);
        if (outSideCancelable) overlay.setOnClickListener(v -> dismiss());
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        customView = LayoutInflater.from(context).inflate(layoutRes, panel, false);
        panel.addView(customView);
        wheels = new LinearLayout(context);
        wheels.setGravity(android.view.Gravity.CENTER);
        panel.addView(wheels);
        overlay.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        if (listener != null) listener.customLayout(customView);
    }

    NumberPicker addWheel(int min, int max, int value, String label) {
        NumberPicker p = new NumberPicker(context);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
        wheels.addView(p);
        if (label != null) {
            TextView t = new TextView(context);
            t.setText(label);
            wheels.addView(t);
        }
        return p;
    }

    public void show() {
        if (overlay.getParent() == null)
            ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(overlay);
    }

    public void dismiss() {
        if (overlay.getParent() != null) ((ViewGroup) overlay.getParent()).removeView(overlay);
    }
}
