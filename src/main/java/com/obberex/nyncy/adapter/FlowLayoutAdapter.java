/*
 * Shows a list of FlowTag beans as clickable TextViews in a FlowLayout, and keeps selection as the
 * selected flag on each bean. addFlowTags stores the list and a selection limit, rebuilds every
 * child view and stores each bean on its view under R.id.view_tag. A tap reads that bean back and
 * passes it to onSelected. onSelected changes flags on the shared list, resyncs every child's
 * selected state from those flags, then hands the new selection to the optional OnFlowTagListener.
 */
package com.obberex.nyncy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.FlowTag;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    private FlowLayout flowLayout;

    //设置 标签自己点击是否可以取消选中
    private boolean isCancelSelectSelf = true;
    /**
     * The list is kept by reference, so flag changes made here are visible to the caller, and the
     * caller's own flag changes appear after resetLayout.
     */
    private List<FlowTag> datas;
    //最大选中数量
    private int maxSelectedCount;

    public FlowLayoutAdapter(Context context, FlowLayout flowLayout) {
        mInflater = LayoutInflater.from(context);
        this.flowLayout = flowLayout;
    }

    public void setCancelSelectSelf(boolean cancelSelectSelf) {
        isCancelSelectSelf = cancelSelectSelf;
    }

    /**
     * Rebuilds the views from the stored list and limit; before any addFlowTags call the list is
     * null, so this only empties the layout.
     */
    public void resetLayout() {
        addFlowTags(datas, maxSelectedCount);
    }

    /**
     * A limit of 1 makes the tags behave as single choice: tapping a new tag replaces the old
     * selection.
     */
    public void addFlowTags(List<FlowTag> strList) {
        addFlowTags(strList, 1);
    }

    public void addFlowTags(List<FlowTag> strList, int maxSelectedCount) {
        this.datas = strList;
        this.maxSelectedCount = maxSelectedCount;
        // Clearing first keeps repeated calls from appending a second set of views.
        flowLayout.removeAllViews();
        for (int i = 0; datas != null && i < datas.size(); i++) {
            FlowTag flowTag = getItem(i);
            // Inflated with attachToRoot false so the parent's layout params apply while addView
            // below does the adding; the layout root must be a TextView for the cast to succeed.
            TextView tvTag = (TextView) mInflater.inflate(R.layout.adapter_tag_flow_layout_item, flowLayout, false);
            tvTag.setText(flowTag.getName());
            tvTag.setSelected(flowTag.isSelected());
            tvTag.setTag(R.id.view_tag, flowTag);
            tvTag.setOnClickListener(this);
            flowLayout.addView(tvTag);
        }
    }

    /**
     * Built fresh from the flags on each call, in list order; a null list gives an empty result.
     */
    public List<FlowTag> getSelectedFlowTags() {
        List<FlowTag> flowTags = new ArrayList<>();
        for (int i = 0; datas != null && i < datas.size(); i++) {
            FlowTag flowTag = getItem(i);
            if (flowTag.isSelected()) {
                flowTags.add(flowTag);
            }
        }
        return flowTags;
    }

    /**
     * Returns null for a position at or past the end instead of throwing.
     */
    public FlowTag getItem(int position) {
        if (datas != null && position < datas.size())
            return datas.get(position);
        return null;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }


    @Override
    public void onClick(View v) {
        FlowTag flowTag = (FlowTag) v.getTag(R.id.view_tag);
        onSelected(flowTag);
    }

    /**
     * There are three outcomes: a selected tag is deselected only when isCancelSelectSelf is true;
     * an unselected tag is selected while fewer than maxSelectedCount are selected; at the limit,
     * a limit of 1 swaps the old tag for the new one, while any other limit returns early with no
     * refresh and no callback. Example: with limit 3 and three selected, a tap on a fourth changes
     * nothing; with limit 0, no tag can ever be selected.
     */
    public void onSelected(FlowTag choice) {
        List<FlowTag> selectChoices = getSelectedFlowTags();

        boolean canSetChecked = false;
        // Membership is decided by FlowTag.equals, matching the tapped bean against the selected
        // beans from datas.
        if (selectChoices.contains(choice)) {
            //已选中状态
            if (isCancelSelectSelf) {
                canSetChecked = false;
                for (FlowTag ch : selectChoices) {
                    if (ch.equals(choice)) {
                        ch.setSelected(canSetChecked);
                        break;
                    }
                }
            }
        } else {
            if (selectChoices.size() >= maxSelectedCount) {
                //反选掉第一个
                if (maxSelectedCount == 1) {
                    // With a limit of 1 and the size check passed, the selection holds at least
                    // one entry, so index 0 exists.
                    selectChoices.get(0).setSelected(false);
                }
                canSetChecked = maxSelectedCount == 1;
                if (!canSetChecked)
                    return;
            }
            choice.setSelected(true);
        }

        //刷新界面
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            TextView child = (TextView) flowLayout.getChildAt(i);
            FlowTag flowTag = (FlowTag) child.getTag(R.id.view_tag);
            child.setSelected(getSelectedFlowTags().contains(flowTag));
        }

        if (getOnFlowTagListener() != null) {
            getOnFlowTagListener().onFlowTagClick(getSelectedFlowTags());
        }
    }

    private OnFlowTagListener mOnFlowTagListener;

    public OnFlowTagListener getOnFlowTagListener() {
        return mOnFlowTagListener;
    }

    public interface OnFlowTagListener {
        void onFlowTagClick(List<FlowTag> flowTags);
    }

    public void setOnFlowTagListener(OnFlowTagListener onFlowTagListener) {
        mOnFlowTagListener = onFlowTagListener;
    }
}
