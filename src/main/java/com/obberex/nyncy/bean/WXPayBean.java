/*
 * Payment order fields, all strings including timestamp, as parsed from the order answer.
 */
package com.obberex.nyncy.bean;

import lombok.Data;

/**
 * 微信支付下单结果
 */
@Data
public class WXPayBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
}
