// Stand-in for the zbar scanner (not served): scanner look and behaviour settings.
package cn.bertsir.zbar;

/**
 * QrConfig here has no setters for the scan view type or barcode format, so getScan_view_type()
 * and getCustombarcodeformat() always return 1 and -1, and setShowAlbum stores nothing, unlike the
 * library.
 */
public class QrConfig {
    private int cornerColor = 0xff00ff00, cornerWidth = 10, lineStyle = 3, lineColor = 0xff00ff00, lineSpeed = 1000;
    private boolean playSound = true, onlyCenter;

    public int getCustombarcodeformat() {
        return -1;
    }

    public boolean isOnly_center() {
        return onlyCenter;
    }

    public int getScan_view_type() {
        return 1;
    }

    public int getCORNER_COLOR() {
        return cornerColor;
    }

    public int getLine_speed() {
        return lineSpeed;
    }

    public int getLINE_COLOR() {
        return lineColor;
    }

    public int getCorner_width() {
        return cornerWidth;
    }

    public int getLine_style() {
        return lineStyle;
    }

    public boolean isPlay_sound() {
        return playSound;
    }

    public static class Builder {
        private final QrConfig c = new QrConfig();

        public Builder setCornerColor(int color) {
            c.cornerColor = color;
            return this;
        }

        public Builder setCornerWidth(int width) {
            c.cornerWidth = width;
            return this;
        }

        public Builder setScanLineStyle(int style) {
            c.lineStyle = style;
            return this;
        }

        public Builder setLineColor(int color) {
            c.lineColor = color;
            return this;
        }

        public Builder setPlaySound(boolean play) {
            c.playSound = play;
            return this;
        }

        public Builder setShowAlbum(boolean show) {
            return this;
        }

        public Builder setLineSpeed(int speed) {
            c.lineSpeed = speed;
            return this;
        }

        public Builder setIsOnlyCenter(boolean only) {
            c.onlyCenter = only;
            return this;
        }

        public QrConfig create() {
            return c;
        }
    }
}
