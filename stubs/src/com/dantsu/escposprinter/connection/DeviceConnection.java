// Stand-in for ESCPOS-ThermalPrinter (not served): a byte channel to a printer.
package com.dantsu.escposprinter.connection;

import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.IOException;
import java.io.OutputStream;

public abstract class DeviceConnection {
    protected OutputStream outputStream;

    public abstract DeviceConnection connect() throws EscPosConnectionException;

    public boolean isConnected() {
        return outputStream != null;
    }

    /**
     * Sends at once in this stub; the library's write only buffers the bytes until send().
     */
    public void write(byte[] bytes) throws EscPosConnectionException {
        try {
            outputStream.write(bytes);
            outputStream.flush();
        } catch (IOException | NullPointerException e) {
            throw new EscPosConnectionException("Unable to send data to device.");
        }
    }
}
