package com.obberex.nyncy.adapter;

import lombok.Data;

/**
 * 只读取 data 的接口结果
 */
@Data
public class ResultBean {
    private Integer data;
}
