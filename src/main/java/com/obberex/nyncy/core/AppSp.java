/*
 * Contract for persisted app-wide data: get/set pairs for lists of role functions, regions,
 * banners and county history, one pair for a single current county, and clear to wipe the store.
 */
package com.obberex.nyncy.core;

import com.obberex.nyncy.bean.AppUserRole;
import com.obberex.nyncy.bean.BannerBean;
import com.obberex.nyncy.widgets.CountyPicker;
import com.obberex.nyncy.widgets.SSQPicker;

import java.util.List;

public interface AppSp {
        


        List<AppUserRole> getRoleFunctions();
        void setRoleFunctions(List<AppUserRole> list);

        List<SSQPicker.SSQItem> getRegions();
        void setRegions(List<SSQPicker.SSQItem> list);


        List<BannerBean> getPublicBanners();
        void setPublicBanners(List<BannerBean> list);


        List<CountyPicker.SSQItem> getCountyHistory();
        void setCountyHistory(List<CountyPicker.SSQItem> list);


        CountyPicker.SSQItem getCurrentCounty();
        void setCurrentCounty(CountyPicker.SSQItem ssqItem);


        void clear();
}
