// Stand-in for the Baidu map SDK (not served): driving route request.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
    PlanNode from, to;

    public enum DrivingPolicy {ECAR_AVOID_JAM, ECAR_TIME_FIRST, ECAR_DIS_FIRST}

    public enum DrivingTrafficPolicy {ROUTE_PATH, ROUTE_PATH_AND_TRAFFIC}

    /**
     * The policy is ignored in this stub; the Baidu SDK applies it to the search.
     */
    public DrivingRoutePlanOption policy(DrivingPolicy policy) {
        return this;
    }

    public DrivingRoutePlanOption trafficPolicy(DrivingTrafficPolicy policy) {
        return this;
    }

    public DrivingRoutePlanOption from(PlanNode node) {
        from = node;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode node) {
        to = node;
        return this;
    }
}
