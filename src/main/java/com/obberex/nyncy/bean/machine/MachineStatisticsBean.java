/*
 * Envelope of statistics rows, each a region name with its total kept as a string.
 */
package com.obberex.nyncy.bean.machine;

import java.util.List;

import lombok.Data;

@Data
public class MachineStatisticsBean {
    private List<DataBean> data;

    @Data
    public static class DataBean {
        private String fullArea;
        private String total;
    }
}
