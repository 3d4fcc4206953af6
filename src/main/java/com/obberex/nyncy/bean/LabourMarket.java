/*
 * Listing record that is Serializable, so it can be put whole into an Intent or Bundle. It mixes
 * primitives that default to 0 with boxed fields that stay null until set.
 */
package com.obberex.nyncy.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * One labour-market listing (list rows, detail, edit form).
 */
@Data
public class LabourMarket implements Serializable {
    private long labourId;
    private int memberId;
    private int type;
    private int isPhone;
    private int isAuth;
    private String linkman;
    private String phone;
    private String title;
    private String money;
    private String unit;
    private String workTime;
    private String address;
    private String description;
    private String modifyTime;
    private String img;
    private String banner;
    private String regionsName;
    private String classifyStr;
    private String categoryName;
    /**
     * categoryId, classifyId and num are boxed and stay null when unset. provinceId, cityId and
     * regionsId are primitive longs and read as 0.
     */
    private Long categoryId;
    private Long classifyId;
    private Integer num;
    private long provinceId;
    private long cityId;
    private long regionsId;
    private double score;
    private int confirmNum;
    private double lat;
    private double lng;
    private double distance;
}
