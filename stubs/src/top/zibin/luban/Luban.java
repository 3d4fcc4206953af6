// Stand-in for Luban (not served): downsamples images to JPEG in the cache dir; small files and filtered-out paths pass through.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreKb = 100;
    private CompressionPredicate filter;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(List<String> list) {
        paths.addAll(list);
        return this;
    }

    public Luban ignoreBy(int kb) {
        ignoreKb = kb;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        filter = predicate;
        return this;
    }

    public Luban setCompressListener(OnCompressListener l) {
        listener = l;
        return this;
    }

    public void launch() {
        Handler main = new Handler(Looper.getMainLooper());
        if (paths.isEmpty()) {
            // The listener is called without a null check, so a missing listener throws here,
            // unlike Luban, which checks it first.
            main.post(() -> listener.onError(new NullPointerException("image file cannot be null")));
            return;
        }
        new Thread(() -> {
            for (String path : paths) {
                main.post(listener::onStart);
                try {
                    File f = filter == null || filter.apply(path) ? compress(new File(path)) : new File(path);
                    main.post(() -> listener.onSuccess(f));
                } catch (Exception e) {
                    main.post(() -> listener.onError(e));
                }
            }
        }).start();
    }

    private File compress(File src) throws IOException {
        if (src.length() <= ignoreKb * 1024L) return src;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), o);
        int longSide = Math.max(o.outWidth, o.outHeight);
        o.inSampleSize = 1;
        while (longSide / o.inSampleSize > 1664) o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(src.getPath(), o);
        if (bmp == null) throw new IOException("cannot decode " + src);
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            // The decoded bitmap is written as is, with no EXIF rotation, unlike Luban, which
            // turns JPEGs upright before saving.
            bmp.compress(Bitmap.CompressFormat.JPEG, 60, os);
        } finally {
            bmp.recycle();
        }
        return out;
    }
}
