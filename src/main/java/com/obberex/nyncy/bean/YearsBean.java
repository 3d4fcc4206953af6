package com.obberex.nyncy.bean;

import java.util.List;

import lombok.Data;

/**
 * Filing years (whole envelope of getYearThree).
 */
@Data
public class YearsBean {
    private List<Integer> data;
}
