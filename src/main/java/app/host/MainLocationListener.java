package app.host;

import net.NetworkCallback;

import luo.speedometergps.MainActivity;

/**
 * Holds the activity; defines no NetworkCallback methods of its own.
 */
public final class MainLocationListener implements NetworkCallback {
    public final MainActivity activity;

    public MainLocationListener(MainActivity activity) {
        this.activity = activity;
    }
}
