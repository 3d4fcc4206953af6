/*
 * Shows a bottom dialog where the user picks a top-level labor category and then one of its
 * children, from a list loaded over HTTP. A DialogBuilder sets the listener and title, and
 * create() inflates the layout, sizes the list and shows the dialog. Each show() resets the header
 * and refetches the list. The chosen parent and child live as tags on the two header TextViews.
 * The type field decides which level the list shows and which tag marks the checked row. Confirm
 * fires the listener only when both tags are set.
 */
package com.obberex.nyncy.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.http.ApiSubscriberCallBack;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.HttpUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hmc.base.BaseActivity;
import com.hmc.utils.DeviceInfo;
import com.hmc.utils.StringUtils;
import com.hmc.utils.ViewFindUtils;

import java.util.List;

import lombok.Data;

/**
 * The context must be an Activity that is also a BaseActivity and a BaseAppActivity, because it is
 * cast to each of these for sizing, toasts, the loading dialog and HTTP error handling.
 */
public class LaborCategoryPicker extends Dialog implements View.OnClickListener {
    private Context context;
    private String title;
    private RecyclerView recyclerView;
    private LaborCategoryAdapter mAdapter;

    private List<LaborCategory> datas;
    private TextView tvCategory;
    private TextView tvSubCategory;
    private int type;//0为选择一级分类 1为选择二级分类
    private LaborCategoryListener laborCategoryListener;
    /**
     * Tracks which header label is bold, so only one of the two is bold at a time.
     */
    private TextView oldBoldTextView;

    private void setTitle(String title) {
        this.title = title;
    }

    public LaborCategoryListener getLaborCategoryListener() {
        return laborCategoryListener;
    }

    public void setLaborCategoryListener(LaborCategoryListener laborCategoryListener) {
        this.laborCategoryListener = laborCategoryListener;
    }

    public LaborCategoryPicker(Context context) {
        this(context, R.style.ActionSheetStyle);
    }

    public LaborCategoryPicker(Context context, int theme) {
        super(context,theme);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * The title is read here and only here, so setTitle must be called before create() for it to
     * appear.
     */
    private LaborCategoryPicker createDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_labor_category_picker, null);
        ViewFindUtils.<TextView>find(view, R.id.tv_alert_title).setText(this.title);
        ViewFindUtils.<TextView>find(view, R.id.tv_alert_cancel_btn).setOnClickListener(this::onClick);
        ViewFindUtils.<TextView>find(view, R.id.tv_alert_confirm_btn).setOnClickListener(this::onClick);

        tvCategory = ViewFindUtils.find(view, R.id.tv_category_name);
        tvSubCategory = ViewFindUtils.find(view, R.id.tv_category_child_name);
        tvCategory.setOnClickListener(this::onClick);
        tvSubCategory.setOnClickListener(this::onClick);

        recyclerView = ViewFindUtils.find(view, R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new LaborCategoryAdapter(context);
        recyclerView.setAdapter(mAdapter);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.width = DeviceInfo.getScreenWidth((Activity) context);
        // The list takes the full screen width and a fixed share of the height; a 1334 px tall
        // screen gives 1334 * 163 / 667 = 326 px.
        layoutParams.height = (int) ((DeviceInfo.getScreenHeight((Activity) context)*163)/667f);

        this.getWindow().setGravity(Gravity.BOTTOM);
        // show() runs before setContentView, but updateUI only needs the header fields, which are
        // already assigned above.
        this.show();
        this.setContentView(view);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        return this;
    }

    @Override
    public void show() {
        // Every show resets the header labels and reloads categories from the server.
        super.show();
        updateUI();
        fetchDatas();
    }

    /**
     * Rebuilds both header labels from the tags. With no parent, the first label prompts in the
     * highlight colour and is bold. With a parent, it shows the parent's label and the second
     * label prompts instead. A chosen child replaces that prompt with its own label.
     */
    private void updateUI() {
        int colorNormal = context.getResources().getColor(R.color.title_color);
        int colorSelect = context.getResources().getColor(R.color.green_link);
        tvCategory.setTextColor(colorSelect);
        tvCategory.setText("请选择劳务分类");
        setBold(tvCategory);
        tvSubCategory.setText("");
        tvSubCategory.setTextColor(colorNormal);
        if (StringUtils.isNotNull(tvCategory.getTag())){
            tvCategory.setText(((LaborCategory)(tvCategory.getTag())).getLabel());
            tvCategory.setTextColor(colorNormal);

            tvSubCategory.setTextColor(colorSelect);
            tvSubCategory.setText("请选择劳务子分类");
            setBold(tvSubCategory);
        }
        if (StringUtils.isNotNull(tvSubCategory.getTag())){
            tvSubCategory.setText(((LaborCategory)(tvSubCategory.getTag())).getLabel());
            tvSubCategory.setTextColor(colorSelect);
        }
    }

    /**
     * On the first call no label is recorded as bold, so tvCategory stands in as the one to
     * unbold.
     */
    private void setBold(TextView newBoldTextView){
        if (oldBoldTextView == null)
            oldBoldTextView = tvCategory;
        oldBoldTextView.getPaint().setFakeBoldText(false);
        newBoldTextView.getPaint().setFakeBoldText(true);
        oldBoldTextView = newBoldTextView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_alert_cancel_btn:
                this.dismiss();
                break;
            case R.id.tv_alert_confirm_btn:
                // Both levels must be chosen: a missing parent or child shows a toast and keeps
                // the dialog open.
                LaborCategory category = (LaborCategory) tvCategory.getTag();
                LaborCategory childCategory = (LaborCategory) tvSubCategory.getTag();
                if (category == null){
                    ((BaseActivity)context).toasty("请选择劳务分类");
                    return;
                }
                if (childCategory == null) {
                    ((BaseActivity)context).toasty("请选择劳务子分类");
                    return;
                }
                if (getLaborCategoryListener() != null){
                    getLaborCategoryListener().onLaborCategorySelected(category, childCategory);
                }
                this.dismiss();
                break;
            // Tapping the parent header clears both choices and returns to the top-level list
            // stored by the last successful fetch.
            case R.id.tv_category_name:
                type = 0;
                tvCategory.setTag(null);
                tvSubCategory.setTag(null);
                mAdapter.setNewInstance(datas);
                updateUI();
                break;
            case R.id.tv_category_child_name:
                // The child header does nothing until a parent is chosen, since the child list
                // comes from that parent.
                if (tvCategory.getTag() == null) break;
                type = 1;
                tvSubCategory.setTag(null);
                mAdapter.setNewInstance(((LaborCategory) tvCategory.getTag()).getChildren());
                updateUI();
                break;
        }
    }

    /**
     * Binds category rows and handles row taps, reading and writing the outer dialog's type and
     * header tags.
     */
    private class LaborCategoryAdapter extends BaseQuickAdapter<LaborCategory, BaseViewHolder> implements View.OnClickListener{
        public LaborCategoryAdapter(Context context) {
            super(R.layout.adapter_dialog_list_picker);
        }

        @Override
        protected void convert(BaseViewHolder helper, LaborCategory item) {
            TextView textView = helper.getView(R.id.tv_dialog_list_name);
            textView.setGravity(Gravity.LEFT);
            textView.setText(item.getLabel());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            // The checkmark compares each row against the tag for the level being shown, so only
            // the current choice is ticked.
            LaborCategory laborCategory = null;
            if (type == 0){
                laborCategory = (LaborCategory)tvCategory.getTag();
            }else if (type == 1){
                laborCategory = (LaborCategory)tvSubCategory.getTag();
            }
            // Lombok's @Data equals compares value, label and children, so a row matches the tag
            // only when all three are equal.
            boolean isSelect = item.equals(laborCategory);
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0, isSelect? R.mipmap.icon_check_green:0,0);

            Resources resources = getContext().getResources();
            float padding = resources.getDimension(R.dimen.activity_content_padding);

            // The row's category travels with the view as a tag, so the click handler can read it
            // back.
            textView.setTag(R.id.view_tag, item);
            textView.setOnClickListener(this::onClick);
            textView.setTextColor(getContext().getResources().getColor(R.color.title_color));
        }

        @Override
        public void onClick(View v) {
            LaborCategory item = (LaborCategory)v.getTag(R.id.view_tag);
            // Choosing a parent at level 0 moves straight to level 1 with that parent's children.
            // At level 1 a tap only records the child.
            if (type == 0){
                type = 1;
                tvCategory.setTag(item);
                mAdapter.setNewInstance(item.getChildren());
            }else if (type == 1){
                tvSubCategory.setTag(item);
            }
            updateUI();
            // Redraws the rows so the checkmark moves to the new choice.
            notifyDataSetChanged();
        }
    }

    private void fetchDatas(){
        ((BaseAppActivity)context).showDialog();
        // Shows the loading dialog before the request. The success path closes it, and a failed
        // result is passed to the activity's handler.
        HttpUtil.get(HttpConstants.LABOUR_HOST, "/app/labourMarket/getLabourCategory", null, new ApiSubscriberCallBack<HttpResult<List<LaborCategory>>>() {
            @Override
            public void onOk(HttpResult<List<LaborCategory>> response) {
                ((BaseAppActivity)context).closeDialog();
                if (response.isSuccess()){
                    // Kept so that tapping the parent header can show the top level again without
                    // another request.
                    datas = response.getData();
                    mAdapter.setNewInstance(datas);
                }else {
                    ((BaseAppActivity)context).handleHttpResp(response);
                }
            }

            @Override
            public void onFail(Throwable e) {
                ((BaseAppActivity)context).handleHttpError(e);
            }
        });
    }

    @Data
    public static class LaborCategory {
        private long value;
        private String label;
        private List<LaborCategory> children;
    }

    /**
     * Called once per confirm, with both arguments non-null.
     */
    public interface LaborCategoryListener{
        void onLaborCategorySelected(LaborCategory parent, LaborCategory child);
    }

    /**
     * Wraps a picker created in the constructor, so every setter acts on that one instance before
     * create() builds and shows it.
     */
    public static class DialogBuilder {
        LaborCategoryPicker dialog;

        public DialogBuilder(Context context) {
            this.dialog = new LaborCategoryPicker(context);
        }

        public DialogBuilder setLaborCategoryListener(LaborCategoryListener listener){
            this.dialog.setLaborCategoryListener(listener);
            return this;
        }

        public DialogBuilder setTitle(String title){
            this.dialog.setTitle(title);
            return this;
        }

        /**
         * Inflates, shows and returns the dialog. Calling it again on the same builder inflates
         * the layout again on the same instance.
         */
        public LaborCategoryPicker create(){
            return this.dialog.createDialog();
        }
    }
}
