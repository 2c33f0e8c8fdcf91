/* Stand-in for the Baidu map SDK's MapView (not served): a plain View that draws its BaiduMap
 * (a flat background for the map type and style, then circles and lines, markers and the info
 * window, in Web Mercator at the status' zoom around its target) and reports the map loaded after
 * its first layout. A tap goes to the map's marker or map click listener. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    static final double TILE_SIZE = 256.0;

    private final BaiduMap map = new BaiduMap(this);
    boolean zoomControlsShown = true;
    boolean scaleControlShown = true;
    boolean customStyleEnabled;
    boolean paused;
    private float downX, downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    /**
     * onDraw never reads this flag, so the map keeps drawing while paused, unlike the SDK, which
     * stops rendering.
     */
    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        synchronized (map.overlays) {
            map.overlays.clear();
        }
        map.infoWindow = null;
    }

    /**
     * Only records the flag; this stub draws no zoom buttons, unlike the SDK's MapView, which
     * shows zoom controls.
     */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /**
     * Only records the flag; no scale bar is drawn here, unlike the SDK.
     */
    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    /** Turns the custom (dark) map style on or off. */
    public void setMapCustomStyleEnable(boolean enable) {
        customStyleEnabled = enable;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!map.loaded && getWidth() > 0 && getHeight() > 0) {
            map.loaded = true;
            post(map::dispatchLoaded);
        }
    }

    /** Web Mercator position of a point, both coordinates in 0..1. */
    static double[] mercator(LatLng p) {
        double x = (p.longitude + 180.0) / 360.0;
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, p.latitude))));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new double[]{x, y};
    }

    static LatLng fromMercator(double x, double y) {
        double lng = x * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, lng);
    }

    private double scale() {
        return TILE_SIZE * Math.pow(2, map.status.zoom);
    }

    PointF toScreen(LatLng p) {
        double[] c = mercator(map.status.target);
        double[] m = mercator(p);
        double s = scale();
        return new PointF((float) ((m[0] - c[0]) * s + getWidth() / 2.0), (float) ((m[1] - c[1]) * s + getHeight() / 2.0));
    }

    LatLng fromScreen(float x, float y) {
        double[] c = mercator(map.status.target);
        double s = scale();
        return fromMercator(c[0] + (x - getWidth() / 2.0) / s, c[1] + (y - getHeight() / 2.0) / s);
    }

    double metresPerPixel(double latitude) {
        return Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137.0 / scale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (customStyleEnabled) {
            canvas.drawColor(Color.rgb(36, 42, 56));
        } else if (map.mapType == BaiduMap.MAP_TYPE_SATELLITE) {
            canvas.drawColor(Color.rgb(58, 74, 52));
        } else {
            canvas.drawColor(Color.rgb(242, 239, 233));
        }
        List<Overlay> overlays;
        synchronized (map.overlays) {
            overlays = new ArrayList<>(map.overlays);
        }
        for (Overlay overlay : overlays) {
            if (!(overlay instanceof Marker)) overlay.draw(canvas, this);
        }
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) overlay.draw(canvas, this);
        }
        InfoWindow window = map.infoWindow;
        if (window != null && window.view != null && window.position != null) {
            View v = window.view;
            v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            PointF p = toScreen(window.position);
            canvas.save();
            canvas.translate(p.x - v.getMeasuredWidth() / 2f, p.y + window.yOffset - v.getMeasuredHeight());
            v.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Only a tap within the touch slop is handled. Dragging and pinching neither pan nor zoom the
     * map here, unlike the SDK, where gestures move the map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    map.tap(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
