/*
 * Draws a color swatch as a circle: a checkerboard, the drawable's color over it, then a
 * fixed-color ring on top, so translucent colors let the checkerboard show. The ring width is
 * derived from the canvas width on every draw, and setColor triggers a redraw.
 */
package app.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

public final class ColorCircleDrawable extends ColorDrawable {
    public final Paint strokePaint;
    public final Paint fillPaint;
    public final Paint shaderPaint;
    /**
     * Zero until the first draw, so the constructor's setStrokeWidth uses zero; draw replaces it
     * with radius / 8.
     */
    public float strokeWidth;

    public ColorCircleDrawable(int color) {
        super(color);
        PaintHolder strokePaintHelper = AppUtils.newPaint();
        strokePaintHelper.paint.setStyle(Paint.Style.STROKE);
        strokePaintHelper.paint.setStrokeWidth(strokeWidth);
        strokePaintHelper.color(-6381922);
        strokePaint = strokePaintHelper.paint;
        PaintHolder fillPaintHelper = AppUtils.newPaint();
        fillPaintHelper.paint.setStyle(Paint.Style.FILL);
        fillPaintHelper.color(Color.TRANSPARENT);
        fillPaint = fillPaintHelper.paint;
        PaintHolder shaderPaintHelper = AppUtils.newPaint();
        shaderPaintHelper.paint.setShader(AppUtils.createCheckerShader(26));
        shaderPaint = shaderPaintHelper.paint;
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // Radius comes from the canvas width alone, so the circle assumes a square canvas; e.g.
        // width 80 gives radius 40, stroke 5 and circles of radius 35 centred at (40, 40).
        float radius = (float) canvas.getWidth() / 2.0F;
        strokeWidth = radius / 8.0F;
        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint.setColor(getColor());
        // Order matters: checkerboard first, then the fill color, then the ring, all at the same
        // radius.
        canvas.drawCircle(radius, radius, radius - strokeWidth, shaderPaint);
        canvas.drawCircle(radius, radius, radius - strokeWidth, fillPaint);
        canvas.drawCircle(radius, radius, radius - strokeWidth, strokePaint);
    }

    @Override
    public final void setColor(int color) {
        super.setColor(color);
        // invalidateSelf asks the host to redraw, so draw picks up the new fill color.
        invalidateSelf();
    }
}
