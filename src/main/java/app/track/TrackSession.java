package app.track;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * The track being recorded. LocalService's update thread (UpdateThread mode 1) writes it once a
 * second while it holds the lock on this object; the screens read it. Times are epoch
 * milliseconds, durations milliseconds, distance metres and speeds metres per second.
 */
public final class TrackSession {

    /** Set by the first fix of a track; points and figures are kept only from then on. */
    public boolean started = false;

    public long startTime, endTime, duration;

    /** Time spent paused since the start; it does not count towards the duration. */
    public long pausedDuration;

    /** The whole second of the last update tick. */
    public long lastTick;

    public float distance, speed, maxSpeed, avgSpeed, altitude;

    /**
     * The last position seen when it was not recorded as a point (null when it was): the next
     * distance is measured from it, and a saved track ends with it.
     */
    public RecordedPoint pendingPoint;

    /** The recorded points and, in the same order, their positions for the map line. */
    public final ArrayList<RecordedPoint> points = new ArrayList<>();
    public final ArrayList<LatLng> latLngs = new ArrayList<>();

    /**
     * Closes the current track once it is saved or discarded: the points and figures are cleared
     * and the next fix starts a new track. The lists are cleared in place, since the service and
     * the map screens hold them.
     */
    public final synchronized void save() {
        started = false;
        startTime = 0L;
        endTime = 0L;
        duration = 0L;
        pausedDuration = 0L;
        distance = 0.0F;
        speed = 0.0F;
        maxSpeed = 0.0F;
        avgSpeed = 0.0F;
        altitude = 0.0F;
        pendingPoint = null;
        points.clear();
        latLngs.clear();
    }

    /**
     * Ends the session when the app exits: nothing of it is kept for the next start.
     */
    public final void stop() {
        save();
    }
}
