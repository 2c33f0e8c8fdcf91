/* Stand-in for the zxing Android client's CameraConfigurationManager (not served): knows the screen
 * size, picks the camera preview size closest to it and reads the preview format. */
package camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

public final class CameraConfigurationManager {
    public final Point screenResolution;
    public Point cameraResolution;
    public int previewFormat;
    public String previewFormatString;

    public CameraConfigurationManager(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        previewFormat = parameters.getPreviewFormat();
        previewFormatString = parameters.get("preview-format");
        // The camera sensor is landscape, so the screen size is compared with its long side first.
        int longer = Math.max(screenResolution.x, screenResolution.y);
        int shorter = Math.min(screenResolution.x, screenResolution.y);
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            int bestDiff = Integer.MAX_VALUE;
            for (Camera.Size size : sizes) {
                int diff = Math.abs(size.width - longer) + Math.abs(size.height - shorter);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        cameraResolution = new Point(best.width, best.height);
    }

    /**
     * Sets the chosen preview size and turns the preview upright for the portrait screen.
     */
    public void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
    }
}
