package app.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.view.menu.h_2;

public final class ColorCircleDrawable extends ColorDrawable {
    public final Paint strokePaint;
    public final Paint fillPaint;
    public final Paint shaderPaint;
    public float strokeWidth;

    public ColorCircleDrawable(int color) {
        super(color);
        h_2 strokePaintHelper = AppUtils.newMenuHelper();
        ((Paint) strokePaintHelper.b).setStyle(Paint.Style.STROKE);
        ((Paint) strokePaintHelper.b).setStrokeWidth(strokeWidth);
        strokePaintHelper.G(-6381922);
        strokePaint = (Paint) strokePaintHelper.b;
        h_2 fillPaintHelper = AppUtils.newMenuHelper();
        ((Paint) fillPaintHelper.b).setStyle(Paint.Style.FILL);
        fillPaintHelper.G(Color.TRANSPARENT);
        fillPaint = (Paint) fillPaintHelper.b;
        h_2 shaderPaintHelper = AppUtils.newMenuHelper();
        ((Paint) shaderPaintHelper.b).setShader(AppUtils.createCheckerboardShader(26));
        shaderPaint = (Paint) shaderPaintHelper.b;
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // The radius comes from the width only, so on a non-square canvas the circle fits the
        // width.
        float radius = (float) canvas.getWidth() / 2.0F;
        // The stroke is an eighth of the radius. For example, a 64 px wide canvas gives radius 32
        // and stroke 4, drawn on a circle of radius 28.
        strokeWidth = radius / 8.0F;
        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint.setColor(getColor());
        // Order matters: the checkerboard goes first so a translucent color shows it, then the
        // color, then the outline on top.
        canvas.drawCircle(radius, radius, radius - strokeWidth, shaderPaint);
        canvas.drawCircle(radius, radius, radius - strokeWidth, fillPaint);
        canvas.drawCircle(radius, radius, radius - strokeWidth, strokePaint);
    }

    @Override
    public final void setColor(int color) {
        super.setColor(color);
        // Forces a redraw so the new color shows.
        invalidateSelf();
    }
}
