/*
 * Shows one subsidy notice: title, category, the leading part of its creation time and its
 * description in a web view. open passes the notice as a serializable extra under "data", and
 * onCreate reads it back from there. A missing extra is replaced by an empty notice, so the screen
 * still opens with blank fields.
 */
package com.obberex.nyncy.activity.subsidy;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.bean.SubsidyPublicity;
import com.hmc.base.BaseActivity;
import com.hmc.utils.AppUtil;
import com.hmc.utils.StringUtils;
import com.hmc.widgets.NoScrollWebView;

public class SubsidyPublicityDetailActivity extends BaseAppActivity {


    @BindView(R.id.wv_publicity_content)
    NoScrollWebView wbContent;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_subsidy_publicity_detail;
    }

    /**
     * The extra key must match the one read in onCreate.
     */
    public static void open(BaseActivity activity, SubsidyPublicity data) {
        Intent intent = new Intent(activity, SubsidyPublicityDetailActivity.class);
        intent.putExtra("data", data);
        activity.forward(intent);
    }

    @Override
    protected void initNaviHeadView() {
        addTextViewByIdAndStr(R.id.tv_navi_title, "公示详情");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SubsidyPublicity item = (SubsidyPublicity) getIntentSerializable("data");
        // Falls back to an empty object so the getters below have something to run on.
        if (StringUtils.isNull(item)) {
            item = new SubsidyPublicity();
        }
        addTextViewByIdAndStr(R.id.tv_publicity_title, item.getName());
        addTextViewByIdAndStr(R.id.tv_publicity_category, item.getSubsidizeCategoryName());
        // Keeps the first ten characters; a non-empty value shorter than ten characters would
        // throw StringIndexOutOfBoundsException.
        addTextViewByIdAndStr(R.id.tv_publicity_time, StringUtils.isNotEmpty(item.getCreateTime()) ? item.getCreateTime().substring(0, 10) : "");
        // The description goes into the web view as its content.
        AppUtil.setUpWebView(this, wbContent, item.getDescription());
    }

}
