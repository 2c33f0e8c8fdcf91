/* Stand-in for the Baidu map SDK's MapStatusUpdate (not served): a change of the map status,
 * worked out against the current status and the size of the map view when it is applied. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;

    final MapStatus status;
    final LatLng center;
    final float zoom;
    final LatLngBounds bounds;
    final int paddingLeft, paddingTop, paddingRight, paddingBottom;

    MapStatusUpdate(MapStatus status, LatLng center, float zoom, LatLngBounds bounds,
                    int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.status = status;
        this.center = center;
        this.zoom = zoom;
        this.bounds = bounds;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    MapStatus apply(MapStatus current, int width, int height) {
        if (status != null) {
            return status.mergeInto(current);
        }
        if (bounds != null) {
            double[] ne = MapView.mercator(bounds.northeast);
            double[] sw = MapView.mercator(bounds.southwest);
            double spanX = Math.abs(ne[0] - sw[0]);
            double spanY = Math.abs(sw[1] - ne[1]);
            int w = width - paddingLeft - paddingRight;
            int h = height - paddingTop - paddingBottom;
            float z = current.zoom;
            if (w > 0 && h > 0) {
                // The largest zoom at which the box still fits the padded view.
                double fit = Math.min(spanX > 0 ? w / (spanX * MapView.TILE_SIZE) : Double.MAX_VALUE,
                        spanY > 0 ? h / (spanY * MapView.TILE_SIZE) : Double.MAX_VALUE);
                z = fit == Double.MAX_VALUE ? MAX_ZOOM : (float) (Math.log(fit) / Math.log(2));
            }
            z = clampZoom(z);
            // The box centre goes to the centre of the padded area.
            double scale = MapView.TILE_SIZE * Math.pow(2, z);
            double cx = (ne[0] + sw[0]) / 2 - (paddingLeft - paddingRight) / 2.0 / scale;
            double cy = (ne[1] + sw[1]) / 2 - (paddingTop - paddingBottom) / 2.0 / scale;
            return new MapStatus(MapView.fromMercator(cx, cy), z, current.rotate, current.overlook);
        }
        if (center == null) {
            // A bounds or centre that was not known yet leaves the map where it is.
            return current;
        }
        return new MapStatus(center, Float.isNaN(zoom) ? current.zoom : clampZoom(zoom),
                current.rotate, current.overlook);
    }
}
