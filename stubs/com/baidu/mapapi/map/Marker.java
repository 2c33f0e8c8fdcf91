/* Stand-in for the Baidu map SDK's Marker (not served): an icon at a map position. The rotation
 * is in degrees counter-clockwise, as in the SDK. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    final BitmapDescriptor icon;
    final float anchorX, anchorY;
    float rotate;

    Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        anchorX = options.anchorX;
        anchorY = options.anchorY;
        rotate = options.rotate;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) return;
        this.position = position;
        changed();
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        changed();
    }

    public float getRotate() {
        return rotate;
    }

    /** Draws this marker above every other overlay. */
    public void setToTop() {
        if (map != null) map.moveToTop(this);
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        if (icon == null || icon.bitmap == null || icon.bitmap.isRecycled()) return;
        Bitmap bitmap = icon.bitmap;
        PointF p = view.toScreen(position);
        canvas.save();
        canvas.rotate(-rotate, p.x, p.y);
        canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() * anchorX, p.y - bitmap.getHeight() * anchorY, null);
        canvas.restore();
    }

    /** Whether a tap at (x, y) lands on the icon. */
    boolean hit(MapView view, float x, float y) {
        if (icon == null || icon.bitmap == null) return false;
        PointF p = view.toScreen(position);
        float left = p.x - icon.bitmap.getWidth() * anchorX;
        float top = p.y - icon.bitmap.getHeight() * anchorY;
        return x >= left && x <= left + icon.bitmap.getWidth() && y >= top && y <= top + icon.bitmap.getHeight();
    }
}
