// Stand-in for ESCPOS-ThermalPrinter (not served): a paired Bluetooth printer reached over an RFCOMM (SPP) socket.
package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.IOException;
import java.util.UUID;

public class BluetoothConnection extends DeviceConnection {
    private final BluetoothDevice device;

    public BluetoothConnection(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public BluetoothConnection connect() throws EscPosConnectionException {
        if (isConnected()) return this;
        try {
            // This stub always uses the serial-port UUID; the library uses the device's first
            // advertised UUID when that one is not among them.
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            socket.connect();
            outputStream = socket.getOutputStream();
        } catch (IOException | SecurityException e) {
            throw new EscPosConnectionException("Unable to connect to bluetooth device.");
        }
        return this;
    }
}
