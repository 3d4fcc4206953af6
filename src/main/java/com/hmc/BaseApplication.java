/*
 * Stores the running Application in mApp during onCreate for static access.
 */
package com.hmc;

import android.app.Application;

public class BaseApplication extends Application {
    public static BaseApplication mApp;

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
    }
}
