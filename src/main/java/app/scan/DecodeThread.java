/*
 * Thread that owns the decode looper and the DecodeHandler, built with format, character-set and
 * result-point hints; other threads wait on handlerInitLatch before reading handler.
 */
package app.scan;

import android.os.Looper;

import com.google.zxing.DecodeHintType;
import com.zxing.activity.CaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import viewfinder.ViewfinderResultPointCallback;

public final class DecodeThread extends Thread {

    public final CaptureActivity activity;
    public DecodeHandler handler;
    public final Hashtable hints;
    public final CountDownLatch handlerInitLatch;

    public DecodeThread(CaptureActivity activity, Vector decodeFormats, String characterSet, ViewfinderResultPointCallback viewfinderResultPointCallback) {
        this.activity = activity;
        this.handlerInitLatch = new CountDownLatch(1);
        Hashtable hashtable = new Hashtable(3);
        this.hints = hashtable;
        // No formats given means all eleven from DecodeFormats: nine linear formats, QR code and
        // Data Matrix.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            Vector allFormats = new Vector();
            allFormats.addAll(DecodeFormats.ONE_D_FORMATS);
            allFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
            allFormats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
            decodeFormats = allFormats;
        }
        hashtable.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hashtable.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hashtable.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, viewfinderResultPointCallback);
    }

    @Override
    public final void run() {
        // prepare must run before the handler is created so the handler binds to this thread's
        // looper. The latch is counted down only after handler is assigned, and loop then blocks
        // until a quit message.
        Looper.prepare();
        this.handler = new DecodeHandler(activity, hints);
        this.handlerInitLatch.countDown();
        Looper.loop();
    }
}
