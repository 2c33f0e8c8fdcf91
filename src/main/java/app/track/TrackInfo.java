/*
 * Plain holder for a snapshot of a track session's summary values, filled by TrackSaveModel.
 */
package app.track;

public final class TrackInfo {

    public RecordedPoint pendingPoint;
    public long startTime, duration, endTime;
    public float avgSpeed, distance, maxSpeed;
    public int pointCount ;
}
