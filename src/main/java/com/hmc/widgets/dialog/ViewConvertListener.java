/*
 * Callback given a dialog's inflated views and the dialog itself for setup.
 */
package com.hmc.widgets.dialog;

public interface ViewConvertListener {
    void convertView(ViewHolder holder, BaseSuperDialog dialog);
}
