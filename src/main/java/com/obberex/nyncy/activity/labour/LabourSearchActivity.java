/*
 * Shows a paged, filterable list of labour-market entries fetched from the labour host, and lets
 * the user open an entry or start publishing a new one. The filter state lives in the views: the
 * category and sort labels keep their current selection in their tags, and the keyword field keeps
 * its text. loadDatas reads all three each time a page is requested. onRefresh is called on first
 * creation, after any filter change or keyboard search, and when a screen started with the default
 * request code returns OK. The "type" intent extra sets both the search hint and the labourType
 * request parameter.
 */
package com.obberex.nyncy.activity.labour;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.obberex.nyncy.FarmingCloudApp;
import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.activity.base.BaseListActivity;
import com.obberex.nyncy.adapter.LabourListAdapter;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.LabourMarket;
import com.obberex.nyncy.core.AppConstants;
import com.obberex.nyncy.http.ApiSubscriberCallBack;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.HttpUtil;
import com.obberex.nyncy.utils.LabourService;
import com.obberex.nyncy.widgets.LaborCategoryPicker;
import com.obberex.nyncy.widgets.SortPicker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hmc.bean.KeyValueBean;
import com.hmc.utils.StringUtils;
import com.hmc.utils.ViewFindUtils;
import com.hmc.utils.XClickUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LabourSearchActivity extends BaseListActivity implements OnItemClickListener {
    @BindView(R.id.et_navi_search_content)
    EditText etKeyword;
    @BindView(R.id.navi_bg_layout)
    View naviBgLayout;
    @BindView(R.id.tv_labour_filter_category)
    TextView tvFilterType;
    @BindView(R.id.tv_labour_filter_sort)
    TextView tvFilterSort;

    /**
     * Local list that puts an "all categories" entry with value 0 ahead of the shared
     * LabourService types; only index 0 is read here, to set the initial label.
     */
    private List<KeyValueBean> labourTypes = new ArrayList<>();
    private LabourListAdapter mAdapter;

    private boolean needRefresh;

    /**
     * Passes the list kind as the "type" extra, which onCreate reads for the hint and loadDatas
     * sends as labourType.
     */
    public static void open(BaseAppActivity activity, int type) {
        Intent intent = new Intent(activity, LabourSearchActivity.class);
        intent.putExtra("type", type);
        activity.forward(intent);
    }

    @Override
    protected void initNaviHeadView() {
        ViewFindUtils.find(this, R.id.navi_bg_layout).setBackgroundColor(getResources().getColor(R.color.white));
        // Right-hand text button; its clicks arrive in onNaviRightClick.
        addTextViewByIdAndStr(R.id.navi_right_txt_btn, "发布");
    }

    @Override
    public void onNaviRightClick(View v) {
        super.onNaviRightClick(v);
        forwardNeedLogin(LabourAddActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkLocationPermission();

        // Insert the catch-all entry first so index 0 is always it, whatever
        // LabourService.labourTypes holds.
        labourTypes.add(0, new KeyValueBean("所有类别", 0));
        labourTypes.addAll(LabourService.labourTypes);
        // Initial filter state must sit in the tags before the first onRefresh below, because
        // loadDatas casts the sort tag to KeyValueBean and would fail on null.
        KeyValueBean item = labourTypes.get(0);
        tvFilterType.setTag(item);
        tvFilterType.setText(item.getKey());
        tvFilterSort.setTag(LabourService.labourSorts.get(0));
        tvFilterSort.setText(LabourService.labourSorts.get(0).getKey());
        // A type of 2 selects one wording of the hint; every other value selects the other.
        etKeyword.setHint(String.format("搜索你需要的劳务%s", getIntentInt("type") == 2 ? "供给" : "需求"));
        // Only the keyboard's search action is consumed (true): it hides the keyboard, shows the
        // loading dialog that onOk closes, and reloads; other actions return false and keep their
        // default handling.
        etKeyword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) etKeyword.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etKeyword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                showDialog();
                onRefresh();
                return true;
            }
            return false;
        });
        onRefresh();
    }

    @OnClick({R.id.layout_labour_filter_category, R.id.layout_labour_filter_sort})
    public void onBtnClick(View v) {
        // Drops a rapid repeat tap so two pickers are not opened at once.
        if (XClickUtil.isFastDoubleClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_labour_filter_category:
                new LaborCategoryPicker.DialogBuilder(mActivity)
                        .setTitle("劳务分类")
                        .setLaborCategoryListener((category, subCategory) -> {
                            // The filter changes only when both levels are chosen; the category id
                            // goes into the main tag and the sub-category id into view_tag, which
                            // loadDatas sends as classifyId.
                            if (StringUtils.isNotNull(category) && StringUtils.isNotNull(subCategory)) {
                                tvFilterType.setTag(Long.valueOf(category.getValue()));
                                tvFilterType.setTag(R.id.view_tag, Long.valueOf(subCategory.getValue()));
                                tvFilterType.setText(category.getLabel() + "/" + subCategory.getLabel());
                                onRefresh();
                            }
                        })
                        .create();
                break;
            case R.id.layout_labour_filter_sort:
                // The arrow points up while the dropdown is open; both the pick callback and the
                // dismiss listener turn it back down.
                showFilterPanel(tvFilterSort, true);
                new SortPicker.Builder(this)
                        .setDatas(LabourService.labourSorts)
                        .setSelectedValue(((KeyValueBean) tvFilterSort.getTag()))
                        .setMarginTop(v.getHeight() + naviBgLayout.getHeight())
                        .setOnSortPickListener(value -> {
                            // The picked KeyValueBean becomes the tag that loadDatas reads for the
                            // sort parameter.
                            tvFilterSort.setTag(value);
                            tvFilterSort.setText(value.getKey());
                            showFilterPanel(tvFilterSort, false);
                            onRefresh();
                        })
                        .setOnDismissListener(() -> showFilterPanel(tvFilterSort, false))
                        .showAsDropDown(v);
                break;
        }
    }

    /**
     * Only the right compound drawable is set; left, top and bottom are cleared to 0.
     */
    private void showFilterPanel(TextView tvView, boolean isShow) {
        tvView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isShow ? R.mipmap.icon_sort_up : R.mipmap.icon_sort_down, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clear the flag before reloading so one resume causes at most one refresh.
        if (needRefresh) {
            needRefresh = false;
            onRefresh();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_labour_search_list;
    }

    @Override
    protected boolean showDivider() {
        return false;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Created once and reused, so the click listener is attached only once.
        if (mAdapter == null) {
            mAdapter = new LabourListAdapter();
            mAdapter.setOnItemClickListener(this);
        }
        return mAdapter;
    }

    @Override
    protected void loadDatas() {
        HashMap<String, Object> p = new HashMap<>();
        p.put("labourType", getIntentInt("type"));
        // classifyId is sent only after a category pair was picked; the initial "all" entry sets
        // no view_tag, so no category filter applies.
        if (tvFilterType.getTag(R.id.view_tag) != null) {
            p.put("classifyId", tvFilterType.getTag(R.id.view_tag));
        }
        // The sort value is shifted down by one and 0 means no sort parameter: a value of 3 sends
        // type 2, and a value of 0 sends nothing.
        int sortVal = (int) ((KeyValueBean) tvFilterSort.getTag()).getValue();
        if (sortVal > 0) {
            p.put("type", sortVal - 1);
        }
        p.put("keyword", etKeyword.getText());
        // Coordinates are sent only when the app holds a current location.
        BDLocation location = FarmingCloudApp.getInstance().getCurrentLocation();
        if (StringUtils.isNotNull(location)) {
            p.put("lat", location.getLatitude());
            p.put("lng", location.getLongitude());
        }
        // page comes from the base list class; page 1 replaces the list in onOk, and any later
        // page is appended.
        p.put("pageNum", page);
        HttpUtil.get(HttpConstants.LABOUR_HOST, "/app/labourMarket/list", p, new ApiSubscriberCallBack<HttpResult<List<LabourMarket>>>() {
            @Override
            public void onOk(HttpResult<List<LabourMarket>> result) {
                closeDialog();
                // The screen's views may already be gone when the response arrives, so stop after
                // closing the dialog.
                if (mRefreshLayout == null) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                if (result.isSuccess()) {
                    if (page == 1) {
                        mAdapter.setNewInstance(result.getData());
                    } else {
                        mAdapter.addData(result.getData());
                    }
                    // a full page of 10 means more may follow
                    mRecyclerView.loadMoreFinish(StringUtils.isEmpty(result.getData()), StringUtils.isNotEmpty(result.getData()) && result.getData().size() == HttpConstants.PAGE_SIZE);
                } else {
                    ((BaseAppActivity) mActivity).handleHttpResp(result);
                }
            }

            @Override
            public void onFail(Throwable e) {
                // Same guard as onOk, because a failure can also arrive after the views are
                // released.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                ((BaseAppActivity) mActivity).handleHttpError(e);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail screen with the entry at the tapped position.
        LabourDetailActivity.open(this, mAdapter.getItem(position));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload only when a screen started with the default request code ends with RESULT_OK;
        // other results leave the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConstants.REQUEST_CODE_DEFAULT) {
                onRefresh();
            }
        }
    }
}
