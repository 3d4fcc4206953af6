// Stand-in for ESCPOS-ThermalPrinter (not served): lays out the [L]/[C]/[R] formatted text in columns (tags dropped, <b> bold) and sends it as ESC/POS bytes, then cuts.
package com.dantsu.escposprinter;

import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.exceptions.EscPosBarcodeException;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;
import com.dantsu.escposprinter.exceptions.EscPosEncodingException;
import com.dantsu.escposprinter.exceptions.EscPosParserException;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EscPosPrinter extends EscPosPrinterSize {
    private static final Pattern COLUMN = Pattern.compile("\\[([LCR])\\]([^\\[]*)");
    private final DeviceConnection connection;
    private final EscPosCharsetEncoding encoding;

    public EscPosPrinter(DeviceConnection connection, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine,
                         EscPosCharsetEncoding encoding) throws EscPosConnectionException {
        super(printerDpi, printerWidthMM, printerNbrCharactersPerLine);
        this.connection = connection.connect();
        this.encoding = encoding;
    }

    public EscPosPrinter printFormattedTextAndCut(String text)
            throws EscPosConnectionException, EscPosParserException, EscPosEncodingException, EscPosBarcodeException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x1B, 0x40, 0x1B, 0x74, (byte) encoding.escPosCharsetId}, 0, 5);
        try {
            for (String line : text.split("\n", -1)) {
                // The library prints barcode and QR code tags; this stub throws on them instead.
                if (line.contains("<barcode") || line.contains("<qrcode")) throw new EscPosBarcodeException("Barcodes are not supported.");
                boolean bold = line.contains("<b>");
                // Tags the library applies, such as font size, underline and images, are removed
                // here; only bold survives.
                String plain = layout(line.replaceAll("<[^<>]*>", ""));
                if (plain.contains("<") || plain.contains(">")) throw new EscPosParserException("Invalid tag in: " + line);
                out.write(new byte[]{0x1B, 0x45, (byte) (bold ? 1 : 0)}, 0, 3);
                byte[] b = (plain + "\n").getBytes(encoding.charsetName);
                out.write(b, 0, b.length);
            }
        } catch (UnsupportedEncodingException e) {
            throw new EscPosEncodingException(e.getMessage());
        }
        out.write(new byte[]{0x1B, 0x64, 3, 0x1D, 0x56, 0x01}, 0, 6);
        connection.write(out.toByteArray());
        return this;
    }

    private String layout(String line) {
        Matcher m = COLUMN.matcher(line);
        StringBuilder sb = new StringBuilder();
        int count = 0;
        while (m.find()) count++;
        if (count == 0) return line;
        int cell = printerNbrCharactersPerLine / count;
        m.reset();
        while (m.find()) {
            String t = m.group(2);
            int pad = Math.max(0, cell - width(t));
            int left = m.group(1).equals("L") ? 0 : m.group(1).equals("R") ? pad : pad / 2;
            sb.append(spaces(left)).append(t).append(spaces(pad - left));
        }
        return sb.toString().replaceAll("\\s+$", "");
    }

    private static int width(String s) {
        int w = 0;
        for (char c : s.toCharArray()) w += c >= 0x2E80 ? 2 : 1;
        return w;
    }

    private static String spaces(int n) {
        return new String(new char[n]).replace('\0', ' ');
    }
}
