// Stand-in for the zbar scanner (not served): the camera is a device; it "sees" the code in system property nyncy.scan (type nyncy.scan.type, default 1) each start.
package cn.bertsir.zbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.bertsir.zbar.Qr.ScanResult;

public class CameraPreview extends FrameLayout {
    private ScanCallback callback;
    private boolean flash;
    private Runnable scan;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public void start() {
        String code = System.getProperty("nyncy.scan");
        if (code != null) {
            int type = Integer.parseInt(System.getProperty("nyncy.scan.type", "1"));
            scan = () -> {
                if (callback != null) callback.onScanResult(new ScanResult(type, code));
            };
            post(scan);
        }
    }

    public void stop() {
        removeCallbacks(scan);
    }

    public void setFlash() {
        flash = !flash;
    }

    public void setFlash(boolean on) {
        flash = on;
    }
}
