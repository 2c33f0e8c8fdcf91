/*
 * Recomputes the tracker's satellite counts and fix flag on every GNSS status report, but only
 * while fine location permission is granted; without it the report is ignored and the previous
 * values stay.
 */
package gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;

import androidx.core.content.ContextCompat;

public final class GpsStatusCallback extends GnssStatus.Callback {

	public final GpsTracker gpsTracker;


	public GpsStatusCallback(GpsTracker gpsTracker) {
		this.gpsTracker = gpsTracker;
	}


	@Override
	public void onFirstFix(int ttffMillis) {
		super.onFirstFix(ttffMillis);
	}


	@Override
	public void onSatelliteStatusChanged(GnssStatus status) {
		super.onSatelliteStatusChanged(status);
		final GpsTracker gpsTracker = this.gpsTracker;
		final Context context = gpsTracker.context;
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// The loop counts the satellites marked as used in the fix; that count and the total are
		// the values stored on the tracker.
		final int max = status.getSatelliteCount();
		gpsTracker.satelliteCount = max;
		final float[] cn0DbHz = new float[max];
		final int[] satellitePrnArray = new int[max];
		final float[] azimuthArray = new float[max];
		final float[] elevationArray = new float[max];
		final boolean[] hasEphemerisArray = new boolean[max];
		final boolean[] usedInFixArray = new boolean[max];
		int fixedSatellite = 0;
		for (int i = 0; i < max; i++) {
			azimuthArray[i] = status.getAzimuthDegrees(i);
			elevationArray[i] = status.getElevationDegrees(i);
			satellitePrnArray[i] = status.getSvid(i);
			cn0DbHz[i] = status.getCn0DbHz(i);
			usedInFixArray[i] = status.usedInFix(i);
			if (usedInFixArray[i]) {
				fixedSatellite++;
			}
		}
		gpsTracker.usedSatelliteCount = fixedSatellite;
		final long now = System.currentTimeMillis();
		// A fix counts only if a location arrived within the last five seconds.
		if ((now - gpsTracker.lastFixTime) <= 5000 && fixedSatellite > 0) {
			gpsTracker.hasFix = true;
		}
		else {
			gpsTracker.hasFix = false;
		}
	}


	@Override
	public void onStarted() {
		super.onStarted();
	}


	@Override
	public void onStopped() {
		super.onStopped();
	}

}
