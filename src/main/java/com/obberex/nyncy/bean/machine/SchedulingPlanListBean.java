/*
 * One page of scheduling-plan records plus a total, which is its own field and not derived from
 * records.size(); Lombok supplies the accessors.
 */
package com.obberex.nyncy.bean.machine;

import java.util.List;

import lombok.Data;

@Data
public class SchedulingPlanListBean {
    private List<RecordsBean> records;
    private int total;

    @Data
    public static class RecordsBean {
        /**
         * A primitive int, so a record parsed without an id keeps 0.
         */
        private int id;
        private String farmerName;
        private String taskArea;
        private String taskContent;
        private String machineName;
        private String driver;
        private String taskEnergy;
        private String fullArea;
        private String location;
    }
}
