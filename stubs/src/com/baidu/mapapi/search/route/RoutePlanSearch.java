// Stand-in for the Baidu map SDK (not served): route search without a route service: a straight line between the two nodes, or "not found" when one lacks a location.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the Baidu SDK, which asks its route service for a road route, this stub posts one
     * straight two-point step, or RESULT_NOT_FOUND.
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        DrivingRouteResult result;
        if (option.from == null || option.to == null || option.from.location == null || option.to.location == null)
            result = new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, Collections.emptyList());
        else
            result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, Collections.singletonList(new DrivingRouteLine(
                    new RouteNode(option.from.location), new RouteNode(option.to.location),
                    Collections.singletonList(new DrivingRouteLine.DrivingStep(Arrays.asList(option.from.location, option.to.location))))));
        handler.post(() -> {
            if (listener != null) listener.onGetDrivingRouteResult(result);
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
