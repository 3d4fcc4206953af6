/*
 * Contract for the logged-in session store: token, mobile number, user info and current farm each
 * have set, get and remove methods, three further remove methods drop role, banner and region
 * entries, and clear wipes the store.
 */
package com.obberex.nyncy.core;

import com.obberex.nyncy.bean.user.LoginUserInfo;
import com.obberex.nyncy.farm.bean.farming.FarmBean;

public interface LoginUserSp {

    /**
     * 登录token
     */
    void setToken(String token);
    String getToken();
    void removeToken();

    /**
     * 登录手机号
     */
    void setMobile(String mobile);
    String getMobile();
    void removeMobile();

    void setUserInfo(LoginUserInfo loginUserInfo);
    LoginUserInfo getUserInfo();
    void removeUserInfo();

    /**
     * 当前绑定农场
     * @param farmBean
     */
    void setFarm(FarmBean.DataBean farmBean);
    FarmBean.DataBean getFarm();
    void removeCurrentFarm();

    /**
     * 用户权限信息
     */
    void removeUserRole();
    /**
     * banner图
     */
    void removeBanners();
    /**
     * 所属区域
     */
    void removeUserRegion();


    void clear();
}
