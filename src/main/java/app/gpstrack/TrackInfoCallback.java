package app.gpstrack;

/**
 * onRefresh carries no data; onMessage carries one text message.
 */
public interface TrackInfoCallback {
    void onRefresh();

    void onMessage(String message);
}
