/*
 * Holds the service addresses and page size used by the HTTP helpers. Most hosts are BASE_HOST
 * plus a port. BASE_HOST and the three standalone hosts can be overridden through JVM system
 * properties, which are read once when the interface is initialised.
 */
package com.obberex.nyncy.http;

public interface HttpConstants {

    String BASE_HOST = System.getProperty("nyncy.host", "http://203.0.113.10");
    String HOST = BASE_HOST + ":8001";
    String USER_HOST = BASE_HOST + ":8000";
    String SUBSIDY_HOST = BASE_HOST + ":8002";
    String H5_HOST = BASE_HOST + ":9822";
    String H5_SHOP_HOST = BASE_HOST + ":9824";
    String H5_PRODUCT_DETAIL_URL = BASE_HOST + ":9824/pagesA/product/product?id=";
    String NAME_LIBRARY_HOST = BASE_HOST + ":8008";
    String SPYB_HOST = System.getProperty("nyncy.spyb.host", "http://spyb-service.example");
    String UPLOAD_URL = System.getProperty("nyncy.upload.host", "http://upload.files-host.example");
    /**
     * A slash is appended, so an image path joined to IMG_URL must not start with its own slash.
     */
    String IMG_URL = System.getProperty("nyncy.image.host", "http://image.files-host.example") + "/";
    String USER_AGREEMENT = BASE_HOST + ":9822/#/agreement/user";
    String PRIVACY = BASE_HOST + ":9822/#/agreement/privacy";
    String LABOUR_HOST = BASE_HOST + ":8007";//劳务模块
    String MACHINE_HOST = BASE_HOST + ":8007";//机械模块
    /**
     * Unlike the other service hosts, this one ends with a slash.
     */
    String PAY_HOST =  BASE_HOST + ":8007/";//支付模块


    int PAGE_SIZE = 10;

}
