package app.track;

import com.google.android.gms.maps.model.LatLng;

/**
 * One recorded point of a track: position, altitude (m), speed (m/s), distance from the start
 * (m), time elapsed since the start (ms) and the time of the fix (epoch ms).
 */
public final class RecordedPoint {

    public final LatLng latLng;

    public final float altitude, speed, distance;

    public final long elapsedTime, time;

    public RecordedPoint(final LatLng aLatLng, final float aAltitude, final float aSpeed, final float aDistance, final long aElapsedTime, final long aTime) {

        latLng = aLatLng;
        altitude = aAltitude;
        speed = aSpeed;
        distance = aDistance;
        elapsedTime = aElapsedTime;
        time = aTime;
    }
}
