/*
 * One page of machine rows plus a total count. Each row has an id, name, code, type name, factory
 * number, purchase time and energy text.
 */
package com.obberex.nyncy.bean.machine;

import java.util.List;

import lombok.Data;

@Data
public class FarmingMachineListBean {
    private List<RecordsBean> records;
    private int total;

    @Data
    public static class RecordsBean {
        private int id;
        private String name;
        private String code;
        private String typeName;
        private String factoryNo;
        private String purchaseTime;
        private String taskEnergy;
    }
}
