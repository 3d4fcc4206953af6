/*
 * Turns a Uri into a File. A file Uri maps straight to its path; any other Uri is streamed through
 * the ContentResolver into a new file in the cache folder.
 */
package com.obberex.nyncy.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * A file Uri gives its own file; any other Uri is copied into the cache folder.
     */
    public static File getFile(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // The millisecond prefix keeps repeated copies with the same last segment apart; for
        // example, photo.jpg becomes <millis>_photo.jpg.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // Any IO failure returns null instead of a file, so callers must check for null.
            return null;
        }
        return file;
    }
}
