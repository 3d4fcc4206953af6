/*
 * Loads images through Glide, either plain or centre-cropped with rounded corners, with shared
 * placeholder handling.
 */
package com.hmc.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/** placeholder 0 = none; radius in dp. */
public class GlideUtil {
    private static final int DEFAULT_RADIUS = 4;

    public static void loadImage(Context context, String url, int placeholder, ImageView iv) {
        Glide.with(context).load(url).apply(options(placeholder)).into(iv);
    }

    public static void loadRoundImage(Context context, String url, int placeholder, ImageView iv) {
        loadRoundImage(context, url, placeholder, DEFAULT_RADIUS, iv);
    }

    public static void loadRoundImage(Context context, String url, int placeholder, int radius, ImageView iv) {
        Glide.with(context).load(url).apply(round(context, placeholder, radius)).into(iv);
    }

    public static void loadRoundLocalImage(Context context, int resId, int placeholder, ImageView iv) {
        Glide.with(context).load(resId).apply(round(context, placeholder, DEFAULT_RADIUS)).into(iv);
    }

    private static RequestOptions options(int placeholder) {
        RequestOptions o = new RequestOptions();
        // A nonzero placeholder doubles as the error image, so failed loads look like pending
        // ones.
        return placeholder == 0 ? o : o.placeholder(placeholder).error(placeholder);
    }

    private static RequestOptions round(Context context, int placeholder, int radius) {
        // Converts dp to pixels by density: the default 4 at density 3 gives 12 px.
        int px = Math.round(radius * context.getResources().getDisplayMetrics().density);
        // Crop runs before rounding so corners sit on the final image; a radius that rounds to 0
        // or less falls back to plain centerCrop, since RoundedCorners needs a positive radius.
        return px > 0 ? options(placeholder).transform(new CenterCrop(), new RoundedCorners(px))
                : options(placeholder).centerCrop();
    }
}
