/*
 * Form for submitting a subsidy application of the type given by the "type" extra that open()
 * sets. onCreate prefills the application time and farmer name. It then switches the form between
 * the "JG" layout (plough fee plus the photo group from the upload base class) and the layout for
 * other types (sugarcane variety). One click handler either opens the land parcel picker, opens
 * the date-time wheel, or validates and calls trySubmit. The picked parcel comes back through
 * onActivityResult, and a successful submit returns RESULT_OK to the caller.
 */
package com.obberex.nyncy.activity.subsidy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.activity.base.BaseUploadMutilPhotoActivity;
import com.obberex.nyncy.activity.common.LandParcelPickActivity;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.LandParcel;
import com.obberex.nyncy.core.AppConstants;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.RxHttpUtils;
import com.obberex.nyncy.utils.DateTimeUtil;
import com.obberex.nyncy.utils.SubsidyService;
import com.hmc.utils.ALog;
import com.hmc.utils.StringUtils;
import com.hmc.utils.ViewFindUtils;
import com.hmc.utils.WheelPicker;
import com.hmc.utils.XClickUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 补贴输入页
 */

public class SubsidyInputActivity extends BaseUploadMutilPhotoActivity {
    @BindView(R.id.tv_subsidy_land_code)
    TextView tvLandCode;
    @BindView(R.id.tv_subsidy_apply_date)
    TextView tvApplyDate;
    @BindView(R.id.et_subsidy_farmer_name)
    EditText etFarmerName;
    @BindView(R.id.et_subsidy_bank_name)
    EditText etBankName;
    @BindView(R.id.et_subsidy_bank_card_no)
    EditText etBankCardNo;
    @BindView(R.id.et_subsidy_sugarcane_variety)
    EditText etVariety;
    @BindView(R.id.et_subsidy_tractor_plough_fee)
    EditText etTractorPloughFee;


    /**
     * Starts the form for a result with the default request code, so the launching screen gets a
     * result after a successful submit.
     */
    public static void open(BaseAppActivity activity, String type) {
        Intent intent = new Intent(activity, SubsidyInputActivity.class);
        intent.putExtra("type", type);
        activity.forward(intent, AppConstants.REQUEST_CODE_DEFAULT);
    }

    /**
     * Every type-dependent branch in this class rereads the type from the launching Intent through
     * this method.
     */
    private String getType() {
        return getIntentString("type");
    }


    @Override
    protected void initNaviHeadView() {
        addTextViewByIdAndStr(R.id.ti_navi_title_id, SubsidyService.getTypeName(getType()));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_subsidy_add;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefilled with minute precision; trySubmit appends the current seconds when it sends the
        // time.
        tvApplyDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        etFarmerName.setText(LoginUserMgr.getInstance().getUserInfo().getNickname());
        // 机耕补贴显示费用与照片，其余显示甘蔗品种
        if ("JG".equals(getType())) {
            hideViewId(R.id.line_subsidy_sugarcane_variety, true);
            hideViewId(R.id.layout_subsidy_sugarcane_variety, true);
            showViewById(R.id.layout_subsidy_tractor_plough_fee);
            showViewById(R.id.line_subsidy_photos);
            showViewById(R.id.layout_subsidy_photos_group);
        } else {
            showViewById(R.id.line_subsidy_sugarcane_variety);
            showViewById(R.id.layout_subsidy_sugarcane_variety);
            hideViewId(R.id.layout_subsidy_tractor_plough_fee, true);
            hideViewId(R.id.line_subsidy_photos, true);
            hideViewId(R.id.layout_subsidy_photos_group, true);
        }
        // Lays out the photo slots from the upload base class. This runs for every type, even
        // though the photo group is hidden outside "JG".
        updatePhotoLayoutUI();
    }

    @Override
    protected LinearLayout getPhotoLayout() {
        return ViewFindUtils.find(this, R.id.layout_subsidy_photos);
    }

    @OnClick({R.id.layout_subsidy_land_code, R.id.layout_subsidy_apply_date, R.id.tv_bottom_btn})
    public void onBtnClick(View view) {
        if (!XClickUtil.isFastDoubleClick(view)) {
            switch (view.getId()) {
                case R.id.layout_subsidy_land_code:
                    // Passes the previously picked parcel from the view tag (null on the first
                    // pick) and the user id as a long, or null when there is none.
                    LandParcelPickActivity.open(this,
                            (LandParcel) tvLandCode.getTag(),
                            LoginUserMgr.getInstance().getUserId() == null ? null : LoginUserMgr.getInstance().getUserId().longValue());
                    break;
                case R.id.layout_subsidy_apply_date:
                    // The picker starts from the field's current text and writes the chosen value
                    // back into it.
                    WheelPicker.showDateTimePicker(this, "申请时间", (date) -> {
                        tvApplyDate.setText(date);
                    }, tvApplyDate.getText().toString());
                    break;
                case R.id.tv_bottom_btn:
                    // Fields are checked in a fixed order: land code, date, farmer name, bank
                    // name, card number, then the fields for the type. The first empty one shows
                    // its hint as a toast and stops the submit.
                    if (StringUtils.isEmpty(tvLandCode.getText().toString())) {
                        toasty(tvLandCode.getHint().toString());
                        return;
                    }
                    if (StringUtils.isEmpty(tvApplyDate.getText().toString())) {
                        toasty(tvApplyDate.getHint().toString());
                        return;
                    }
                    if (StringUtils.isEmpty(etFarmerName.getText().toString())) {
                        toasty(etFarmerName.getHint().toString());
                        return;
                    }
                    if (StringUtils.isEmpty(etBankName.getText().toString())) {
                        toasty(etBankName.getHint().toString());
                        return;
                    }
                    if (StringUtils.isEmpty(etBankCardNo.getText().toString())) {
                        toasty(etBankCardNo.getHint().toString());
                        return;
                    }
                    // For "JG" the fee is checked before the photos; other types only need a
                    // variety. For example, "JG" with a fee but no uploaded photo shows the photo
                    // toast.
                    if ("JG".equals(getType())) {
                        if (StringUtils.isEmpty(etTractorPloughFee.getText().toString())) {
                            toasty(etTractorPloughFee.getHint().toString());
                            return;
                        }else  if(StringUtils.isEmpty(getUploadPhotoFullUrls())){
                            toasty("请上传机耕路径照片");
                            return;
                        }
                    }else if(StringUtils.isEmpty(etVariety.getText().toString())) {
                    toasty(etVariety.getHint().toString());
                    return;
                    }
                     trySubmit();
                    break;
            }
        }
    }

    /**
     * Shows a progress dialog, builds the parameters for the current type and posts them as a
     * request body. closeDialog runs when a response arrives.
     */
    public void trySubmit() {
        showDialog();
        Map<String, Object> param = new HashMap<>(2);
        param.put("type", getType());
        param.put("landCode", tvLandCode.getText().toString());

        String nowTimeHMS = DateTimeUtil.getFormatTime(new Date(), "yyyy-MM-dd HH:mm:ss");
        // Only seconds are taken from the current time: the text after the last colon of
        // "yyyy-MM-dd HH:mm:ss". For example, a field holding a date plus "09:30" at a current
        // second of 45 is sent as that date plus "09:30:45".
        param.put("applyTime", String.format("%s:%s", tvApplyDate.getText().toString(), nowTimeHMS.substring(nowTimeHMS.lastIndexOf(":") + 1)));
        param.put("sugarcaneFarmer", etFarmerName.getText().toString());
        param.put("bankName", etBankName.getText().toString());
        param.put("bankCard", etBankCardNo.getText().toString());
        // Only the fields for the chosen type are sent: fee and photos for "JG", variety
        // otherwise.
        if ("JG".equals(getType())) {
            param.put("tractorPloughFee", etTractorPloughFee.getText().toString());
            // The server gets getUploadPhotoUrls, while the validation above checked
            // getUploadPhotoFullUrls.
            param.put("tractorPloughImages", getUploadPhotoUrls());
        } else {
            param.put("sugarcaneVariety", etVariety.getText().toString());
        }
        ALog.e(param);
        RxHttpUtils.postBody(HttpConstants.SUBSIDY_HOST, "/declare/declareSubsidiesController/save", param, new RxHttpUtils.Callback() {
            @Override
            public void onResponse(HttpResult response) {
                closeDialog();
                if (response.isSuccess()) {
                    toasty("提交成功");
                    // RESULT_OK tells the screen that called open() that a record was saved.
                    setResult(RESULT_OK);
                    goBack();
                } else {
                    handleHttpResp(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Passes the endpoint path along with the error to the base class handler.
                handleHttpError("declare/declareSubsidiesController/save", e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful parcel pick is handled; a cancelled picker leaves the fields
        // unchanged.
        if (requestCode == AppConstants.REQUEST_CODE_PICK_LAND_PARCEL && resultCode == RESULT_OK) {
            LandParcel item = (LandParcel) data.getSerializableExtra("land");
            tvLandCode.setText(item.getParcelCode());
            // Kept as the view tag so the next picker opening receives the current selection.
            tvLandCode.setTag(item);
            // Overwrites any typed variety with the parcel's varieties. This also happens for
            // "JG", where the field is hidden and not sent.
            etVariety.setText(item.getVarieties());
        }
    }
}
