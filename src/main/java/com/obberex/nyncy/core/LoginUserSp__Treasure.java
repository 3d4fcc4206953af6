/*
 * SharedPreferences-backed LoginUserSp that keeps each value under a fixed lowercase key in one
 * private preferences file, "loginusersp" or "loginusersp_" plus a mode. Token and mobile are
 * stored as plain strings. User info and the current farm go through converters from the factory
 * passed in, which must be non-null for those four methods. Every write and removal is committed
 * synchronously before the method returns.
 */
package com.obberex.nyncy.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.baoyz.treasure.Converter;
import com.obberex.nyncy.farm.bean.farming.FarmBean;

       public class LoginUserSp__Treasure implements LoginUserSp {

        private Converter.Factory mConverterFactory;
        private SharedPreferences mPreferences;
        private SharedPreferences mConfigPreferences;

        public LoginUserSp__Treasure(Context context, Converter.Factory converterFactory) {

            mPreferences = context.getSharedPreferences("loginusersp",Context.MODE_PRIVATE);;
            mConverterFactory = converterFactory;
        }

        public LoginUserSp__Treasure(Context context, Converter.Factory converterFactory, String mode) {
            mConverterFactory = converterFactory;

            // Opens a separate file for each mode: mode "test" gives the file "loginusersp_test",
            // so data from different modes never mixes.
            mPreferences = context.getSharedPreferences("loginusersp_" + mode, Context.MODE_PRIVATE);;
        }


        public String getToken() {
            // Returns null when no token is stored, which LoginUserMgr.isLogin treats as not
            // logged in.
            return mPreferences.getString("token", null);
        }

        public String getMobile() {
            return mPreferences.getString("mobile", null);
        }

        public com.obberex.nyncy.bean.user.LoginUserInfo getUserInfo() {
            if (mConverterFactory == null) {
                throw new NullPointerException("You need set ConverterFactory Object. :D");
            }
            // A plain class type is enough here because the value is a single object with no
            // generic element type to keep.
            Converter<String, com.obberex.nyncy.bean.user.LoginUserInfo> converter = mConverterFactory.toType(com.obberex.nyncy.bean.user.LoginUserInfo.class);


            // An absent key passes null to the converter, so a missing entry yields whatever the
            // converter returns for null.
            com.obberex.nyncy.bean.user.LoginUserInfo value = converter.convert(mPreferences.getString("userinfo", null));

            return value;
        }

        public FarmBean.DataBean getFarm() {
            if (mConverterFactory == null) {
                throw new NullPointerException("You need set ConverterFactory Object. :D");
            }
            Converter<String, FarmBean.DataBean> converter = mConverterFactory.toType(FarmBean.DataBean.class);


            FarmBean.DataBean value = converter.convert(mPreferences.getString("farm", null));

            return value;
        }

        public void setToken(String token) {
            // Stored as given; passing null removes the key, because SharedPreferences treats a
            // null string as a removal.
            mPreferences.edit().putString("token", token).commit();
        }

        public void setFarm(FarmBean.DataBean farm) {
            if (mConverterFactory == null) {
                throw new NullPointerException("You need set ConverterFactory Object. :D");
            }
            Converter<FarmBean.DataBean, String> converter = mConverterFactory.fromType(FarmBean.DataBean.class);


            String value = converter.convert(farm);

            // commit blocks until the write is done, so a getFarm call right after this one sees
            // the new value.
            mPreferences.edit().putString("farm", value).commit();
        }

        public void setMobile(String mobile) {
            mPreferences.edit().putString("mobile", mobile).commit();
        }

        public void setUserInfo(com.obberex.nyncy.bean.user.LoginUserInfo userinfo) {
            if (mConverterFactory == null) {
                throw new NullPointerException("You need set ConverterFactory Object. :D");
            }
            Converter<com.obberex.nyncy.bean.user.LoginUserInfo, String> converter = mConverterFactory.fromType(com.obberex.nyncy.bean.user.LoginUserInfo.class);


            String value = converter.convert(userinfo);

            mPreferences.edit().putString("userinfo", value).commit();
        }


        public void removeUserRegion() { mPreferences.edit().remove("userregion").commit(); }
        public void removeUserRole() { mPreferences.edit().remove("userrole").commit(); }
        public void removeMobile() { mPreferences.edit().remove("mobile").commit(); }
        // the current farm is stored under the "farm" key by setFarm
        public void removeCurrentFarm() { mPreferences.edit().remove("farm").commit(); }
        public void removeToken() { mPreferences.edit().remove("token").commit(); }
        public void removeUserInfo() { mPreferences.edit().remove("userinfo").commit(); }
        public void removeBanners() { mPreferences.edit().remove("banners").commit(); }

        public void clear() {
            // Removes every key in this preferences file, but not those in files for other modes.
            mPreferences.edit().clear().commit();
        }

    
}
