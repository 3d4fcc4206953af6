/*
 * Shows a bottom-sheet dialog in which the user drills down through administrative areas:
 * province, city and then, depending on PickFlag, county, town and village. Each level's list is
 * fetched from the server by parent id. A row tap stores the chosen SSQItem as the tag of that
 * level's header TextView, clears the deeper tags, raises the type level and fetches the children.
 * Those header tags are the selection state shared by updateUI, the row renderer and the confirm
 * button. A header tap steps back to that level using the list cached from its last fetch, and
 * confirm hands all five tags, any of which may be null, to the listener.
 */
package com.obberex.nyncy.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.RxHttpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.hmc.utils.DeviceInfo;
import com.hmc.utils.StringUtils;
import com.hmc.utils.ViewFindUtils;

import java.util.HashMap;
import java.util.List;

public class SSQPicker extends Dialog implements View.OnClickListener {
    /**
     * Host for the area requests; fetchSSQ appends the endpoint path to it.
     */
    private static final String URL = HttpConstants.USER_HOST;

    private RecyclerView recyclerView;
    private Context context;
    private TextView tvProvince, tvCity, tvCounty, tvTown, tvVillage;
    private MyAddressAdapter mAdapter;
    /**
     * Last fetched list for each level, kept so a header tap can show it again without a request.
     * Each stays null until that level has loaded once, and no list is kept for villages.
     */
    private List<SSQItem> provinces;
    private List<SSQItem> cities;
    private List<SSQItem> counties;
    private List<SSQItem> towns;
    private SSQPickerListener SSQPickerListener;
    /**
     * Deepest level the user can reach. The County default means province, city and county are
     * picked unless the builder changes it.
     */
    private PickFlag flag = PickFlag.County;
    public enum PickFlag{
        City,
        County,
        Town,
        Hamlet
    }

    public SSQPickerListener getSSQPickerListener() {
        return SSQPickerListener;
    }

    public void setSSQPickerListener(SSQPickerListener SSQPickerListener) {
        this.SSQPickerListener = SSQPickerListener;
    }

    public interface SSQPickerListener {
        void onSSQSelected(SSQItem province, SSQItem city, SSQItem county, SSQItem town, SSQItem village);
    }

    /**
     * Also decides which cache list a fetch result is stored into, since onResponse reads it when
     * the response arrives.
     */
    private int type = 0;//0 province, 1 city, 2 county, 3 town, 4 village
    private String title;

    /**
     * Only stores the context; the views are not built until createDialog runs.
     */
    public SSQPicker(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * Private, so it is reached through DialogBuilder.setTitle. createDialog is the only reader,
     * so the title must be set before create().
     */
    private void setTitle(String title) {
        this.title = title;
    }

    public void setPickFlag(PickFlag flag) {
        this.flag = flag;
    }

    /**
     * When true, a tap on the province header does nothing, and the province is chosen
     * automatically once the province list loads.
     */
    private boolean isProvinceFixed = false;

    public void setProvinceFixed(boolean isProvinceFixed) {
        this.isProvinceFixed = isProvinceFixed;
    }

    public SSQPicker(Context context) {
        this(context, R.style.ActionSheetStyle);
    }

    /**
     * The context must be an Activity that is also a BaseAppActivity, because createDialog casts
     * it to Activity and fetchSSQ casts it to BaseAppActivity.
     */
    private void init(Context context) {
        this.context = context;
    }

    /**
     * Inflates the layout, wires every header and button to onClick, sizes the list, then shows
     * the dialog, which also starts the province fetch.
     */
    private SSQPicker createDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ssq_picker, null);
        ((TextView) ViewFindUtils.find(view, R.id.tv_alert_title)).setText(title);

        ViewFindUtils.find(view, R.id.tv_alert_cancel_btn).setOnClickListener(this::onClick);
        ViewFindUtils.find(view, R.id.tv_alert_confirm_btn).setOnClickListener(this::onClick);
        tvProvince = ViewFindUtils.find(view, R.id.tv_ssq_province);
        tvCity = ViewFindUtils.find(view, R.id.tv_ssq_city);
        tvCounty = ViewFindUtils.find(view, R.id.tv_ssq_county);
        tvTown = ViewFindUtils.find(view, R.id.tv_ssq_town);
        tvVillage = ViewFindUtils.find(view, R.id.tv_ssq_village);
        tvProvince.setOnClickListener(this::onClick);
        tvCity.setOnClickListener(this::onClick);
        tvCounty.setOnClickListener(this::onClick);
        tvTown.setOnClickListener(this::onClick);
        tvVillage.setOnClickListener(this::onClick);
        recyclerView = ViewFindUtils.find(view, R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new MyAddressAdapter(context);
        recyclerView.setAdapter(mAdapter);

        // The list is sized to 381/667 of the screen height; on a 1334 px tall screen that gives
        // 1334 * 381 / 667 = 762 px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        params.width = DeviceInfo.getScreenWidth((Activity) context);
        params.height = (int) (DeviceInfo.getScreenHeight((Activity) context) * 381 / 667f);
        getWindow().setGravity(Gravity.BOTTOM);
        // Must come after the header views are found above, because the overridden show() calls
        // updateUI, which reads them.
        show();
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        return this;
    }

    /**
     * Every show returns to the province level and requests provinces with pid 0. Header tags are
     * not cleared here, so labels from an earlier selection stay on screen.
     */
    @Override
    public void show() {
        super.show();
        updateUI();
        type = 0;
        fetchSSQ(0);
    }

    /**
     * Rebuilds all header labels from the header tags. Every header is first reset to its empty
     * state, then each chosen level is written in over it.
     */
    private void updateUI() {
        int tvTitleColor = context.getResources().getColor(R.color.title_color);
        int tvSubTitleColor = context.getResources().getColor(R.color.text_green_color);

        SSQItem provinceItem = (SSQItem) tvProvince.getTag();
        SSQItem cityItem = (SSQItem) tvCity.getTag();
        SSQItem countyItem = (SSQItem) tvCounty.getTag();
        SSQItem townItem = (SSQItem) tvTown.getTag();
        SSQItem villageItem = (SSQItem) tvVillage.getTag();

        tvProvince.setTextColor(tvSubTitleColor);
        tvProvince.setText("请选择省份");
        setBold(tvProvince);
        tvCity.setText("");
        tvCounty.setText("");
        tvTown.setText("");
        tvVillage.setText("");
        tvCounty.setVisibility(View.GONE);
        tvTown.setVisibility(View.GONE);
        tvVillage.setVisibility(View.GONE);

        // PickFlag.City leaves county, town and village hidden, so only the province and city
        // headers show.
        if (flag == PickFlag.County) {
            tvCounty.setVisibility(View.VISIBLE);
        }
        if (flag == PickFlag.Town) {
            tvTown.setVisibility(View.VISIBLE);
            tvCounty.setVisibility(View.VISIBLE);
        }
        if (flag == PickFlag.Hamlet) {
            tvTown.setVisibility(View.VISIBLE);
            tvVillage.setVisibility(View.VISIBLE);
            tvCounty.setVisibility(View.VISIBLE);
        }

        // A chosen level shows its name in the title colour and turns the next header into a bold
        // green prompt. The checks run top-down, so the deepest chosen level decides which prompt
        // ends up bold. Example: with province and city tagged, the county header shows its prompt
        // in bold.
        if (StringUtils.isNotNull(provinceItem)) {
            tvProvince.setText(provinceItem.getName());
            tvProvince.setTextColor(tvTitleColor);
            tvCity.setText("请选择城市");
            tvCity.setTextColor(tvSubTitleColor);
            setBold(tvCity);
        }

        if (StringUtils.isNotNull(cityItem)) {
            tvCity.setText(cityItem.getName());
            tvCity.setTextColor(tvTitleColor);
            tvCounty.setText("请选择区县");
            tvCounty.setTextColor(tvSubTitleColor);
            setBold(tvCounty);
        }
        if (StringUtils.isNotNull(countyItem)) {
            tvCounty.setText(countyItem.getName());
            tvCounty.setTextColor(tvTitleColor);
            tvTown.setText("请选择乡镇");
            tvTown.setTextColor(tvSubTitleColor);
            setBold(tvTown);
        }
        if (StringUtils.isNotNull(townItem)) {
            tvTown.setText(townItem.getName());
            tvTown.setTextColor(tvTitleColor);
            tvVillage.setText("请选择村庄");
            tvVillage.setTextColor(tvSubTitleColor);
            setBold(tvVillage);
        }
        // Unlike the other levels, a chosen village keeps the green colour rather than switching
        // to the title colour.
        if (StringUtils.isNotNull(villageItem)) {
            tvVillage.setText(villageItem.getName());
            tvVillage.setTextColor(tvSubTitleColor);
        }
    }

    /**
     * Renders the current level's rows and handles row taps, which drive the level-by-level
     * drill-down.
     */
    private class MyAddressAdapter extends BaseQuickAdapter<SSQItem, BaseViewHolder> implements View.OnClickListener {
        public MyAddressAdapter(Context context) {
            super(R.layout.adapter_dialog_list_picker);
        }

        @Override
        protected void convert(BaseViewHolder helper, SSQItem item) {
            TextView textView = helper.getView(R.id.tv_dialog_list_name);
            textView.setGravity(Gravity.LEFT);
            textView.setText(item.getName());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // The item to mark is the deepest chosen level, found by trying the village tag first
            // and falling back toward the province.
            SSQItem selectedItem = (SSQItem) tvVillage.getTag();
            if (StringUtils.isNull(selectedItem)) {
                selectedItem = (SSQItem) tvTown.getTag();
            }
            if (StringUtils.isNull(selectedItem)) {
                selectedItem = (SSQItem) tvCounty.getTag();
            }
            if (StringUtils.isNull(selectedItem)) {
                selectedItem = (SSQItem) tvCity.getTag();
            }
            if (StringUtils.isNull(selectedItem)) {
                selectedItem = (SSQItem) tvProvince.getTag();
            }
            // SSQItem does not override equals, so this compares identity: only the very object
            // stored in a tag gets the check mark and green bold text.
            int resId = item.equals(selectedItem) ? R.mipmap.icon_check_green : 0;
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            getContext().getResources().getDimension(R.dimen.activity_content_padding);
            textView.setTag(R.id.view_tag, item);
            textView.setOnClickListener(this::onClick);
            textView.getPaint().setFakeBoldText(item.equals(selectedItem));
            textView.setTextColor(getContext().getResources().getColor(item.equals(selectedItem) ? R.color.text_green_color : R.color.title_color));
        }

        /**
         * Stores the tapped item at the current level, clears every deeper tag and, if the flag
         * allows a deeper level, raises type and fetches the children by the item's id. Example
         * with Town: province tap fetches cities (type 1), city tap fetches counties (type 2),
         * county tap fetches towns (type 3), and a town tap only sets the town tag.
         */
        @Override
        public void onClick(View v) {
            SSQItem clickedItem = (SSQItem) v.getTag(R.id.view_tag);
            if (type == 0) {
                type = 1;
                tvProvince.setTag(clickedItem);
                tvCity.setTag(null);
                tvCounty.setTag(null);
                tvTown.setTag(null);
                tvVillage.setTag(null);
                fetchSSQ(clickedItem.getId());
            } else if (type == 1) {
                tvCity.setTag(clickedItem);
                tvCounty.setTag(null);
                tvTown.setTag(null);
                tvVillage.setTag(null);
                // With PickFlag.City the type stays at 1, so tapping another city simply replaces
                // the chosen city.
                if(flag == PickFlag.County || flag == PickFlag.Town || flag == PickFlag.Hamlet){
                    type = 2;
                    fetchSSQ(clickedItem.getId());
                }
            } else if (type == 2) {
                tvCounty.setTag(clickedItem);
                tvTown.setTag(null);
                tvVillage.setTag(null);
                if(flag == PickFlag.Town || flag == PickFlag.Hamlet){
                    type = 3;
                    fetchSSQ(clickedItem.getId());
                }
            } else if (type == 3) {
                tvTown.setTag(clickedItem);
                tvVillage.setTag(null);
                if(flag == PickFlag.Hamlet){
                    type = 4;
                    fetchSSQ(clickedItem.getId());
                }
            } else if (type == 4) {
                if(flag == PickFlag.Hamlet){
                    tvVillage.setTag(clickedItem);
                }
            }
            // Refreshes the headers and check marks right away; the next level's list arrives
            // later through fetchSSQ.
            updateUI();
            notifyDataSetChanged();
        }
    }

    /**
     * Handles the header tabs and the two buttons. A header tap clears its own tag and all deeper
     * ones, sets type to that level and shows that level's cached list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ssq_province:
                if(!isProvinceFixed) {
                    type = 0;
                    tvProvince.setTag(null);
                    tvCity.setTag(null);
                    tvCounty.setTag(null);
                    tvTown.setTag(null);
                    tvVillage.setTag(null);
                    // The provinces list is null if the province fetch has never succeeded.
                    mAdapter.setNewInstance(provinces);
                    updateUI();
                }
                break;
            // The cached cities belong to the currently chosen province, because the province tag
            // is kept here.
            case R.id.tv_ssq_city:
                type = 1;
                tvCounty.setTag(null);
                tvTown.setTag(null);
                tvVillage.setTag(null);
                tvCity.setTag(null);
                mAdapter.setNewInstance(cities);
                updateUI();
                break;
            case R.id.tv_ssq_county:
                type = 2;
                tvTown.setTag(null);
                tvVillage.setTag(null);
                tvCounty.setTag(null);
                mAdapter.setNewInstance(counties);
                updateUI();
                break;
            case R.id.tv_ssq_town:
                type = 3;
                tvVillage.setTag(null);
                tvTown.setTag(null);
                mAdapter.setNewInstance(towns);
                updateUI();
                break;
            case R.id.tv_alert_cancel_btn:
                dismiss();
                break;

            // Reads whatever levels were chosen, so levels deeper than the flag allows, or ones
            // never picked, are passed as null.
            case R.id.tv_alert_confirm_btn:
                SSQItem provinceItem = (SSQItem) tvProvince.getTag();
                SSQItem cityItem = (SSQItem) tvCity.getTag();
                SSQItem countyItem = (SSQItem) tvCounty.getTag();
                SSQItem townItem = (SSQItem) tvTown.getTag();
                SSQItem vilageItem = (SSQItem) tvVillage.getTag();
                if (getSSQPickerListener() != null) {
                    getSSQPickerListener().onSSQSelected(provinceItem, cityItem, countyItem, townItem, vilageItem);
                }

                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Header currently drawn bold; null until the first setBold call, which treats the province
     * header as the previous one.
     */
    private TextView oldBoldTextView;

    /**
     * Keeps at most one header bold by un-bolding the previous header before bolding the new one.
     */
    private void setBold(TextView textView) {
        if(oldBoldTextView == null)oldBoldTextView = tvProvince;
        oldBoldTextView.getPaint().setFakeBoldText(false);
        textView.getPaint().setFakeBoldText(true);
        oldBoldTextView = textView;
    }

    /**
     * Requests the children of pid, using the current type to choose the request type parameter.
     * It shows the host's progress dialog and, on success, fills the adapter and stores the list
     * into the cache for the current type.
     */
    private void fetchSSQ(long pid) {
        ((BaseAppActivity) context).showDialog();
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("type", type > 0 ? 1 : 0); // 0 省份 1 非省份
        params.put("pid", pid);
        RxHttpUtils.get(URL, "/sys/area/getAreasByPid", params, new RxHttpUtils.Callback() {
            @Override
            public void onResponse(HttpResult response) {
                // Serialises the generic HttpResult back to JSON and parses it again as SSQResult,
                // which turns its data into a typed List of SSQItem.
                Gson gson = new Gson();
                String json = gson.toJson(response);
                SSQResult ssqResult = gson.fromJson(json, SSQResult.class);
                ((BaseAppActivity) context).closeDialog();
                // Success is read from the original response, not from the re-parsed SSQResult.
                if (response.isSuccess()) {
                    mAdapter.setNewInstance(ssqResult.data);
                    if (type == 0) {
                        provinces = ssqResult.getData();
                        // Picks the first province whose name contains the hard-coded name. It
                        // then sets type to 1, tags that province and fetches its cities, so the
                        // user starts at the city level.
                        if(isProvinceFixed){
                            for (int i = 0; i < provinces.size(); i++) {
                                SSQItem province = provinces.get(i);
                                if(province.getName().contains("贵州")){
                                    type = 1;
                                    tvProvince.setTag(province);
                                    tvCity.setTag(null);
                                    tvCounty.setTag(null);
                                    tvTown.setTag(null);
                                    tvVillage.setTag(null);
                                    updateUI();
                                    mAdapter.notifyDataSetChanged();
                                    // Because type is now 1, the result of this nested fetch is
                                    // stored as cities.
                                    fetchSSQ(province.getId());
                                    break;
                                }
                            }
                        }
                    } else if (type == 1) {
                        cities = ssqResult.getData();
                    } else if (type == 2) {
                        counties = ssqResult.getData();
                    } else if (type == 3) {
                        towns = ssqResult.getData();
                    }
                } else {
                    if (type > 0) type--; // the tap that asked for the next level did not reach it
                    ((BaseAppActivity) context).handleHttpResp(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (type > 0) type--; // the tap that asked for the next level did not reach it
                ((BaseAppActivity) context).handleHttpError(e);
            }
        });
    }

    /**
     * Gson target for the area response; data holds the rows of one level.
     */
    public static class SSQResult {
        private int code;
        public List<SSQItem> data;
        private boolean success;
        public String msg;

        public List<SSQItem> getData() {
            return data;
        }

        public void setData(List<SSQItem> data) {
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * One area row. Its id is sent as the pid when fetching the next level down.
     */
    public static class SSQItem {
        private long id;
        private long pid;
        private String name;

        public SSQItem() {
        }

        public SSQItem(long id, long pid, String name) {
            this.id = id;
            this.pid = pid;
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getPid() {
            return pid;
        }

        public void setPid(long pid) {
            this.pid = pid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


    /**
     * Fluent setup for the dialog. Every setter forwards to the same SSQPicker instance, which
     * exists from the constructor onward.
     */
    public static class DialogBuilder {
        SSQPicker dialog = null;

        public DialogBuilder(Context mContext) {
            this.dialog = new SSQPicker(mContext);
        }

        public DialogBuilder setSSQPickerListener(SSQPickerListener listener) {
            this.dialog.setSSQPickerListener(listener);
            return this;
        }

        public DialogBuilder setTitle(String title) {
            this.dialog.setTitle(title);
            return this;
        }

        public DialogBuilder setPickFlag(PickFlag flag) {
            this.dialog.setPickFlag(flag);
            return this;
        }

        public DialogBuilder setProvinceFixed(boolean isProvinceFixed) {
            this.dialog.setProvinceFixed(isProvinceFixed);
            return this;
        }

        /**
         * Builds the views and shows the dialog at once, returning the same instance; calls to
         * setTitle made after this have no visible effect.
         */
        public SSQPicker create() {
            return this.dialog.createDialog();
        }

    }
}
