/*
 * Store details: image and text fields as strings, with type a nullable Integer.
 */
package com.obberex.nyncy.bean.machine;

import lombok.Data;

@Data
public class ShopBean {
    private String logo;
    private String backgroundPicture;
    private String className;
    private String storeName;
    private String storeNotice;
    private Integer type;
}
