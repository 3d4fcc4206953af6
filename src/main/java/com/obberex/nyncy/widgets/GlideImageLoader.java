/*
 * Adapts the image picker's loader interface to Glide, loading each Uri into its ImageView; width
 * and height are ignored, and clearing the cache does nothing.
 */
package com.obberex.nyncy.widgets;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, Uri path, ImageView imageView, int width, int height) {
        //显示图片
        Glide.with(activity)
                .load(path)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {

    }

}
