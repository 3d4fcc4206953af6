// Stand-in for the zbar scanner's QRUtils (not served): no decoder library here, so no code is ever found in an image.
package cn.bertsir.zbar.utils;

import android.graphics.Bitmap;

public class QRUtils {
    private static final QRUtils INSTANCE = new QRUtils();

    public static QRUtils getInstance() {
        return INSTANCE;
    }

    public String decodeQRcode(Bitmap bitmap) {
        return null;
    }
}
