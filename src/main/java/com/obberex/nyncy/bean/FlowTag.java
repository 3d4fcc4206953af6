/*
 * Serializable tag with a nullable id, a name and a selection flag.
 */
package com.obberex.nyncy.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class FlowTag implements Serializable {
    private Integer id;
    private String name;
    private boolean isSelected;
}
