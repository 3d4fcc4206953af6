/*
 * One page of handover plan rows plus a total count. Each row has an id, a driver name and start
 * and end times.
 */
package com.obberex.nyncy.bean.machine;

import java.util.List;

import lombok.Data;

@Data
public class ExchangeClassPlanListBean {
    private List<RecordsBean> records;
    private int total;

    @Data
    public static class RecordsBean {
        private int id;
        private String driverName;
        private String handoverStartTime;
        private String handoverEndTime;
    }
}
