/*
 * One page of machine and driver pairing rows plus a total count. Each row repeats the names,
 * type, factory number, code and phone, but only the row id.
 */
package com.obberex.nyncy.bean.machine;

import java.util.List;

import lombok.Data;

@Data
public class HumanMachineListBean {
    private List<RecordsBean> records;
    private int total;

    @Data
    public static class RecordsBean {
        private int id;
        private String machineryName;
        private String typeName;
        private String factoryNo;
        private String code;
        private String driverName;
        private String phone;
    }
}
