/*
 * Implemented by view holders that ItemDragHelperCallback notifies when a drag starts and when it
 * ends.
 */
package com.obberex.nyncy.widgets.draghelper;

/**
 * ViewHolder 被拖动选中/拖动结束
 */
public interface OnDragVHListener {
    void onItemSelected();

    void onItemFinish();
}
