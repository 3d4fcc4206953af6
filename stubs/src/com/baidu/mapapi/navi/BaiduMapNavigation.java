// Stand-in for the Baidu map SDK (not served): hands navigation to the Baidu Maps app; throws when it is not installed.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
    public static void openBaiduMapNavi(NaviParaOption para, Context context) {
        Uri uri = Uri.parse("baidumap://map/direction?mode=driving&coord_type=bd09ll"
                + "&origin=" + Uri.encode("latlng:" + para.startPoint.latitude + "," + para.startPoint.longitude + "|name:" + para.startName)
                + "&destination=" + Uri.encode("latlng:" + para.endPoint.latitude + "," + para.endPoint.longitude + "|name:" + para.endName));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(context.getPackageManager()) == null)
            throw new IllegalStateException("Baidu Maps app not installed");
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void finish(Context context) {
    }
}
