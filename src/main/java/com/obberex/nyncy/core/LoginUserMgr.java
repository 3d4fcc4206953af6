/*
 * Process-wide holder of the login session: one lazily created instance wraps a LoginUserSp store
 * and turns its raw values into session answers. These include whether a user is logged in, the
 * current role name and code, and the user id. The store comes from Treasure using the context
 * passed to setContext, so setContext must run before the first store access. loginSuccess saves
 * the user info and phone, while userLogout removes the session entries one key at a time.
 */
package com.obberex.nyncy.core;

import android.content.Context;

import com.baoyz.treasure.Treasure;
import com.obberex.nyncy.bean.user.LoginUserInfo;
import com.obberex.nyncy.farm.bean.farming.FarmBean;
import com.obberex.nyncy.utils.GsonConverterFactory;
import com.hmc.utils.StringUtils;

public class LoginUserMgr {
    private LoginUserSp loginUserSp;
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    private LoginUserMgr() {
        Treasure.setConverterFactory(new GsonConverterFactory());
    }
    /**
     * 获取管理器实例
     *
     * @return 管理器实例
     */
    public static LoginUserMgr getInstance() {
        return LazyHolder.dataManager;
    }
    /**
     * @desc 静态内部类懒加载
     */
    private static class LazyHolder {
        private static final LoginUserMgr dataManager = new LoginUserMgr();
    }

    public LoginUserSp getLoginUserSp() {
        if(loginUserSp==null){
            // Cached after the first call, so a later setContext does not change the store already
            // in use.
            loginUserSp= Treasure.get(context, LoginUserSp.class);
        }
        return loginUserSp;
    }

    /**
     * 设置手机号
     * @param mobile
     */
    public void setMobile(String mobile) {
        getLoginUserSp().setMobile(mobile);
    }

    public String getMobile() {
        return getLoginUserSp().getMobile();
    }

    public String getUserRole(){
        // getUserInfo never returns null, so only the current role needs a check; with no role a
        // fixed label is returned.
        if(getUserInfo().getCurrentRole()!=null){
            return getUserInfo().getCurrentRole().getName();
        }else{
            return "游客";
        }
    }

    public String getUserRoleCode(){
        if(getUserInfo().getCurrentRole()!=null){
            return getUserInfo().getCurrentRole().getRoleCode();
        }else{
            return "";
        }
    }
    /**
     * 设置token
     * @param token
     */
    public void setToken(String token) {
        getLoginUserSp().setToken(token);
    }

    public String getToken() {
        return getLoginUserSp().getToken();
    }

    public void setLoginUserInfo(LoginUserInfo loginUserInfo){
        setUserInfo(loginUserInfo);
    }

    public void loginSuccess(LoginUserInfo loginUserInfo){
        setLoginUserInfo(loginUserInfo);
        // Does not store a token; isLogin stays false until setToken is called with a non-empty
        // value.
        setMobile(loginUserInfo.getPhone());
    }

    /**
     * 设置登录用户信息
     * @param userInfo
     */
    public void setUserInfo(LoginUserInfo userInfo){
        getLoginUserSp().setUserInfo(userInfo);
    }



    public LoginUserInfo getUserInfo() {
        LoginUserInfo loginUserInfo= getLoginUserSp().getUserInfo();
         // Substitutes an empty LoginUserInfo when nothing is stored, which keeps the role and id
         // getters free of null checks on the info itself.
         return loginUserInfo==null?new LoginUserInfo():loginUserInfo;
    }

    public boolean isLogin() {
        return StringUtils.isNotEmpty(getToken());
    }

    public Integer getUserId(){
        return getUserInfo().getId();
    }

    public void userLogout() {
        getLoginUserSp().removeToken();
        getLoginUserSp().removeMobile();
        getLoginUserSp().removeUserInfo();
        getLoginUserSp().removeUserRole();
        getLoginUserSp().removeBanners();
        getLoginUserSp().removeUserRegion();
        getLoginUserSp().removeCurrentFarm();
    }

    public void setCurrentFarm(FarmBean.DataBean farmBean){
        getLoginUserSp().setFarm(farmBean);
    }

    public  FarmBean.DataBean getCurrentFarm(){
        return getLoginUserSp().getFarm();
    }

    public void clear() {
        getLoginUserSp().clear();
    }
}
