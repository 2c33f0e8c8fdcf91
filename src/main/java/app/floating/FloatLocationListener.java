/*
 * Routes each location fix from the Baidu SDK to one of two consumers, chosen once by the final
 * type field. The service branch hands the fix straight to the service. The map branch only writes
 * rotation, current point and accuracy radius into the fragment's fields and draws nothing itself.
 * Whenever the fragment's speed provider has a fix, its bearing and accuracy are used in place of
 * the fix's own values.
 */
package app.floating;

import android.content.ComponentCallbacks;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

import app.map.RealtimeMapFragment;
import luo.floatingwindow.FloatWindowService;

/**
 * Sends Baidu fixes by type: 0 goes to a FloatWindowService, any other value to a Baidu
 * RealtimeMapFragment. The callbacks object must be that class or the cast throws.
 */
public final class FloatLocationListener extends BDAbstractLocationListener {
    public final int type;
    public final ComponentCallbacks callbacks;

    public FloatLocationListener(ComponentCallbacks callbacks, int type) {
        super();
        this.type = type;
        this.callbacks = callbacks;
    }

    @Override
    public final void onReceiveLocation(final BDLocation location) {
        switch (type) {
            case 0: {
                FloatWindowService service = (FloatWindowService) callbacks;
                // The fix is passed on as received, null included; no check is made here.
                service.updateSpeedFromBaidu(location);
                break;
            }
            default: {
                // Received location from Baidu
                if ((location != null) && (((RealtimeMapFragment) callbacks).mapView != null)) {
                    // Rotation is left untouched when both useOrientation and orientationEnabled
                    // are true, so the value set elsewhere is kept.
                    if ((!((RealtimeMapFragment) callbacks).useOrientation) || (!((RealtimeMapFragment) callbacks).orientationEnabled)) {
                        if (((RealtimeMapFragment) callbacks).speedProvider.hasFix) {
                            ((RealtimeMapFragment) callbacks).rotation = ((RealtimeMapFragment) callbacks).speedProvider.bearing;
                        } else {
                            ((RealtimeMapFragment) callbacks).rotation = location.getDirection();
                        }
                    }
                    ((RealtimeMapFragment) callbacks).currentPoint = new LatLng(location.getLatitude(), location.getLongitude());
                    // The int cast truncates toward zero, so an accuracy of 12.9 m gives a radius
                    // of 12.
                    if (((RealtimeMapFragment) callbacks).speedProvider.hasFix) {
                        ((RealtimeMapFragment) callbacks).accuracyRadius = (int) ((RealtimeMapFragment) callbacks).speedProvider.accuracy;
                    } else {
                        ((RealtimeMapFragment) callbacks).accuracyRadius = (int) location.getRadius();
                    }
                }
                // A fix that arrives while location or mapView is null is dropped, with no field
                // changed.
                break;
            }
        }
    }
}
