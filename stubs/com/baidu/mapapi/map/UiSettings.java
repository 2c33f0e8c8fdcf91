/* Stand-in for the Baidu map SDK's UiSettings (not served): whether the user may pan, zoom and
 * rotate the map. */
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean gesturesEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
