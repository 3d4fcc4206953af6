/*
 * Lets the user publish a new labour-market posting or edit an existing one, depending on whether
 * the launching intent carries a positive "id". The form first fills with defaults from the
 * logged-in user. When editing, a detail request later overwrites every field through
 * updateLaborUI. The pickers for category, settlement type and region write both the visible label
 * and hidden values (view tags and the province, city and county fields) that trySubmit later
 * reads. Several inputs rebuild the title through setUpDefaultTitle. The submit button checks
 * fields in a fixed order and then posts JSON to one add endpoint, which serves both create and
 * edit.
 */
package com.obberex.nyncy.activity.labour;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.activity.base.BaseUploadMutilPhotoActivity;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.LabourMarket;
import com.obberex.nyncy.bean.UploadResult;
import com.obberex.nyncy.bean.user.LoginUserInfo;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.http.ApiSubscriberCallBack;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.HttpUtil;
import com.obberex.nyncy.utils.LabourService;
import com.obberex.nyncy.widgets.ActionSheetRowPicker;
import com.obberex.nyncy.widgets.LaborCategoryPicker;
import com.obberex.nyncy.widgets.SSQPicker;
import com.hmc.bean.KeyValueBean;
import com.hmc.utils.ALog;
import com.hmc.utils.StringUtils;
import com.hmc.utils.ViewFindUtils;
import com.hmc.utils.XClickUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The photo list and its URL helpers come from the base class; this activity only supplies the
 * container and seeds any existing banner images.
 */
public class LabourAddActivity extends BaseUploadMutilPhotoActivity {

    /**
     * The region sent at submit. When loaded data seeds it, province and city get empty names
     * while county keeps the stored region name. So an edit that never reopens the region picker
     * sends empty provinceName and cityName.
     */
    private SSQPicker.SSQItem province;
    private SSQPicker.SSQItem city;
    private SSQPicker.SSQItem county;
    @BindView(R.id.tv_labour_category)
    TextView tvCategory;
    @BindView(R.id.et_labour_title)
    EditText etTitle;
    @BindView(R.id.et_labour_person_count)
    EditText etPersonCount;
    @BindView(R.id.et_labour_price)
    EditText etPrice;
    @BindView(R.id.et_labour_price_unit)
    EditText etPriceUnit;
    @BindView(R.id.tv_labour_settlement_type)
    TextView tvSettlementType;
    @BindView(R.id.et_labour_work_time)
    EditText etWorkTime;
    @BindView(R.id.tv_labour_work_area)
    TextView tvRegion;
    @BindView(R.id.et_labour_contact_user)
    EditText etContactUser;
    @BindView(R.id.et_labour_contact_mobile)
    EditText etContactMobile;
    @BindView(R.id.et_labour_address)
    EditText etAddress;
    @BindView(R.id.et_labour_desc)
    EditText etDesc;
    /**
     * Posting kind: 1 selects the "needs" option and 2 the "supply" option; it is sent as "type"
     * and drives the checked styling.
     */
    private int type = 1;
    /**
     * A value of 1 shows the contact phone and 0 hides it; it is sent as "isPhone".
     */
    private int showMobile = 1 ;

    @Override
    protected void initNaviHeadView() {
        String text = "发布劳务需求";
        // The same positive-id check as in onCreate picks between the publish title and the edit
        // title.
        if (getIntentLong("id") > 0) {
            text = "修改劳务需求";
        }
        addTextViewByIdAndStr(R.id.naviTitle, text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The detail request is asynchronous, so updateLaborUI(null) below runs first with the
        // login defaults, and the loaded posting replaces them when the response arrives.
        long laborId = getIntentLong("id");
        if (laborId > 0) {
            fetchLaborDetail(laborId);
        }
        // The watcher is registered before the first updateLaborUI call, so seeding the person
        // count also rebuilds the title. Every later edit of the count overwrites whatever title
        // the user typed.
        etPersonCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setUpDefaultTitle();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        updateLaborUI(null);
        // Draws the photo area even when no banner images were seeded.
        updatePhotoLayoutUI();
    }

    private void fetchLaborDetail(long id) {
        // Both callbacks close the dialog. A response that is not successful goes to the base
        // activity's shared handling instead of filling the form.
        showDialog();
        HashMap<String,Object> params = new HashMap<>(1) ;
        params.put("labourId",id);
        HttpUtil.get( HttpConstants.LABOUR_HOST, "/app/labourMarket/getLabourInfo", params,
                new ApiSubscriberCallBack<HttpResult<LabourMarket>>() {
                    @Override
                    public void onOk(HttpResult<LabourMarket> result) {
                        closeDialog();
                        if(result.isSuccess()){
                            updateLaborUI(result.getData());
                        }else{
                            ((BaseAppActivity) mActivity).handleHttpResp(result);
                        }
                    }

                    @Override
                    public void onFail(Throwable error) {
                        closeDialog();
                        ((BaseAppActivity) mActivity).handleHttpError(error);
                    }
                }) ;
    }

    /**
     * Highlights one of the two type options. With type 1 the needs option gets the title colour
     * and the checked icon, with type 2 the supply option does, and any other value leaves both
     * unchecked.
     */
    private void updateLaborTypeUI() {
        TextView tvNeeds = ViewFindUtils.find(this, R.id.tv_labour_type_needs);
        TextView tvSupply = ViewFindUtils.find(this, R.id.tv_labour_type_supply);
        int checkedColor = getResources().getColor(R.color.title_color);
        int uncheckedColor = getResources().getColor(R.color.value_color);
        tvNeeds.setTextColor(type ==1 ? checkedColor : uncheckedColor);
        tvSupply.setTextColor(type == 2 ? checkedColor : uncheckedColor);
        tvNeeds.setCompoundDrawablesWithIntrinsicBounds(type == 1 ? R.mipmap.icon_checked : R.mipmap.icon_uncheck, 0, 0, 0);
        tvSupply.setCompoundDrawablesWithIntrinsicBounds(type == 2 ? R.mipmap.icon_checked : R.mipmap.icon_uncheck, 0, 0, 0);
    }

    /**
     * Follows the same pattern for phone visibility, keyed on showMobile being 1 or 0.
     */
    private void updateLaborShowMobileUI() {
        TextView tvShowMobile = ViewFindUtils.find(this, R.id.tv_labour_show_mobile);
        TextView tvHideMobile = ViewFindUtils.find(this, R.id.tv_labour_hide_mobile);
        int checkedColor = getResources().getColor(R.color.title_color);
        int uncheckedColor = getResources().getColor(R.color.value_color);
        tvShowMobile.setTextColor(showMobile ==1 ? checkedColor : uncheckedColor);
        tvHideMobile.setTextColor(showMobile == 0 ? checkedColor : uncheckedColor);
        tvShowMobile.setCompoundDrawablesWithIntrinsicBounds(showMobile == 1 ? R.mipmap.icon_checked : R.mipmap.icon_uncheck, 0, 0, 0);
        tvHideMobile.setCompoundDrawablesWithIntrinsicBounds(showMobile == 0 ? R.mipmap.icon_checked : R.mipmap.icon_uncheck, 0, 0, 0);
    }

    private void updateLaborUI(LabourMarket data) {
        // A null argument means a new posting. An empty LabourMarket feeds the shared
        // field-filling code below, the contact name and phone come from the logged-in user, and
        // both toggles reset to their first option.
        if(StringUtils.isNull(data)){
            data = new LabourMarket() ;
            LoginUserInfo loginUser = LoginUserMgr.getInstance().getUserInfo();
            etContactUser.setText(loginUser.getNickname());
            etContactMobile.setText(loginUser.getPhone());
            type = 1 ;
            showMobile = 1 ;
        }else{
            type = data.getType() ;
            showMobile = data.getIsPhone() ;
            etContactUser.setText(data.getLinkman());
            etContactMobile.setText(data.getPhone());
        }
        updateLaborTypeUI();
        updateLaborShowMobileUI();

        // The plain tag carries categoryId and the view_tag slot carries classifyId. trySubmit
        // sends both, and the submit check treats a null plain tag as "no category chosen".
        tvCategory.setTag(data.getCategoryId());
        tvCategory.setTag(R.id.view_tag ,data.getClassifyId());
        tvCategory.setText(data.getClassifyStr());
        tvSettlementType.setText(data.getCategoryName());
        // This setText fires the person-count watcher, so setUpDefaultTitle runs at this point; the
        // stored title is set after the region below.
        etPersonCount.setText(StringUtils.isNotNull(data.getNum()) ? String.valueOf(data.getNum()) : "");
        etPrice.setText(data.getMoney());
        etPriceUnit.setText(data.getUnit());
        etWorkTime.setText(data.getWorkTime());
        // The parent ids link the levels: city records the province id and county records the city
        // id.
        province = new SSQPicker.SSQItem(data.getProvinceId(),0L,"") ;
        city = new SSQPicker.SSQItem(data.getCityId(),data.getProvinceId(),"") ;
        county = new SSQPicker.SSQItem(data.getRegionsId(),data.getCityId(),data.getRegionsName()) ;
        tvRegion.setText(data.getRegionsName());
        etTitle.setText(data.getTitle());
        etAddress.setText(data.getAddress());
        etDesc.setText(data.getDescription());
        // Each comma-separated banner URL is appended to uploadPhotos as an already-uploaded
        // photo, and then the photo strip is redrawn. With no banner the photo list is left as it
        // is.
        if(StringUtils.isNotEmpty(data.getBanner())){
            String[] imgArray = data.getBanner().split(",") ;
            for(String img : imgArray){
                uploadPhotos.add(new UploadResult(img));
            }
            updatePhotoLayoutUI();
        }
    }

    /**
     * Joins region, category and person count with single spaces and skips empty parts. For region
     * "AB", category "X/Y" and count "5" it gives "AB X/Y 5"; with no region it gives " X/Y 5"
     * with a leading space. The result replaces the title field outright.
     */
    private void setUpDefaultTitle() {
        String title = "";
        if (StringUtils.isNotEmpty(tvRegion.getText().toString())) {
            title = title + tvRegion.getText().toString();
        }
        if (StringUtils.isNotEmpty(tvCategory.getText().toString())) {
            title = title + " " + tvCategory.getText().toString();
        }
        if (StringUtils.isNotEmpty(etPersonCount.getText().toString())) {
            title = title + " " + etPersonCount.getText().toString() ;
        }
        etTitle.setText(title);
    }

    @Override
    protected LinearLayout getPhotoLayout() {
        return ViewFindUtils.find(this, R.id.layout_labour_photos);
    }

    @OnClick({R.id.layout_labour_category, R.id.layout_labour_settlement_type, R.id.layout_labour_work_area,
            R.id.tv_bottom_btn , R.id.tv_labour_hide_mobile , R.id.tv_labour_show_mobile ,
            R.id.tv_labour_type_needs , R.id.tv_labour_type_supply})
    public void onBtnClick(View view) {
        // Drops a rapid second tap on the same view, so a double tap cannot open two pickers or
        // post twice.
        if (XClickUtil.isFastDoubleClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_labour_type_needs:
                // The toggles redraw only when the selection actually changes.
                if(type !=1){
                    type = 1 ;
                    updateLaborTypeUI();
                }
                break ;
            case R.id.tv_labour_type_supply:
                if(type !=2){
                    type = 2 ;
                    updateLaborTypeUI();
                }
                break ;
            case R.id.tv_labour_show_mobile:
                if(showMobile !=1){
                    showMobile = 1 ;
                    updateLaborShowMobileUI();
                }
                break ;
            case R.id.tv_labour_hide_mobile:
                if(showMobile !=0){
                    showMobile = 0 ;
                    updateLaborShowMobileUI();
                }
                break ;
            case R.id.layout_labour_category:
                new LaborCategoryPicker.DialogBuilder(mActivity).setTitle("劳务分类")
                        .setLaborCategoryListener((info, subInfo) -> {
                            if (StringUtils.isNotNull(info) && StringUtils.isNotNull(subInfo)) {
                                tvCategory.setTag(info.getValue());
                                tvCategory.setTag(R.id.view_tag, subInfo.getValue());
                                tvCategory.setText(String.format("%s/%s", info.getLabel(), subInfo.getLabel()));
                                setUpDefaultTitle();
                            }
                        }).create();
                break;
            case R.id.layout_labour_settlement_type:
                List<ActionSheetRowPicker.ListItem> dataList = new ArrayList<>();
                // Each settlement type is listed by its key, which is also the text shown and
                // later sent as categoryName.
                for (KeyValueBean item : LabourService.labourSettlementTypes) {
                    dataList.add(new ActionSheetRowPicker.ListItem(item.getKey(), item));
                }
                new ActionSheetRowPicker.DialogBuilder(LabourAddActivity.this).setTitle("结算方式")
                        .addDatas(dataList).setActionSheetRowPickerListener(result -> {
                    // Only the first picked item is used; submit reads the label text, not this
                    // tag.
                    if (StringUtils.isNotEmpty(result)) {
                        KeyValueBean resultBean = (KeyValueBean) result.get(0);
                        tvSettlementType.setText(resultBean.getKey());
                        tvSettlementType.setTag(resultBean);
                    }
                }).create();
                break;
            case R.id.layout_labour_work_area:
                // Picks down to county level with the province fixed. The label joins city and
                // county names with no separator, so "X" and "Y" give "XY". The three picked items
                // replace the stored region used at submit.
                new SSQPicker.DialogBuilder(mActivity).setTitle("选择地区")
                        .setPickFlag(SSQPicker.PickFlag.County).setProvinceFixed(true)
                        .setSSQPickerListener((pickedProvince, pickedCity, pickedCounty, town, village) -> {
                            if (StringUtils.isNotNull(pickedProvince) && StringUtils.isNotNull(pickedCity)
                                    && StringUtils.isNotNull(pickedCounty)) {
                                province = pickedProvince;
                                city = pickedCity;
                                county = pickedCounty;
                                String result = String.format("%s%s", this.city.getName(),
                                        county.getName());
                                tvRegion.setText(result);
                                setUpDefaultTitle();
                            }
                        }).create();
                break;

            /**
             * 发布
             */
            case R.id.tv_bottom_btn:
                // Fields are checked in this order, and the first failure shows that field's hint
                // as a toast and stops. The category check reads the tag, not the label. The phone
                // format is checked only after the phone is known to be non-empty. Price unit,
                // work time and description are optional.
                if (StringUtils.isNull(tvCategory.getTag())) {
                    toasty(tvCategory.getHint().toString());
                    return;
                }
                if (StringUtils.isEmpty(etTitle.getText().toString())) {
                    toasty(etTitle.getHint().toString());
                    return;
                }
                if (StringUtils.isEmpty(etPersonCount.getText().toString())) {
                    toasty(etPersonCount.getHint().toString());
                    return;
                }
                if (StringUtils.isEmpty(tvRegion.getText().toString())) {
                    toasty(tvRegion.getHint().toString());
                    return;
                }
                if (StringUtils.isEmpty(etAddress.getText().toString())) {
                    toasty(etAddress.getHint().toString());
                    return;
                }

                if (StringUtils.isEmpty(etPrice.getText().toString())) {
                    toasty(etPrice.getHint().toString());
                    return;
                }
                if (StringUtils.isEmpty(tvSettlementType.getText().toString())) {
                    toasty(tvSettlementType.getHint().toString());
                    return;
                }
                if (StringUtils.isEmpty(etContactUser.getText().toString())) {
                    toasty(etContactUser.getHint().toString());
                    return;
                }
                if (StringUtils.isEmpty(etContactMobile.getText().toString())) {
                    toasty(etContactMobile.getHint().toString());
                    return;
                }
                if (StringUtils.isNotPhone(etContactMobile.getText().toString())) {
                    toasty("联系方式格式不正确，请重新输入");
                    return;
                }

                trySubmit();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the JSON body from the current form and selections. labourId is added only when
     * editing, so the same add endpoint either creates or updates.
     */
    public void trySubmit() {
        showDialog();
        JSONObject params = new JSONObject() ;
        if (getIntentLong("id") > 0) {
            params.put("labourId", getIntentLong("id"));
        }
        params.put("type",type);
        params.put("title", etTitle.getText().toString());
        params.put("categoryId", tvCategory.getTag());
        params.put("classifyId", tvCategory.getTag(R.id.view_tag));
        params.put("categoryName", tvSettlementType.getText().toString());
        // The person count is sent as the raw field text, not parsed into a number.
        params.put("num", etPersonCount.getText().toString());
        params.put("money", etPrice.getText().toString());
        params.put("unit", etPriceUnit.getText().toString());

        LoginUserInfo loginUserInfo = LoginUserMgr.getInstance().getUserInfo();
        // After the checks in onBtnClick both contact fields are non-empty, so these login-user
        // fallbacks apply only when trySubmit is called without those checks.
        if (StringUtils.isNotEmpty(etContactUser.getText().toString())) {
            params.put("linkman", etContactUser.getText().toString());
        } else {
            params.put("linkman", loginUserInfo.getNickname());
        }
        if (StringUtils.isNotEmpty(etContactMobile.getText().toString())) {
            params.put("phone", etContactMobile.getText().toString());
        } else {
            params.put("phone", loginUserInfo.getPhone());
        }

        params.put("isPhone", showMobile);
        params.put("workTime" ,etWorkTime.getText().toString());

        params.put("provinceId", province.getId());
        params.put("provinceName", province.getName());
        params.put("cityId", city.getId());
        params.put("cityName", city.getName());
        params.put("regionsId", county.getId());
        params.put("regionName", county.getName());
        // regionsName sends the visible region label, which is separate from the county's own name
        // sent as regionName.
        params.put("regionsName", tvRegion.getText().toString());
        params.put("address" ,etAddress.getText().toString());
        params.put("description", etDesc.getText().toString());
        params.put("memberId", LoginUserMgr.getInstance().getUserId());
        // img takes the first uploaded photo URL and banner takes the whole set; both come from
        // the base class helpers.
        params.put("img", getFirstUploadPhotoUrl());
        params.put("banner",getUploadPhotoUrls());

        ALog.i(params);
        RequestParams requestParams = HttpUtil.requestParams(HttpConstants.LABOUR_HOST, "/app/labourMarket/add");
        requestParams.setBodyContent(JSONObject.toJSONString(params));
        requestParams.setAsJsonContent(true);
        x.http().post(requestParams, new ApiSubscriberCallBack<HttpResult>() {
            @Override
            public void onOk(HttpResult result) {
                closeDialog();
                // On success the caller receives RESULT_OK and the screen closes. The toast says
                // the posting becomes visible only after review.
                if (result.isSuccess()) {
                    toasty("发布成功，审核通过后方可查看");
                    setResult(Activity.RESULT_OK);
                    goBack();
                } else {
                    handleHttpResp(result);
                }
            }

            @Override
            public void onFail(Throwable error) {
                // Failures go to the base handler tagged with the endpoint path.
                handleHttpError("/app/labourMarket/add", error);
            }
        });

    }

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_labour_add;
	}

}
