/*
 * Collects a farmer's name and ID card number on one form. A click on the bottom button first
 * passes the fast-click guard. It then checks the name, then the ID number, stopping at the first
 * empty field and toasting that field's hint.
 */
package com.obberex.nyncy.activity.user;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.hmc.utils.StringUtils;
import com.hmc.utils.XClickUtil;

/**
 * 农户端完善信息
 */
public class FarmerProfileUpdateActivity extends BaseAppActivity {

    @BindView(R.id.et_reg_name)
    EditText etUserName;

    @BindView(R.id.et_reg_idcard_no)
    EditText etIdCardNo;


    @Override
    protected void initNaviHeadView() {
        addTextViewByIdAndStr(R.id.tv_navi_title, "完善信息");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_farmer_profile_update;
    }

    @OnClick({R.id.tv_bottom_btn})
    public void onBtnClick(View view) {
        if (XClickUtil.isFastDoubleClick(view)) {
            return;
        }

        int viewId = view.getId();
        if (viewId == R.id.tv_bottom_btn) {
            // The name is checked first, so when both fields are empty only the name hint is
            // shown.
            if (StringUtils.isEmpty(etUserName.getText().toString())) {
                toasty(etUserName.getHint().toString());
                return;
            }
            if (StringUtils.isEmpty(etIdCardNo.getText().toString())) {
                toasty(etIdCardNo.getHint().toString());
                return;
            }
        }
    }

}
