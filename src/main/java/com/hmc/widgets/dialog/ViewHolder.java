/*
 * Wraps one inflated view and looks its children up by id, caching each lookup in a sparse array
 * so repeat calls skip findViewById. The chainable setters fetch through getView and do nothing
 * when the id yields null.
 */
package com.hmc.widgets.dialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/** Views of a dialog layout; setters skip ids the layout lacks. */
@SuppressWarnings("unchecked")
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // A null result is cached too, but get returns null for it again, so an id the layout
            // lacks is searched anew on every call.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        if (tv != null) tv.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        if (tv != null) tv.setTextColor(color);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View v = getView(viewId);
        if (v != null) v.setOnClickListener(listener);
        return this;
    }
}
