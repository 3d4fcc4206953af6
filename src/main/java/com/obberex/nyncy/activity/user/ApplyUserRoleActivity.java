/*
 * Lists the roles the user can apply for. onCreate sets up the list and its adapter, then initData
 * requests the roles for platform 1. Each role gets an icon chosen by its id, and the list keeps
 * only roles with no audit status and a known icon. Tapping a row stores that row in userRole and
 * calls changeUser. Error responses and request failures go to the base-class handlers
 * handleHttpResp and handleHttpError.
 */
package com.obberex.nyncy.activity.user;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.adapter.UserRoleAdapter;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.user.UserRoleBean;
import com.obberex.nyncy.http.RxHttpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.hmc.utils.XClickUtil;

import java.util.HashMap;
import java.util.Map;

public class ApplyUserRoleActivity extends BaseAppActivity implements OnItemClickListener {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private UserRoleAdapter mRoleAdapter;
    private final String ROLE_GOV = "gov";
    private     UserRoleBean.DataBean userRole;

    @Override
    protected void initNaviHeadView() {
        addTextViewByIdAndStr(R.id.tv_navi_title, "选择角色");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRoleAdapter = new UserRoleAdapter();
        mRoleAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRoleAdapter);

        initData();
    }

    private void initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", 1);
        RxHttpUtils.get(HttpConstants.USER_HOST, "/sys/role/listByPlatform",
                params, new RxHttpUtils.Callback() {
                    @Override
                    public void onResponse(HttpResult result) {
                        if (result.isSuccess()) {
                            // The generic HttpResult is written back to JSON with Gson and read
                            // again as UserRoleBean, which turns its data into a typed list of
                            // roles.
                            UserRoleBean userRoleBean = new Gson().fromJson(new Gson().toJson(result), UserRoleBean.class);
                            for (UserRoleBean.DataBean role : userRoleBean.getData()) {
                                // Icons must be set before the filter below, because the filter
                                // tests getIconId() == 0.
                                role.setIconId(getIconId(role.getId()));
                            }
                            // removeIf needs API 24 (N). Below that level the list reaches the
                            // adapter unfiltered.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                // A role stays only if its audit status is null and its icon is
                                // known. For example, id 9 with a null status stays, while id 12
                                // is removed because getIconId returns 0 for it.
                                userRoleBean.getData().removeIf(role -> role.getAuditStatus() != null||role.getIconId()==0);
                            }
                            mRoleAdapter.setNewInstance(userRoleBean.getData());
                        } else {
                            handleHttpResp(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleHttpError(e);
                    }
                });

    }
    private void changeUser() {
        userRole.getId();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps that XClickUtil counts as a fast double click are ignored.
        if (XClickUtil.isFastDoubleClick(view)) {
            return;
        }

        userRole = mRoleAdapter.getItem(position);
        changeUser();
    }
    /**
     * Maps role ids 7 to 11 to their icon resources and returns 0 for any other id. The filter in
     * initData treats 0 as "no icon".
     */
    private int getIconId(int code) {
        switch (code) {
            case 11:
                return R.mipmap.role_zj;
            case 10:
                return R.mipmap.role_sj;
            case 9:
                return R.mipmap.role_ccfws;
            case 8:
                return R.mipmap.role_njfws;
            case 7:
                return R.mipmap.role_zzh;
        }
        return 0;
    }
}
