package com.obberex.nyncy.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * Outer class only serves as a namespace for RecordsBean, a serializable row with an id, an asset
 * name and a unit.
 */
public class FarmStockBean {

    @Data
    public static class RecordsBean implements Serializable {
        private Integer id;
        private String assetsName;
        private String unit;
    }
}
