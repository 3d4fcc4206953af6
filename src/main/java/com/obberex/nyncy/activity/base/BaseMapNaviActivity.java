/*
 * Adds driving-route planning and hand-off to the external Baidu Map navigation. onCreate turns
 * off automatic location stopping and starts app-wide location; onDestroy destroys the route
 * search and reverses both settings. Subclasses supply start and end coordinates and names;
 * tryNaviRouteSearch issues a driving search whose answer arrives in onGetDrivingRouteResult,
 * which draws the first route on the map. openBaiduNavi launches external navigation at most once
 * per three seconds.
 */
package com.obberex.nyncy.activity.base;

import android.os.Bundle;

import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.obberex.nyncy.FarmingCloudApp;
import com.obberex.nyncy.utils.overlay.DrivingRouteOverlay;
import com.obberex.nyncy.utils.overlay.MyDrivingRouteOverlay;
import com.hmc.utils.ALog;
import com.hmc.utils.StringUtils;

public abstract class BaseMapNaviActivity extends BaseMapActivity implements OnGetRoutePlanResultListener {
    private RoutePlanSearch mSearch;
    private DrivingRoutePlanOption mDrivingRoutePlanOption;
    /**
     * 0 until the first launch, so the first openBaiduNavi call always passes the time check.
     */
    private long openNaviLastTs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FarmingCloudApp.getInstance().setAutoStopLocation(false);
        FarmingCloudApp.getInstance().startLocation();
    }


    /*------------------------------------------- 路径规划 ---------------------------------------------*/

    protected abstract LatLng getStartLatLng();

    protected abstract LatLng getEndLatLng();

    protected abstract String getNaviStartAddress();

    protected abstract String getNaviEndAddress();


    protected void tryNaviRouteSearch() {
        // Each call creates a new search and replaces mSearch; onDestroy destroys whichever
        // instance is current.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

        mDrivingRoutePlanOption = new DrivingRoutePlanOption();
        // Asks for the fastest route, with traffic information included in the route.
        mDrivingRoutePlanOption.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);
        mDrivingRoutePlanOption.trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC);

        PlanNode stNode = PlanNode.withLocation(getStartLatLng());
        PlanNode enNode = PlanNode.withLocation(getEndLatLng());
        mSearch.drivingSearch(mDrivingRoutePlanOption.from(stNode)
                .to(enNode));
    }

    protected void openBaiduNavi() {
        // Returns without doing anything when StringUtils.isNull reports either point as null.
        if (StringUtils.isNull(getStartLatLng())
                ||  StringUtils.isNull(getEndLatLng())) {
            return;
        }

        // E.g. a second tap 1500 ms after the first returns here, one 3000 ms later proceeds.
        if (System.currentTimeMillis() - openNaviLastTs < 3000) {
            return;
        }
        // Recorded before the attempt, so a failed open also starts the three-second window.
        openNaviLastTs = System.currentTimeMillis();
        final NaviParaOption para = new NaviParaOption()
                .startPoint(getStartLatLng()).endPoint(getEndLatLng()).startName(getNaviStartAddress())
                .endName(getNaviEndAddress());
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, this);
            toasty("即将打开百度地图为您导航");
        } catch (Exception e) {
            e.printStackTrace();
            showAlert("打开百度地图失败，请确保您安装了百度地图或浏览器");
        }
        // Called after both the success and the failure path.
        BaiduMapNavigation.finish(this);
    }


    /*------------------------------------------- 路径规划 ---------------------------------------------*/
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // Ambiguous addresses are only logged; the user sees no alert.
        if (drivingRouteResult != null && drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义，通过以下接口获取建议查询信息
            ALog.e("起终点或途经点地址有岐义,通过 result.getSuggestAddrInfo()接口获取建议查询信息");
            return;
        }
        // A null result or no route found shows an alert.
        if (drivingRouteResult == null || drivingRouteResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            showAlert("抱歉，未找到结果");
            return;
        }
        // Other error codes fall through with nothing drawn.
        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
            // The overlay replaces this activity as marker listener, so onMarkerClick's info
            // windows stop appearing once a route is drawn.
            mBaiduMap.setOnMarkerClickListener(overlay);
            // Only the first route line is drawn.
            overlay.setData(drivingRouteResult.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }

    @Override
    protected void onDestroy() {
        if (mSearch != null) {
            // Destroyed before super.onDestroy, which destroys the MapView.
            mSearch.destroy();
        }
        super.onDestroy();
        // Location is stopped and auto-stop restored after the map is torn down, reversing
        // onCreate.
        FarmingCloudApp.getInstance().stopLocation();
        FarmingCloudApp.getInstance().setAutoStopLocation(true);
    }
}
