/*
 * Fixed barcode format groups used as decoding hints: nine one-dimensional formats, QR code and
 * Data Matrix.
 */
package app.scan;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;
import java.util.regex.Pattern;

public abstract class DecodeFormats {
    public static final Vector DATA_MATRIX_FORMATS;
    public static final Vector ONE_D_FORMATS;
    public static final Vector QR_CODE_FORMATS;

    static {
        Pattern.compile(",");
        // The product formats are added first, so ONE_D_FORMATS lists them ahead of the four
        // generic linear codes.
        Vector productFormats = new Vector(5); //UPC和EAN的解析
        productFormats.add(BarcodeFormat.UPC_A);
        productFormats.add(BarcodeFormat.UPC_E);
        productFormats.add(BarcodeFormat.EAN_13);
        productFormats.add(BarcodeFormat.EAN_8);
        productFormats.add(BarcodeFormat.RSS_14);
        // A capacity of 5 + 4 = 9 matches the nine formats added.
        ONE_D_FORMATS = new Vector(productFormats.size() + 4);
        ONE_D_FORMATS.addAll(productFormats);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_39);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_93);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_128);
        ONE_D_FORMATS.add(BarcodeFormat.ITF);
        QR_CODE_FORMATS = new Vector(1);
        QR_CODE_FORMATS.add(BarcodeFormat.QR_CODE);
        DATA_MATRIX_FORMATS = new Vector(1);
        DATA_MATRIX_FORMATS.add(BarcodeFormat.DATA_MATRIX);
    }
}
