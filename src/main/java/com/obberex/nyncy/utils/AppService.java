/*
 * Static helpers shared by activities: a work-region picker built from the regions cached in
 * AppDataMgr, distance from the app's current location, a file upload, a user-profile update, and
 * distance formatting. The two network helpers follow the same sequence. They show the activity's
 * progress dialog before sending through RxHttpUtils and close it in onResponse. A success result
 * goes to the optional listener, a failure result's message goes to showAlert, and a thrown error
 * goes to handleHttpError. getDistance returns metres or -1, and formatDistance turns a distance
 * in metres into a short label.
 */
package com.obberex.nyncy.utils;

import com.obberex.nyncy.http.HttpConstants;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obberex.nyncy.FarmingCloudApp;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.UploadResult;
import com.obberex.nyncy.core.AppDataMgr;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.core.listener.OnOperateSuccessListener;
import com.obberex.nyncy.http.RxHttpUtils;
import com.obberex.nyncy.widgets.ActionSheetRowPicker;
import com.obberex.nyncy.widgets.SSQPicker;
import com.google.gson.Gson;
import com.hmc.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppService {

    /**
     * Convenience overload that forwards to the four-argument uploadFile with type 1.
     */
    public static void uploadFile(final BaseAppActivity activity, File file, final OnOperateSuccessListener onOperateSuccessListener) {
        uploadFile(activity, 1, file, onOperateSuccessListener);
    }

    /**
     * 选择区域
     *
     * @param activity
     * @param item
     * @param listener
     */
    public static void showRegionPicker(BaseAppActivity activity, SSQPicker.SSQItem item, ActionSheetRowPicker.ActionSheetRowPickerListener listener) {
        List<SSQPicker.SSQItem> regions = AppDataMgr.getInstance().getRegions();
        // With no cached regions, the user gets a toast and no picker is opened.
        if (StringUtils.isEmpty(regions)) {
            activity.toasty("暂无可选工作地区");
            return;
        }
        ArrayList<ActionSheetRowPicker.ListItem> list = new ArrayList<>();
        // Each row carries its display name plus the region object itself, so the selected row can
        // be mapped back to an SSQItem.
        for (SSQPicker.SSQItem region : regions) {
            list.add(new ActionSheetRowPicker.ListItem(region.getName(), region));
        }
        // The passed item goes to the picker together with the list; it may be null.
        Utils.showSheetRowPicker(activity, "工作地区", list, item, listener);
    }

    /**
     * 获取本地到目标的距离
     *
     * @param lat 纬度
     * @param lng 经度
     * @return
     */
    public static double getDistance(double lat, double lng) {
        // The distance depends on the location last stored on the application object, so it is
        // only as fresh as that value.
        BDLocation currentLocation = FarmingCloudApp.getInstance().getCurrentLocation();
        if (StringUtils.isNotNull(currentLocation)) {
            return DistanceUtil.getDistance(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), new LatLng(lat, lng));
        } else {
            // -1 marks "current location unknown"; no real distance can be negative, so callers
            // can test for it.
            return -1;
        }
    }

    public static void uploadFile(final BaseAppActivity activity, int type, File file, final OnOperateSuccessListener onOperateSuccessListener) {
        activity.showDialog();
        RxHttpUtils.postFile(file, new RxHttpUtils.Callback() {
            @Override
            public void onResponse(HttpResult result) {
                activity.closeDialog();
                if (result.isSuccess()) {
                    if (onOperateSuccessListener != null) {
                        // The untyped data payload is serialised back to JSON and parsed again,
                        // which converts whatever structure getData holds into an UploadResult.
                        // The conversion only runs when someone is listening.
                        UploadResult uploadResult = new Gson().fromJson(new Gson().toJson(result.getData()), UploadResult.class);
                        onOperateSuccessListener.onOperateSuccess(uploadResult);
                    }
                } else {
                    activity.showAlert(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                activity.handleHttpError(e);
            }
        });
    }

    public static void updateUserInfo(final BaseAppActivity activity, String avatarUrlId, String nickname, final OnOperateSuccessListener onOperateSuccessListener) {
        activity.showDialog();
        HashMap<String, Object> params = new HashMap<>();
        // Because id is always added, the map is never empty, so the size check below always
        // passes and the request is sent even when neither avatar nor nickname is given.
        params.put("id", LoginUserMgr.getInstance().getUserId());
        // Null or empty values are left out of the body rather than sent as blanks.
        if (!TextUtils.isEmpty(avatarUrlId)) {
            params.put("avatar", avatarUrlId);
        }
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);

        }
        if (params.size() > 0) {
            RxHttpUtils.postBody(HttpConstants.USER_HOST, "/sys/user/updateUserInfo", params, new RxHttpUtils.Callback() {
                @Override
                public void onResponse(HttpResult result) {
                    activity.closeDialog();
                    if (result.isSuccess()) {
                        if (onOperateSuccessListener != null) {
                            // The listener receives the whole HttpResult, not a converted payload
                            // as in uploadFile.
                            onOperateSuccessListener.onOperateSuccess(result);
                        }
                    } else {
                        activity.showAlert(result.getMsg());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    activity.handleHttpError(e);
                }
            });
        }
    }

    /**
     * Values up to 1000 are shown as whole metres, and larger ones as kilometres with one decimal.
     * For example, 850.4 gives "850m", 1000 gives "1000m" and 2345 gives "2.3km". The -1 from
     * getDistance would give "-1m". String.format uses the default locale, so the decimal
     * separator can vary.
     */
    public static String formatDistance(double dis) {
        String distanceStr = String.format("%.0fm", dis);
        if (dis > 1000) {
            distanceStr = String.format("%.1fkm", dis / 1000);
        }
        return distanceStr;
    }

}
