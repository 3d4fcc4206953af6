// Stand-in for ESCPOS-ThermalPrinter (not served): a printing failure.
package com.dantsu.escposprinter.exceptions;

public class EscPosEncodingException extends Exception {
    public EscPosEncodingException(String message) {
        super(message);
    }
}
