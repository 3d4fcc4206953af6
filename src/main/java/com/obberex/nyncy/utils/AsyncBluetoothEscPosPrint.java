/*
 * Bluetooth variant of the print task that makes sure a connection exists before handing off to
 * the base printing flow. When the job has no connection, it is replaced by a copy bound to the
 * first paired Bluetooth printer, keeping the dpi, width, characters per line and text. Otherwise
 * the given connection is opened first. Either way the base doInBackground then prints and maps
 * the outcome to a result code.
 */
package com.obberex.nyncy.utils;

import android.content.Context;

import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

public class AsyncBluetoothEscPosPrint extends AsyncEscPosPrint {

    public AsyncBluetoothEscPosPrint(Context context) {
        super(context);
    }

    @Override
    protected Integer doInBackground(AsyncEscPosPrinter... printersData) {
        if (printersData.length == 0) {
            return FINISH_NO_PRINTER;
        }
        AsyncEscPosPrinter printerData = printersData[0];
        DeviceConnection deviceConnection = printerData.getPrinterConnection();
        // The base class publishes PROGRESS_CONNECTING again, so the dialog shows the same step
        // twice.
        publishProgress(PROGRESS_CONNECTING);
        if (deviceConnection == null) {
            // The replacement is written back into the array so that super.doInBackground picks it
            // up. If no printer is paired and selectFirstPaired yields null, the base class
            // reports FINISH_NO_PRINTER.
            printersData[0] = new AsyncEscPosPrinter(
                    BluetoothPrintersConnections.selectFirstPaired(),
                    printerData.getPrinterDpi(),
                    printerData.getPrinterWidthMM(),
                    printerData.getPrinterNbrCharactersPerLine()
            );
            printersData[0].setTextToPrint(printerData.getTextToPrint());
        } else {
            try {
                // A failed connect is only logged here; the base class's print attempt on this
                // connection then decides the result code.
                deviceConnection.connect();
            } catch (EscPosConnectionException e) {
                e.printStackTrace();
            }
        }
        return super.doInBackground(printersData);
    }


}
