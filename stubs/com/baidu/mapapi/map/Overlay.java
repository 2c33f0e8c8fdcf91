/* Stand-in for the Baidu map SDK's Overlay (not served): something drawn on a BaiduMap. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }

    void changed() {
        if (map != null) map.redraw();
    }

    abstract void draw(Canvas canvas, MapView view);
}
