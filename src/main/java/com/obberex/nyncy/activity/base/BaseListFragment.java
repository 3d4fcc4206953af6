/*
 * Base fragment for paged lists with pull-to-refresh and load-more, plus helpers that open a
 * dropdown picker, a date picker and a single-column option picker. initView finds the refresh
 * layout and recycler view, registers this fragment as both listeners and installs the subclass
 * adapter. Subclasses supply getAdapter and loadDatas; the shared page field is reset to 1 by
 * onRefresh and advanced by onLoadMore before each loadDatas call. getTypeList fetches a
 * dictionary group over HTTP and hands the entries to showPickPop, which keeps the chosen item in
 * the TextView's tag so the next popup opens with it preselected.
 */
package com.obberex.nyncy.activity.base;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.DictionariesBean;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.OptionPickBean;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.RxHttpUtils;
import com.obberex.nyncy.widgets.SortPicker;
import com.hmc.base.BaseFragment;
import com.hmc.bean.KeyValueBean;
import com.hmc.utils.AppUtil;
import com.hmc.utils.SoftInputUtil;
import com.hmc.utils.ViewFindUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class BaseListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        ,SwipeRecyclerView.LoadMoreListener {
    public SwipeRecyclerView mRecyclerView;
    public SwipeRefreshLayout mRefreshLayout;
    /**
     * Starts at 0 as an int field, so a load-more before any refresh asks for page 1.
     */
    protected int page;

    /**
     * Kept as fields because the submit buttons in the custom layouts call returnData and dismiss
     * on them; each show call replaces the previous instance.
     */
    protected TimePickerView timePickerView = null;
    protected OptionsPickerView optionPickerView = null;

    @Override
    protected void initView() {
        mRefreshLayout = ViewFindUtils.find(mContentView, R.id.swipe_refresh);
        mRecyclerView = ViewFindUtils.find(mContentView, R.id.recycler_view);
        // showLoadMore and showDivider are read only here, so overriding them takes effect through
        // this one call.
        AppUtil.initRefreshRecyclerView(mActivity, mRefreshLayout, mRecyclerView, showLoadMore(), showDivider());

        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLoadMoreListener(this);
        mRecyclerView.setAdapter(getAdapter());
    }

    protected abstract RecyclerView.Adapter getAdapter();

    /**
     * Called after page has been set: 1 on refresh, the previous value plus one on load-more.
     */
    protected abstract void loadDatas();

    protected boolean showLoadMore() {
        return true;
    }

    protected boolean showDivider() {
        return false;
    }

    public void onRefresh() {
        // Runs 200 ms later on the recycler view's handler; the spinner and the page reset both
        // happen inside the delayed block, so a load-more firing in that gap still sees the old
        // page.
        mRecyclerView.postDelayed(() -> {
            mRefreshLayout.setRefreshing(true);
            page = 1;
            loadDatas();
        }, 200);
    }

    @Override
    public void onLoadMore() {
        // Incremented before loading, e.g. after a refresh page is 1 and the first load-more
        // requests 2; nothing here rolls it back if that load fails.
        page++;
        loadDatas();
    }

    protected void getTypeList(String groupCode, TextView tv, View targetView, BaseAppActivity.TypeFinishCallback callback) {
        // No top entry; topCode 0 is ignored because topStr is null.
        getTypeList(groupCode, null, 0, tv, targetView, callback);
    }

    /**
     * A non-empty topStr is inserted as the first picker entry with value topCode, ahead of the
     * dictionary items.
     */
    protected void getTypeList(String groupCode, String topStr, final int topCode, TextView tv, View targetView, BaseAppActivity.TypeFinishCallback callback) {
        mActivity.showDialog();

        HashMap<String, Object> queryMap = new HashMap<>();
        queryMap.put("groupCode", groupCode);
        RxHttpUtils.get(HttpConstants.USER_HOST,
                "/sys/dictionary/getDictListByCode", queryMap, new RxHttpUtils.Callback() {
                    @Override
                    public void onResponse(HttpResult result) {
                        // Closed before branching so both the success and the failure response
                        // dismiss the loading dialog.
                        mActivity.closeDialog();
                        if (result.isSuccess()) {
                            // Re-serialises the generic result to JSON and parses it back as
                            // DictionariesBean to obtain a typed data list.
                            DictionariesBean dictionariesBean = JSONObject.parseObject(JSONObject.toJSONString(result), DictionariesBean.class);
                            ArrayList<KeyValueBean> datas = new ArrayList<>();

                            if (!TextUtils.isEmpty(topStr)) {
                                datas.add(new KeyValueBean(topStr, topCode));
                            }
                            for (DictionariesBean.DataBean bean : dictionariesBean.getData()) {
                                // Each dictionary code must be an integer string, since
                                // Integer.parseInt turns "3" into value 3 and throws on anything
                                // non-numeric.
                                datas.add(new KeyValueBean(bean.getName(), Integer.parseInt(bean.getCode())));
                            }

                            showPickPop(tv, targetView, datas, new PickCallback() {
                                @Override
                                public void onPick(KeyValueBean bean) {
                                    callback.onFinish(bean);
                                }
                            });
                        } else {
                            ((BaseAppActivity) mActivity).handleHttpResp(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((BaseAppActivity) mActivity).handleHttpError(e);
                    }
                });
    }

    /**
     * The arrow icon points up while the popup is open and goes back down on either a pick or a
     * dismiss.
     */
    public void showPickPop(TextView tv, View targetView, List<KeyValueBean> datas, PickCallback callback) {
        changeSortIcon(tv, true);
        new SortPicker.Builder(mActivity)
                .setDatas(datas)
                .setSelectedValue((KeyValueBean) tv.getTag())
                .setOnSortPickListener(new SortPicker.OnSortPickListener() {
                    @Override
                    public void onSortPickCallBack(KeyValueBean bean) {
                        // Storing the bean in the tag is what lets the next call preselect it.
                        tv.setTag(bean);
                        tv.setText(bean.getKey());
                        changeSortIcon(tv, false);
                        callback.onPick(bean);
                    }
                })
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        changeSortIcon(tv, false);
                    }
                })
                .showAsDropDown(targetView);
    }

    private void changeSortIcon(TextView tv, Boolean show) {
        // Sets only the right-hand drawable; left, top and bottom are cleared to none.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0
                , show ? R.mipmap.sort_up : R.mipmap.sort_down, 0);
    }

    /**
     * level chooses how many wheels show, counting from year: 3 gives year, month and day, 6 adds
     * hour, minute and second.
     */
    protected void showTimePickerView(final String title, final TextView view, final int level) {

        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        timePickerView = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The text is always formatted as yyyy-MM-dd, so time wheels shown by a level
                // above 3 never reach the TextView.
                String time = format.format(date);
                view.setText(time);
            }
        }).setLayoutRes(R.layout.time_slot_pickerview, new CustomListener() {

            @Override
            public void customLayout(View v) {
                //自定义布局中的控件初始化及事件处理
                addTextViewByIdAndStr(v, R.id.btnCancel, title);

                v.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // returnData passes the current wheel value to the OnTimeSelectListener
                        // above, which writes it into view.
                        timePickerView.returnData();
                        timePickerView.dismiss();
                    }
                });
            }
        }).setCancelColor(getResources().getColor(R.color.gry_999))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setTitleSize(20)
                .isCyclic(false)
                .setOutSideCancelable(true)
                .setType(new boolean[]{level >= 1, level >= 2, level >= 3, level >= 4, level >= 5, level >= 6})
                .setGravity(Gravity.BOTTOM)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build();
        timePickerView.show();
        // Hides the keyboard so it does not cover the picker anchored at the bottom.
        SoftInputUtil.hideSoftKeyboard(mActivity);
    }

    protected void showOptionPicker(final String title, final TextView tv, final List<OptionPickBean> list) {
        showOptionPicker(title, tv, list, null);
    }

    protected void showOptionPicker(final String title, final TextView tv, final List<OptionPickBean> list, final OnOptionPickListener listener) {
        // A null or empty list shows a toast instead of a picker.
        if (list != null && list.size() > 0) {
            optionPickerView = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    tv.setText(list.get(options1).getPickerViewText());
                    // The tag becomes the row's integer id; only options1 is used because the list
                    // feeds a single wheel.
                    tv.setTag(list.get(options1).getId());
                    if (listener != null) {
                        listener.onPick(list.get(options1).getPickerViewText(), list.get(options1).getId());
                    }
                }

            }).setContentTextSize(20).setOutSideCancelable(true).setLayoutRes(R.layout.option_pickerview, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    //自定义布局中的控件初始化及事件处理
                    addTextViewByIdAndStr(v, R.id.btnCancel, title);

                    v.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            optionPickerView.returnData();
                            optionPickerView.dismiss();
                        }
                    });
                }
            }).setLineSpacingMultiplier(2f).build();

            // Passing one list builds a single-level picker.
            optionPickerView.setPicker(list);
            optionPickerView.show();
        } else {
            toasty("请先添加数据");
        }
    }

    public interface OnOptionPickListener {
        void onPick(String name, int id);
    }

    public interface TypeFinishCallback {
        void onFinish(KeyValueBean bean);
    }

    public interface PickCallback {
        void onPick(KeyValueBean bean);
    }
}
