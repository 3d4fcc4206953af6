// Stand-in for the zbar scanner (not served): a scanned code (type 1 QR, 2 barcode).
package cn.bertsir.zbar.Qr;

public class ScanResult {
    private final int type;
    private final String content;

    public ScanResult(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
