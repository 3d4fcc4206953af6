/*
 * Shows the address of one labour posting and plans a route to it from the user's current
 * location. The posting arrives as a serializable intent extra set by open. The overridden start
 * and end hooks supply the points and names for the base map class, which uses them in
 * tryNaviRouteSearch and openBaiduNavi.
 */
package com.obberex.nyncy.activity.labour;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.obberex.nyncy.FarmingCloudApp;
import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.activity.base.BaseMapNaviActivity;
import com.obberex.nyncy.bean.LabourMarket;
import com.hmc.utils.StringUtils;

/**
 * 劳务灵巧 导航
 **/
public class LabourMapNaviActivity extends BaseMapNaviActivity {

	private LabourMarket data;

	public static void open(BaseAppActivity activity, LabourMarket data) {
		Intent i = new Intent(activity, LabourMapNaviActivity.class);
		i.putExtra("data", data);
		activity.forward(i);
	}

	@Override
	protected void initNaviHeadView() {
		addTextViewByIdAndStr(R.id.tv_nav_right, "导航");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		data = (LabourMarket) getIntentSerializable("data");
		// A missing extra is replaced by an empty LabourMarket, so the address and end-point calls
		// below still have an object to read from.
		if (StringUtils.isNull(data)) {
			data = new LabourMarket();
		}

		addTextViewByIdAndStr(R.id.tv_labour_address, data.getAddress());

		tryNaviRouteSearch();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_labour_map_navi;
	}

	public void onMapNaviBtnClick(View view) {
		openBaiduNavi();
	}

	/**
	 * 开始导航 点
	 **/
	@Override
	protected LatLng getStartLatLng() {
		// Without a known location there is no start point, so null is returned; the start address
		// follows the same rule.
		if (StringUtils.isNull(FarmingCloudApp.getInstance().getCurrentLocation()))
			return null;
		else
			return new LatLng(FarmingCloudApp.getInstance().getCurrentLocation().getLatitude(),
					FarmingCloudApp.getInstance().getCurrentLocation().getLongitude());
	}

	/**
	 * 导航结束 点
	 **/
	@Override
	protected LatLng getEndLatLng() {
		return new LatLng(data.getLat(), data.getLng());
	}

	/**
	 * 导航起点名称
	 **/
	@Override
	protected String getNaviStartAddress() {
		if (StringUtils.isNull(FarmingCloudApp.getInstance().getCurrentLocation()))
			return null;
		return FarmingCloudApp.getInstance().getCurrentLocation().getAddrStr();
	}

	/**
	 * 导航终点名称
	 **/
	@Override
	protected String getNaviEndAddress() {
		return data.getAddress();
	}
}
