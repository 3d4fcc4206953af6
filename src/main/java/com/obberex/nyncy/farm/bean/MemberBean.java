/*
 * The outer class has no members; its nested DataBean holds a nickname, phone and avatar.
 */
package com.obberex.nyncy.farm.bean;

import lombok.Data;

public class MemberBean {

    @Data
    public static class DataBean {
        private String nickName;
        private String phone;
        private String avatar;
    }
}
