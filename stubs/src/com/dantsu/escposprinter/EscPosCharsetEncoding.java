// Stand-in for ESCPOS-ThermalPrinter (not served): text charset and its ESC t code page number.
package com.dantsu.escposprinter;

public class EscPosCharsetEncoding {
    final String charsetName;
    final int escPosCharsetId;

    public EscPosCharsetEncoding(String charsetName, int escPosCharsetId) {
        this.charsetName = charsetName;
        this.escPosCharsetId = escPosCharsetId;
    }
}
