/*
 * Shows a paged, searchable list of land parcels from the subsidy server, optionally scoped by a
 * farmer id, and returns the one the user picks. open() starts it for a result, passing the
 * current selection so the adapter can mark it. loadDatas builds the query from the search box and
 * the page counter inherited from BaseListActivity. Choosing a row only records the selection in
 * the adapter; the bottom button sends it back under the "land" extra.
 */
package com.obberex.nyncy.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.activity.base.BaseListActivity;
import com.obberex.nyncy.adapter.LandPickAdapter;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.LandParcel;
import com.obberex.nyncy.core.AppConstants;
import com.obberex.nyncy.core.HttpPageListResult;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.RxHttpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hmc.utils.StringUtils;
import com.hmc.utils.XClickUtil;

import java.util.HashMap;
import java.util.Map;

public class LandParcelPickActivity extends BaseListActivity implements OnItemClickListener {
    @BindView(R.id.et_navi_search_content)
    EditText etKeyword;

    private LandPickAdapter mAdapter;
    public static void open(BaseAppActivity context, LandParcel land, Long farmerId) {
        Intent intent = new Intent(context, LandParcelPickActivity.class);
        // Both extras are optional; when one is missing, getAdapter and loadDatas read whatever
        // the intent helpers return for an absent key.
        if(StringUtils.isNotNull(land)){
            intent.putExtra("land", land);
        }
        if(StringUtils.isNotNull(farmerId)){
            intent.putExtra("farmerId", farmerId);
        }
        // The caller receives the chosen parcel in onActivityResult under this request code.
        context.forward(intent, AppConstants.REQUEST_CODE_PICK_LAND_PARCEL);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_list_bottom_btn;
    }

    @Override
    protected boolean showDivider() {
        return false;
    }

    @Override
    protected void initNaviHeadView() {
        addTextViewByIdAndStr(R.id.tv_bottom_btn, "确定");
        etKeyword.setHint("请输入地块信息查询");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the keyboard search action triggers a reload: it hides the keyboard, shows the
        // dialog and refreshes from the first page. Other actions return false and are left to the
        // default handling.
        etKeyword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击搜索按钮后刷新列表
                InputMethodManager imm = (InputMethodManager) etKeyword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                showDialog();
                onRefresh();
                return true;
            }
            return false;
        });
        // Loads the first page as soon as the screen is created, with an empty keyword.
        onRefresh();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // The adapter is created lazily once and then reused. It is seeded with the parcel passed
        // by open() so that parcel shows as selected.
        if (mAdapter == null) {
            mAdapter = new LandPickAdapter();
            LandParcel selectedLand = (LandParcel) getIntentSerializable("land");
            mAdapter.setSelectedLand(selectedLand);
            mAdapter.setOnItemClickListener(this);
        }
        return mAdapter;
    }

    @Override
    protected void loadDatas() {
        // Query built from the optional farmer id, the current search text, fixed queryType 2, and
        // the page number and PAGE_SIZE used for paging.
        Map<String, Object> request = new HashMap<>(5);
        request.put("farmerId", getIntentLong("farmerId"));
        request.put("parcelCode", etKeyword.getText().toString());
        request.put("queryType", 2);
        request.put("pageNum", page);
        request.put("pageSize", HttpConstants.PAGE_SIZE);
        RxHttpUtils.get(HttpConstants.SUBSIDY_HOST, "/purchase/landParcel/pageList", request, new RxHttpUtils.Callback() {
            @Override
            public void onResponse(HttpResult httpResult) {
                closeDialog();
                // The dialog and refresh indicator are cleared before the success check, so they
                // stop on error responses too.
                mRefreshLayout.setRefreshing(false);
                if (!httpResult.isSuccess()) {
                    handleHttpResp(httpResult);
                    return;
                }
                Gson gson = new Gson();
                // httpResult.data is converted back to JSON and parsed again so Gson can build the
                // typed HttpPageListResult<LandParcel>.
                HttpPageListResult<LandParcel> pageResult = gson.fromJson(gson.toJson(httpResult.data), new TypeToken<HttpPageListResult<LandParcel>>() {
                }.getType());
                // Page 1 replaces the list, as after a refresh or search; later pages append.
                if (page == 1) {
                    mAdapter.setList(pageResult.getRecords());
                } else {
                    mAdapter.addData(pageResult.getRecords());
                }
                // Reports whether the page was empty and whether it was full; a page with exactly
                // PAGE_SIZE records is taken as a sign that more may follow.
                mRecyclerView.loadMoreFinish(StringUtils.isEmpty(pageResult.getRecords()), pageResult.getRecords().size() == HttpConstants.PAGE_SIZE);
            }

            @Override
            public void onError(Throwable throwable) {
                handleHttpError(throwable);
            }
        });
    }

    @OnClick({R.id.tv_bottom_btn})
    public void onBtnClick(View view) {
        if (XClickUtil.isFastDoubleClick(view)) {
            return;
        }
        final int id = view.getId();
        if (id == R.id.tv_bottom_btn) {
            // The button refuses to finish until a parcel has been chosen or was passed in.
            if (StringUtils.isNull(mAdapter.getSelectedLand())) {
                toasty("请选择地块");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("land", mAdapter.getSelectedLand());
            setResult(RESULT_OK, intent);
            goBack();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // A tap only changes the adapter's selection; nothing is returned until the bottom button
        // is pressed.
        LandParcel land = mAdapter.getItem(position);
        mAdapter.setSelectedLand(land);
    }
}
