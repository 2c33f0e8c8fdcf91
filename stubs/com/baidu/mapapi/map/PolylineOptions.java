/* Stand-in for the Baidu map SDK's PolylineOptions (not served): points, width, colour, dotted
 * style and per-point textures of a line. As in the SDK, a line needs at least two points. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    List<LatLng> points;
    int width = 5;
    int color = 0xFF000000;
    boolean dottedLine;
    List<BitmapDescriptor> textures;
    List<Integer> textureIndex;

    public PolylineOptions points(List<LatLng> points) {
        if (points == null) throw new IllegalArgumentException("points list can not be null");
        if (points.size() < 2) throw new IllegalArgumentException("points count can not less than 2");
        this.points = points;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions customTextureList(List<BitmapDescriptor> textures) {
        this.textures = textures;
        return this;
    }

    public PolylineOptions textureIndex(List<Integer> textureIndex) {
        this.textureIndex = textureIndex;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (points == null) throw new IllegalStateException("when you add polyline, you must set the points");
        return new Polyline(new ArrayList<>(points), width, color, dottedLine);
    }
}
