/*
 * Adapter side of drag sorting; it receives the adapter positions of the dragged item and of the
 * item it passed over.
 */
package com.obberex.nyncy.widgets.draghelper;

/**
 * 拖动排序回调
 */
public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
