/* Stand-in for the zxing Android client's ViewfinderView (not served): dims the screen outside the
 * framing rectangle, outlines it, and marks the possible code points the decoder reports. */
package viewfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import camera.CameraManager;

public final class ViewfinderView extends View {
    public static final int MAX_POINTS = 20;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final List<ResultPoint> possibleResultPoints = new ArrayList<>();

    public ViewfinderView(Context context) {
        super(context);
    }

    /**
     * Called on the decode thread.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
            if (possibleResultPoints.size() > MAX_POINTS) {
                possibleResultPoints.remove(0);
            }
        }
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.instance;
        if (cameraManager == null) {
            return;
        }
        // Unlike the zxing client, which returns when the framing rectangle is null, this stub
        // uses it unchecked.
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.0F);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.YELLOW);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                // Unlike the zxing client, points are not scaled from preview size to frame size.
                canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0F, paint);
            }
        }
    }
}
