/*
 * Envelope whose data is a list of serializable product records. The field names are snake_case,
 * so they must match the JSON keys exactly to be filled.
 */
package com.obberex.nyncy.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * One page of 三品一标 products (whole envelope).
 */
@Data
public class SPYBBean {
    private List<DataBean> data;

    @Data
    public static class DataBean implements Serializable {
        private String company_name;
        private String product_name;
        private String type_zh;
        private String auth_time;
        private String certificate_number;
        private String certificate_valid_time;
        private String area;
        private String retrospect;
        private String principal;
        private String mobile;
        private String address;
    }
}
