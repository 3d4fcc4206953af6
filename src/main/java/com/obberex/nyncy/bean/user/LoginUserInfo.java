/*
 * Logged-in user data with one current role; roleCodeList starts as an empty ArrayList, so a fresh
 * instance holds an empty list rather than null.
 */
package com.obberex.nyncy.bean.user;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 登录用户信息
 */
@Data
public class LoginUserInfo {
    private Integer id;
    private String token;
    private String phone;
    private String nickname;
    private String avatar;
    private CurrentRoleBean currentRole;
    private List<String> roleCodeList = new ArrayList<>();

    @Data
    public static class CurrentRoleBean {
        private String name;
        private String roleCode;
    }
}
