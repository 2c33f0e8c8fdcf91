package app.gpstrack;

public final class TrackInfoListConstants {
    /**
     * Compile-time constant, so callers copy the value 0 and must be rebuilt if it changes.
     */
    public static final int DEFAULT_MODE = 0;

    public AppHelper appHelper;
}
