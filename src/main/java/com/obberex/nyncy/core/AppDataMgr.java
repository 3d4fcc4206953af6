/*
 * Process-wide access point for app data kept outside the login session: regions, role functions,
 * public banners, county pick history and the current county. A single instance is created on the
 * first getInstance call, and its constructor installs the Gson-based converter factory for
 * Treasure. Every accessor forwards to one AppSp store, which is fetched lazily with the
 * application instance as context and then cached.
 */
package com.obberex.nyncy.core;

import com.baoyz.treasure.Treasure;
import com.obberex.nyncy.FarmingCloudApp;
import com.obberex.nyncy.bean.AppUserRole;
import com.obberex.nyncy.bean.BannerBean;
import com.obberex.nyncy.utils.GsonConverterFactory;
import com.obberex.nyncy.widgets.CountyPicker;
import com.obberex.nyncy.widgets.SSQPicker;

import java.util.ArrayList;
import java.util.List;

public class AppDataMgr {
    private AppSp appSp;//应用存储
    private AppDataMgr() {
        Treasure.setConverterFactory(new GsonConverterFactory());
    }
    /**
     * 获取管理器实例
     *
     * @return 管理器实例
     */
    public static AppDataMgr getInstance() {
        // The holder class is initialised only on this first call, and the JVM runs that
        // initialisation once, even across threads.
        return LazyHolder.dataManager;
    }
    /**
     * @desc 静态内部类懒加载
     */
    private static class LazyHolder {
        private static final AppDataMgr dataManager = new AppDataMgr();
    }


    public AppSp getAppSp() {
        if(appSp==null){
            appSp= Treasure.get(FarmingCloudApp.getInstance(), AppSp.class);
        }
        return appSp;
    }

    public List<SSQPicker.SSQItem> getRegions(){
        return getAppSp().getRegions();
    }

    public void setRegions(List<SSQPicker.SSQItem> regions){
        getAppSp().setRegions(regions);
    }

    public List<AppUserRole> getRoleFunctions(){
        return getAppSp().getRoleFunctions();
    }

    public void setRoleFunctions(List<AppUserRole> list){
         getAppSp().setRoleFunctions(list);
    }



    public List<BannerBean> getPublicBanners() {
        return getAppSp().getPublicBanners();
    }

    public void setPublicBanners(List<BannerBean> publicBanners){
        getAppSp().setPublicBanners(publicBanners);

    }
    public List<CountyPicker.SSQItem> getCountyHistory() {
        // Falls back to a new empty list when nothing is stored, so callers can iterate without a
        // null check.
        return getAppSp().getCountyHistory()==null?new ArrayList<>():getAppSp().getCountyHistory();
    }

    public void setCountyHistory(List<CountyPicker.SSQItem> countyItems){
        getAppSp().setCountyHistory(countyItems);

    }

    public CountyPicker.SSQItem getCurrentCounty(){
        return getAppSp().getCurrentCounty();
    }

    public void setCurrentCounty(CountyPicker.SSQItem currentCounty){
        getAppSp().setCurrentCounty(currentCounty);
    }



    public void clear() {
        getAppSp().clear();
    }
}
