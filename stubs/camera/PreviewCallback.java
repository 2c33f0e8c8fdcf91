/* Stand-in for the zxing Android client's PreviewCallback (not served): hands the next preview frame
 * to the handler the scan handler armed, as message `message` with the frame in obj and its width
 * and height in arg1 and arg2. */
package camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

public final class PreviewCallback implements Camera.PreviewCallback {
    public final CameraConfigurationManager configManager;
    public final boolean useOneShotPreview;
    public Handler handler;
    public int message;

    public PreviewCallback(CameraConfigurationManager configManager, boolean useOneShotPreview) {
        this.configManager = configManager;
        this.useOneShotPreview = useOneShotPreview;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point resolution = configManager.cameraResolution;
        if (!useOneShotPreview) {
            camera.setPreviewCallback(null);
        }
        // One frame per arming: the handler asks again for the next one.
        if (handler != null) {
            handler.obtainMessage(message, resolution.x, resolution.y, data).sendToTarget();
            handler = null;
        }
    }
}
