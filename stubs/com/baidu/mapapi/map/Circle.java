/* Stand-in for the Baidu map SDK's Circle (not served): a circle of a radius in metres around a
 * map position. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {
    LatLng center;
    int radius;
    final Stroke stroke;
    final int fillColor;

    Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        stroke = options.stroke;
        fillColor = options.fillColor;
    }

    public LatLng getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }

    public void setCenter(LatLng center) {
        if (center == null) return;
        this.center = center;
        changed();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        changed();
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        // Unlike the SDK's own engine, this stub paints the circle on a canvas, scaling metres to
        // pixels at the centre's latitude.
        PointF p = view.toScreen(center);
        float r = (float) (radius / view.metresPerPixel(center.latitude));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(p.x, p.y, r, paint);
        if (stroke != null && stroke.strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke.strokeWidth);
            paint.setColor(stroke.color);
            canvas.drawCircle(p.x, p.y, r, paint);
        }
    }
}
