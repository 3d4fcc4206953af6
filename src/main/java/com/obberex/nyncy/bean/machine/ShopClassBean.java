/*
 * Holds a list of shop classes, each an int id with a name, with accessors from Lombok.
 */
package com.obberex.nyncy.bean.machine;

import java.util.List;

import lombok.Data;

@Data
public class ShopClassBean {
    private List<RecordsBean> records;

    @Data
    public static class RecordsBean {
        private int id;
        private String name;
    }
}
