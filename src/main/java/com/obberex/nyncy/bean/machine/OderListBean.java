/*
 * One page of orders plus a total count. Each order holds a buyer name, an int status, a
 * BigDecimal pay amount and its item lines.
 */
package com.obberex.nyncy.bean.machine;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class OderListBean {
    private List<RecordsBean> records;
    private int total;

    @Data
    public static class RecordsBean {
        private int id;
        private String nickName;
        private int status;
        private BigDecimal payAmount;
        private List<OrderItemListBean> orderItemList;

        /**
         * OrderDetailBean reuses this item class by subclassing it.
         */
        @Data
        public static class OrderItemListBean {
            private String productName;
            private int productQuantity;
            private BigDecimal productPrice;
            private String productPic;
        }
    }
}
