/* Stand-in for the Baidu map SDK's CoordinateConverter (not served): converts GPS (WGS84)
 * coordinates to Baidu's BD09 coordinates. The WGS84 to GCJ-02 shift uses the app's own
 * app.track.CoordTransform (calcDelta, isOutOfChina, X_PI), whose BD09 to WGS84 method this
 * undoes; the GCJ-02 to BD09 step is the usual rotation about (0.0065, 0.006). */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import app.track.CoordTransform;

public class CoordinateConverter {

    public enum CoordType {
        GPS
    }

    private CoordType from = CoordType.GPS;
    private LatLng source;

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        this.source = latLng;
        return this;
    }

    public LatLng convert() {
        if (source == null || from == null) return null;
        double lat = source.latitude;
        double lng = source.longitude;
        // WGS84 to GCJ-02: points outside China are not shifted.
        if (!CoordTransform.isOutOfChina(lat, lng)) {
            double[] delta = CoordTransform.calcDelta(lat, lng);
            lat += delta[0];
            lng += delta[1];
        }
        // GCJ-02 to BD09.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * CoordTransform.X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * CoordTransform.X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
