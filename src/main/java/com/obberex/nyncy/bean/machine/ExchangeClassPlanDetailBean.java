/*
 * Handover plan detail: driver name and id, start and end times as strings, and a remark.
 */
package com.obberex.nyncy.bean.machine;

import lombok.Data;

@Data
public class ExchangeClassPlanDetailBean {
    private String driverName;
    private int driverId;
    private String handoverStartTime;
    private String handoverEndTime;
    private String remark;
}
