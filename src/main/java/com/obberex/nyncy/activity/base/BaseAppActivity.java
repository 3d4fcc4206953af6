/*
 * Supplies shared behaviour for the app's screens: navigation helpers, tip dialogs, bottom date
 * and option pickers, a drop-down sort picker, HTTP result and error handling, permission
 * requests, single-photo picking with compression, and device location. Several flows chain
 * through protected hooks that subclasses override. A location permission grant leads to
 * initLocation, whose listener forwards each fix to onLocationResponse. A picked photo returns
 * through onActivityResult, is compressed, then reaches pickOnePhotoCallback. Dictionary lookups
 * by group code fetch entries over HTTP and feed them to either the drop-down or the bottom option
 * picker, while the paging fields are shared state that list subclasses advance and reset.
 */
package com.obberex.nyncy.activity.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.bertsir.zbar.utils.PermissionUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.MainActivity;
import com.obberex.nyncy.activity.common.X5WebViewActivity;
import com.obberex.nyncy.activity.login.LoginActivity;
import com.obberex.nyncy.bean.DictionariesBean;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.OptionPickBean;
import com.obberex.nyncy.core.AppConstants;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.core.listener.OnPickPhotoListener;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.RxHttpUtils;
import com.obberex.nyncy.widgets.SortPicker;
import com.hmc.base.BaseActivity;
import com.hmc.bean.KeyValueBean;
import com.hmc.utils.ALog;
import com.hmc.utils.DeviceInfo;
import com.hmc.utils.SoftInputUtil;
import com.hmc.utils.StringUtils;
import com.hmc.widgets.dialog.BaseSuperDialog;
import com.hmc.widgets.dialog.SuperDialog;
import com.hmc.widgets.dialog.ViewConvertListener;
import com.hmc.widgets.dialog.ViewHolder;
import com.yanzhenjie.permission.AndPermission;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;
import droidninja.filepicker.utils.ContentUriUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public abstract class BaseAppActivity extends BaseActivity {

    protected int pageSize = HttpConstants.PAGE_SIZE;     // 单页数量
    protected int pageNum = 1;       // 当前页数

    protected boolean isRefresh = true;  // 当前是否是刷新态

    /**
     * Calls closeAllActivity on the task manager before starting MainActivity, and the fade
     * animations replace the default transition.
     */
    public void goMain() {
        mTaskManager.closeAllActivity();
        startActivity(new Intent(mActivity, MainActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Shows a dimmed (0.5) dialog built from dialog_tips with the given title, body and button
     * label; the button only dismisses it, and tapping outside also cancels it.
     */
    public void showTipsDialog(String title, String content, String btn) {
        SuperDialog.init()
                .setLayoutId(R.layout.dialog_tips)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseSuperDialog dialog) {
                        holder.setText(R.id.tv_title, title);
                        holder.setText(R.id.tv_content, content);
                        holder.setText(R.id.tv_create, btn);
                        holder.getView(R.id.tv_create).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.5f)
                .setOutCancel(true)
                .show(getSupportFragmentManager());
    }

    /**
     * Kept in a field because the custom submit button inside the picker layout needs the built
     * picker to call returnData and dismiss; each showOptionPicker call replaces it.
     */
    protected OptionsPickerView optionPickerView = null;

    // 日期选择弹层
    protected TimePickerView timePickerView = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Convenience form that shows only the year, month and day columns and writes the picked date
     * into the view as yyyy-MM-dd.
     */
    protected void showTimePickerView(String title, TextView view) {
        boolean[] types = new boolean[]{true, true, true, false, false, false};
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        showTimePickerView(title, view, types, format);
    }

    /**
     * The six flags in types switch the year, month, day, hour, minute and second columns in that
     * order, and the chosen date is formatted with format and written into view. A new picker is
     * built on every call and stored in timePickerView so the submit button listener can reach it.
     */
    protected void showTimePickerView(String title, TextView view, boolean[] types, SimpleDateFormat format) {
        timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String time = format.format(date);
                view.setText(time);
            }
        }).setLayoutRes(R.layout.time_slot_pickerview, new CustomListener() {
            @Override
            public void customLayout(final View v) {
                // The title string is passed to addTextViewByIdAndStr together with the layout's
                // btnCancel id.
                addTextViewByIdAndStr(v, R.id.btnCancel, title);
                final View btnSubmit = v.findViewById(R.id.btnSubmit);
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData makes the picker call the onTimeSelect listener above with
                        // the current wheel value, and dismiss then closes it.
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
                .setType(types)
                .setGravity(Gravity.BOTTOM)
                .setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false)
                .isDialog(false)
                .build();
        timePickerView.show();
        // Hides the soft keyboard so it does not cover the picker shown at the bottom.
        SoftInputUtil.hideSoftKeyboard(mActivity);
    }

    protected void showOptionPicker(String title, TextView tv, List<OptionPickBean> list) {
        showOptionPicker(title, tv, list, null);
    }

    /**
     * Builds a single-level picker over list, so only options1 is used. On submit the chosen
     * item's text is shown in tv, its id is stored as tv's tag, and listener receives both when it
     * is not null. A null or empty list shows a toast instead of a picker.
     */
    protected void showOptionPicker(String title, TextView tv, List<OptionPickBean> list, OnOptionPickListener listener) {
        if (list != null && list.size() > 0) {
            optionPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    tv.setText(list.get(options1).getPickerViewText());
                    // Later code can read the chosen id back from the view's tag rather than
                    // parsing the shown text.
                    tv.setTag(list.get(options1).getId());
                    if (listener != null) {
                        listener.onPick(list.get(options1).getPickerViewText(), list.get(options1).getId());
                    }
                }
            }).setContentTextSize(20)
                    .setOutSideCancelable(true)
                    .setLayoutRes(R.layout.option_pickerview, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            addTextViewByIdAndStr(v, R.id.btnCancel, title);
                            final View btnSubmit = v.findViewById(R.id.btnSubmit);
                            btnSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    optionPickerView.returnData();
                                    optionPickerView.dismiss();
                                }
                            });
                        }
                    })
                    .setLineSpacingMultiplier(2f)
                    .build();
            optionPickerView.setPicker(list);
            optionPickerView.show();
            SoftInputUtil.hideSoftKeyboard(mActivity);
        } else {
            toasty("请先添加数据");
        }
    }

    public void handleHttpError(Throwable e) {
        handleHttpError(null, e);
    }

    /**
     * Calls closeDialog, shows a generic alert, and logs the throwable's message prefixed by msg
     * when one is given; for msg "list" and a message "timeout" the log reads 接口访问失败
     * 【list:timeout】.
     */
    public void handleHttpError(String msg, Throwable e) {
        closeDialog();
        showAlert("接口访问出错");
        ALog.e("接口访问失败 【" + (msg == null ? "" : msg + ":") + e.getMessage() + "】");
    }

    // 打开H5
    public void openH5(String title, String url) {
        openH5(title, url, false);
    }

    public void openH5(String title, String url, boolean transMode) {
        openH5(title, url, transMode, false);
    }

    /**
     * For a logged-in user the token is appended as a query parameter, with & or ? chosen by
     * whether the URL already has a query: page?a=1 becomes page?a=1&token=T, while page becomes
     * page?token=T. A logged-out user gets the URL unchanged.
     */
    public void openH5(String title, String url, boolean transMode, boolean status) {
        if (LoginUserMgr.getInstance().isLogin()) {
            if (url.contains("?")) {
                url = String.format("%s&token=%s", url, LoginUserMgr.getInstance().getToken());
            } else {
                url = String.format("%s?token=%s", url, LoginUserMgr.getInstance().getToken());
            }
        }
        X5WebViewActivity.Companion.openUrl(this, title, url, transMode);
    }

    /**
     * 检测定位权限
     */
    public void checkLocationPermission() {
        // Requests fine and coarse location together. A grant runs onLocationPermissionGranted,
        // which starts location, and a denial shows a toast and then runs the
        // onLocationPermissionDenied hook.
        PermissionUtils.permission(this,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        ).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> granted) {
                onLocationPermissionGranted();
            }

            @Override
            public void onDenied(List<String> deniedForever, List<String> denied) {
                toasty("权限申请被拒绝，开启定位权限将获得更好服务！");
                // 权限被拒绝
                onLocationPermissionDenied();
            }
        }).request();
    }

    public void requestPermission(PermissionUtils.FullCallback callback, String... permissions) {
        PermissionUtils.permission(this, permissions)
                .callback(callback).request();
    }

    public boolean hasPermission(String... params) {
        return AndPermission.hasPermissions(mActivity, params);
    }

    /**
     * Hook that subclasses may override; by default it starts location through initLocation.
     */
    public void onLocationPermissionGranted() {
        initLocation();
    }

    public void onLocationPermissionDenied() {
    }

    /**
     * A null or failed result is treated as an error. Code 401 shows a dialog whose message and
     * button text are both the server message, and pressing the button logs the user out and opens
     * LoginActivity. Any other failure shows the server message, or a generic text when result is
     * null. Success calls closeDialog and toasts 操作成功.
     */
    public void handleHttpResp(HttpResult result) {
        if (result == null || !result.isSuccess()) {
            if (result != null && result.code == 401) {
                new AlertDialog.Builder(this)
                        .setMessage(result.getMsg())
                        .setPositiveButton(result.getMsg(), (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            LoginUserMgr.getInstance().userLogout();
                            forward(LoginActivity.class);
                        }).create().show();
            } else {
                showAlert(result == null ? "接口访问出错" : result.getMsg());
            }
        } else {
            // 成功toast提示
            closeDialog();
            toasty("操作成功");
        }
    }

    protected void pickOnePhoto() {
        pickOnePhoto(AppConstants.REQUEST_CODE_PICK_PHOTO);
    }

    /**
     * Both camera and storage permission must be granted before the file picker opens, limited to
     * one photo; the span calls set the folder and detail grid column counts. A denial shows an
     * alert asking for the camera permission in settings.
     */
    protected void pickOnePhoto(int reqCode) {
        PermissionUtils.permission(this,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> granted) {
                FilePickerBuilder.getInstance().setMaxCount(1)
                        .setSpan(FilePickerConst.SPAN_TYPE.FOLDER_SPAN, 3)
                        .setSpan(FilePickerConst.SPAN_TYPE.DETAIL_SPAN, 4)
                        .setActivityTheme(R.style.FilePickerTheme)
                        .pickPhoto(mActivity, reqCode);
            }

            @Override
            public void onDenied(List<String> deniedForever, List<String> denied) {
                // 权限申请失败
                showAlert("请在设置中打开相机权限");
            }
        }).request();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the default photo request code are handled here, so photos picked
        // through pickOnePhoto(int) with another code must be handled by a subclass override.
        if (resultCode == Activity.RESULT_OK && requestCode == AppConstants.REQUEST_CODE_PICK_PHOTO) {
            getPickPhotoFile(data, new OnPickPhotoListener() {
                @Override
                public void onPhotoPicked(File file) {
                    pickOnePhotoCallback(file);
                }
            });
        }
    }

    protected void pickOnePhotoCallback(File file) {

    }

    /**
     * Reads the selected photo URIs from the SELECTED_PHOTOS extra, converts each to a file path
     * and hands the list to Luban, which leaves files under 100 KB uncompressed. The listener is
     * called from onSuccess, once for each compressed file.
     */
    protected void getPickPhotoFile(Intent data, OnPickPhotoListener onPickPhotoListener) {
        ArrayList<Uri> photoPaths = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
        List<String> photoPathStrs = new ArrayList<>();
        if (StringUtils.isNotEmpty(photoPaths)) {
            for (Uri uri : photoPaths) {
                try {
                    // A URI whose path cannot be resolved is printed and skipped, so the path list
                    // can be shorter than the URI list.
                    photoPathStrs.add(ContentUriUtils.INSTANCE.getFilePath(this, uri));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }

        //压缩图片
        Luban.with(this)
                .load(photoPathStrs)                                   // 传入要压缩的图片列表
                .ignoreBy(100)                                  // 忽略不压缩图片的大小
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and GIF files are excluded from compression, and the
                        // lower-casing means .GIF is excluded as well.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })                                      // 设置压缩规则
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // The loading dialog appears when compression starts, and an error closes
                        // it.
                        showDialog();
                    }

                    @Override
                    public void onSuccess(File file) {
                        if (onPickPhotoListener != null) {
                            onPickPhotoListener.onPhotoPicked(file);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 压缩失败
                        closeDialog();
                    }
                }).launch();    //启动压缩
    }

    /**
     * Sets the right-hand drawable to the up arrow when show is true and to the down arrow
     * otherwise.
     */
    private void changeSortIcon(TextView tv, Boolean show) {
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, show ? R.mipmap.sort_up : R.mipmap.sort_down, 0);
    }

    /**
     * Opens a drop-down list below clickView with the entry stored as tvFilter's tag preselected,
     * so that tag must be a KeyValueBean or null for the cast to succeed. The arrow points up
     * while the list is open and down again on a pick or a dismiss. A pick stores the entry as the
     * new tag, shows its key as text and passes it to callBack.
     */
    protected void showPickPop(TextView tvFilter, View clickView, List<KeyValueBean> datas, PickCallback callBack) {
        changeSortIcon(tvFilter, true);
        new SortPicker.Builder(mActivity).setDatas(datas)
                .setSelectedValue((KeyValueBean) tvFilter.getTag())
                .setMarginTop(clickView.getHeight() + DeviceInfo.getActionBarHeight(mActivity) + getResources().getDimensionPixelSize(R.dimen.tab_head_height)).setOnSortPickListener(new SortPicker.OnSortPickListener() {
                    @Override
                    public void onSortPickCallBack(KeyValueBean keyValueBean) {
                        tvFilter.setTag(keyValueBean);
                        tvFilter.setText(keyValueBean.getKey());
                        changeSortIcon(tvFilter, false);
                        callBack.onPick(keyValueBean);
                    }
                })
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        changeSortIcon(tvFilter, false);
                    }
                }).showAsDropDown(clickView);
    }

    protected void getTypeList(String groupCode, TextView tv, View view, TypeFinishCallback callback) {
        getTypeList(groupCode, null, 0, tv, view, callback);
    }

    /**
     * Loads the dictionary entries for groupCode and shows them in the drop-down picker anchored
     * on view. When firstName is not empty, an extra entry (firstName, firstCode) is put first:
     * firstName Any with code 0 and two dictionary rows gives three entries, Any first. The
     * shorter overload passes null, so it adds no extra entry.
     */
    protected void getTypeList(String groupCode, String firstName, int firstCode, TextView tv, View view, TypeFinishCallback callback) {
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupCode", groupCode);
        RxHttpUtils.get(HttpConstants.USER_HOST, "/sys/dictionary/getDictListByCode", map, new RxHttpUtils.Callback() {
            @Override
            public void onResponse(HttpResult response) {
                closeDialog();
                if (response.isSuccess()) {
                    // The generic result is serialized back to JSON and parsed as DictionariesBean
                    // to get typed entries.
                    DictionariesBean dictionariesBean = JSONObject.parseObject(JSONObject.toJSONString(response), DictionariesBean.class);
                    List<KeyValueBean> keyValueBeans = new ArrayList<>();
                    if (!TextUtils.isEmpty(firstName)) {
                        keyValueBeans.add(new KeyValueBean(firstName, firstCode));
                    }
                    for (DictionariesBean.DataBean dictionaries : dictionariesBean.getData()) {
                        // Each dictionary code must parse as an int, because Integer.parseInt
                        // throws NumberFormatException otherwise.
                        keyValueBeans.add(new KeyValueBean(dictionaries.getName(), Integer.parseInt(dictionaries.getCode())));
                    }
                    showPickPop(tv, view, keyValueBeans, new PickCallback() {
                        @Override
                        public void onPick(KeyValueBean keyValueBean) {
                            callback.onFinish(keyValueBean);
                        }
                    });
                } else {
                    // A failed response goes through handleHttpResp, which also covers the 401
                    // re-login case.
                    handleHttpResp(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                handleHttpError(e);
            }
        });
    }


    protected void getTypeList(String title, String groupCode, TextView tv, OnOptionPickListener listener) {
        getTypeList(title, groupCode, null, 0, tv, listener);
    }

    /**
     * Sends the same request as the drop-down version, but the entries become OptionPickBean items
     * shown in the bottom option picker under title. The optional first entry works the same way,
     * and callback receives the chosen text and id.
     */
    protected void getTypeList(String title, String groupCode, String firstName, int firstCode, TextView tv, OnOptionPickListener callback) {
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupCode", groupCode);
        RxHttpUtils.get(HttpConstants.USER_HOST, "/sys/dictionary/getDictListByCode", map, new RxHttpUtils.Callback() {
            @Override
            public void onResponse(HttpResult response) {
                closeDialog();
                if (response.isSuccess()) {
                    DictionariesBean dictionariesBean = JSONObject.parseObject(JSONObject.toJSONString(response), DictionariesBean.class);
                    List<OptionPickBean> optionPickBeans = new ArrayList<>();
                    if (!TextUtils.isEmpty(firstName)) {
                        optionPickBeans.add(new OptionPickBean(firstCode, firstName));
                    }
                    for (DictionariesBean.DataBean dictionaries : dictionariesBean.getData()) {
                        optionPickBeans.add(new OptionPickBean(Integer.parseInt(dictionaries.getCode()), dictionaries.getName()));
                    }
                    showOptionPicker(title, tv, optionPickBeans, callback);
                } else {
                    handleHttpResp(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                handleHttpError(e);
            }
        });
    }

    /**
     * A logged-in user goes to clazz with the default request code, and anyone else is sent to
     * LoginActivity instead.
     */
    public void forwardNeedLogin(Class<?> clazz) {
        if (LoginUserMgr.getInstance().isLogin()) {
            forward(clazz, AppConstants.REQUEST_CODE_DEFAULT);
        } else {
            forward(LoginActivity.class);
        }
    }

    //声明locationClient类
    private LocationClient mLocationClient = null;
    /**
     * Created on the first initLocation call and reused by later calls.
     */
    private MyLocationListener myLocationListener = null;

    /**
     * 依赖于app层定位权限自检
     */
    public void initLocation() {
        // Asks for a high-accuracy, GPS-enabled fix that also includes the address, a location
        // description and the nearby POI list.
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        option.setScanSpan(0);

        option.setIsNeedAddress(true);
        option.setOpenGps(true);

        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);

        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIgnoreKillProcess(false);

        //可选，设置是否收集Crash信息，默认收集，即参数为false
        option.SetIgnoreCacheException(false);

        //可选，设置是否允许模拟GPS结果
        option.setEnableSimulateGps(false);

        // Stops any client from an earlier call before replacing it, so repeated calls do not
        // leave an older client running.
        if (mLocationClient != null) mLocationClient.stop();
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.setLocOption(option);

        if (myLocationListener == null) {
            myLocationListener = new MyLocationListener();
        }
        mLocationClient.registerLocationListener(myLocationListener);

        // Each fix reaches the listener, which passes it on to onLocationResponse.
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the location client before the activity is destroyed so it does not outlive the
        // screen.
        if (mLocationClient != null) mLocationClient.stop();
        super.onDestroy();
    }

    /**
     * Bridges the location SDK callback to the overridable onLocationResponse hook.
     */
    class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            onLocationResponse(location);
        }
    }

    /**
     * Hook for subclasses that is empty by default, so fixes are ignored unless it is overridden.
     */
    protected void onLocationResponse(BDLocation location) {

    }

    /**
     * Receives the entry picked in showPickPop.
     */
    public interface PickCallback {
        void onPick(KeyValueBean keyValueBean);
    }

    /**
     * Receives the entry picked from a dictionary list loaded by the drop-down form of
     * getTypeList.
     */
    public interface TypeFinishCallback {
        void onFinish(KeyValueBean keyValueBean);
    }

    /**
     * Receives the text and id of the item picked in showOptionPicker.
     */
    public interface OnOptionPickListener {
        void onPick(String text, int id);
    }
}
