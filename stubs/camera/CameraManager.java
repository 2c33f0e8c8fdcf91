/* Stand-in for the zxing Android client's CameraManager (not served): opens the device camera
 * through android.hardware.Camera, shows its preview on the capture screen's surface and holds the
 * callbacks that the scan handler arms for preview frames and focus. Without a camera, camera stays
 * null and no frame is ever delivered. */
package camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    public static CameraManager instance;

    public final CameraConfigurationManager configManager;
    public final boolean useOneShotPreview = true;
    public final PreviewCallback previewCallback;
    public final AutoFocusCallback autoFocusCallback;
    public Camera camera;
    /**
     * The framing rectangle in preview-frame coordinates; the decode handler works it out from
     * getFramingRect() on the first frame and keeps it here.
     */
    public Rect framingRect;
    public boolean previewing;

    private CameraManager(Context context) {
        configManager = new CameraConfigurationManager(context);
        previewCallback = new PreviewCallback(configManager, useOneShotPreview);
        autoFocusCallback = new AutoFocusCallback();
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    /**
     * Opens the camera and points its preview at the surface.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
            camera.setPreviewDisplay(holder);
            configManager.initFromCameraParameters(camera);
            configManager.setDesiredCameraParameters(camera);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            framingRect = null;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            if (!useOneShotPreview) {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            previewCallback.handler = null;
            autoFocusCallback.handler = null;
            previewing = false;
        }
    }

    /**
     * The square the user aims the code into, centred on the screen: three quarters of the shorter
     * screen side.
     */
    public Rect getFramingRect() {
        Point screen = configManager.screenResolution;
        int size = Math.min(screen.x, screen.y) * 3 / 4;
        int left = (screen.x - size) / 2;
        int top = (screen.y - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }
}
