/*
 * Envelope with a list of type entries, each an int id and a name.
 */
package com.obberex.nyncy.bean;

import java.util.List;

import lombok.Data;

@Data
public class SPYBTypeBean {
    private List<DataBean> data;

    @Data
    public static class DataBean {
        private int id;
        private String name;
    }
}
