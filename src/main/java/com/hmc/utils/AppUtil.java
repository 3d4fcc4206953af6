/*
 * Static helpers for app-wide chores: reading the version name, configuring a refreshable list,
 * checking connectivity through the application context, and rendering an HTML fragment in a
 * WebView.
 */
package com.hmc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hmc.BaseApplication;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class AppUtil {

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Both a null name and a failed lookup come back as an empty string.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Call before setAdapter: the load-more footer must be added first. */
    public static void initRefreshRecyclerView(Context context, SwipeRefreshLayout refreshLayout, SwipeRecyclerView recyclerView,
                                               boolean showLoadMore, boolean showDivider) {
        refreshLayout.setColorSchemeColors(0xFF1681D8);
        // An existing layout manager is kept; only a missing one becomes a vertical linear list.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        if (showDivider) {
            // Each call adds another divider, so calling twice on one list draws two.
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
        if (showLoadMore) {
            recyclerView.useDefaultLoadMore();
        }
    }

    public static boolean isNetworkAvailable() {
        // Uses the application set in BaseApplication.onCreate, so no caller context is needed; a
        // missing service or no active network gives false.
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setUpWebView(Activity activity, WebView webView, String html) {
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Wraps the fragment in a page sized to the device width, with images scaled down to fit;
        // null html renders an empty body.
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><style>img{max-width:100%;height:auto}</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
        webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }
}
