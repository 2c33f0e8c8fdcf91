/*
 * Runs on the decode thread and decodes one camera preview frame per decode message. The frame's
 * luminance is rotated a quarter turn and cropped to the framing rectangle, which is scaled once
 * from screen to camera coordinates and cached on CameraManager. It is then binarised and passed
 * to MultiFormatReader. A result goes back to the capture activity's handler with a greyscale
 * bitmap of the cropped area; otherwise decode_failed is sent.
 */
package app.scan;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.activity.CaptureActivity;

import java.util.Hashtable;

import camera.CameraConfigurationManager;
import camera.CameraManager;
import camera.PlanarYUVLuminanceSource;

import luo.speedviewgps.R;

public final class DecodeHandler extends Handler {
public final CaptureActivity activity;
public final MultiFormatReader multiFormatReader = new MultiFormatReader();

/**
 * The hints fix the formats, the character set and the result-point callback for every decode this
 * handler runs.
 */
public DecodeHandler(CaptureActivity activity, Hashtable hashtable) {
    this.multiFormatReader.setHints(hashtable);
    this.activity = activity;
}

@Override
public final void handleMessage(Message message) {
    int what = message.what;
    if (what == R.id.decode) {
        // The decode message carries the frame bytes in obj, the width in arg1 and the height in
        // arg2.
        byte[] frameData = (byte[]) message.obj;
        int frameWidth = message.arg1;
        int frameHeight = message.arg2;
        MultiFormatReader multiFormatReader = this.multiFormatReader;
        long startTime = System.currentTimeMillis();
        // rotate the preview frame by 90 degrees
        byte[] rotatedData = new byte[frameData.length];
        for (int y = 0; y < frameHeight; y++) {
            for (int x = 0; x < frameWidth; x++) {
                // Source pixel (x, y) lands in row x at column height-1-y of the rotated image.
                // With width 4 and height 2, (0,0) goes to index 1 and (0,1) to index 0, a
                // clockwise turn. Only the first width*height bytes are moved; the rest of the new
                // array stays zero.
                rotatedData[((x * frameHeight) + frameHeight) - y - 1] = frameData[(y * frameWidth) + x];
            }
        }
        int swap = frameHeight;
        frameHeight = frameWidth;
        frameWidth = swap;
        Result result = null;
        CameraManager cameraManager = CameraManager.instance;
        Rect framingRect = cameraManager.framingRect;
        CameraConfigurationManager cameraConfigurationManager = cameraManager.configManager;
        // The rectangle is computed only while the cached one is null. Because the frame was
        // rotated, x values are scaled by the camera's y resolution over the screen width: with
        // screen 720x1280 and camera 1920x1080, left 100 becomes 150 and top 400 becomes 600.
        if (framingRect == null) {
            Rect scaledRect = new Rect(cameraManager.getFramingRect());
            Point cameraResolution = cameraConfigurationManager.cameraResolution;
            Point screenResolution = cameraConfigurationManager.screenResolution;
            scaledRect.left = (scaledRect.left * cameraResolution.y) / screenResolution.x;
            scaledRect.right = (scaledRect.right * cameraResolution.y) / screenResolution.x;
            scaledRect.top = (scaledRect.top * cameraResolution.x) / screenResolution.y;
            scaledRect.bottom = (scaledRect.bottom * cameraResolution.x) / screenResolution.y;
            cameraManager.framingRect = scaledRect;
        }
        Rect previewRect = cameraManager.framingRect;
        PlanarYUVLuminanceSource planarYUVLuminanceSource;
        // NV16 and NV21 both start with a full luminance plane.
        switch (cameraConfigurationManager.previewFormat) {
            case ImageFormat.NV16:
            case ImageFormat.NV21:
                planarYUVLuminanceSource = new PlanarYUVLuminanceSource(frameWidth, frameHeight, previewRect.left, previewRect.top, previewRect.width(), previewRect.height(), rotatedData);
                break;
            default:
                // Other formats are accepted only when the format string is yuv420p; anything else
                // throws out of handleMessage.
                if ("yuv420p".equals(cameraConfigurationManager.previewFormatString)) {
                    planarYUVLuminanceSource = new PlanarYUVLuminanceSource(frameWidth, frameHeight, previewRect.left, previewRect.top, previewRect.width(), previewRect.height(), rotatedData);
                    break;
                } else {
                    throw new IllegalArgumentException("Unsupported picture format: " + cameraConfigurationManager.previewFormat + '/' + cameraConfigurationManager.previewFormatString);
                }
        }
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(planarYUVLuminanceSource));
        // The reader is reset after every attempt. A ReaderException means no barcode was found
        // and leaves result null, while any other throwable is rethrown after the reset.
        try {
            result = multiFormatReader.decodeWithState(binaryBitmap);
            multiFormatReader.reset();
        } catch (ReaderException e) {
            multiFormatReader.reset();
        } catch (Throwable t) {
            multiFormatReader.reset();
            throw t;
    }
        CaptureActivity captureActivity = this.activity;
        if (result != null) {
            Log.d("DecodeHandler", "Found barcode (" + (System.currentTimeMillis() - startTime) + " ms):\n" + result.toString());
            Message resultMessage = Message.obtain(captureActivity.handler, R.id.decode_succeeded, result);
            Bundle bundle = new Bundle();
            int width = planarYUVLuminanceSource.getWidth();
            int height = planarYUVLuminanceSource.getHeight();
            // grey ARGB pixels built from the luminance values
            int[] pixels = new int[(width * height)];
            int inputOffset = (planarYUVLuminanceSource.top * planarYUVLuminanceSource.dataWidth) + planarYUVLuminanceSource.left;
            for (int row = 0; row < height; row++) {
                int outputOffset = row * width;
                for (int col = 0; col < width; col++) {
                    // Multiplying a luminance byte by 65793 copies it into the red, green and blue
                    // bytes, and the OR sets full alpha: 128 gives 0xFF808080.
                    pixels[outputOffset + col] = (((planarYUVLuminanceSource.yuvData[inputOffset + col] & 255) * 65793) | -16777216);
                }
                inputOffset += planarYUVLuminanceSource.dataWidth;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            bundle.putParcelable("barcode_bitmap", bitmap);
            resultMessage.setData(bundle);
            resultMessage.sendToTarget();
        } else {
            Message.obtain(captureActivity.handler, R.id.decode_failed).sendToTarget();
        }
    } else if (what == R.id.quit) {
        // Quitting the looper ends Looper.loop in DecodeThread.run, and with it the thread.
        Looper.myLooper().quit();
    }
}
}
