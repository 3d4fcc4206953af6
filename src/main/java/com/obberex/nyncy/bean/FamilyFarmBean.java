/*
 * One page of family farm records plus a total count.
 */
package com.obberex.nyncy.bean;

import java.util.List;

import lombok.Data;

/**
 * One page of family farms. storeId and screenId are 0 when absent.
 */
@Data
public class FamilyFarmBean {
    private List<RecordsBean> records;
    private int total;

    @Data
    public static class RecordsBean {
        private int id;
        private Long sourceId;
        private String farmName;
        private String year;
        private String storeName;
        /**
         * storeId is a boxed Integer and screenId a boxed Long, unlike CooperativeBean's Integer,
         * and both stay null until set.
         */
        private Integer storeId;
        private Long screenId;
        private String demonstrationName;
        private String contactName;
        private String fullArea;
    }
}
