/* Stand-in for the zxing Android client's AutoFocusCallback (not served): after each focus pass it
 * sends message `message` to the handler the scan handler armed, 1.5 s later, so focusing repeats. */
package camera;

import android.hardware.Camera;
import android.os.Handler;

public final class AutoFocusCallback implements Camera.AutoFocusCallback {
    public static final long AUTOFOCUS_INTERVAL_MS = 1500L;
    public Handler handler;
    public int message;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(message, success), AUTOFOCUS_INTERVAL_MS);
            handler = null;
        }
    }
}
