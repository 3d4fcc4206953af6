// Stand-in for ESCPOS-ThermalPrinter (not served): a printing failure.
package com.dantsu.escposprinter.exceptions;

public class EscPosBarcodeException extends Exception {
    public EscPosBarcodeException(String message) {
        super(message);
    }
}
