/*
 * The index and other lists share the IndexBean shape of id, name, link URL and logo URL, with
 * Lombok accessors.
 */
package com.obberex.nyncy.bean.user;

import java.util.List;

import lombok.Data;

/**
 * 用户的首页应用(index)与其他应用(other)
 */
@Data
public class ApplicationBean {
    private List<IndexBean> index;
    private List<IndexBean> other;

    @Data
    public static class IndexBean {
        private int id;
        private String name;
        private String linkUrl;
        private String logoUrl;
    }
}
