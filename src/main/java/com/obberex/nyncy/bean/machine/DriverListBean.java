/*
 * One page of driver rows plus a total count. Each row has an id, name, phone, ID card, license
 * code and creation time.
 */
package com.obberex.nyncy.bean.machine;

import java.util.List;

import lombok.Data;

@Data
public class DriverListBean {
    private List<RecordsBean> records;
    private int total;

    @Data
    public static class RecordsBean {
        private int id;
        private String name;
        private String phone;
        private String idCard;
        private String licenseCode;
        private String createTime;
    }
}
