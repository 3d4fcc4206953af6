/*
 * Lists the subsidy types a user can apply for and opens the input screen for the tapped one. The
 * list is filled from SubsidyService.subsidyTypes and uses the role adapter's row layout. Each tap
 * passes the row's role code to SubsidyInputActivity. When any result comes back, this screen
 * closes too.
 */
package com.obberex.nyncy.activity.subsidy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.adapter.UserRoleAdapter;
import com.obberex.nyncy.utils.SubsidyService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hmc.utils.XClickUtil;

//申请类型
public class SubsidyTypeActivity extends BaseAppActivity implements OnItemClickListener {
    @BindView(R.id.rv_recycler)
    RecyclerView mRecyclerView;
    private UserRoleAdapter mRoleAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recycler_view;
    }


    @Override
    protected void initNaviHeadView() {
        addTextViewByIdAndStr(R.id.tv_navi_title, "我要申请");

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoleAdapter = new UserRoleAdapter();
        mRoleAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRoleAdapter);
        // The adapter uses this shared list directly as its data.
        mRoleAdapter.setNewInstance(SubsidyService.subsidyTypes);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (XClickUtil.isFastDoubleClick(view)) {
            return;
        }
        // The item's role code is what identifies the chosen subsidy type to the input screen.
        SubsidyInputActivity.open(this, mRoleAdapter.getItem(position).getRoleCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes whatever the request code or result code, so finishing the input screen also
        // leaves this one.
        goBack();
    }
}
