/*
 * Defines two subsidy type codes and a static list of entries that pair an icon, a display name
 * and a code. getTypeName looks a code up in that list.
 */
package com.obberex.nyncy.utils;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.user.UserRoleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 补贴
 */

public class SubsidyService {
    /**
     * 良种补贴
     */
    public static final String TYPE_LZBT = "LZ";

    /**
     * 机耕作业补贴
     */
    public static final String TYPE_JGZYBT = "JG";

    /**
     * Scans the list in order and returns the first matching name, or an empty string when no code
     * matches. type must not be null, since it is the receiver of equals.
     */
    public static String getTypeName(String type) {
        for (UserRoleBean.DataBean bean : subsidyTypes) {
            if (type.equals(bean.getRoleCode())) {
                return bean.getName();
            }
        }
        return "";
    }

    /**
     * Declared below getTypeName, but static initialisation fills it before any call can run.
     */
    public static List<UserRoleBean.DataBean> subsidyTypes = new ArrayList<>();

    static {
        subsidyTypes.add(new UserRoleBean.DataBean(R.mipmap.icon_lzbt, "良种补贴申请", TYPE_LZBT));
        subsidyTypes.add(new UserRoleBean.DataBean(R.mipmap.icon_jgzybt, "机耕作业补贴申请", TYPE_JGZYBT));
    }
}
