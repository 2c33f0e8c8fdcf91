/*
 * Five callbacks: cancel, finish, int error or status, and a named record event.
 */
package app.gpstrack;

public interface TrackListener {
    void onCancel();

    void onError(int i);

    void onFinish();

    void onRecord(int i, int i1, String trackName);

    void onStatus(int i);
}
