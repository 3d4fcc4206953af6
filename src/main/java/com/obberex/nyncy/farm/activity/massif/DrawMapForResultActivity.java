/*
 * Lets the user tap map points to outline a plot. Two parallel lists are kept: points holds
 * lat/lng JSON objects for the result, and corners holds LatLng values for drawing. Each tap adds
 * a marker and redraws one polyline. The finish button in the title bar returns the incoming json
 * extra, with the points array added, as RESULT_OK.
 */
package com.obberex.nyncy.farm.activity.massif;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseMapActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上依次点选地块边界点；完成后把页面传入的 json 加上 points 返回
 */
public class DrawMapForResultActivity extends BaseMapActivity {
    /**
     * Only onMapClick adds to this list or to corners, and neither is ever shrunk, so both always
     * have the same size.
     */
    private final JSONArray points = new JSONArray();
    private final List<LatLng> corners = new ArrayList<>();
    /**
     * The single outline polyline, replaced on every tap so only the latest shape shows.
     */
    private Overlay outline;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_draw_map;
    }

    @Override
    protected void initNaviHeadView() {
        addTextViewByIdAndStr(R.id.tv_navi_title, "绘制地块");
        showViewById(R.id.tv_navi_rightOne);
        addTextViewByIdAndStr(R.id.tv_navi_rightOne, getString(R.string.action_finish));
    }

    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);
        JSONObject point = new JSONObject();
        point.put("lat", latLng.latitude);
        point.put("lng", latLng.longitude);
        points.add(point);
        // 标出该点，并把各点连成地块轮廓（3 点起闭合）
        corners.add(latLng);
        mBaiduMap.addOverlay(new MarkerOptions().position(latLng));
        // Removing the previous outline before adding the new one keeps one line on the map
        // instead of stacking a copy per tap.
        if (outline != null) {
            outline.remove();
        }
        List<LatLng> line = new ArrayList<>(corners);
        // The copy closes back to its first point only from three points on: with A, B, C the line
        // runs A-B-C-A, while with A, B it stays A-B. corners itself is never closed.
        if (line.size() > 2) {
            line.add(line.get(0));
        }
        outline = mBaiduMap.addOverlay(new PolylineOptions().points(line).color(getResources().getColor(R.color.colorPrimary)));
        addTextViewByIdAndStr(R.id.tv_draw_points, "已标记" + points.size() + "个点");
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // 已标记的点不弹窗，点在其上也继续标记
        return false;
    }

    @Override
    public void onNaviRightClick(View v) {
        super.onNaviRightClick(v);
        // Fewer than three points cannot enclose an area, so finishing is refused with a toast.
        if (points.size() < 3) {
            toasty("请至少标记3个点");
            return;
        }
        JSONObject json = JSONObject.parseObject(getIntentString("json"));
        // Without a json extra, parseObject yields null, and a new object is used so the result
        // still carries points.
        if (json == null) {
            json = new JSONObject();
        }
        json.put("points", points);
        setResult(RESULT_OK, new Intent().putExtra("json", json.toJSONString()));
        finish();
    }
}
