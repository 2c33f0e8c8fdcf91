/*
 * Plain holder for one GPX track point's parsed values, filled by GoogleGpxHandler.
 */
package app.track;

public final class GmsTrackPoint {

    public float distance, speed, elevation;
    public String time, elapsed;
}
