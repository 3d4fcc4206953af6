/*
 * List of role entries; a DataBean is built empty for parsing, or through the three-argument
 * constructor, which fills only iconId, name and roleCode and leaves id at 0 and auditStatus null.
 */
package com.obberex.nyncy.bean.user;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 角色列表，iconId 只在客户端设置；补贴类型也用此结构(roleCode 为类型码)
 */
@Data
public class UserRoleBean {
    private List<DataBean> data;

    @Data
    @NoArgsConstructor
    public static class DataBean {
        private int id;
        private String name;
        private Integer auditStatus;
        private int iconId;
        private String roleCode;

        public DataBean(int iconId, String name, String roleCode) {
            this.iconId = iconId;
            this.name = name;
            this.roleCode = roleCode;
        }
    }
}
