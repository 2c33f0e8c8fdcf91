package app.scan;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Fixed sets of barcode formats used as decoding hints. DecodeThread joins all three when no
 * formats are given.
 */
public abstract class DecodeFormats {
    public static final Vector DATA_MATRIX_FORMATS;
    public static final Vector ONE_D_FORMATS;
    public static final Vector QR_CODE_FORMATS;

    static {
        // The compiled pattern is not stored. Only the format vectors are kept.
        Pattern.compile(",");
        Vector vector = new Vector(5); //UPC和EAN的解析
        vector.add(BarcodeFormat.UPC_A);
        vector.add(BarcodeFormat.UPC_E);
        vector.add(BarcodeFormat.EAN_13);
        vector.add(BarcodeFormat.EAN_8);
        vector.add(BarcodeFormat.RSS_14);
        // The one-dimensional set is the five product formats followed by four more, nine entries
        // in all.
        Vector vector2 = new Vector(vector.size() + 4);
        ONE_D_FORMATS = vector2;
        vector2.addAll(vector);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_39);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_93);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_128);
        ONE_D_FORMATS.add(BarcodeFormat.ITF);
        Vector vector3 = new Vector(1);
        QR_CODE_FORMATS = vector3;
        vector3.add(BarcodeFormat.QR_CODE);
        Vector vector4 = new Vector(1);
        DATA_MATRIX_FORMATS = vector4;
        vector4.add(BarcodeFormat.DATA_MATRIX);
    }
}
