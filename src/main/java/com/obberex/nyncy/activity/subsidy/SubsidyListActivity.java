/*
 * Lists subsidy records page by page under two tabs, and the selected tab decides which server
 * endpoint loadDatas calls. Selecting a tab resets page to 1, sets isSugarFactory and calls
 * onRefresh. The right header button appears only on the first tab and opens a status filter whose
 * code, stored in currentStatus, goes out as flowStatus only on that tab. Results pass through
 * showRecords, which replaces the list on page 1 and appends otherwise. A row's blue button opens
 * a confirmation dialog, then commit posts the record and refreshes the list on success.
 */
package com.obberex.nyncy.activity.subsidy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.activity.base.BaseListActivity;
import com.obberex.nyncy.adapter.SubsidyAdapter;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.Subsidy;
import com.obberex.nyncy.bean.SubsidyListBean;
import com.obberex.nyncy.core.HttpPageListResult;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.RxHttpUtils;
import com.obberex.nyncy.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hmc.utils.StringUtils;
import com.hmc.utils.ViewFindUtils;
import com.hmc.utils.XClickUtil;
import com.hmc.widgets.dialog.BaseSuperDialog;
import com.hmc.widgets.dialog.SuperDialog;
import com.hmc.widgets.dialog.ViewConvertListener;
import com.hmc.widgets.dialog.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubsidyListActivity extends BaseListActivity {

    /**
     * True selects the first-tab endpoint in loadDatas; it starts false, so the screen opens on
     * the second tab.
     */
    private boolean isSugarFactory = false;
    private TabLayout tabLayout;
    /**
     * Created lazily in getAdapter and used by initListener and showRecords.
     */
    private SubsidyAdapter mAdapter;
    /**
     * Status filter for the first tab; -2 matches the first filter entry and means no flowStatus
     * parameter is sent.
     */
    private int currentStatus = -2;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_subsidy_list;
    }


    @Override
    protected boolean showDivider() {
        return false;
    }

    @Override
    protected void initNaviHeadView() {
        addTextViewByIdAndStr(R.id.tv_navi_title, "更多补贴申请");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from another screen shows current data.
        onRefresh();
    }

    private void initListener() {
        tabLayout = ViewFindUtils.find(this, R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("糖厂发起"));
        tabLayout.addTab(tabLayout.newTab().setText("种植户发起"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reset before refreshing so showRecords replaces the list instead of appending
                // the new tab's rows to the old tab's.
                page = 1;
                isSugarFactory = tab.getPosition() == 0 ? true : false;
                onRefresh();
                // The filter only affects the first tab's request, so its button is hidden on the
                // second tab.
                ViewFindUtils.find(SubsidyListActivity.this, R.id.btn_navi_right).setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The first addTab already selected tab 0 before the listener existed, so selecting tab 1
        // here is what fires onTabSelected and triggers the first load.
        tabLayout.selectTab(tabLayout.getTabAt(isSugarFactory ? 0 : 1));
        mRefreshLayout.setBackgroundResource(R.color.gray_F5);
        // -1 as an ARGB int is opaque white.
        ViewFindUtils.find(this, R.id.navi_bg_layout).setBackgroundColor(-1);
        hideViewId(R.id.btn_navi_left, true);
        showViewById(R.id.btn_navi_right);

        // Header label for the status filter; showSelectTypeDialog replaces it with the name of
        // the chosen status.
        addTextViewByIdAndStr(R.id.btn_navi_right, "全部");
        ((TextView) ViewFindUtils.find(mActivity, R.id.btn_navi_right)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xl_black, 0);

        ViewFindUtils.find(this, R.id.btn_navi_right).setVisibility(isSugarFactory ? View.VISIBLE : View.GONE);

        // mAdapter is only assigned in getAdapter, so this needs getAdapter to have run already or
        // it throws NullPointerException.
        mAdapter.setOnBtnClickListener(new SubsidyAdapter.OnBtnClickListener() {
            @Override
            public void onBlueBtnClick(Subsidy item) {
                showCommitDialog(item);
            }
        });
    }

    /**
     * Asks for confirmation first; only the OK button calls commit, and cancel or tapping outside
     * just closes the dialog.
     */
    private void showCommitDialog(Subsidy item) {
        SuperDialog.init()
                .setLayoutId(R.layout.dialog_delete_tips)
                .setConvertListener(new ViewConvertListener() {
                                        @Override
                                        public void convertView(ViewHolder holder, final BaseSuperDialog dialog) {
                                            holder.getView(R.id.rl_content).setBackgroundResource(R.drawable.app_round_corner_4dp_white_bg_style);
                                            holder.getView(R.id.tv_ok).setVisibility(View.VISIBLE);
                                            holder.setTextColor(R.id.tv_ok, getResources().getColor(R.color.blue_1681D8));
                                            holder.setTextColor(R.id.tv_cancel, getResources().getColor(R.color.gry_999));
                                            holder.setText(R.id.tv_title, "操作提示");
                                            holder.setText(R.id.tv_content, "是否确定上报？");
                                            holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();

                                                }
                                            });
                                            holder.setOnClickListener(R.id.tv_ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // commit only starts the request, so the dialog
                                                    // closes at once and the outcome shows later as a
                                                    // toast or an error.
                                                    commit(item);
                                                    dialog.dismiss();

                                                }
                                            });
                                        }
                                    }
                )
                .setDimAmount(0.3f)
                .setOutCancel(true)
                .show(getSupportFragmentManager());
    }

    /**
     * Sends the record's identifying and status fields back to the server as a JSON body; on
     * success it shows the server's message and refreshes so the row's new state appears.
     */
    private void commit(Subsidy item) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyName", item.getCompanyName());
        params.put("createdAt", item.getCreatedAt());
        params.put("flowStatus", item.getFlowStatus());
        params.put("id", item.getId());
        params.put("subsidyCode", item.getSubsidyCode());
        params.put("subsidyType", item.getSubsidyType());
        RxHttpUtils.postBody(HttpConstants.SUBSIDY_HOST, "/purchase/sugarfactorysubsidys/updateSubsidy", params, new RxHttpUtils.Callback() {
            @Override
            public void onResponse(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    ToastUtil.toast(SubsidyListActivity.this.mActivity, httpResult.getMsg());
                    onRefresh();
                } else {
                    ((BaseAppActivity) mActivity).handleHttpResp(httpResult);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                ((BaseAppActivity) mActivity).handleHttpError(throwable);
            }
        });
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Built once and reused across refreshes; the extra "more" button is turned off for this
        // screen.
        if (mAdapter == null) {
            mAdapter = new SubsidyAdapter();
            mAdapter.setShowMoreBtn(false);
        }
        return mAdapter;
    }

    @Override
    protected void loadDatas() {
        // The first tab uses the sugar-factory endpoint with an optional status filter; the second
        // tab uses the declaration endpoint with fixed index and sourceType.
        if (isSugarFactory) {
            HashMap<String, Object> params = new HashMap<>(2);
            params.put("pageNum", page);
            params.put("pageSize", HttpConstants.PAGE_SIZE);
            // -2 means all statuses, so the key is left out instead of being sent.
            if (currentStatus != -2) {
                params.put("flowStatus", currentStatus);
            }
            RxHttpUtils.get(HttpConstants.SUBSIDY_HOST, "/purchase/sugarfactorysubsidys/pageSugarfactoryBT", params, new RxHttpUtils.Callback() {
                @Override
                public void onResponse(HttpResult httpResult) {
                    // Stopped in both the success and failure branches so the refresh spinner
                    // never stays on.
                    mRefreshLayout.setRefreshing(false);
                    if (httpResult.isSuccess()) {
                        Gson gson = new Gson();
                        // data is serialized and parsed again to get a typed page result. The
                        // TypeToken keeps the row element type, which a plain class literal
                        // would lose.
                        Type type = new TypeToken<HttpPageListResult<SubsidyListBean>>() {
                        }.getType();
                        HttpPageListResult<SubsidyListBean> pageResult = gson.fromJson(gson.toJson(httpResult.data), type);
                        showRecords(pageResult.getRecords());
                        // First argument is true when no rows came back; second is true only for a
                        // full page, e.g. with a page size of 10, 10 rows give true and 7 give
                        // false.
                        mRecyclerView.loadMoreFinish(StringUtils.isEmpty(pageResult.getRecords()), StringUtils.isNotEmpty(pageResult.getRecords()) && pageResult.getRecords().size() == HttpConstants.PAGE_SIZE);
                    } else {
                        ((BaseAppActivity) mActivity).handleHttpResp(httpResult);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    mRefreshLayout.setRefreshing(false);
                    ((BaseAppActivity) mActivity).handleHttpError(throwable);
                }
            });
        } else {
            // This branch sends no flowStatus, which is why the filter button is hidden on this
            // tab.
            HashMap<String, Object> params = new HashMap<>(3);
            params.put("index", 1);
            params.put("sourceType", 1);
            params.put("pageNum", page);
            params.put("pageSize", HttpConstants.PAGE_SIZE);
            RxHttpUtils.get(HttpConstants.SUBSIDY_HOST, "/declare/declareSubsidiesController/pageBTSQ", params, new RxHttpUtils.Callback() {
                @Override
                public void onResponse(HttpResult httpResult) {
                    mRefreshLayout.setRefreshing(false);
                    if (httpResult.isSuccess()) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<HttpPageListResult<SubsidyListBean>>() {
                        }.getType();
                        HttpPageListResult<SubsidyListBean> pageResult = gson.fromJson(gson.toJson(httpResult.data), type);
                        showRecords(pageResult.getRecords());
                        mRecyclerView.loadMoreFinish(StringUtils.isEmpty(pageResult.getRecords()), StringUtils.isNotEmpty(pageResult.getRecords()) && pageResult.getRecords().size() == HttpConstants.PAGE_SIZE);
                    } else {
                        ((BaseAppActivity) mActivity).handleHttpResp(httpResult);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    mRefreshLayout.setRefreshing(false);
                    ((BaseAppActivity) mActivity).handleHttpError(throwable);
                }
            });
        }
    }

    /**
     * Page 1 replaces the adapter contents; any later page is appended below the rows already
     * shown.
     */
    private void showRecords(List<SubsidyListBean> records) {
        if (page == 1) {
            mAdapter.setList(records);
        } else {
            mAdapter.addData(records);
        }
    }

    @Override
    public void onNaviRightClick(View v) {
        super.onNaviRightClick(v);
        // Ignores rapid repeated taps so the dialog is not opened twice.
        if (XClickUtil.isFastDoubleClick(v)) {
            return;
        }
        showSelectTypeDialog();
    }

    /**
     * Shows a bottom-sheet list of statuses; each id is the flowStatus code sent by loadDatas, and
     * tapping a row stores it, relabels the header button and refreshes.
     */
    private void showSelectTypeDialog() {
        SuperDialog.init()
                .setLayoutId(R.layout.dialog_zhiqi_picker)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseSuperDialog dialog) {
                        holder.setText(R.id.tv_alert_title, "状态筛选");
                        RecyclerView rv = holder.getView(R.id.rl_zq);
                        rv.setLayoutManager(new LinearLayoutManager(mActivity));
                        List<StatusBean> list = new ArrayList<>();
                        list.add(new StatusBean(-2, "全部"));
                        list.add(new StatusBean(2, "种植户待上报"));
                        list.add(new StatusBean(4, "政府待审核"));
                        list.add(new StatusBean(3, "种植户已申诉"));
                        list.add(new StatusBean(6, "申请成功"));
                        list.add(new StatusBean(5, "政府已退回"));
                        list.add(new StatusBean(-1, "糖厂已作废"));
                        BaseQuickAdapter<StatusBean, BaseViewHolder> adapter = new BaseQuickAdapter<StatusBean, BaseViewHolder>(R.layout.item_zq, list) {
                            @Override
                            protected void convert(BaseViewHolder helper, StatusBean item) {
                                helper.setText(R.id.tv_title, item.name);
                            }
                        };
                        rv.setAdapter(adapter);
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                addTextViewByIdAndStr(R.id.btn_navi_right, list.get(position).getName());
                                // Read by loadDatas on the next request, so it must be set before
                                // onRefresh below.
                                currentStatus = list.get(position).getId();
                                dialog.dismiss();
                                onRefresh();
                            }
                        });
                        holder.setOnClickListener(R.id.iv_alert_close_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(getSupportFragmentManager());
    }

    /**
     * Pairs a flowStatus code with its display label for the filter list; it is an inner class, so
     * each instance holds a reference to the activity.
     */
    public class StatusBean {
        int id;
        String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public StatusBean(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
