// Stand-in for ESCPOS-ThermalPrinter (not served): a printing failure.
package com.dantsu.escposprinter.exceptions;

public class EscPosConnectionException extends Exception {
    public EscPosConnectionException(String message) {
        super(message);
    }
}
