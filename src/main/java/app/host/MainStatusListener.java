package app.host;

import luo.speedometergps.MainActivity;

/**
 * Holds the activity; adds no callback methods of its own.
 */
public final class MainStatusListener implements status.StatusCallback {
    public final MainActivity activity;

    public MainStatusListener(MainActivity activity) {
        this.activity = activity;
    }
}
