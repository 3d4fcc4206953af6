/*
 * Collects three choices for a publishing form: a service category, an expiry date and a region.
 * Each choice is made in a picker opened from onBtnClick. The picker's callback writes the result
 * back into the matching TextView, as text and as a tag object. So the views themselves hold the
 * form state, and a reopened picker starts from the value stored there.
 */
package com.obberex.nyncy.activity.labour;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.utils.AppService;
import com.obberex.nyncy.utils.LabourService;
import com.obberex.nyncy.widgets.ActionSheetRowPicker;
import com.obberex.nyncy.widgets.SSQPicker;
import com.hmc.bean.KeyValueBean;
import com.hmc.utils.StringUtils;
import com.hmc.utils.ViewFindUtils;
import com.hmc.utils.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class YLAddActivity extends BaseAppActivity {
    @BindView(R.id.tv_labour_expire_date)
    TextView tvExpireDate;
    @BindView(R.id.tv_labour_address)
    TextView tvRegion;

    @Override
    protected void initNaviHeadView() {
        // Sets the title text of the navigation bar.
        addTextViewByIdAndStr(R.id.navi_title_txt, "发布运力");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.layout_labour_category, R.id.layout_labour_expire_date, R.id.layout_labour_address, R.id.tv_bottom_btn})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.layout_labour_category:
                // Each row carries its KeyValueBean as payload, so the callback can cast the
                // selection back and store it.
                List<ActionSheetRowPicker.ListItem> dataList = new ArrayList<>();
                for (KeyValueBean item : LabourService.labourTypes) {
                    dataList.add(new ActionSheetRowPicker.ListItem(item.getKey(), item));
                }
                new ActionSheetRowPicker.DialogBuilder(this)
                        .setTitle("服务类别")
                        .addDatas(dataList)
                        .setActionSheetRowPickerListener(values -> {
                            // Only the first selected value is used; an empty selection leaves the
                            // view unchanged.
                            if (StringUtils.isNotEmpty(values)) {
                                // The category view is not a bound field, so it is looked up on
                                // every pick.
                                TextView tvCategory = ViewFindUtils.find(this, R.id.tv_labour_category);
                                tvCategory.setText(((KeyValueBean) values.get(0)).getKey());
                                tvCategory.setTag(values.get(0));
                            }
                        }).create();
                break;
            case R.id.layout_labour_expire_date:
                // The current text is passed as the initial date, so reopening starts from the
                // last choice.
                WheelPicker.showDatePicker(this, "有效时间", value -> {
                    tvExpireDate.setText(value);
                }, tvExpireDate.getText().toString());
                break;
            case R.id.layout_labour_address:
                // The previously chosen SSQItem in view_tag is passed as the starting selection;
                // it is null until the first pick.
                AppService.showRegionPicker((BaseAppActivity) mActivity, (SSQPicker.SSQItem) tvRegion.getTag(R.id.view_tag), values -> {
                    if (StringUtils.isNotEmpty(values)) {
                        // Only the first item is used: its name is shown and the item itself is
                        // stored in view_tag for the next opening.
                        SSQPicker.SSQItem item = (SSQPicker.SSQItem) values.get(0);
                        tvRegion.setText(item.getName());
                        tvRegion.setTag(R.id.view_tag, item);
                    }
                });
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_yl_add;
    }
}
