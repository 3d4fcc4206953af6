// Stand-in for ESCPOS-ThermalPrinter (not served): the paired Bluetooth devices (null when there is no adapter, it is off, or none is paired).
package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

public class BluetoothPrintersConnections {
    public static BluetoothConnection selectFirstPaired() {
        BluetoothConnection[] list = new BluetoothPrintersConnections().getList();
        return list == null ? null : list[0];
    }

    public BluetoothConnection[] getList() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> bonded = adapter == null || !adapter.isEnabled() ? null : adapter.getBondedDevices();
            if (bonded == null || bonded.isEmpty()) return null;
            BluetoothConnection[] list = new BluetoothConnection[bonded.size()];
            int i = 0;
            for (BluetoothDevice d : bonded) list[i++] = new BluetoothConnection(d);
            return list;
        } catch (SecurityException e) {
            return null;
        }
    }
}
