/*
 * Holds the GPS state shared by GpsLocationListener, which writes position, speed, bearing and fix
 * time, and GpsStatusCallback, which writes satellite counts and the fix flag. stopTracking
 * unregisters both listeners and resets the fix-related fields. It does this only after checking
 * that a GPS provider exists and that a location permission is granted.
 */
package gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.Toast;

import java.util.List;

import app.common.AppUtils;
import androidx.core.content.ContextCompat;

public final class GpsTracker {

	public final Context context;
	public final LocationManager locationManager;
	public GpsStatusCallback gnssCallback;
	public GpsLocationListener locationListener;
	public int minTime = 1000;
	/**
	 * The location listener drops updates while this is false; stopTracking clears it.
	 */
	public boolean running;
	public boolean started;
	public float speed = 0F;
	public float previousSpeed = 0F;
	public float maxSpeed = 0F;
	public float bearing = 0F;
	public float previousBearing = 0F;
	public boolean hasFix = false;
	public double longitude = 0D;
	public double latitude = 0D;
	public float altitude = 0F;
	public float accuracy = 0F;
	public int satelliteCount = 0;
	public int usedSatelliteCount = 0;
	public long lastFixTime = 0;


	public GpsTracker(Context context) {
		this.context = context;
		minTime = 1000;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}


	public void stopTracking() {
		final Context context = this.context;
		final LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The provider check uses a freshly fetched LocationManager. If that manager is
		// unavailable or lacks a GPS provider, a toast is shown and nothing is unregistered, even
		// when running is true.
		final List<String> providers = service != null ? service.getAllProviders() : null;
		if (!(providers != null ? providers.contains(LocationManager.GPS_PROVIDER) : false)) {
			AppUtils.showToastText(context, "No GPS found!", Toast.LENGTH_LONG);
			return;
		}

		// Returns early only when neither fine nor coarse location permission is granted.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
		    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		if (running) {
			running = false;
			final LocationManager locationManager = this.locationManager;
			locationManager.removeUpdates(locationListener);
			locationListener = null;
			locationManager.unregisterGnssStatusCallback(gnssCallback);
			gnssCallback = null;
			hasFix = false;
			satelliteCount = 0;
			lastFixTime = 0;
		}

	}
}
