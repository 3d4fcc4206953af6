/*
 * List of evaluation items together with an int count.
 */
package com.obberex.nyncy.bean;

import java.util.List;

import lombok.Data;

@Data
public class LabourEvaluate {
    private List<LabourEvaluateItem> evaluates;
    private int count;
}
