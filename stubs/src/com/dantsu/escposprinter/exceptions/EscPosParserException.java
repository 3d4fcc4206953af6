// Stand-in for ESCPOS-ThermalPrinter (not served): a printing failure.
package com.dantsu.escposprinter.exceptions;

public class EscPosParserException extends Exception {
    public EscPosParserException(String message) {
        super(message);
    }
}
