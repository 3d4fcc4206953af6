/*
 * Driver detail: contact, ID card and license fields, two ID card image strings and an int status.
 */
package com.obberex.nyncy.bean.machine;

import lombok.Data;

@Data
public class DriverDetailBean {
    private String name;
    private String phone;
    private String idCard;
    private String licenseCode;
    private String idCardPros;
    private String idCardCons;
    private int status;
}
