/*
 * Lets the user pick a Bluetooth printer from a dialog and prints a sales receipt built from a
 * PrintBean. browseBluetoothDevice lists the devices, stores the choice in selectedDevice and
 * calls printBluetooth. printBluetooth checks the BLUETOOTH permission and runs an
 * AsyncBluetoothEscPosPrint task. That task gets the printer that getAsyncEscPosPrinter builds,
 * whose text uses the escpos library's [L]/[C]/[R] alignment tags and bold and font tags.
 */
package com.obberex.nyncy.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obberex.nyncy.bean.PrintBean;
import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;

import java.text.SimpleDateFormat;

/**
 * 数据打印
 */

public class PrintUtils {
    /**
     * Null stands for the "default device" entry and is passed to the printer as is.
     */
    private BluetoothConnection selectedDevice;
    private Activity activity;

    public PrintUtils(Activity activity) {
        this.activity = activity;
    }

    public void browseBluetoothDevice(PrintBean bean) {
        // A null list skips the dialog and shows the toast in the else branch.
        final BluetoothConnection[] bluetoothDevicesList = (new BluetoothPrintersConnections()).getList();

        if (bluetoothDevicesList != null) {
            // Slot 0 is kept for the default entry, so device k is shown at position k+1: two
            // printers give three items.
            final String[] items = new String[bluetoothDevicesList.length + 1];
            items[0] = "默认设备";
            int i = 0;
            for (BluetoothConnection device : bluetoothDevicesList) {
                // Pre-increment fills positions 1 to n, leaving 0 for the default entry.
                items[++i] = device.getDevice().getName();
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle("选择蓝牙设备");
            alertDialog.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Shifts the dialog position back by one: position 0 becomes -1 and selects
                    // the default, position 2 becomes index 1.
                    int index = i - 1;
                    if (index == -1) {
                        selectedDevice = null;
                    } else {
                        selectedDevice = bluetoothDevicesList[index];
                    }
                    // Choosing an item starts printing at once; there is no separate confirm step.
                    printBluetooth(bean);
                    dialogInterface.dismiss();
                }
            });

            final AlertDialog alert = alertDialog.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();

        } else {
            ToastUtil.toast(activity, "未找到蓝牙设备，请确认蓝牙是否打开");
        }
    }

    public void printBluetooth(PrintBean bean) {
        // Without the permission this only asks for it, with request code 1, and does not print,
        // so the user has to start printing again after granting it.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH}, 1);
        } else {
            // Each print runs in a new task instance.
            new AsyncBluetoothEscPosPrint(activity)
                    .execute(this.getAsyncEscPosPrinter(selectedDevice, bean));
        }
    }

    /**
     * Asynchronous printing
     */
    @SuppressLint("SimpleDateFormat")
    public AsyncEscPosPrinter getAsyncEscPosPrinter(DeviceConnection printerConnection, PrintBean bean) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(printerConnection, 203, 48f, 32);

        StringBuilder stringBuilder = new StringBuilder(
                "[C]<b><font size='normal'>" + bean.getName() + "销售单</font></b>\n" +
                        "\n[L]交易单号：" + bean.getSaleNo() +
                        "\n[L]交易时间：" + bean.getOrderTime() +
                        "\n[L]购买人：" + bean.getCustomerName() +
                        "\n[C]------------------------------\n" +
                        "[L]商品名[R]数量[R]单价[R]金额" +
                        "\n");

        // Sums the quantities of all goods lines for the total line.
        int totalNum = 0;
        for (PrintBean.SaleGoodsListBean goodsBean : bean.getSaleGoodsList()) {
            totalNum += goodsBean.getGoodsNum();
            // The line amount is price times quantity, passed as a string with 2 to
            // Utils.getPrettyNumberStr; quantity 3 at price 4 gives 12 before formatting.
            stringBuilder.append("[L]" + goodsBean.getGoodsName() +
                    "[R]" + goodsBean.getGoodsNum() +
                    "[R]" + goodsBean.getGoodsPrice() +
                    "[R]" + Utils.getPrettyNumberStr(String.valueOf(goodsBean.getGoodsPrice() * goodsBean.getGoodsNum()), 2) +
                    "\n");
        }

        // The total amount printed is the bean's own sale price, not a sum of the line amounts
        // above.
        stringBuilder.append(
                "[C]------------------------------\n" +
                        "[L]<b><font size='normal'>合计数量：" + totalNum +
                        "</font></b>[R]<b><font size='normal'>合计金额：</font></b>\n" +
                        "[R]<b><font size='normal'>" + bean.getSalePrice() +
                        "</font></b>\n");

        // Address, phone and welcome text go through Utils.formatStr with two empty strings; the
        // last line ends without a newline.
        stringBuilder.append("[L]地址：" + Utils.formatStr(bean.getDeliveryAddress(), "", ""));
        stringBuilder.append("\n[L]电话：" + Utils.formatStr(bean.getContactPhone(), "", ""));
        stringBuilder.append("\n[L]" + Utils.formatStr(bean.getWelcome(), "", ""));

        return printer.setTextToPrint(stringBuilder.toString());
    }
}
