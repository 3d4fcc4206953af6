/*
 * Application object that publishes itself through a static instance and, in onCreate, sets up
 * login state, xUtils, the common RxHttp headers and the WeChat API. It also runs one lazily built
 * Baidu location client: startLocation creates it on the first call and stores each fix in
 * currentLocation. When autoStopLocation is true, the first fix stops the client. The static
 * getters and getCurrentLocation return null until onCreate has run or a fix has arrived.
 */
package com.obberex.nyncy;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.hmc.BaseApplication;
import com.hmc.utils.AppUtil;
import com.obberex.nyncy.core.LoginUserMgr;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

import rxhttp.wrapper.param.RxHttp;

public class FarmingCloudApp extends BaseApplication {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static FarmingCloudApp instance;
    private static IWXAPI wxApi;
    private LocationClient locationClient;
    private BDLocation currentLocation;
    private boolean autoStopLocation = true;

    public static FarmingCloudApp getInstance() {
        return instance;
    }

    public static IWXAPI getWXAPI() {
        return wxApi;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LoginUserMgr.getInstance().setContext(this);
        x.Ext.init(this);
        // 与 HttpUtil 相同的请求头
        RxHttp.setOnParamAssembly(p -> {
            // This runs each time a request is assembled, so the token header carries whatever
            // LoginUserMgr holds at send time, not at startup.
            p.addHeader("version", AppUtil.getVersionName(this));
            p.addHeader("osType", "android");
            p.addHeader("token", LoginUserMgr.getInstance().getToken());
        });
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    public BDLocation getCurrentLocation() {
        return currentLocation;
    }

    /**
     * true(默认)：取得第一次定位后停止
     */
    public void setAutoStopLocation(boolean autoStopLocation) {
        this.autoStopLocation = autoStopLocation;
    }

    public void startLocation() {
        // The client and its listener are built only once, so later calls restart the same client
        // with a single registered listener.
        if (locationClient == null) {
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            locationClient = new LocationClient(this);
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    currentLocation = location;
                    // The flag is read when the fix arrives, so a change made after startLocation
                    // still applies to the running client.
                    if (autoStopLocation) {
                        stopLocation();
                    }
                }
            });
        }
        locationClient.start();
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }
}
