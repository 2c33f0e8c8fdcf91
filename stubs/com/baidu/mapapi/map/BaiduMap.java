/* Stand-in for the Baidu map SDK's BaiduMap (not served): the map model behind a MapView. It
 * keeps the overlays, the shown info window, the map status and the map type in memory; the
 * MapView draws them, reports the map loaded once it is laid out, and turns taps into marker and
 * map clicks. Status changes apply at once (no animation). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    final MapView view;
    /** Everything added and not removed, in drawing order. */
    public final List<Overlay> overlays = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    InfoWindow infoWindow;
    MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f, 0f, 0f);
    int mapType = MAP_TYPE_NORMAL;
    boolean compassEnabled = true;
    boolean loaded;
    OnMapLoadedCallback loadedCallback;
    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) view.post(this::dispatchLoaded);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setCompassEnable(boolean enabled) {
        compassEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public int getMapType() {
        return mapType;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        synchronized (overlays) {
            overlays.add(overlay);
        }
        redraw();
        return overlay;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) return;
        status = update.apply(status, view.getWidth(), view.getHeight());
        redraw();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        redraw();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        redraw();
    }

    void removeOverlay(Overlay overlay) {
        synchronized (overlays) {
            overlays.remove(overlay);
        }
        redraw();
    }

    void moveToTop(Overlay overlay) {
        synchronized (overlays) {
            if (overlays.remove(overlay)) overlays.add(overlay);
        }
        redraw();
    }

    void dispatchLoaded() {
        if (loadedCallback != null) loadedCallback.onMapLoaded();
    }

    void redraw() {
        view.postInvalidate();
    }

    /** A tap at view pixel (x, y): the topmost marker under it, else the map itself. */
    void tap(float x, float y) {
        Marker hit = null;
        synchronized (overlays) {
            for (int i = overlays.size() - 1; i >= 0 && hit == null; i--) {
                Overlay overlay = overlays.get(i);
                if (overlay instanceof Marker && ((Marker) overlay).hit(view, x, y)) hit = (Marker) overlay;
            }
        }
        if (hit != null) {
            if (markerClickListener != null) markerClickListener.onMarkerClick(hit);
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(view.fromScreen(x, y));
        }
    }
}
