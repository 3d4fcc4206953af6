/*
 * One page of planting plan rows plus a total count. Rows mirror the detail fields but add an int
 * id and carry none of the region ids.
 */
package com.obberex.nyncy.bean.machine;

import java.util.List;

import lombok.Data;

@Data
public class PlantPlanListBean {
    private List<RecordsBean> records;
    private int total;

    @Data
    public static class RecordsBean {
        private int id;
        private String parcelNo;
        private String farmerName;
        private String variety;
        private String area;
        private String seedTime;
        private String estimateCutTime;
        private String fullArea;
        private String location;
    }
}
