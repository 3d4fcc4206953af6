/*
 * One page of cooperative records plus a total count, parsed from a list answer.
 */
package com.obberex.nyncy.bean;

import java.util.List;

import lombok.Data;

/**
 * One page of cooperatives or party-led entities. storeId and screenId are 0 when absent.
 */
@Data
public class CooperativeBean {
    private List<RecordsBean> records;
    private int total;

    @Data
    public static class RecordsBean {
        private int id;
        private Long sourceId;
        private String companyName;
        private String year;
        private String nationalAssessmentName;
        private String provinceAssessmentName;
        private String cityAssessmentName;
        private String countyAssessmentName;
        private String storeName;
        /**
         * storeId and screenId are boxed Integers, so they default to null. The primitive id
         * defaults to 0 and sourceId, a Long, to null.
         */
        private Integer storeId;
        private Integer screenId;
        private String chairmanName;
        private String fullArea;
    }
}
