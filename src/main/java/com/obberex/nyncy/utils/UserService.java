/*
 * String codes for user roles, kept as constants so role checks compare against one value.
 */
package com.obberex.nyncy.utils;

/**
 * 用户
 */

public class UserService {

    /**
     * 专家
     */
    public static final String ROLE_ZZ = "teachingExpert";

    /**
     * 商家
     */
    public static final String ROLE_SJ = "merchant";

    /**
     * 农机服务商家
     */
    public static final String ROLE_NJFWS = "machineryBusiness";

    /**
     * 种植户
     */
    public static final String ROLE_ZZH = "grower";

    /**
     * This value repeats its own constant name, unlike the camelCase codes above.
     */
    public static final String ROLE_CCFWS = "ROLE_CCFWS";
}
