package app.gpstrack;

/**
 * The screen that hosts a TrackInfoDetailAdapter; the adapter's row listeners reach it through
 * the adapter's actionListener.
 */
public interface TrackInfoListener {
}
