package com.obberex.nyncy.core;

import java.util.List;

import lombok.Data;

/**
 * @desc:http分页请求返回结果封装(记录类型为List类型)
 */
@Data
public final class HttpPageListResult<T> {
    /**
     * 数据
     */
    private List<T> records;
    /**
     * 每一页大小
     */
    private Integer size;
    /**
     * 当前页面
     */
    private Integer current;
    /**
     * 页面总数
     */
    private Integer pages;
    /**
     * 总记录数
     */
    private Integer total;
}
