/*
 * Chart data as two string lists, x values and y values.
 */
package com.obberex.nyncy.bean.machine;

import java.util.List;

import lombok.Data;

@Data
public class LineChartBean {
    private List<String> x;
    private List<String> y;
}
