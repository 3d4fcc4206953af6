// Stand-in for the zbar scanner (not served): global scanner settings.
package cn.bertsir.zbar.Qr;

public class Symbol {
    public static int scanType;
    public static int scanFormat;
    public static boolean is_only_scan_center;
}
