/* Stand-in for the zxing Android client's CameraManager (not served): opens the device camera
 * through android.hardware.Camera, shows its preview on the capture screen's surface and holds the
 * callbacks that the scan handler arms for preview frames and focus. Without a camera, camera stays
 * null and no frame is ever delivered. When the setting "pref_scan_image" names an image file, the
 * preview frames are that picture instead (the code held inside the viewfinder), as NV21 frames
 * of the preview size, served to the armed preview callback every 100 ms. */
package camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class CameraManager {
    public static CameraManager instance;

    /** The setting that names the image the preview frames are made of. */
    public static final String PREF_SCAN_IMAGE = "pref_scan_image";
    public static final long FRAME_INTERVAL_MS = 100L;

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
    /** The frame made of the "pref_scan_image" picture, or null for the camera's own frames. */
    public byte[] imageFrame;
    public final Context context;
    public final Handler frameHandler = new Handler(Looper.getMainLooper());

    private CameraManager(Context context) {
        this.context = context;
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
            String image = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SCAN_IMAGE, null);
            imageFrame = image == null ? null : frameOf(image, configManager.cameraResolution);
            if (imageFrame != null) {
                frameHandler.postDelayed(this::serveImageFrame, FRAME_INTERVAL_MS);
            }
        }
    }

    /**
     * Hands the picture frame to the preview callback when the scan handler has armed it, and
     * comes again while the camera is open.
     */
    public void serveImageFrame() {
        if (camera == null || imageFrame == null) {
            return;
        }
        if (previewing && previewCallback.handler != null) {
            previewCallback.onPreviewFrame(imageFrame.clone(), camera);
        }
        frameHandler.postDelayed(this::serveImageFrame, FRAME_INTERVAL_MS);
    }

    /**
     * The picture on white, scaled to half the frame's shorter side and centred (where the
     * viewfinder is), as an NV21 frame: the luminance plane, then neutral colour.
     */
    public static byte[] frameOf(String path, Point size) {
        Bitmap picture;
        try (InputStream in = new FileInputStream(path)) {
            picture = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            picture = null;
        }
        if (picture == null) {
            return null;
        }
        int side = Math.min(size.x, size.y) / 2;
        float scale = Math.min(side / (float) picture.getWidth(), side / (float) picture.getHeight());
        int w = Math.round(picture.getWidth() * scale), h = Math.round(picture.getHeight() * scale);
        Bitmap frame = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.WHITE);
        int left = (size.x - w) / 2, top = (size.y - h) / 2;
        canvas.drawBitmap(picture, null, new Rect(left, top, left + w, top + h), null);
        int[] pixels = new int[size.x * size.y];
        frame.getPixels(pixels, 0, size.x, 0, 0, size.x, size.y);
        byte[] data = new byte[pixels.length * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            data[i] = (byte) ((299 * Color.red(p) + 587 * Color.green(p) + 114 * Color.blue(p)) / 1000);
        }
        Arrays.fill(data, pixels.length, data.length, (byte) 128);
        return data;
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            imageFrame = null;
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
