/*
 * Shows a bottom dialog for picking an administrative area level by level, from province down to
 * village, with the depth set by PickFlag. The item chosen at each level is kept as the tag of
 * that level's header TextView. The field type holds the level whose list is on screen. fetchSSQ
 * loads a level's children by parent id and caches them, so a tapped header can show that list
 * again. updateUI redraws the headers from the tags after every change. A history strip, seeded
 * with a fixed location item, offers earlier counties; confirming moves the county to the front of
 * the stored history and passes all levels to the listener.
 */
package com.obberex.nyncy.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.obberex.nyncy.FarmingCloudApp;
import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.core.AppDataMgr;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.RxHttpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.hmc.utils.DeviceInfo;
import com.hmc.utils.StringUtils;
import com.hmc.utils.ViewFindUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Built through DialogBuilder. The context must be a BaseAppActivity, because fetchSSQ casts it
 * for the loading dialog and error handling, and createDialog casts it to Activity to read the
 * screen size.
 */
public class CountyPicker extends Dialog implements View.OnClickListener {

    private TextView tvProvince;
    private TextView tvCity;
    private TextView tvCounty;
    private TextView tvTown;
    private TextView tvVillage;
    private TextView tvTips;
    private TextView tvCurrentCounty;
    private TextView tv_current_county_title;
    private RecyclerView rvHistory;
    /**
     * County reported on confirm. It is set only by tapping a county row at level 2 or an enabled
     * history item, and it keeps its value when a header tap clears the tags.
     */
    private SSQItem currentCounty;
    private RecyclerView recyclerView;
    private MyAddressAdapter mAdapter;
    private MyHistoryAdapter mHistoryAdapter;


    private String title;
    private Context context;
    private SSQPickerListener SSQPickerListener;
    /**
     * Header whose text is currently fake-bold; setBold unbolds it before bolding the next header.
     */
    private TextView oldBoldTextView;
    /**
     * Deepest level to pick, County by default; updateUI also uses it to decide which headers are
     * visible.
     */
    private PickFlag flag = PickFlag.County;

    public void setPickFlag(PickFlag flag) {
        this.flag = flag;
    }

    /**
     * When true, the province header ignores taps and fetchSSQ selects a province itself from the
     * first root list.
     */
    private boolean isProvinceFixed = false;
    /**
     * True only after a history pick, which lets the history adapter mark currentCounty as
     * selected; a county row tap clears it.
     */
    private boolean isSelectHistory = false;

    public void setProvinceFixed(boolean provinceFixed) {
        isProvinceFixed = provinceFixed;
    }

    public com.obberex.nyncy.widgets.CountyPicker.SSQPickerListener getSSQPickerListener() {
        return SSQPickerListener;
    }

    public void setSSQPickerListener(com.obberex.nyncy.widgets.CountyPicker.SSQPickerListener SSQPickerListener) {
        this.SSQPickerListener = SSQPickerListener;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public CountyPicker(@NonNull Context context) {
        this(context, R.style.ActionSheetStyle);
    }

    public CountyPicker(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context mContext) {
        this.context = mContext;
    }

    /**
     * Level of the list on screen: 0 province, 1 city, 2 county, 3 town, 4 village. Row taps and
     * fetch responses both branch on it.
     */
    private int type;
    /**
     * Last list fetched for each level; header taps in onClick reuse it, so stepping back sends no
     * new request.
     */
    private List<SSQItem> provinces;
    private List<SSQItem> cities;
    private List<SSQItem> counties;
    private List<SSQItem> towns;
    /**
     * Items shown in the history strip, with the location item at index 0.
     */
    private List<SSQItem> hisotry;


    /**
     * Must run after the setters, because the title and flag are read here and in the show() it
     * triggers. Views are looked up before show(), because show calls updateUI, which reads the
     * header views and their tags.
     */
    private CountyPicker createDialog() {

        View contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_county_picker, null);
        TextView tvTitle = ViewFindUtils.find(contentView, R.id.tv_alert_title);
        tvTitle.setText(this.title);
        ViewFindUtils.find(contentView, R.id.tv_alert_cancel_btn).setOnClickListener(this::onClick);
        ViewFindUtils.find(contentView, R.id.tv_alert_confirm_btn).setOnClickListener(this::onClick);


        tvProvince = ViewFindUtils.find(contentView, R.id.tv_ssq_province);
        tvCity = ViewFindUtils.find(contentView, R.id.tv_ssq_city);
        tv_current_county_title = ViewFindUtils.find(contentView, R.id.tv_current_county_title);
        tvCounty = ViewFindUtils.find(contentView, R.id.tv_ssq_county);
        tvTown = ViewFindUtils.find(contentView, R.id.tv_ssq_town);
        tvVillage = ViewFindUtils.find(contentView, R.id.tv_ssq_village);
        tvTips = ViewFindUtils.find(contentView, R.id.tv_tips);
        tvCurrentCounty = ViewFindUtils.find(contentView, R.id.tv_current_county);
        rvHistory = ViewFindUtils.find(contentView, R.id.rv_history);


        tvProvince.setOnClickListener(this::onClick);
        tvCity.setOnClickListener(this::onClick);
        tvCounty.setOnClickListener(this::onClick);
        tvTown.setOnClickListener(this::onClick);
        tvVillage.setOnClickListener(this::onClick);


        recyclerView = ViewFindUtils.find(contentView, R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        mAdapter = new MyAddressAdapter(context);

        mHistoryAdapter = new MyHistoryAdapter(context);
        mHistoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Disabled entries (see MyHistoryAdapter) ignore taps. An enabled entry becomes
                // currentCounty directly, and the level chain goes back to provinces so that no
                // header tag disagrees with it.
                if (view.isEnabled()) {
                    currentCounty = hisotry.get(position);
                    type = 0;
                    tvProvince.setTag(null);
                    tvCity.setTag(null);
                    tvCounty.setTag(null);
                    tvTown.setTag(null);
                    tvVillage.setTag(null);
                    mAdapter.setNewInstance(provinces);
                    updateUI();
                    // Set after updateUI and before the refresh so that the tapped entry is drawn
                    // as selected.
                    isSelectHistory = true;
                    adapter.notifyDataSetChanged();
                }

            }
        });

        // If a county is already stored, its name is shown as a label; if none is stored, the
        // label and its title are both hidden.
        if (AppDataMgr.getInstance().getCurrentCounty() == null) {
            tvCurrentCounty.setVisibility(View.GONE);
            tv_current_county_title.setVisibility(View.GONE);
        } else {
            tvCurrentCounty.setVisibility(View.VISIBLE);
            tv_current_county_title.setVisibility(View.VISIBLE);
            tvCurrentCounty.setText(AppDataMgr.getInstance().getCurrentCounty().getName());
        }

        recyclerView.setAdapter(mAdapter);

        rvHistory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvHistory.setAdapter(mHistoryAdapter);

        // The list fills the screen width and 381/667 of the screen height; a screen 1334 px tall
        // gives 1334 * 381 / 667 = 762 px.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        ll.width = DeviceInfo.getScreenWidth((Activity) context);
        ll.height = (int) ((DeviceInfo.getScreenHeight((Activity) context) * 381) / 667f);


        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // show() runs before setContentView and also starts the root request; the content view is
        // attached right after.
        show();
        setContentView(contentView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Runs once the history adapter exists and fills the history strip.
        notifyLocation();

        return this;
    }


    /**
     * Every show redraws the headers from the tags and requests the root list with pid 0, back at
     * the province level.
     */
    @Override
    public void show() {
        super.show();

        updateUI();

        // type must be 0 before the fetch, so the request sends type 0 and the response is cached
        // as provinces.
        type = 0;
        fetchSSQ(0);
    }

    /**
     * Rebuilds every header from the tags. Each level that has a tag shows its name in the title
     * color and turns the next level into a green, bold prompt. For example, with province and
     * city tagged and no county, both names are title-colored and the county header shows a bold
     * prompt.
     */
    private void updateUI() {
        int black = context.getResources().getColor(R.color.title_color);
        int green = context.getResources().getColor(R.color.text_green_color);

        SSQItem province = (SSQItem) tvProvince.getTag();
        SSQItem city = (SSQItem) tvCity.getTag();
        SSQItem county = (SSQItem) tvCounty.getTag();
        SSQItem town = (SSQItem) tvTown.getTag();
        SSQItem village = (SSQItem) tvVillage.getTag();


        tvProvince.setTextColor(green);
        tvProvince.setText("请选择省份");
        setBold(tvProvince);

        tvCity.setText("");
        tvCounty.setText("");
        tvTown.setText("");
        tvVillage.setText("");


        // Visibility by flag: City shows only province and city, County adds the county header,
        // Town adds county and town, and Hamlet adds the village header as well.
        tvCounty.setVisibility(View.GONE);
        tvTown.setVisibility(View.GONE);
        tvVillage.setVisibility(View.GONE);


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

        if (StringUtils.isNotNull(province)) {
            tvProvince.setText(province.getName());
            tvProvince.setTextColor(black);


            tvCity.setText("请选择城市");
            tvCity.setTextColor(green);
            setBold(tvCity);
        }

        if (StringUtils.isNotNull(city)) {
            tvCity.setText(city.getName());
            tvCity.setTextColor(black);


            tvCounty.setText("请选择区县");
            tvCounty.setTextColor(green);
            setBold(tvCounty);
        }

        if (StringUtils.isNotNull(county)) {
            tvCounty.setText(county.getName());
            tvCounty.setTextColor(black);


            tvTown.setText("请选择乡镇");
            tvTown.setTextColor(green);
            setBold(tvTown);
        }

        if (StringUtils.isNotNull(town)) {
            tvTown.setText(town.getName());
            tvTown.setTextColor(black);


            tvVillage.setText("请选择村庄");
            tvVillage.setTextColor(green);
            setBold(tvVillage);
        }

        if (StringUtils.isNotNull(village)) {
            tvVillage.setText(village.getName());
            tvVillage.setTextColor(black);
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_alert_cancel_btn:
                dismiss();
                break;

            // The tags are read first. The county passed on is currentCounty, not the county
            // header's tag.
            case R.id.tv_alert_confirm_btn:

                SSQItem province = (SSQItem) tvProvince.getTag();
                SSQItem city = (SSQItem) tvCity.getTag();
                SSQItem town = (SSQItem) tvTown.getTag();
                SSQItem village = (SSQItem) tvVillage.getTag();

                // With no listener set, a confirm tap does nothing and the dialog stays open.
                if (getSSQPickerListener() != null) {

                    // A county is recorded only when currentCounty was set by a county row or a
                    // history tap.
                    if (currentCounty != null) {
                        List<SSQItem> countyHistory = AppDataMgr.getInstance().getCountyHistory();

                        //如果存在在相同位置 移除后重新插入
                        if (countyHistory.contains(currentCounty)) {
                            countyHistory.remove(currentCounty);
                        }
                        // A history of [A, B, C] confirmed with B becomes [B, A, C]. Matching uses
                        // SSQItem equality, so tag and id must both match.
                        countyHistory.add(0, currentCounty);

                        // The history and the current county are stored before the listener runs,
                        // so the listener already finds the new county in AppDataMgr.
                        AppDataMgr.getInstance().setCountyHistory(countyHistory);
                        AppDataMgr.getInstance().setCurrentCounty(currentCounty);

                        getSSQPickerListener().onSSQSelected(province, city, currentCounty, town, village);
                        dismiss();

                    } else {
                        // Without a new pick, the dialog closes only if a county was stored
                        // earlier; otherwise it stays open.
                        if (AppDataMgr.getInstance().getCurrentCounty() != null) {
                            dismiss();
                        }
                    }


                }
                break;

            // A header tap steps back to that level: its tag and all deeper tags are cleared, and
            // the cached list for that level is shown without a new request. The province header
            // is locked while isProvinceFixed is set, and the village header has no case, so
            // tapping it does nothing.
            case R.id.tv_ssq_province:
                if (isProvinceFixed) return;
                type = 0;

                tvProvince.setTag(null);
                tvCity.setTag(null);
                tvCounty.setTag(null);
                tvTown.setTag(null);
                tvVillage.setTag(null);

                mAdapter.setNewInstance(provinces);
                updateUI();
                break;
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


        }

    }

    /**
     * Only one header is bold at a time. On the first call tvProvince stands in as the previous
     * header, so it loses bold once another header is passed.
     */
    private void setBold(TextView textTag) {
        if (oldBoldTextView == null) {
            oldBoldTextView = tvProvince;
        }
        oldBoldTextView.getPaint().setFakeBoldText(false);
        textTag.getPaint().setFakeBoldText(true);


        oldBoldTextView = textTag;
    }


    /**
     * Deepest level the picker goes to: City stops after the city, County after the county, Town
     * after the town, and Hamlet after the village.
     */
    public enum PickFlag {
        City,
        County,
        Town,
        Hamlet,
    }


    /**
     * Receives the chosen items on confirm. Levels that were not reached arrive as null, and
     * county is always currentCounty.
     */
    public interface SSQPickerListener {
        void onSSQSelected(SSQItem province, SSQItem city, SSQItem county, SSQItem town, SSQItem village);
    }


    /**
     * Renders the list for the current level and turns row taps into steps down the levels.
     */
    private class MyAddressAdapter extends BaseQuickAdapter<SSQItem, BaseViewHolder> implements View.OnClickListener {

        public MyAddressAdapter(Context context) {
            super(R.layout.adapter_dialog_list_picker);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, SSQItem item) {
            TextView tvContent = baseViewHolder.getView(R.id.tv_dialog_list_name);
            // Rows are enabled only for three fixed ids. Other rows are drawn grey with no check
            // icon, and as disabled views they do not fire click listeners.
            tvContent.setEnabled(item.id == 5226L || item.id == 52L || item.id == 522628L);
            tvContent.setGravity(Gravity.LEFT);
            tvContent.setText(item.getName());
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            // The selection is the deepest tagged level, searched from village up to province. A
            // row that equals it is bold, and if the row is enabled it is also green with the
            // check icon.
            SSQItem selectItem = (SSQItem) tvVillage.getTag();

            if (StringUtils.isNull(selectItem)) {
                selectItem = (SSQItem) tvTown.getTag();
            }

            if (StringUtils.isNull(selectItem)) {
                selectItem = (SSQItem) tvCounty.getTag();
            }

            if (StringUtils.isNull(selectItem)) {
                selectItem = (SSQItem) tvCity.getTag();
            }

            if (StringUtils.isNull(selectItem)) {
                selectItem = (SSQItem) tvProvince.getTag();
            }

            tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, tvContent.isEnabled() && item.equals(selectItem) ? R.mipmap.icon_check_green : 0, 0);

            Resources res = getContext().getResources();
            res.getDimension(R.dimen.activity_content_padding);

            tvContent.setTag(R.id.view_tag, item);
            tvContent.setOnClickListener(this::onClick);

            tvContent.getPaint().setFakeBoldText(item.equals(selectItem));
            tvContent.setTextColor(getContext().getResources().getColor(tvContent.isEnabled() ? (item.equals(selectItem) ? R.color.text_green_color : R.color.title_color) : R.color.gry_CCC));
        }

        /**
         * Stores the tapped row as the tag of the level in type and clears every deeper tag. When
         * flag goes deeper, it advances type and fetches that row's children by its id. For
         * example, with flag County a tap at type 2 sets the county and currentCounty, leaves type
         * at 2 and fetches nothing.
         */
        @Override
        public void onClick(View view) {
            SSQItem item = (SSQItem) view.getTag(R.id.view_tag);
            if (type == 0) {
                type = 1;
                tvProvince.setTag(item);

                tvCity.setTag(null);
                tvCounty.setTag(null);
                tvTown.setTag(null);
                tvVillage.setTag(null);

                fetchSSQ(item.getId());
            } else if (type == 1) {
                tvCity.setTag(item);


                tvCounty.setTag(null);
                tvTown.setTag(null);
                tvVillage.setTag(null);

                if (flag == PickFlag.County || flag == PickFlag.Town || flag == PickFlag.Hamlet) {
                    type = 2;
                    fetchSSQ(item.getId());
                }
            } else if (type == 2) {
                tvCounty.setTag(item);

                // Only county taps set currentCounty, which confirm needs. Clearing
                // isSelectHistory removes the history highlight when changeBtnStatus redraws the
                // strip.
                currentCounty = item;
                isSelectHistory = false;
                changeBtnStatus();


                tvTown.setTag(null);
                tvVillage.setTag(null);

                if (flag == PickFlag.Town || flag == PickFlag.Hamlet) {
                    type = 3;
                    fetchSSQ(item.getId());
                }
            } else if (type == 3) {
                tvTown.setTag(item);

                tvVillage.setTag(null);
                if (flag == PickFlag.Hamlet) {
                    type = 4;
                    fetchSSQ(item.getId());
                }
            } else if (type == 4) {
                if (flag == PickFlag.Hamlet) {
                    tvVillage.setTag(item);
                }
            }
            // Runs after every tap so that the headers and the check mark follow the new tags at
            // once, before any fetch answers.
            updateUI();
            notifyDataSetChanged();
        }
    }

    /**
     * Loads the stored history and puts a fixed item tagged location, with id 522628 and pid 0, in
     * front before handing the list to the strip. The tag makes this item unequal to an untagged
     * item with the same id.
     */
    public void notifyLocation() {
        BDLocation bdLocation = FarmingCloudApp.getInstance().getCurrentLocation();


        hisotry = AppDataMgr.getInstance().getCountyHistory();

        SSQItem currentLocationItem = new SSQItem(522628L, 0, "锦屏");
        currentLocationItem.setTag("location");
        hisotry.add(0, currentLocationItem);


        tvTips.setVisibility(View.GONE);

        if (bdLocation != null) {
            bdLocation.getAdCode();
        }
        mHistoryAdapter.setNewInstance(hisotry);

    }

    /**
     * Requests the children of id and shows a loading dialog until the response arrives. The
     * response handler reads type when the response arrives, so the result is cached under
     * whatever level is current at that moment.
     */
    private void fetchSSQ(long id) {
        ((BaseAppActivity) context).showDialog();

        HashMap<String, Object> params = new HashMap<>(2);
        // Sends type 0 for the root request and 1 for every deeper level; pid is the parent id,
        // which is 0 for the root.
        params.put("type", type > 0 ? 1 : 0);
        params.put("pid", id);
        RxHttpUtils.get(HttpConstants.USER_HOST, "/sys/area/getAreasByPid", params, new RxHttpUtils.Callback() {

            @Override
            public void onResponse(HttpResult result) {
                Gson gson = new Gson();
                // The parsed HttpResult is turned back into JSON and read again as SSQResult to
                // get a typed item list.
                SSQResult ssqResult = gson.fromJson(gson.toJson(result), SSQResult.class);

                ((BaseAppActivity) context).closeDialog();
                if (result.isSuccess()) {


                    // The list is shown before it is cached, at every level, including the village
                    // level, which has no cache field.
                    mAdapter.setNewInstance(ssqResult.data);

                    if (type == 0) {
                        provinces = ssqResult.getData();
                        // With the province fixed, the first province whose name contains the
                        // fixed string is selected as if tapped, and its cities are fetched at
                        // once. If no province matches, the province list stays on screen.
                        if (isProvinceFixed) {
                            for (SSQItem province : provinces) {
                                if (province.getName().contains("贵州")) {
                                    type = 1;
                                    tvProvince.setTag(province);


                                    tvCity.setTag(null);
                                    tvCounty.setTag(null);
                                    tvTown.setTag(null);
                                    tvVillage.setTag(null);


                                    updateUI();
                                    mAdapter.notifyDataSetChanged();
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
                    ((BaseAppActivity) context).handleHttpResp(result);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                ((BaseAppActivity) context).handleHttpError(throwable);
            }
        });
    }

    /**
     * Typed form of the area response, which Gson fills by field name: msg, data, code and
     * success.
     */
    public static class SSQResult {
        public String msg;

        public List<SSQItem> data;

        public List<SSQItem> getData() {
            return data;
        }

        public void setData(List<SSQItem> data) {
            this.data = data;
        }

        private int code;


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

        private boolean success;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }


    }

    /**
     * One area row. The string tag marks special entries such as "location". Equality compares
     * only tag and id, so a history entry matches a list row only when both tags are equal.
     */
    public static class SSQItem {
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public SSQItem() {
        }

        /**
         * Leaves tag null, so the item equals only other untagged items with the same id.
         */
        public SSQItem(long id, long pid, String name) {
            this.id = id;
            this.pid = pid;
            this.name = name;

        }

        private long id;
        private long pid;
        private String name;
        private boolean isSelect;


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SSQItem ssqItem = (SSQItem) o;
            return Objects.equals(tag, ssqItem.tag) && id == ssqItem.id;
        }

        /**
         * Hashes the same two fields that equals compares, which keeps hashCode consistent with
         * equals.
         */
        @Override
        public int hashCode() {
            return Objects.hash(tag, id);
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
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
     * History strip rows. The location marker shows only for the location-tagged item. A row is
     * selected only after a history pick and only when it equals currentCounty. Only five fixed
     * ids are enabled; other rows are grey and the tap handler ignores them.
     */
    private class MyHistoryAdapter extends BaseQuickAdapter<SSQItem, BaseViewHolder> {

        public MyHistoryAdapter(Context context) {
            super(R.layout.item_select_county);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, SSQItem item) {
            baseViewHolder.getView(R.id.location).setVisibility("location".equals(item.tag) ? View.VISIBLE : View.GONE);
            baseViewHolder.setText(R.id.tv_title, item.getName());
            baseViewHolder.itemView.setSelected(isSelectHistory && item.equals(currentCounty));
            baseViewHolder.itemView.setEnabled(item.id == 5226L || item.id == 522600L || item.id == 52L || item.id == 520000L || item.id == 522628L);

            baseViewHolder.setTextColor(R.id.tv_title, Color.parseColor(baseViewHolder.itemView.isEnabled() ? "#333333" : "#cccccc"));

        }
    }


    /**
     * Redraws the history rows so their selected state follows isSelectHistory and currentCounty.
     */
    private void changeBtnStatus() {
        mHistoryAdapter.notifyDataSetChanged();

    }


    /**
     * Creates the dialog right away. The setters configure it, and create() builds the views,
     * shows the dialog and starts the first request, so every setter must be called before
     * create().
     */
    public static class DialogBuilder {
        CountyPicker dialog;

        public DialogBuilder(Context context) {
            dialog = new CountyPicker(context);
        }

        public com.obberex.nyncy.widgets.CountyPicker.DialogBuilder setSSQPickerListener(SSQPickerListener SSQPickerListener) {
            dialog.setSSQPickerListener(SSQPickerListener);
            return this;
        }

        public com.obberex.nyncy.widgets.CountyPicker.DialogBuilder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public com.obberex.nyncy.widgets.CountyPicker.DialogBuilder setPickFlag(PickFlag pickFlag) {
            dialog.setPickFlag(pickFlag);
            return this;
        }

        public com.obberex.nyncy.widgets.CountyPicker.DialogBuilder setProvinceFixed(boolean provinceFixed) {
            dialog.setProvinceFixed(provinceFixed);
            return this;
        }


        public CountyPicker create() {
            return dialog.createDialog();

        }
    }


}
