/*
 * Implements NetworkCallback for a MainActivity, keeping a reference to it and declaring no
 * methods of its own.
 */
package app.host;

import net.NetworkCallback;

import luo.speedometergps.MainActivity;

public final class MainNetworkCallback implements NetworkCallback {
    public final MainActivity activity;

    public MainNetworkCallback(MainActivity activity) {
        this.activity = activity;
    }
}
