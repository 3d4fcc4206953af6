/*
 * Sales slip data whose header fields are all strings, with a list of goods lines.
 */
package com.obberex.nyncy.bean;

import java.util.List;

import lombok.Data;

/**
 * 销售单打印数据(来自页面)
 */
@Data
public class PrintBean {
    private String name;
    private String saleNo;
    private String orderTime;
    private String customerName;
    private String salePrice;
    private String deliveryAddress;
    private String contactPhone;
    private String welcome;
    private List<SaleGoodsListBean> saleGoodsList;

    @Data
    public static class SaleGoodsListBean {
        private String goodsName;
        /**
         * Goods lines carry an int count and a double price, unlike the string totals above.
         */
        private int goodsNum;
        private double goodsPrice;
    }
}
