// Stand-in for ImagePicker (not served): image loader the app plugs in.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, Uri path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
