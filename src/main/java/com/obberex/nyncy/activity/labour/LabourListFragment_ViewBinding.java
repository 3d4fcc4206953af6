/*
 * Fills the two color fields of LabourListFragment from resources, using the given context. There
 * are no views to release, so unbind does nothing.
 */
package com.obberex.nyncy.activity.labour;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.obberex.nyncy.R;

public class LabourListFragment_ViewBinding implements Unbinder {
    @Deprecated
    public LabourListFragment_ViewBinding(LabourListFragment target, View source) {
        // The View form just passes the view's context on to the other constructor.
        this(target, source.getContext());
    }

    public LabourListFragment_ViewBinding(LabourListFragment target, Context context) {
        target.colorWhite = ContextCompat.getColor(context, R.color.white);
        target.colorDefault = ContextCompat.getColor(context, R.color.tab_item_default_color);
    }

    @Override
    public void unbind() {
    }
}
