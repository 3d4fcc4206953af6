/*
 * Generic page wrapper whose records hold items of the given type parameter.
 */
package com.obberex.nyncy.bean;

import java.util.List;

import lombok.Data;

@Data
public class SearchListBean<T> {
    private List<T> records;
}
