/*
 * Background task that prints ESC/POS formatted text and reports each stage to the user.
 * doInBackground builds an EscPosPrinter from the job's connection and size, then prints and cuts.
 * It publishes PROGRESS_* steps and turns each library exception into a FINISH_* code.
 * onPreExecute creates a horizontal ProgressDialog, onProgressUpdate maps each step to a message
 * and bar position, and onPostExecute dismisses the dialog and shows an alert for the result code.
 * The context is held weakly, and every UI step returns quietly once it is gone. Subclasses can
 * override doInBackground to prepare the connection and then call super.
 */
package com.obberex.nyncy.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dantsu.escposprinter.EscPosCharsetEncoding;
import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.exceptions.EscPosBarcodeException;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;
import com.dantsu.escposprinter.exceptions.EscPosEncodingException;
import com.dantsu.escposprinter.exceptions.EscPosParserException;

import java.lang.ref.WeakReference;

public abstract class AsyncEscPosPrint extends AsyncTask<AsyncEscPosPrinter, Integer, Integer> {

    /**
     * A weak reference keeps a long-running print from holding a finished activity in memory.
     */
    protected WeakReference<Context> weakContext;
    /**
     * Created in onPreExecute and cleared in onPostExecute; it stays null if the context was
     * already gone at start.
     */
    protected ProgressDialog dialog;

    /**
     * Result codes returned by doInBackground and switched on in onPostExecute to pick the alert
     * text.
     */
    protected final static int FINISH_SUCCESS = 1;
    protected final static int FINISH_NO_PRINTER = 2;
    protected final static int FINISH_PRINTER_DISCONNECTED = 3;
    protected final static int FINISH_PARSER_ERROR = 4;
    protected final static int FINISH_ENCODING_ERROR = 5;
    protected final static int FINISH_BARCODE_ERROR = 6;

    /**
     * Progress steps in the order they occur; the value also serves as the bar position, out of a
     * maximum of PROGRESS_PRINTED.
     */
    protected final static int PROGRESS_CONNECTING = 1;
    protected final static int PROGRESS_CONNECTED = 2;
    protected final static int PROGRESS_PRINTING = 3;
    protected final static int PROGRESS_PRINTED = 4;


    public AsyncEscPosPrint(Context context) {
        this.weakContext = new WeakReference<>(context);
    }

    @Override
    protected Integer doInBackground(AsyncEscPosPrinter... printersData) {
        // Called with no job at all, the task ends as if no printer were found.
        if (printersData.length == 0) {
            return FINISH_NO_PRINTER;
        }

        publishProgress(PROGRESS_CONNECTING);

        AsyncEscPosPrinter printerData = printersData[0];
        try {
            DeviceConnection deviceConnection = printerData.getPrinterConnection();

            // A job without a connection cannot be printed, so it ends with the same no-printer
            // result.
            if (deviceConnection == null) {
                return FINISH_NO_PRINTER;
            }

            // Text is encoded as GBK so that Chinese characters in the receipt can be sent to the
            // printer.
            EscPosPrinter printer = new EscPosPrinter(
                    deviceConnection,
                    printerData.getPrinterDpi(),
                    printerData.getPrinterWidthMM(),
                    printerData.getPrinterNbrCharactersPerLine(),
                    new EscPosCharsetEncoding("GBK", 16)
            );

            publishProgress(PROGRESS_PRINTING);
            // The formatted text is parsed, printed, and the paper is cut. Parse, encoding,
            // barcode and connection failures raise the exceptions handled below, each with its
            // own code.
            printer.printFormattedTextAndCut(printerData.getTextToPrint());

            publishProgress(PROGRESS_PRINTED);
        } catch (EscPosConnectionException e) {
            e.printStackTrace();
            return FINISH_PRINTER_DISCONNECTED;
        } catch (EscPosParserException e) {
            e.printStackTrace();
            return FINISH_PARSER_ERROR;
        } catch (EscPosEncodingException e) {
            e.printStackTrace();
            return FINISH_ENCODING_ERROR;
        } catch (EscPosBarcodeException e) {
            e.printStackTrace();
            return FINISH_BARCODE_ERROR;
        }

        // Reached only when every step above completed without an exception.
        return FINISH_SUCCESS;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is built only once. If the context is already gone, no dialog is created and
        // the progress and result steps skip it.
        if (this.dialog == null) {
            Context context = this.weakContext.get();
            if (context == null) {
                return;
            }

            this.dialog = new ProgressDialog(context);
            this.dialog.setMessage("打印中……");
            this.dialog.setCancelable(false);
            this.dialog.setIndeterminate(false);
            this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.dialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Without a dialog, for example because the context was gone in onPreExecute, progress is
        // ignored.
        if (this.dialog == null) {
            return;
        }
        switch (progress[0]) {
            case PROGRESS_CONNECTING:
                this.dialog.setMessage("正在连接打印机");
                break;
            case PROGRESS_CONNECTED:
                this.dialog.setMessage("打印机已连接");
                break;
            case PROGRESS_PRINTING:
                this.dialog.setMessage("正在打印");
                break;
            case PROGRESS_PRINTED:
                this.dialog.setMessage("打印完成");
                break;
        }
        // The step number becomes the bar position out of 4; for example, PROGRESS_PRINTING (3)
        // shows the bar three quarters full.
        this.dialog.setProgress(progress[0]);
        this.dialog.setMax(PROGRESS_PRINTED);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The dialog is dismissed before the context check, so it closes even if the context has
        // since been collected.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        this.dialog = null;
        Context context = this.weakContext.get();
        if (context == null) {
            return;
        }
        // Codes not listed here show no alert. A successful print also shows an alert, so the user
        // always gets a message for the known outcomes.
        switch (result) {
            case FINISH_PRINTER_DISCONNECTED:
                new AlertDialog.Builder(context)
                        .setMessage("未能连接到打印设备")
                        .show();
                break;
            case FINISH_NO_PRINTER:
                new AlertDialog.Builder(context)
                        .setMessage("未找到打印机设备")
                        .show();
                break;
            case FINISH_PARSER_ERROR:
                new AlertDialog.Builder(context)
                        .setMessage("无效错误")
                        .show();
                break;
            case FINISH_ENCODING_ERROR:
                new AlertDialog.Builder(context)
                        .setMessage("编码格式有误")
                        .show();
                break;
            case FINISH_BARCODE_ERROR:
                new AlertDialog.Builder(context)
                        .setMessage("条形码或二维码的数据无效")
                        .show();
                break;
            case FINISH_SUCCESS:
                new AlertDialog.Builder(context)
                        .setMessage("打印完成")
                        .show();
                break;
        }
    }



}
