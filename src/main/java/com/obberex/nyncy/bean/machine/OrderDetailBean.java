/*
 * Order detail with receiver fields, order number, times, an int pay type and four BigDecimal
 * amounts, plus item lines.
 */
package com.obberex.nyncy.bean.machine;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class OrderDetailBean {
    private String receiverName;
    private String receiverPhone;
    private String receiverDetailAddress;
    private String orderSn;
    private String createTime;
    private String paymentTime;
    private int payType;
    private BigDecimal totalAmount;
    private BigDecimal freightAmount;
    private BigDecimal promotionAmount;
    private BigDecimal payAmount;
    private List<OrderItemListBean> orderItemList;

    /**
     * Subclass with no members of its own, so detail items have exactly the product name,
     * quantity, price and picture fields of list items.
     */
    public static class OrderItemListBean extends OderListBean.RecordsBean.OrderItemListBean {
    }
}
