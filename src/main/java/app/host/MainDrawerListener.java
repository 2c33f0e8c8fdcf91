/*
 * Listens to drawer events for a MainActivity but overrides none of SimpleDrawerListener's
 * callbacks, so every event gets the base class's empty handlers.
 */
package app.host;

import androidx.drawerlayout.widget.DrawerLayout;

import luo.speedometergps.MainActivity;

public final class MainDrawerListener extends DrawerLayout.SimpleDrawerListener {
    public final MainActivity activity;

    public MainDrawerListener(MainActivity activity) {
        this.activity = activity;
    }
}
