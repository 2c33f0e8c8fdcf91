/*
 * Plain holder for one parsed GPX track point, filled by BaiduGpxHandler.
 */
package app.track;

public final class TrackPoint {

    public float distance, speed, elevation;
    public String time, elapsed;
}
