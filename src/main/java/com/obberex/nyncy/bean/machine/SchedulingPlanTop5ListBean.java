/*
 * Wraps a list of entries that pair a machine name with its task area, both strings.
 */
package com.obberex.nyncy.bean.machine;

import java.util.List;

import lombok.Data;

@Data
public class SchedulingPlanTop5ListBean {
    private List<DataBean> data;

    @Data
    public static class DataBean {
        private String machineName;
        private String taskArea;
    }
}
