/*
 * Builds a dialog without subclassing: pick a layout id and a ViewConvertListener, chained from
 * init, then show.
 */
package com.hmc.widgets.dialog;

public class SuperDialog extends BaseSuperDialog {
    private int layoutId;
    private ViewConvertListener convertListener;

    public static SuperDialog init() {
        return new SuperDialog();
    }

    /**
     * Call the SuperDialog setters first in a chain, since the base setters return
     * BaseSuperDialog.
     */
    public SuperDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public SuperDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    protected int intLayoutId() {
        return layoutId;
    }

    @Override
    protected void convertView(ViewHolder holder, BaseSuperDialog dialog) {
        // Without a listener the layout shows as inflated.
        if (convertListener != null) convertListener.convertView(holder, dialog);
    }
}
