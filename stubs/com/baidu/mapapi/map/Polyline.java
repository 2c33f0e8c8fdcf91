/* Stand-in for the Baidu map SDK's Polyline (not served): a line through map positions, drawn in
 * its colour (dashed when dotted; the textures are not drawn by this stand-in). */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    final List<LatLng> points;
    final int width;
    final int color;
    final boolean dotted;

    Polyline(List<LatLng> points, int width, int color, boolean dotted) {
        this.points = points;
        this.width = width;
        this.color = color;
        this.dotted = dotted;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = view.toScreen(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
        if (dotted) paint.setPathEffect(new DashPathEffect(new float[]{width * 2f, width}, 0));
        canvas.drawPath(path, paint);
    }
}
