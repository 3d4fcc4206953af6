/*
 * Shows a vertical list through GoodsListAdapter and sends its row actions to AddServiceActivity.
 * The base class asks for the layout and the adapter. getAdapter builds the adapter once and
 * registers this fragment both as the item-click listener and as the adapter's action listener. A
 * row tap opens the detail mode, edit opens the edit mode, and delete removes the row from the
 * adapter.
 */
package com.obberex.nyncy.fragment.machineManage;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseListFragment;
import com.obberex.nyncy.activity.machineManage.AddServiceActivity;
import com.obberex.nyncy.adapter.GoodsListAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hmc.utils.XClickUtil;

import java.util.ArrayList;

public class GoodsListFragment extends BaseListFragment implements OnItemClickListener, GoodsListAdapter.OnActionListener {

    private GoodsListAdapter mAdapter;


    @Override
    protected int getInflaterId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void loadDatas() {

    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Built on the first call and reused after that, so the layout manager and listeners are
        // set only once. The list starts with six identical string entries.
        if (mAdapter == null) {
            ArrayList datas = new ArrayList<>();
            datas.add("FarmingListBean()");
            datas.add("FarmingListBean()");
            datas.add("FarmingListBean()");
            datas.add("FarmingListBean()");
            datas.add("FarmingListBean()");
            datas.add("FarmingListBean()");
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAdapter = new GoodsListAdapter(getActivity(), datas, this);
            mAdapter.setOnItemClickListener(this::onItemClick);
        }
        return mAdapter;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // A quick second tap on the same view is dropped, so only one detail screen is opened.
        if (XClickUtil.isFastDoubleClick(view))
            return;
        Intent intent = new Intent(mActivity, AddServiceActivity.class);
        // The "type" extra picks the mode AddServiceActivity opens in; the row position is not
        // sent with it.
        intent.putExtra("type", AddServiceActivity.Companion.getDETAIL());
        mActivity.forward(intent);
    }

    @Override
    public void onEdit(int position) {
        Intent intent = new Intent(mActivity, AddServiceActivity.class);
        intent.putExtra("type", AddServiceActivity.Companion.getEDIT());
        mActivity.forward(intent);
    }

    @Override
    public void onOff(int position) {

    }

    @Override
    public void onDelete(int position) {
        // Removes the row only from the adapter's own list and refreshes the view through the
        // adapter.
        mAdapter.removeAt(position);
    }
}
