/*
 * Sets up a Baidu map, registers this activity for map-load, map-click and marker-click events,
 * and animates to a fixed centre at zoom 13. Tapping a marker opens an info window showing the
 * address stored in the marker's extra bundle; tapping the map hides it. Lifecycle calls are
 * forwarded to the MapView.
 */
package com.obberex.nyncy.activity.base;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.WaybillLocation;
import com.hmc.utils.ViewFindUtils;

public abstract class BaseMapActivity extends BaseAppActivity
        implements BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapClickListener,
        BaiduMap.OnMarkerClickListener {
    protected MapView mMapView;
    protected BaiduMap mBaiduMap;
    protected MapStatus mMapStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMapView = ViewFindUtils.find(this, R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(this);

        //设置中心点
        mMapStatus = new MapStatus.Builder().target(new LatLng(22.811844, 108.399797))
                .zoom(13f).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));

    }

    @Override
    public void onMapLoaded() {


    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any map tap closes the open info window.
        mBaiduMap.hideInfoWindow();
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers must carry an extra-info Bundle; one without it makes the following
        // getSerializable call fail.
        Bundle extraInfo = marker.getExtraInfo();
        WaybillLocation location = (WaybillLocation) extraInfo.getSerializable("location");
        View markerView = getLayoutInflater().inflate(R.layout.popup_marker_view, null);
        addTextViewByIdAndStr(markerView, R.id.tv_popup_content, extraInfo.getString("address"));

        // -80 is the vertical offset of the window from the marker's position.
        InfoWindow window = new InfoWindow(markerView, marker.getPosition(), -80);
        mBaiduMap.showInfoWindow(window);

        // Returning true marks the click as consumed.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView is resumed, paused and destroyed together with the activity, as the map SDK
        // requires.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
