/*
 * Copies each location update into the shared GpsTracker fields while the tracker is running, and
 * clears the tracker's fix flag when the provider is disabled.
 */
package gps;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class GpsLocationListener implements LocationListener {

	public final GpsTracker gpsTracker;


	public GpsLocationListener(GpsTracker gpsTracker) {
		this.gpsTracker = gpsTracker;
	}


	@Override
	public void onLocationChanged(Location location) {
		if (!gpsTracker.running) {
			return;
		}
		gpsTracker.accuracy = location.getAccuracy();
		gpsTracker.longitude = location.getLongitude();
		gpsTracker.latitude = location.getLatitude();
		gpsTracker.altitude = (float) location.getAltitude();
		gpsTracker.speed = location.getSpeed();
		// maxSpeed only ever grows here, and stopTracking does not reset it.
		if (gpsTracker.speed > gpsTracker.maxSpeed) {
			gpsTracker.maxSpeed = gpsTracker.speed;
		}
		gpsTracker.previousSpeed = gpsTracker.speed;
		gpsTracker.bearing = location.getBearing();
		// A zero speed keeps the previous bearing, so a stationary device holds its last heading
		// instead of the bearing reported with that fix.
		if (gpsTracker.speed == 0F) {
			gpsTracker.bearing = gpsTracker.previousBearing;
		}
		gpsTracker.previousBearing = gpsTracker.bearing;
		if (!gpsTracker.started) {
			gpsTracker.started = true;
		}
		// GpsStatusCallback compares this timestamp with the current time to decide whether a fix
		// is still fresh.
		gpsTracker.lastFixTime = System.currentTimeMillis();
	}


	@Override
	public void onProviderDisabled(String provider) {
		gpsTracker.hasFix = false;
	}


	@Override
	public void onProviderEnabled(String provider) {
	}


	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
