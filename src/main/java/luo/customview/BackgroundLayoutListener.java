package luo.customview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.ViewTreeObserver;

import app.common.AppUtils;

/**
 * Layout listener whose action is chosen by {@code mode}; {@code view} is the view it works on.
 * Each run removes the listener, so the work happens once per registration.
 */
public final class BackgroundLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int mode;
    public final BackGroundView view;

    public BackgroundLayoutListener(BackGroundView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        switch (mode) {
            case 2: {
                // Rebuilds the main screen's background for the view's size and theme colour: a
                // dark screen lit from the top by the theme colour.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = view.getWidth();
                int height = view.getHeight();
                if (width <= 0 || height <= 0) {
                    break;
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.setDrawFilter(view.drawFilter);
                canvas.drawColor(Color.BLACK);
                int color = view.themeColors.modeColor;
                Paint paint = view.paint;
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(new LinearGradient(0, 0, 0, height,
                        Color.argb(90, Color.red(color), Color.green(color), Color.blue(color)),
                        Color.TRANSPARENT, Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, width, height, paint);
                paint.setShader(null);
                // The old bitmap is recycled only after the new one is set on the view.
                Bitmap old = view.cachedBitmap;
                view.setImageBitmap(bitmap);
                view.cachedBitmap = bitmap;
                AppUtils.recycleBitmap(old);
                break;
            }
            default:
                break;
        }
    }
}
