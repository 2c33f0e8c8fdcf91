/*
 * Receives batches of fused-provider location results and passes only the newest location of each
 * batch to a consumer chosen by the final type field. The service branch forwards that Location
 * unchanged. The map branch stores position, bearing and circle radius on the fragment's fields,
 * preferring gpsTracker's bearing and accuracy whenever it has a fix. Results that arrive before
 * the fragment reports mapReady are dropped, not queued.
 */
package app.floating;

import android.content.ComponentCallbacks;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;

import app.route.RealtimeMapFragment;
import luo.floatingwindow.FloatWindowService;

/**
 * Google counterpart of FloatLocationListener: type 0 feeds a FloatWindowService, any other value
 * the Google RealtimeMapFragment. The callbacks object must match.
 */
public final class LocationUpdateCallback extends LocationCallback {
    public final int type;
    public final ComponentCallbacks callbacks;

    public LocationUpdateCallback(ComponentCallbacks callbacks, int type) {
        super();
        this.type = type;
        this.callbacks = callbacks;
    }

    @Override
    public final void onLocationResult(final LocationResult locationResult) {
        switch (type) {
            case 0: {
                super.onLocationResult(locationResult);
                FloatWindowService service = (FloatWindowService) callbacks;
                // Earlier locations in the same batch are ignored.
                android.location.Location location = locationResult.getLastLocation();
                service.updateSpeedFromGoogle(location);
                break;
            }
            default: {
                super.onLocationResult(locationResult);
                RealtimeMapFragment fragment = (RealtimeMapFragment) callbacks;
                // Leaving here means nothing on the fragment changes for this result, not even
                // currentPosition.
                if (!fragment.mapReady) {
                    break;
                }
                android.location.Location location = locationResult.getLastLocation();
                fragment.currentPosition = new LatLng(location.getLatitude(), location.getLongitude());
                // Bearing is kept as is while both useOrientation and orientationEnabled are true.
                if ((!fragment.useOrientation) || (!fragment.orientationEnabled)) {
                    if (fragment.gpsTracker.hasFix) {
                        fragment.bearing = fragment.gpsTracker.bearing;
                    } else {
                        fragment.bearing = location.getBearing();
                    }
                }
                // While gpsTracker has a fix its accuracy is used; otherwise the fix's own
                // accuracy in metres.
                if (fragment.gpsTracker.hasFix) {
                    fragment.circleRadius = (fragment.gpsTracker.accuracy);
                } else {
                    fragment.circleRadius = (location.getAccuracy());
                }
                break;
            }
        }
    }
}
