/*
 * One subsidy list row: int id, name, category name and operate time.
 */
package com.obberex.nyncy.bean;

import lombok.Data;

@Data
public class SubsidyListBean {
    private int id;
    private String name;
    private String categoryName;
    private String operateTime;
}
