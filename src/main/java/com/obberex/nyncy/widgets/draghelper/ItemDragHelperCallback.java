/*
 * ItemTouchHelper rules for a RecyclerView: only items of view type 1 can be dragged, in any
 * direction, and nothing can be swiped. Moves across view types are refused, and accepted moves go
 * to the adapter's onItemMove. The view holder learns through OnDragVHListener when a drag starts
 * and ends. Long press is off, so ItemTouchHelper.startDrag must be called from outside.
 */
package com.obberex.nyncy.widgets.draghelper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 只允许"我的应用"(view type 1)在同类 item 之间拖动；拖动由适配器自行发起
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {
    private static final int TYPE_MY = 1;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = viewHolder.getItemViewType() == TYPE_MY
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        // Swipe flags are 0, so onSwiped is never reached.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false keeps an item from landing among items of another type. An accepted move
        // casts the adapter to OnItemMoveListener, so the adapter must implement it or a
        // ClassCastException follows.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        ((OnItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state tells the holder it was picked up; the super call keeps
        // ItemTouchHelper's own handling.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof OnDragVHListener) {
            ((OnDragVHListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // clearView runs once the user lets go and the item settles, which is when the holder is
        // told the drag is over.
        if (viewHolder instanceof OnDragVHListener) {
            ((OnDragVHListener) viewHolder).onItemFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
