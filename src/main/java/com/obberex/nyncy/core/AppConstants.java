/*
 * Shared integer and boolean constants for the app: request codes for started screens and pickers,
 * ids for internal message events, a payment-result code, a development-mode switch, a list view
 * type, and two sets of production category codes. As interface fields they are all implicitly
 * public static final.
 */
package com.obberex.nyncy.core;

public interface AppConstants {
    int IMAGE_PICKER=10003;
    int IMAGE_PICKER2 =10004;
    int IMAGE_PICKER3=10007;
    int SCAN=10005;
    int DRAW_MAP=10006;
    /**
     * 请求码常量定义
     */
    int REQUEST_CODE_DEFAULT = 300;
    //修改用户名
    int REQUEST_CODE_EDIT_USER_NAME =310;
    //选取地块
    int REQUEST_CODE_PICK_LAND_PARCEL=400;
    //扫码
    int REQUEST_CODE_SCAN_QR_CODE=299;
    int REQUEST_CODE_PICK_PHOTO=298;
    int REQUEST_CODE_PICK_MUTIL_PHOTO=297;
    // 消息通知
    int MSG_EVENT_LOCATION_CHANGED=50;
    int MSG_EVENT_LOGOUT_REFRESH_HOME_UI=100;
    int MSG_EVENT_USER_ROLE_CHANGE=101;
    int MSG_EVENT_UPDATE_HOME_CHANNEL=102;
    int MSG_EVENT_REFRESH_SHOP_UI =103;

    int WX_PAY_RESULT=113;
    //开启开发模式
    boolean DEV_MODE=true;

    //我的地块类型
    int VIEW_TYPE_MY_FIELD=110;
    //生产分类
    int FARMING_CODE_PLANT=1;
    int FARMING_CODE_CB=2;
    int FARMING_CODE_SF=3;
    int FARMING_CODE_OTHER=4;
    //生产小类
    int FARMING_SON_CODE_ZZ=0;//种植
    int FARMING_SON_CODE_YZ=1;
    int FARMING_SON_CODE_CZ=2;
    int FARMING_SON_CODE_BL=3;
    int FARMING_SON_CODE_SF=4;
    int FARMING_SON_CODE_YY=5;
    int FARMING_SON_CODE_QT=6;


}
