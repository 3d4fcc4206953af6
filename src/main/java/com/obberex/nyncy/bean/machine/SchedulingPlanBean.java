/*
 * Lombok @Data holder pairing a planting-scheme record from PlantPlanListBean with a schedule plan
 * whose fields are all strings.
 */
package com.obberex.nyncy.bean.machine;

import lombok.Data;

@Data
public class SchedulingPlanBean {
    private PlantPlanListBean.RecordsBean resourcePlantingScheme;
    private SchedulePlan resourceSchedulePlan;

    @Data
    public static class SchedulePlan {
        private String taskArea;
        private String taskContent;
        private String machineName;
        private String driver;
        private String taskEnergy;
        private String serviceScope;
        /**
         * Longitude and latitude are strings, so any numeric use must parse them first.
         */
        private String taskLongitude;
        private String taskLatitude;
    }
}
