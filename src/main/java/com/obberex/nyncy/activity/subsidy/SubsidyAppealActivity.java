/*
 * Lets the user enter an appeal reason for one subsidy record and post it to the subsidy host. The
 * record's id arrives as the "id" string extra, and a successful post shows the server message and
 * closes the screen.
 */
package com.obberex.nyncy.activity.subsidy;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.RxHttpUtils;
import com.obberex.nyncy.utils.ToastUtil;
import com.hmc.utils.StringUtils;
import com.hmc.utils.ViewFindUtils;
import com.hmc.utils.XClickUtil;

import java.util.HashMap;
import java.util.Map;

public class SubsidyAppealActivity extends BaseAppActivity {

    /**
     * Subsidy id from the launching intent, sent as subsidyId. The detail screen passes the string
     * form of its loaded bean's subsidy id.
     */
    private String id;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_subsidy_appeal;
    }
    @Override
    protected void initNaviHeadView() {
        addTextViewByIdAndStr(com.obberex.nyncy.R.id.txv_head_title, "申诉");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id =  getIntent().getStringExtra("id");

        ViewFindUtils.find(this, R.id.cardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that isFastDoubleClick flags is dropped, so one quick double press cannot
                // post the appeal twice.
                if (XClickUtil.isFastDoubleClick(v)){
                    return;
                }
                commit();
            }
        });
    }

    private void commit() {
        EditText et_reason = ViewFindUtils.find(this, R.id.et_reason);
        String reason = et_reason.getText().toString();
        // An empty reason is not sent. The input's own hint text is shown as the prompt instead.
        if (StringUtils.isEmpty(reason)){
            ToastUtil.toast(mActivity,et_reason.getHint().toString());
            return;
        }
        Map<String,Object> param = new HashMap<>(3);
        param.put("subsidyId", id);
        param.put("opinionInfo", reason);
        // A constant type of 1 tags the opinion. The detail screen lists opinions of type 0 as
        // government audit and any other type as farmer appeal reasons.
        param.put("type", 1);

        RxHttpUtils.postBody(HttpConstants.SUBSIDY_HOST,"/purchase/sugarfactorysubsidys/saveoOpinion",param, new RxHttpUtils.Callback() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()){
                    // This screen calls finish itself only on success. On a failed result or an
                    // error, the outcome is left to the base class handlers.
                    ToastUtil.toast(mActivity,result.getMsg());
                    finish();
                }else{
                    ((BaseAppActivity) mActivity).handleHttpResp(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                ((BaseAppActivity) mActivity).handleHttpError(e);
            }
        });
    }

}
