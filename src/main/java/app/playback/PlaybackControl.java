package app.playback;

/**
 * What RouteActivity asks of the route replay fragment it hosts, Baidu or Google, when the user
 * goes back.
 */
public interface PlaybackControl {
    /** The map has called back and the track load has been started. */
    boolean isMapReady();

    /** The track load has ended, drawn or not. */
    boolean isDataLoaded();

    /** Makes a map callback that has not come yet do nothing. */
    void cancelMapSetup();
}
