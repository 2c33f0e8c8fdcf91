/*
 * Runs a background loop that reads the activity's GpsTracker about once every intervalMs and
 * pushes speed and bearing into the activity's speedView. Each pass also builds a satellite label
 * in statusText and a colour in gpsColor, then posts a TaskRunnable with code 14 to the UI thread.
 * The thread shares displayBearing with the orientation callback and writes it only while
 * compassEnabled is false.
 */
package app.host;

import app.common.TaskRunnable;

import gps.GpsTracker;

import luo.speedometergps.MainActivity;
import luo.speedviewgps.R;

public final class GpsStatusThread extends Thread {
    public int gpsColor;
    public final MainActivity activity;
    public volatile boolean stopRequested = false;
    public int intervalMs;
    public String statusText = "";

    public GpsStatusThread(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
        // The default interval of 1000 ms gives one refresh per second; a pass always sleeps the
        // full interval after its work.
        this.intervalMs = 1000;
    }

    @Override
    public final void run() {
        // The loop runs while stopRequested is false; setting it true ends the thread after the
        // current pass. Interruptions during sleep are swallowed, so interrupt() does not stop it.
        while(!this.stopRequested) {
            GpsTracker gpsTracker = this.activity.gpsTracker;
            if (gpsTracker.locationManager.isProviderEnabled("gps")) {
                // For example, a fix at 10 m/s shows 36 km/h with a white label, while no fix
                // shows 0 with a red label.
                if (gpsTracker.hasFix) {
                    // speed is in m/s, the view shows km/h
                    this.activity.speedView.setSpeed(gpsTracker.speed * 3.6f);
                    this.gpsColor = this.activity.resources.getColor(R.color.white);
                } else {
                    this.activity.speedView.setSpeed(0.0f);
                    this.gpsColor = this.activity.resources.getColor(R.color.red);
                }
                // With 7 satellites used out of 11 seen, the label reads "GPS:7/11"; when the
                // provider is off, it reads "GPS:" followed by a multiplication sign.
                this.statusText = "GPS:" + this.activity.gpsTracker.usedSatelliteCount + "/" + this.activity.gpsTracker.satelliteCount;
            } else {
                this.statusText = "GPS:\u00D7";
                this.gpsColor = this.activity.resources.getColor(R.color.red);
                this.activity.speedView.setSpeed(0.0f);
            }

            // While the compass is on, displayBearing comes from the orientation callback, so the
            // GPS bearing must not overwrite it here.
            if (!this.activity.compassEnabled) {
                this.activity.displayBearing = this.activity.gpsTracker.bearing;
            }

            this.activity.speedView.setBearing(this.activity.displayBearing);
            this.activity.speedView.refresh();
            this.activity.runOnUiThread(new TaskRunnable(this, 14));

            try {
                Thread.sleep(this.intervalMs);
            } catch (Exception e) {
            }

        }
    }
}
