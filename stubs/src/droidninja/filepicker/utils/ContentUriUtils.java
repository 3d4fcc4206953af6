// Stand-in for FilePicker (not served): file path of a picked file:// or content:// Uri.
package droidninja.filepicker.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

public class ContentUriUtils {
    public static final ContentUriUtils INSTANCE = new ContentUriUtils();

    /**
     * Only file Uris and content Uris with a data column resolve here, while FilePicker also
     * handles document Uris.
     */
    public String getFilePath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                return c != null && c.moveToFirst() ? c.getString(0) : null;
            }
        }
        throw new URISyntaxException(String.valueOf(uri), "unsupported scheme");
    }
}
