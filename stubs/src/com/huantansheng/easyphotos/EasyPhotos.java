// Stand-in for EasyPhotos (not served): entry points of the album / camera screen.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {
    public static Builder.AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, ImageEngine engine) {
        return new Builder.AlbumBuilder(activity, false);
    }

    public static Builder.AlbumBuilder createCamera(Activity activity, boolean useWidth) {
        return new Builder.AlbumBuilder(activity, true);
    }
}
