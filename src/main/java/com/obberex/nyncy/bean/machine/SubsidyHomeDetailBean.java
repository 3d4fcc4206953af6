/*
 * Three string fields, name, description and operateTime, with Lombok accessors.
 */
package com.obberex.nyncy.bean.machine;

import lombok.Data;

@Data
public class SubsidyHomeDetailBean {
    private String name;
    private String description;
    private String operateTime;
}
