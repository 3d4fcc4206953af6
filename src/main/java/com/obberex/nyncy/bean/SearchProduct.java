/*
 * Search hit. distance and isAuth are typed Object, so they hold whatever value the parser
 * produces.
 */
package com.obberex.nyncy.bean;

import lombok.Data;

@Data
public class SearchProduct {
    private long serviceId;
    private String pic;
    private String name;
    private String price;
    private Object distance;
    private Object isAuth;
    private double score;
    private String companyName;
}
